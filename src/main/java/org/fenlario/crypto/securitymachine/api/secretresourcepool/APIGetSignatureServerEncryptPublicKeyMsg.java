/*
 * Defines a parameterless synchronous GET request for the signature server's encryption public
 * key, answered with APIGetSignatureServerEncryptPublicKeyReply. @SuppressCredentialCheck marks it
 * to skip the credential check.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.header.identity.SuppressCredentialCheck;
import org.fenlario.header.message.APISyncCallMessage;
import org.fenlario.header.rest.RestRequest;

@RestRequest(path = "/secret-resource-pool-token/signature-server-encrypt-public-key",
        method = HttpMethod.GET,
        responseClass = APIGetSignatureServerEncryptPublicKeyReply.class)
@SuppressCredentialCheck
public class APIGetSignatureServerEncryptPublicKeyMsg extends APISyncCallMessage {
    public static APISetSecurityMachineKeyMsg __example__() {
        return new APISetSecurityMachineKeyMsg();
    }
}
