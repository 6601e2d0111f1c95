/*
 * Restore request carrying a backup string, declared nonempty and marked NoLogging, as it may hold
 * root keys.
 */
package org.fenlario.crypto.keyprovider.nkp.api;

import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;

public class APIRestoreNkpMsg extends APIMessage {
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
