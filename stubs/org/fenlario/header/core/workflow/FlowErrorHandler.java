// Stand-in for the platform's workflow ErrorHandler handler.
package org.fenlario.header.core.workflow;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Backups;
import org.fenlario.header.errorcode.ErrorCode;

public abstract class FlowErrorHandler implements AsyncBackup, Backups.Backed {
    private final AsyncBackup[] backups;

    public FlowErrorHandler(AsyncBackup backup, AsyncBackup... backups) {
        this.backups = Backups.of(backup, backups);
    }

    @Override
    public AsyncBackup[] getBackups() {
        return backups;
    }

    public abstract void handle(ErrorCode errCode, Map data);
}
