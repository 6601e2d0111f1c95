// Stand-in for the platform's login: the login extensions around the account check, then a session row.
package org.fenlario.identity;

import java.sql.Timestamp;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.fenlario.core.Platform;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.identity.AccountVO;
import org.fenlario.header.identity.SessionVO;
import org.fenlario.header.identity.login.LoginAuthExtensionPoint;
import org.fenlario.header.identity.login.LoginAuthenticationProcedureDesc;
import org.fenlario.header.identity.login.LoginContext;
import org.fenlario.header.identity.login.LoginSessionInfo;
import org.springframework.beans.factory.annotation.Autowired;

public class LoginManager {
    @Autowired
    private PluginRegistry pluginRgty;
    @Autowired
    private DatabaseFacade dbf;

    private List<LoginAuthExtensionPoint> extensions() {
        return pluginRgty.getExtensionList(LoginAuthExtensionPoint.class);
    }

    /** The additional login steps the login page shows before the user logs in. */
    public List<LoginAuthenticationProcedureDesc> getLoginProcedures(LoginContext ctx) {
        return extensions().stream().map(e -> e.getAdditionalAuthDesc(ctx)).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /** Answers the new session's uuid, or the first error of an extension or of the account check. */
    public ErrorableValue<String> login(LoginContext ctx) {
        LoginSessionInfo info = new LoginSessionInfo();
        ErrorCode err = null;
        for (LoginAuthExtensionPoint ext : extensions()) {
            err = err != null ? err : ext.beforeExecuteLogin(ctx);
        }
        if (err == null && dbf.findByUuid(ctx.getAccountUuid(), AccountVO.class) == null) {
            err = Platform.operr("wrong account or password");
        }
        for (LoginAuthExtensionPoint ext : extensions()) {
            err = err != null ? err : ext.postLogin(ctx, info);
        }
        if (err != null) {
            for (LoginAuthExtensionPoint ext : extensions()) {
                ext.afterLoginFailure(ctx, info, err);
            }
            return ErrorableValue.ofErrorCode(err);
        }
        SessionVO session = new SessionVO();
        session.setUuid(Platform.getUuid());
        session.setAccountUuid(ctx.getAccountUuid());
        session.setExpiredDate(new Timestamp(System.currentTimeMillis() + 7200_000L));
        dbf.persist(session);
        extensions().forEach(ext -> ext.afterLoginSuccess(ctx, info));
        return ErrorableValue.of(session.getUuid());
    }
}
