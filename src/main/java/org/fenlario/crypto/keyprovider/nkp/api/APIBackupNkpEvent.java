/*
 * Event carrying a backup string in a field marked NoLogging; in the format
 * NkpKeyProviderFactory.backup writes, that string holds a root key in Base64.
 */
package org.fenlario.crypto.keyprovider.nkp.api;

import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.APIEvent;

public class APIBackupNkpEvent extends APIEvent {
    @NoLogging
    private String backup;

    public APIBackupNkpEvent() {
    }

    public APIBackupNkpEvent(String apiId) {
        super(apiId);
    }

    public String getBackup() {
        return backup;
    }

    public void setBackup(String backup) {
        this.backup = backup;
    }
}
