/*
 * Models the POST request to /secret-resource-pool/jit that creates a Jit secret resource pool. It
 * declares no fields or methods of its own, so every value comes from
 * APICreateSecretResourcePoolMsg. The class adds only its path, the
 * CreateJitSecretResourcePoolMessage interface, the shared create event as reply and a three-hour
 * default timeout.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.thirdparty.jit.CreateJitSecretResourcePoolMessage;
import org.fenlario.header.message.DefaultTimeout;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.tag.TagResourceType;

@TagResourceType(SecretResourcePoolVO.class)
@RestRequest(path = "/secret-resource-pool/jit",
        method = HttpMethod.POST,
        parameterName = "params",
        responseClass = APICreateSecretResourcePoolEvent.class)
@DefaultTimeout(timeunit = TimeUnit.HOURS, value = 3)
public class APICreateJitSecretResourcePoolMsg extends APICreateSecretResourcePoolMsg implements CreateJitSecretResourcePoolMessage {
}
