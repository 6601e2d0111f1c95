// Stand-in for the platform's completion callback carrying a result.
package org.fenlario.header.core;

import org.fenlario.header.errorcode.ErrorCode;

public abstract class ReturnValueCompletion<T> implements AsyncBackup {
    protected AsyncBackup[] backups;

    public ReturnValueCompletion(AsyncBackup backup, AsyncBackup... backups) {
        this.backups = Backups.of(backup, backups);
    }

    public abstract void success(T returnValue);

    public abstract void fail(ErrorCode errorCode);
}
