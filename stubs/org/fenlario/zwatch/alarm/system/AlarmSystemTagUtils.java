// Stand-in for the monitoring module's localized alarm names: kept per subscription and language in memory.
package org.fenlario.zwatch.alarm.system;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.fenlario.zwatch.alarm.EventSubscriptionVO;

public class AlarmSystemTagUtils {
    private static final Map<String, String> names = new ConcurrentHashMap<>();

    public static void persistSystemTagOfLanguage(EventSubscriptionVO vo, String language, String text) {
        names.put(vo.getUuid() + "::" + language, text);
    }
}
