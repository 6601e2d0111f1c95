/*
 * Action request that enables or disables one security machine: a PUT to
 * /security-machines/{uuid}/actions answered by APIChangeSecurityMachineStateEvent. As a
 * SecurityMachineMessage, it is routed by machine uuid.
 */
package org.fenlario.crypto.securitymachine.api.securitymachine;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.SecurityMachineMessage;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecurityMachineVO;

@RestRequest(
        path = "/security-machines/{uuid}/actions",
        method = HttpMethod.PUT,
        isAction = true,
        responseClass = APIChangeSecurityMachineStateEvent.class
)
public class APIChangeSecurityMachineStateMsg extends APIMessage implements SecurityMachineMessage {
    @APIParam(resourceType = SecurityMachineVO.class)
    private String uuid;
    /**
     * Only enable or disable; pools use activate and unactivate instead.
     */
    @APIParam(validValues = {"enable", "disable"})
    private String stateEvent;

    /**
     * Same value as getUuid, under the name SecurityMachineMessage requires.
     */
    @Override
    public String getSecurityMachineUuid() {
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
