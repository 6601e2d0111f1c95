// Stand-in for the platform's workflow DoneHandler handler.
package org.fenlario.header.core.workflow;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Backups;

public abstract class FlowDoneHandler implements AsyncBackup, Backups.Backed {
    private final AsyncBackup[] backups;

    public FlowDoneHandler(AsyncBackup backup, AsyncBackup... backups) {
        this.backups = Backups.of(backup, backups);
    }

    @Override
    public AsyncBackup[] getBackups() {
        return backups;
    }

    public abstract void handle(Map data);
}
