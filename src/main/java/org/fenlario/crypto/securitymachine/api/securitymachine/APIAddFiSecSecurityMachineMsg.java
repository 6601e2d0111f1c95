/*
 * Describes the REST request that adds a FiSec security machine. It is a POST to
 * /security-machine/fiSec with its body under the "params" key, and it is answered with an
 * APIAddSecurityMachineEvent under a three-hour default timeout. Beyond the fields inherited from
 * APIAddSecurityMachineMsg it carries only a port, which it exposes through
 * AddFiSecSecurityMachineMessage.
 */
package org.fenlario.crypto.securitymachine.api.securitymachine;

import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.thirdparty.fiSec.AddFiSecSecurityMachineMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.message.DefaultTimeout;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolType;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.header.tag.TagResourceType;

@TagResourceType(SecurityMachineVO.class)
@RestRequest(
        path = "/security-machine/fiSec",
        responseClass = APIAddSecurityMachineEvent.class,
        method = HttpMethod.POST,
        parameterName = "params"
)
@DefaultTimeout(timeunit = TimeUnit.HOURS, value = 3)
public class APIAddFiSecSecurityMachineMsg extends APIAddSecurityMachineMsg implements AddFiSecSecurityMachineMessage {
    /**
     * Declared range is 1 to 65535. As a primitive int it holds 0 until set.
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
     * Builds a sample request with fresh uuids for the resource, zone and secret resource pool,
     * port 22, and the CloudSecurityMachine pool type as a string.
     */
    public static APIAddFiSecSecurityMachineMsg __example__() {
        APIAddFiSecSecurityMachineMsg msg = new APIAddFiSecSecurityMachineMsg();
        msg.setPort(22);
        msg.setResourceUuid(uuid());
        msg.setZoneUuid(uuid());
        msg.setSecretResourcePoolUuid(uuid());
        msg.setName("FiSecSecurityMachine");
        msg.setManagementIp("127.0.0.1");
        msg.setModel("FiSec");
        msg.setType(SecretResourcePoolType.CloudSecurityMachine.toString());
        return msg;
    }
}
