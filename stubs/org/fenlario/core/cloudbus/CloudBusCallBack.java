// Stand-in for the platform's callback of CloudBus.send, run once with the reply.
package org.fenlario.core.cloudbus;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Backups;
import org.fenlario.header.message.MessageReply;

public abstract class CloudBusCallBack implements AsyncBackup, Backups.Backed {
    protected AsyncBackup[] backups;

    public CloudBusCallBack(AsyncBackup backup, AsyncBackup... backups) {
        this.backups = Backups.of(backup, backups);
    }

    @Override
    public AsyncBackup[] getBackups() {
        return backups;
    }

    public abstract void run(MessageReply reply);
}
