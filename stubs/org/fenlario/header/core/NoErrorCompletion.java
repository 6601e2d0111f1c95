// Stand-in for the platform's completion callback that cannot fail.
package org.fenlario.header.core;

public abstract class NoErrorCompletion implements AsyncBackup {
    protected AsyncBackup[] backups;

    public NoErrorCompletion(AsyncBackup... backups) {
        this.backups = Backups.of(null, backups);
    }

    public abstract void done();
}
