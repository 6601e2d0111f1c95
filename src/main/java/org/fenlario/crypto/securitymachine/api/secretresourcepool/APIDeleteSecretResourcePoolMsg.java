/*
 * DELETE request for the pool named in the path; SecretResourcePoolBase runs it as a flow of
 * deletion check and delete cascades and replies with APIDeleteSecretResourcePoolEvent.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolMessage;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;

@RestRequest(
        path = "/secret-resource-pools/{uuid}",
        method = HttpMethod.DELETE,
        responseClass = APIDeleteSecretResourcePoolEvent.class
)
public class APIDeleteSecretResourcePoolMsg extends APIMessage implements SecretResourcePoolMessage {
    @APIParam(resourceType = SecretResourcePoolVO.class)
    private String uuid;

    /**
     * Same value as getUuid, exposed under the name SecretResourcePoolMessage requires so the
     * message reaches that pool.
     */
    @Override
    public String getSecretResourcePoolUuid() {
        return uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
