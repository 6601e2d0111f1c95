/*
 * Action request that activates or unactivates one secret resource pool: a PUT to
 * /secret-resource-pools/{uuid}/actions whose uuid names the pool, answered by
 * APIChangeSecretResourcePoolStateEvent. SecretResourcePoolBase dispatches it to its own handler,
 * which submits the change as a chained task.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolMessage;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;

@RestRequest(
        path = "/secret-resource-pools/{uuid}/actions",
        method = HttpMethod.PUT,
        isAction = true,
        responseClass = APIChangeSecretResourcePoolStateEvent.class
)
public class APIChangeSecretResourcePoolStateMsg extends APIMessage implements SecretResourcePoolMessage {
    @APIParam(resourceType = SecretResourcePoolVO.class)
    private String uuid;
    /**
     * The two event names accepted for pools; security machines use enable and disable instead.
     */
    @APIParam(validValues = {"activate", "unactivate"})
    private String stateEvent;

    /**
     * Returns the same uuid as getUuid, under the name SecretResourcePoolMessage requires.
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

    public String getStateEvent() {
        return stateEvent;
    }

    public void setStateEvent(String stateEvent) {
        this.stateEvent = stateEvent;
    }
}
