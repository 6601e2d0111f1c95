// Stand-in for the platform's authorization manager: builds the additional-authentication challenge.
package org.fenlario.identity;

import java.util.Map;

import org.fenlario.core.Platform;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.identity.IdentityErrors;

public class AuthorizationManager {
    public static ErrorCode createAdditionAuthErrorCode(Map<String, String> properties, String authId) {
        return Platform.err(IdentityErrors.ADDITION_AUTHENTICATION_FAIL, "additional authentication[%s] is required", authId)
                .withOpaque("authId", authId)
                .withOpaque("properties", properties);
    }
}
