// Stand-in helper of the platform: keeps the backups of an async callback and fails them.
package org.fenlario.header.core;

import java.util.ArrayList;
import java.util.List;

import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;

public final class Backups {
    private Backups() {
    }

    public static AsyncBackup[] of(AsyncBackup first, AsyncBackup... rest) {
        List<AsyncBackup> all = new ArrayList<>();
        if (first != null) {
            all.add(first);
        }
        if (rest != null) {
            for (AsyncBackup b : rest) {
                if (b != null) {
                    all.add(b);
                }
            }
        }
        return all.toArray(new AsyncBackup[0]);
    }

    public static AsyncBackup[] get(Object o) {
        if (o instanceof Completion) return ((Completion) o).backups;
        if (o instanceof ReturnValueCompletion) return ((ReturnValueCompletion<?>) o).backups;
        if (o instanceof NoErrorCompletion) return ((NoErrorCompletion) o).backups;
        if (o instanceof WhileDoneCompletion) return ((WhileDoneCompletion) o).backups;
        if (o instanceof Backed) return ((Backed) o).getBackups();
        return new AsyncBackup[0];
    }

    /** Something holding backups that is not one of the completions above. */
    public interface Backed {
        AsyncBackup[] getBackups();
    }

    /** Hands the error to one backup, as the platform does when an async body throws. */
    public static void fail(AsyncBackup b, ErrorCode err) {
        if (b instanceof Completion) {
            ((Completion) b).fail(err);
        } else if (b instanceof ReturnValueCompletion) {
            ((ReturnValueCompletion<?>) b).fail(err);
        } else if (b instanceof NoErrorCompletion) {
            ((NoErrorCompletion) b).done();
        } else if (b instanceof WhileDoneCompletion) {
            ErrorCodeList l = new ErrorCodeList();
            l.getCauses().add(err);
            ((WhileDoneCompletion) b).done(l);
        } else if (b instanceof WhileCompletion) {
            ((WhileCompletion) b).addError(err);
            ((WhileCompletion) b).done();
        } else if (b instanceof PaginateCompletion) {
            ((PaginateCompletion) b).addError(err);
            ((PaginateCompletion) b).allDone();
        } else if (b instanceof BackupFailure) {
            ((BackupFailure) b).failBackup(err);
        }
    }

    /** Implemented by platform types (flow triggers, chains, messages) that know how to fail. */
    public interface BackupFailure {
        void failBackup(ErrorCode err);
    }
}
