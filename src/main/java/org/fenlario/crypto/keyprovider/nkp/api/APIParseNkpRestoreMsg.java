/*
 * Synchronous call carrying a backup string, declared nonempty and marked NoLogging, as it may
 * hold root key material.
 */
package org.fenlario.crypto.keyprovider.nkp.api;

import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.message.APISyncCallMessage;

public class APIParseNkpRestoreMsg extends APISyncCallMessage {
    @APIParam(nonempty = true)
    @NoLogging
    private String backup;

    public String getBackup() {
        return backup;
    }

    public void setBackup(String backup) {
        this.backup = backup;
    }
}
