// Stand-in for the platform's MessageSafeAspect: logs a throwable escaping handleMessage (the caller rethrows it to the bus).
package org.fenlario.core.aspect;

import org.aspectj.lang.JoinPoint;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class MessageSafeAspect {
    private static final CLogger logger = Utils.getLogger(MessageSafeAspect.class);
    private static final MessageSafeAspect INSTANCE = new MessageSafeAspect();

    public static MessageSafeAspect aspectOf() {
        return INSTANCE;
    }

    public void ajc$afterThrowing$org_fenlario_core_aspect_MessageSafeAspect$1$d1187bdd(Throwable t, JoinPoint jp) {
        logger.warn(String.format("unhandled exception in %s with %s", jp.getSignature(), jp.getArgs()[0]), t);
    }
}
