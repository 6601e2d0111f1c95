// Stand-in for the platform's management-node boot and API entry: boots the context once and sends API messages (used by the start and by tests); answers leave out @APINoSee fields.
package org.fenlario.boot;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.Component;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.managementnode.ManagementNodeReadyExtensionPoint;
import org.fenlario.header.managementnode.ManagementNodeVO;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.rest.APINoSee;
import org.reflections.Reflections;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.fenlario.core.Platform.argerr;
import static org.fenlario.core.Platform.operr;

public final class ApiCaller {
    private static final long TIMEOUT_SECONDS = 300;

    private static final Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(APINoSee.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();
    private static ConfigurableApplicationContext ctx;
    private static List<Class<? extends APIMessage>> apiClasses;

    private ApiCaller() {
    }

    /** Loads the platform XML and the module's XML, writes this node's row, starts the components; once per JVM. */
    public static synchronized ConfigurableApplicationContext boot() {
        if (ctx != null) {
            return ctx;
        }
        ctx = new ClassPathXmlApplicationContext("classpath*:platform/*.xml", "classpath:crypto.xml");
        ManagementNodeVO node = new ManagementNodeVO();
        node.setUuid(Platform.getManagementServerId());
        node.setHostName("127.0.0.1");
        ctx.getBean(DatabaseFacade.class).persist(node);
        ctx.getBeansOfType(Component.class).values().forEach(Component::start);
        ctx.getBeansOfType(ManagementNodeReadyExtensionPoint.class).values()
                .forEach(ManagementNodeReadyExtensionPoint::managementNodeReady);
        return ctx;
    }

    public static <T> T bean(Class<T> clazz) {
        return boot().getBean(clazz);
    }

    /** Sends msg through the API layer and waits for its answer: the APIEvent, or the reply of a sync/query message. */
    public static Message call(APIMessage msg) {
        try {
            return bean(ApiMediator.class).submit(msg).get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            return errorEvent(msg.getId(), operr("no answer to %s: %s", msg.getClass().getSimpleName(), e));
        }
    }

    /** Takes one line "<APIMessageClassSimpleName> <JSON body>" and gives the answer as one JSON line. */
    public static String callLine(String line) {
        String[] parts = line.trim().split("\\s+", 2);
        String body = parts.length > 1 ? parts[1] : "{}";
        List<Class<? extends APIMessage>> found = apiClasses().stream()
                .filter(c -> c.getSimpleName().equals(parts[0])).collect(Collectors.toList());
        Message answer;
        if (found.size() != 1) {
            answer = errorEvent(null, argerr("no single API message class named %s (found %s)", parts[0], found.size()));
        } else {
            try {
                answer = call(gson.fromJson(body, found.get(0)));
            } catch (RuntimeException e) {
                answer = errorEvent(null, argerr("cannot read %s: %s", parts[0], e));
            }
        }
        try {
            return toJsonLine(answer);
        } catch (RuntimeException e) {
            return toJsonLine(errorEvent(answer.getId(), operr("cannot write the answer %s: %s", answer.getClass().getSimpleName(), e)));
        }
    }

    private static String toJsonLine(Message answer) {
        JsonObject out = new JsonObject();
        out.add(answer.getClass().getSimpleName(), gson.toJsonTree(answer));
        return gson.toJson(out);
    }

    private static synchronized List<Class<? extends APIMessage>> apiClasses() {
        if (apiClasses == null) {
            apiClasses = new Reflections("org.fenlario").getSubTypesOf(APIMessage.class).stream()
                    .filter(c -> !java.lang.reflect.Modifier.isAbstract(c.getModifiers())).collect(Collectors.toList());
        }
        return apiClasses;
    }

    private static APIEvent errorEvent(String apiId, ErrorCode err) {
        APIEvent evt = new APIEvent(apiId);
        evt.setError(err);
        return evt;
    }
}
