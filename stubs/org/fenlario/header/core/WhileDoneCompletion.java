// Stand-in for the platform's callback that ends a While loop.
package org.fenlario.header.core;

import org.fenlario.header.errorcode.ErrorCodeList;

public abstract class WhileDoneCompletion implements AsyncBackup {
    protected AsyncBackup[] backups;

    public WhileDoneCompletion(AsyncBackup backup, AsyncBackup... backups) {
        this.backups = Backups.of(backup, backups);
    }

    public abstract void done(ErrorCodeList errorCodeList);
}
