// Stand-in for the platform's login extension point: called by the login around its own account check.
package org.fenlario.header.identity.login;

import org.fenlario.header.errorcode.ErrorCode;

public interface LoginAuthExtensionPoint {
    ErrorCode beforeExecuteLogin(LoginContext loginContext);

    ErrorCode postLogin(LoginContext loginContext, LoginSessionInfo info);

    void afterLoginSuccess(LoginContext loginContext, LoginSessionInfo info);

    void afterLoginFailure(LoginContext loginContext, LoginSessionInfo info, ErrorCode errorCode);

    AdditionalAuthFeature getAdditionalAuthFeature();

    LoginAuthenticationProcedureDesc getAdditionalAuthDesc(LoginContext loginContext);
}
