/*
 * Reply listing NkpConfig entries; parseBackup builds such a list from each backup entry's name
 * and uuid only.
 */
package org.fenlario.crypto.keyprovider.nkp.api;

import java.util.List;
import org.fenlario.crypto.keyprovider.NkpConfig;
import org.fenlario.header.message.MessageReply;

public class APIParseNkpRestoreReply extends MessageReply {
    private List<NkpConfig> nkps;

    public List<NkpConfig> getNkps() {
        return nkps;
    }

    public void setNkps(List<NkpConfig> nkps) {
        this.nkps = nkps;
    }
}
