// Stand-in for the platform's CompletionSingleCallAspect: only the first success/fail/done of a completion runs.
package org.fenlario.core.aspect;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.aspectj.runtime.internal.AroundClosure;

public class CompletionSingleCallAspect {
    private static final CompletionSingleCallAspect INSTANCE = new CompletionSingleCallAspect();
    private final Map<Object, Boolean> called = Collections.synchronizedMap(new WeakHashMap<>());

    public static CompletionSingleCallAspect aspectOf() {
        return INSTANCE;
    }

    private Object once(Object target, AroundClosure closure) {
        if (called.putIfAbsent(target, Boolean.TRUE) != null) {
            return null;
        }
        return AsyncBackupAspect.proceed(closure);
    }

    public Object ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(Object target, AroundClosure closure) {
        return once(target, closure);
    }

    public Object ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(Object target, AroundClosure closure) {
        return once(target, closure);
    }

    public Object ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(Object target, AroundClosure closure) {
        return once(target, closure);
    }

    public Object ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(Object target, AroundClosure closure) {
        return once(target, closure);
    }
}
