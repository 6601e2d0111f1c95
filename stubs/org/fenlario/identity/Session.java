// Stand-in for the platform's session helpers: sessions are SessionVO rows.
package org.fenlario.identity;

import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.identity.SessionVO;
import org.fenlario.header.identity.SessionVO_;

public class Session {
    public static void logout(String sessionUuid) {
        SQL.New(SessionVO.class).eq(SessionVO_.uuid, sessionUuid).delete();
    }

    public static void logoutAccount(String accountUuid) {
        SQL.New(SessionVO.class).eq(SessionVO_.accountUuid, accountUuid).delete();
    }

    public static ErrorCode checkSessionExpired(String sessionUuid) {
        SessionVO vo = Q.New(SessionVO.class).eq(SessionVO_.uuid, sessionUuid).find();
        if (vo == null) {
            return Platform.operr("session[uuid:%s] not found", sessionUuid);
        }
        if (vo.getExpiredDate() != null && vo.getExpiredDate().getTime() < System.currentTimeMillis()) {
            logout(sessionUuid);
            return Platform.operr("session[uuid:%s] expired", sessionUuid);
        }
        return null;
    }
}
