// Stand-in for the monitoring module's hook called after an API audit row is saved.
package org.fenlario.zwatch.driver;

import org.fenlario.zwatch.migratedb.AuditsVO;

public interface AfterSaveAuditsExtensionPoint {
    void saveEncryptAfterSaveAudits(AuditsVO auditsVO);
}
