/*
 * Extends the secret resource pool creation request with string fields for a test result,
 * activated, protect and HMAC tokens, and a ukey type.
 */
package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import org.fenlario.crypto.securitymachine.secretresourcepool.CreateSecretResourcePoolMessage;

public interface CreateFlkSecSecretResourcePoolMessage extends CreateSecretResourcePoolMessage {
    String getTestResult();

    String getActivatedToken();

    String getProtectToken();

    String getHmacToken();

    String getUkeyType();
}
