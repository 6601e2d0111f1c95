/*
 * This flow step, named create-mysql-backup, can be rolled back. run dumps the MySQL database to a
 * file under the data directory, and rollback restores the database from that file. When unit-test
 * mode is on, both run and rollback skip the database work and pass control straight on. The
 * backup path is stored as a field, so rollback can find the file that run wrote.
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

class CryptoManagerImpl$21$1$1 implements Flow {

    final CryptoManagerImpl$21$1 outer;
    String backup = "mysql-backup/";
    /**
     * This value is built by plain string concatenation of DATA_DIR and mysql-backup/.
     */
    String dumpSqlPath = CoreGlobalProperty.DATA_DIR + backup;
    /**
     * The field is set only in run, just before the dump. It stays null if run returned early in
     * unit-test mode, and in that case rollback restores nothing.
     */
    String localBackupPath;
    String __name__ = "create-mysql-backup";

    CryptoManagerImpl$21$1$1(CryptoManagerImpl$21$1 outer) {
        this.outer = outer;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        if (CoreGlobalProperty.UNIT_TEST_ON) {
            trigger.next();
            return;
        }

        localBackupPath = PathUtil.join(dumpSqlPath, "startDataProtect");
        ZStackCtlResult result = new DumpMysqlCommand().filePath(localBackupPath).exec();
        // A failed dump fails the step with an operation error built from the command's error
        // text, and the step does not advance.
        if (!result.isSuccess()) {
            trigger.fail(Platform.operr(result.getError()));
            return;
        }
        trigger.next();
    }

    @Override
    public void rollback(FlowRollback trigger, Map data) {
        if (CoreGlobalProperty.UNIT_TEST_ON) {
            trigger.rollback();
            return;
        }

        // The restore uses the configured database password and skips the UI and the checks. A
        // failed restore is only logged, and the rollback continues anyway.
        if (localBackupPath != null) {
            ZStackCtlResult result = new RestoreMysqlCommand().fromFile(localBackupPath)
                    .mysqlRootPassword(DatabaseGlobalProperty.DbPassword).skipUi().skipCheck().exec();
            if (!result.isSuccess()) {
                CryptoManagerImpl.logger.error(result.getError());
            }
        }

        trigger.rollback();
    }
}
