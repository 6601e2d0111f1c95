/*
 * Describes the POST request to /security-machine/jida/auth-gateway that adds a Jit security
 * machine. It is answered with APIAddSecurityMachineEvent under a three-hour default timeout, and
 * it adds a port to the inherited fields for AddJitSecurityMachineMessage.
 */
package org.fenlario.crypto.securitymachine.api.securitymachine;

import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.thirdparty.jit.AddJitSecurityMachineMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.message.DefaultTimeout;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.header.tag.TagResourceType;

@TagResourceType(SecurityMachineVO.class)
@RestRequest(
        path = "/security-machine/jida/auth-gateway",
        responseClass = APIAddSecurityMachineEvent.class,
        method = HttpMethod.POST,
        parameterName = "params"
)
@DefaultTimeout(timeunit = TimeUnit.HOURS, value = 3)
public class APIAddJitSecurityMachineMsg extends APIAddSecurityMachineMsg implements AddJitSecurityMachineMessage {
    /**
     * Boxed Integer limited to 1..65535.
     */
    @APIParam(numberRange = {1,  65535})
    private Integer port;

    /**
     * Unboxes the field to the int that the interface declares.
     */
    @Override
    public int getPort() {
        return port;
    }
}
