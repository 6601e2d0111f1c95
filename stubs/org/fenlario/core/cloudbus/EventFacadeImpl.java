// Stand-in for the platform's canonical-event facade: logs each fired event and keeps it for readers (tests).
package org.fenlario.core.cloudbus;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class EventFacadeImpl implements EventFacade {
    private static final CLogger logger = Utils.getLogger(EventFacadeImpl.class);

    public final List<Map.Entry<String, Object>> fired = new CopyOnWriteArrayList<>();

    @Override
    public void fire(String path, Object data) {
        logger.info("event " + path + ": " + data);
        fired.add(new AbstractMap.SimpleImmutableEntry<>(path, data));
    }
}
