// Stand-in for the platform's queued task, run under a sync signature by ThreadFacade.chainSubmit.
package org.fenlario.core.thread;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Backups;

public abstract class ChainTask implements AsyncBackup, Backups.Backed {
    private final AsyncBackup[] backups;

    public ChainTask(AsyncBackup backup, AsyncBackup... backups) {
        this.backups = Backups.of(backup, backups);
    }

    @Override
    public AsyncBackup[] getBackups() {
        return backups;
    }

    public abstract String getSyncSignature();

    public abstract void run(SyncTaskChain chain);

    public abstract String getName();

    protected int getSyncLevel() {
        return 1;
    }

    protected String getDeduplicateString() {
        return null;
    }

    protected int getMaxPendingTasks() {
        return Integer.MAX_VALUE;
    }

    protected void exceedMaxPendingCallback() {
    }
}
