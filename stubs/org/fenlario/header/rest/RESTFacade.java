// Stand-in for the platform's REST facade: JSON over HTTP and handlers of calls to the node.
package org.fenlario.header.rest;

import java.util.Map;

import org.springframework.web.client.RestTemplate;

public interface RESTFacade {
    <T> T syncJsonPost(String url, String body, Map<String, String> headers, Class<T> returnClass);

    <T> T syncJsonPost(String url, Object body, Class<T> returnClass);

    <T> T syncJsonGet(String url, String body, Map<String, String> headers, Class<T> returnClass);

    <T> void registerSyncHttpCallHandler(String path, Class<T> cmdClass, SyncHttpCallHandler<T> handler);

    RestTemplate getRESTTemplate();
}
