/*
 * Describes the POST request body that registers a FlkSec cloud security machine. It reuses every
 * field of the shared add-security-machine request and adds only a port, which the parameter check
 * limits to 1 through 65535. The annotations bind it to its REST path and answer with the add
 * event. They also tag the resource as a security machine and give the call a three-hour default
 * timeout.
 */
package org.fenlario.crypto.securitymachine.api.securitymachine;

import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.thirdparty.flkSec.AddFlkSecSecurityMachineMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.message.DefaultTimeout;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolType;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.header.tag.TagResourceType;

@TagResourceType(SecurityMachineVO.class)
@RestRequest(
        path = "/security-machine/flkSec",
        method = HttpMethod.POST,
        parameterName = "params",
        responseClass = APIAddSecurityMachineEvent.class
)
@DefaultTimeout(timeunit = TimeUnit.HOURS, value = 3)
public class APIAddFlkSecSecurityMachineMsg extends APIAddSecurityMachineMsg implements AddFlkSecSecurityMachineMessage {
    /**
     * The port is a primitive int, so a request that never sets it carries 0 rather than null.
     */
    @APIParam(numberRange = {1, 65535})
    private int port;

    @Override
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Builds a filled-in sample request, taking its resource, zone and pool UUIDs from the
     * inherited uuid() helper.
     */
    public static APIAddFlkSecSecurityMachineMsg __example__() {
        APIAddFlkSecSecurityMachineMsg msg = new APIAddFlkSecSecurityMachineMsg();
        msg.setPort(22);
        msg.setResourceUuid(uuid());
        msg.setZoneUuid(uuid());
        msg.setSecretResourcePoolUuid(uuid());
        msg.setName("FlkSecSecurityMachine");
        msg.setManagementIp("127.0.0.1");
        msg.setModel("FlkSec");
        msg.setType(SecretResourcePoolType.CloudSecurityMachine.toString());

        return msg;
    }
}
