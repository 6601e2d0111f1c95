// Stand-in for the platform's REST facade: real HTTP with Spring's RestTemplate, bodies as JSON (Gson).
package org.fenlario.header.rest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.fenlario.header.exception.CloudRuntimeException;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

public class RESTFacadeImpl implements RESTFacade {
    private final RestTemplate template = new RestTemplate();
    private final Map<String, Handler<?>> handlers = new ConcurrentHashMap<>();

    private static class Handler<T> {
        final Class<T> cmdClass;
        final SyncHttpCallHandler<T> handler;

        Handler(Class<T> cmdClass, SyncHttpCallHandler<T> handler) {
            this.cmdClass = cmdClass;
            this.handler = handler;
        }

        String handle(String body) {
            return handler.handleSyncHttpCall(JSONObjectUtil.toObject(body, cmdClass));
        }
    }

    @Override
    public <T> T syncJsonPost(String url, String body, Map<String, String> headers, Class<T> returnClass) {
        return call(url, HttpMethod.POST, body, headers, returnClass);
    }

    @Override
    public <T> T syncJsonPost(String url, Object body, Class<T> returnClass) {
        return call(url, HttpMethod.POST, body == null ? null : JSONObjectUtil.toJsonString(body), null, returnClass);
    }

    @Override
    public <T> T syncJsonGet(String url, String body, Map<String, String> headers, Class<T> returnClass) {
        return call(url, HttpMethod.GET, body, headers, returnClass);
    }

    @SuppressWarnings("unchecked")
    private <T> T call(String url, HttpMethod method, String body, Map<String, String> headers, Class<T> returnClass) {
        HttpHeaders h = new HttpHeaders();
        h.setContentType(MediaType.APPLICATION_JSON);
        if (headers != null) {
            h.setAll(headers);
        }
        String rsp = template.exchange(url, method, new HttpEntity<>(body, h), String.class).getBody();
        if (rsp == null || returnClass == String.class) {
            return (T) rsp;
        }
        return JSONObjectUtil.toObject(rsp, returnClass);
    }

    @Override
    public <T> void registerSyncHttpCallHandler(String path, Class<T> cmdClass, SyncHttpCallHandler<T> handler) {
        handlers.put(path, new Handler<>(cmdClass, handler));
    }

    // The platform's HTTP server is not in the stand-in: the node or a test hands a call to the handler here.
    public String handleSyncHttpCall(String path, String jsonBody) {
        Handler<?> h = handlers.get(path);
        if (h == null) {
            throw new CloudRuntimeException(String.format("no sync http call handler for path[%s]", path));
        }
        return h.handle(jsonBody);
    }

    @Override
    public RestTemplate getRESTTemplate() {
        return template;
    }
}
