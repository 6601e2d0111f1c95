// Stand-in for the platform's static entry points: error builders, ids, state machines, reflection.
package org.fenlario.core;

import java.util.IllegalFormatException;
import java.util.UUID;
import java.util.function.Supplier;

import org.fenlario.core.statemachine.StateMachine;
import org.fenlario.core.statemachine.StateMachineImpl;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.errorcode.SysErrors;
import org.reflections.Reflections;
import org.reflections.scanners.Scanners;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.springframework.beans.factory.annotation.Configurable;

public class Platform {
    private static final String MANAGEMENT_SERVER_ID = getUuid();
    private static Reflections reflections;

    private static String format(String fmt, Object... args) {
        if (fmt == null || args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (IllegalFormatException e) {
            return fmt;
        }
    }

    public static ErrorCode err(Enum<?> code, String fmt, Object... args) {
        return new ErrorCode(code.toString(), code.name(), format(fmt, args));
    }

    public static ErrorCode err(Enum<?> code, ErrorCode cause, String fmt, Object... args) {
        return err(code, fmt, args).withCause(cause);
    }

    public static ErrorCode operr(String fmt, Object... args) {
        return err(SysErrors.OPERATION_ERROR, fmt, args);
    }

    public static ErrorCode operr(ErrorCode cause, String fmt, Object... args) {
        return err(SysErrors.OPERATION_ERROR, cause, fmt, args);
    }

    public static ErrorCode argerr(String fmt, Object... args) {
        return err(SysErrors.INVALID_ARGUMENT_ERROR, fmt, args);
    }

    public static ErrorCode inerr(String fmt, Object... args) {
        return err(SysErrors.INTERNAL, fmt, args);
    }

    public static ErrorCode multiErr(ErrorCodeList errs) {
        ErrorCode first = errs.getCauses().isEmpty() ? null : errs.getCauses().get(0);
        return operr("%d errors: %s", errs.getCauses().size(), errs.getCauses()).withCause(first);
    }

    public static String getUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getManagementServerId() {
        return MANAGEMENT_SERVER_ID;
    }

    public static <T> T New(Supplier<T> supplier) {
        T obj = supplier.get();
        if (obj != null && obj.getClass().isAnnotationPresent(Configurable.class)) {
            AnnotationBeanConfigurerAspect.aspectOf().configureBean(obj);
        }
        return obj;
    }

    public static <S, E> StateMachine<S, E> createStateMachine() {
        return new StateMachineImpl<>();
    }

    public static synchronized Reflections getReflections() {
        if (reflections == null) {
            reflections = new Reflections("org.fenlario", Scanners.FieldsAnnotated, Scanners.TypesAnnotated);
        }
        return reflections;
    }
}
