/*
 * Describes the PUT action on /security-machines/fiSec/{uuid}/actions that updates a FiSec
 * security machine and answers with APIUpdateSecurityMachineEvent. It adds an optional port to the
 * inherited update fields.
 */
package org.fenlario.crypto.securitymachine.api.securitymachine;

import org.springframework.http.HttpMethod;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;

@RestRequest(
        path = "/security-machines/fiSec/{uuid}/actions",
        responseClass = APIUpdateSecurityMachineEvent.class,
        method = HttpMethod.PUT,
        isAction = true
)
public class APIUpdateFiSecSecurityMachineMsg extends APIUpdateSecurityMachineMsg {
    /**
     * Boxed and not required, so it stays null when the caller sends no port. A value that is sent
     * must lie in 1..65535.
     */
    @APIParam(numberRange = {1, 65535}, required = false)
    private Integer port;

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    /**
     * Sample update that names the machine by a fresh uuid and sets port 50000.
     */
    public static APIUpdateFiSecSecurityMachineMsg __example__() {
        APIUpdateFiSecSecurityMachineMsg msg = new APIUpdateFiSecSecurityMachineMsg();

        msg.setUuid(uuid());
        msg.setPort(50000);
        msg.setDescription("example");
        msg.setManagementIp("127.0.0.1");
        msg.setName("example");
        msg.setModel("FiSec");

        return msg;
    }
}
