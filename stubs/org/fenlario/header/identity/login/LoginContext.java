// Stand-in for the platform's login request as the login extensions see it.
package org.fenlario.header.identity.login;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LoginContext {
    private String accountUuid;
    private String username;
    private String loginBackendType;
    private List<String> systemTags;

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public String getUsername() {
        return username;
    }

    public String getLoginBackendType() {
        return loginBackendType;
    }

    public void setLoginBackendType(String loginBackendType) {
        this.loginBackendType = loginBackendType;
    }

    public List<String> getSystemTags() {
        return systemTags;
    }

    public void setSystemTags(List<String> systemTags) {
        this.systemTags = systemTags;
    }

    // accounts carry no name here, so only a known account uuid names a candidate
    public Set<String> findPossibleUserUuidSet() {
        return accountUuid == null ? Collections.emptySet() : Collections.singleton(accountUuid);
    }
}
