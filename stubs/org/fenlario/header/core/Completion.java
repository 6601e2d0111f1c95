// Stand-in for the platform's completion callback.
package org.fenlario.header.core;

import org.fenlario.header.errorcode.ErrorCode;

public abstract class Completion implements AsyncBackup {
    protected AsyncBackup[] backups;

    public Completion(AsyncBackup backup, AsyncBackup... backups) {
        this.backups = Backups.of(backup, backups);
    }

    public abstract void success();

    public abstract void fail(ErrorCode errorCode);
}
