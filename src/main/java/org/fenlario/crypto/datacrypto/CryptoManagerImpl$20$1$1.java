/*
 * Workflow step that dumps MySQL into a "startDataProtect" file under the data directory's
 * mysql-backup folder, and restores from that file on rollback. run() records the path in
 * localBackupPath, which rollback() reads. rollback restores only when that field is set, and logs
 * a restore failure instead of stopping. With unit-test mode on, both directions just pass control
 * on.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.core.CoreGlobalProperty;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseGlobalProperty;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.utils.ctl.DumpMysqlCommand;
import org.fenlario.utils.ctl.RestoreMysqlCommand;
import org.fenlario.utils.ctl.ZStackCtlResult;
import org.fenlario.utils.path.PathUtil;

class CryptoManagerImpl$20$1$1 implements Flow {
    String backup;
    String dumpSqlPath;
    String localBackupPath;
    String __name__;
    final CryptoManagerImpl$20$1 outer;

    CryptoManagerImpl$20$1$1(CryptoManagerImpl$20$1 outer) {
        this.outer = outer;
        this.backup = "mysql-backup/";
        // Built once per instance. For example, a DATA_DIR ending in a slash followed by
        // "mysql-backup/" gives the folder that run joins "startDataProtect" onto.
        this.dumpSqlPath = CoreGlobalProperty.DATA_DIR + this.backup;
        this.__name__ = "create-mysql-backup";
    }

    public void run(FlowTrigger trigger, Map data) {
        if (CoreGlobalProperty.UNIT_TEST_ON) {
            trigger.next();
        } else {
            // The path is stored before the dump command runs, so rollback sees it even when the
            // dump reports an error.
            this.localBackupPath = PathUtil.join(new String[]{this.dumpSqlPath, "startDataProtect"});
            ZStackCtlResult result = (new DumpMysqlCommand()).filePath(this.localBackupPath).exec();
            if (!result.isSuccess()) {
                // The dump's error text becomes an operation error that fails the flow, which can
                // trigger this step's rollback.
                trigger.fail(Platform.operr(result.getError(), new Object[0]));
            } else {
                trigger.next();
            }

        }
    }

    public void rollback(FlowRollback trigger, Map data) {
        if (CoreGlobalProperty.UNIT_TEST_ON) {
            trigger.rollback();
        } else {
            if (this.localBackupPath != null) {
                ZStackCtlResult result = (new RestoreMysqlCommand()).fromFile(this.localBackupPath).mysqlRootPassword(DatabaseGlobalProperty.DbPassword).skipUi().skipCheck().exec();
                if (!result.isSuccess()) {
                    // A failed restore is only logged. trigger.rollback() below still runs, so the
                    // rest of the flow's rollback proceeds.
                    CryptoManagerImpl.logger.error(result.getError());
                }
            }

            trigger.rollback();
        }
    }
}
