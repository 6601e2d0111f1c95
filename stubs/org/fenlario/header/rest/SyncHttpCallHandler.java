// Stand-in for the platform's handler of a synchronous HTTP call made to the management node.
package org.fenlario.header.rest;

public interface SyncHttpCallHandler<T> {
    String handleSyncHttpCall(T cmd);
}
