// Stand-in for the platform's per-page completion of SQL.paginate.
package org.fenlario.header.core;

import org.fenlario.header.errorcode.ErrorCode;

public interface PaginateCompletion extends AsyncBackup {
    void done();

    void addError(ErrorCode error);

    void allDone();
}
