// Stand-in for the platform's API layer: interceptors, routing to the serving service, auto-query answers.
package org.fenlario.boot;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.fenlario.core.cloudbus.CloudBusImpl;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.header.Service;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.apimediator.ApiMessageInterceptor;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.query.APIQueryMessage;
import org.fenlario.header.query.AutoQuery;
import org.fenlario.header.search.Inventory;
import org.springframework.beans.factory.annotation.Autowired;

import static org.fenlario.core.Platform.argerr;
import static org.fenlario.core.Platform.operr;

/**
 * The message's @APIParam fields are checked first (an argument error names the first failing
 * field), then the interceptors run. Routing rule: a service id set by an interceptor wins; else an
 * @AutoQuery message is answered here from the inventory's VO rows; else the message goes to the
 * service whose class declares a one-argument method taking exactly that message class, or else its
 * nearest API message superclass (the services' handle(APIxxxMsg) methods); else error answer.
 */
public class ApiMediator {
    @Autowired
    private CloudBusImpl bus;
    @Autowired
    private PluginRegistry pluginRgty;
    @Autowired
    private DatabaseFacade dbf;

    /** Sends msg as the platform's API layer does; the future completes with its event or reply. */
    public CompletableFuture<Message> submit(APIMessage msg) {
        CompletableFuture<Message> answer = new CompletableFuture<>();
        bus.expectAnswer(msg, answer::complete);
        ErrorCode invalid = checkParams(msg);
        if (invalid != null) {
            bus.answerError(msg, invalid);
            return answer;
        }
        try {
            for (ApiMessageInterceptor interceptor : pluginRgty.getExtensionList(ApiMessageInterceptor.class)) {
                msg = interceptor.intercept(msg);
            }
        } catch (ApiMessageInterceptionException e) {
            bus.answerError(msg, e.getErrorCode());
            return answer;
        } catch (RuntimeException e) {
            bus.answerError(msg, operr("interceptor failed: %s", e).withException(e));
            return answer;
        }
        AutoQuery query = msg.getClass().getAnnotation(AutoQuery.class);
        if (msg.getServiceId() == null && query != null) {
            query((APIQueryMessage) msg, query);
            return answer;
        }
        if (msg.getServiceId() == null) {
            bus.makeLocalServiceId(msg, serviceIdOf(msg.getClass()));
        }
        bus.route(msg);
        return answer;
    }

    private ErrorCode checkParams(APIMessage msg) {
        for (Class<?> c = msg.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                APIParam param = f.getAnnotation(APIParam.class);
                if (param == null) {
                    continue;
                }
                f.setAccessible(true);
                String error;
                try {
                    error = checkParam(param, f.get(msg));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (error != null) {
                    return argerr("invalid field[%s] of %s: %s", f.getName(), msg.getClass().getSimpleName(), error);
                }
            }
        }
        return null;
    }

    private String checkParam(APIParam param, Object value) {
        if (value == null) {
            return param.required() ? "it is required" : null;
        }
        String text = value.toString();
        if (param.nonempty() && text.isEmpty()) {
            return "it must not be empty";
        }
        if (param.resourceType() != Object.class && dbf.findByUuid(text, param.resourceType()) == null) {
            return String.format("no %s with uuid[%s]", param.resourceType().getSimpleName(), text);
        }
        if (param.validValues().length > 0 && !Arrays.asList(param.validValues()).contains(text)) {
            return String.format("[%s] is not one of %s", text, Arrays.toString(param.validValues()));
        }
        if (param.validEnums() != Object.class
                && Arrays.stream(param.validEnums().getEnumConstants()).noneMatch(e -> ((Enum<?>) e).name().equals(text))) {
            return String.format("[%s] is not one of %s", text, Arrays.toString(param.validEnums().getEnumConstants()));
        }
        long[] range = param.numberRange();
        if (range.length == 2 && value instanceof Number
                && (((Number) value).longValue() < range[0] || ((Number) value).longValue() > range[1])) {
            return String.format("[%s] is not in the range [%s, %s]", text, range[0], range[1]);
        }
        if (value instanceof String && param.maxLength() >= 0 && text.length() > param.maxLength()) {
            return String.format("it is longer than %s", param.maxLength());
        }
        if (value instanceof String && text.length() < param.minLength()) {
            return String.format("it is shorter than %s", param.minLength());
        }
        return null;
    }

    private String serviceIdOf(Class<?> msgClass) {
        for (Service service : bus.getServices()) {
            for (Class<?> c = service.getClass(); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == msgClass) {
                        return service.getId();
                    }
                }
            }
        }
        Class<?> parent = msgClass.getSuperclass();
        return parent == null || parent == APIMessage.class ? null : serviceIdOf(parent);
    }

    private void query(APIQueryMessage msg, AutoQuery query) {
        try {
            Class<?> voClass = query.inventoryClass().getAnnotation(Inventory.class).mappingVOClass();
            Method valueOf = query.inventoryClass().getMethod("valueOf", voClass);
            List<Object> inventories = new ArrayList<>();
            for (Object vo : Q.New(voClass).list()) {
                Object inv = valueOf.invoke(null, vo);
                if (matches(inv, msg.getConditions())) {
                    inventories.add(inv);
                }
            }
            MessageReply reply = (MessageReply) query.replyClass().getConstructor().newInstance();
            field(reply.getClass(), "inventories").set(reply, inventories);
            bus.reply(msg, reply);
        } catch (Exception e) {
            bus.answerError(msg, argerr("cannot query %s: %s", msg.getClass().getSimpleName(), e));
        }
    }

    // each condition is "field=value" on the inventory; all must hold
    private static boolean matches(Object inv, List<String> conditions) throws ReflectiveOperationException {
        for (String cond : conditions == null ? new ArrayList<String>() : conditions) {
            int eq = cond.indexOf('=');
            Object value = field(inv.getClass(), cond.substring(0, eq).trim()).get(inv);
            if (!cond.substring(eq + 1).trim().equals(String.valueOf(value))) {
                return false;
            }
        }
        return true;
    }

    private static Field field(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new NoSuchFieldException(clazz.getName() + "." + name);
    }
}
