/*
 * Carries a key-provider uuid (nkpUuid) and that provider's root key in a message that expects a
 * reply. The @NoLogging mark on rootKey keeps the key value out of logs.
 */
package org.fenlario.crypto.keyprovider;

import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.NeedReplyMessage;

/**
 * Hands the root key of an NKP to another management node.
 */
public class SyncNkpRootKeyMsg extends NeedReplyMessage {
    private String nkpUuid;
    @NoLogging
    private String rootKey;

    public String getNkpUuid() {
        return nkpUuid;
    }

    public void setNkpUuid(String nkpUuid) {
        this.nkpUuid = nkpUuid;
    }

    public String getRootKey() {
        return rootKey;
    }

    public void setRootKey(String rootKey) {
        this.rootKey = rootKey;
    }
}
