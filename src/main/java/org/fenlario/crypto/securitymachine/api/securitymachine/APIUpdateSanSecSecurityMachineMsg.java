/*
 * Describes the PUT action on /security-machines/sanSec/{uuid}/actions that updates a SanSec
 * security machine, answered with APIUpdateSecurityMachineEvent. It adds an optional password and
 * an optional port to the inherited update fields, and each stays null when the caller omits it.
 */
package org.fenlario.crypto.securitymachine.api.securitymachine;

import org.springframework.http.HttpMethod;
import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;

@RestRequest(
        path = "/security-machines/sanSec/{uuid}/actions",
        responseClass = APIUpdateSecurityMachineEvent.class,
        method = HttpMethod.PUT,
        isAction = true
)
public class APIUpdateSanSecSecurityMachineMsg extends APIUpdateSecurityMachineMsg {
    /**
     * Optional and at most 255 characters. Like the add request's field, it is flagged as a
     * password and annotated NoLogging.
     */
    @APIParam(maxLength = 255, required = false, password = true)
    @NoLogging
    private String password;

    /**
     * Optional. When present it must be within 1..65535.
     */
    @APIParam(numberRange = {1, 65535}, required = false)
    private Integer port;

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Sample update with a fresh uuid, port 50000, the SanSec model and a literal password.
     */
    public static APIUpdateSanSecSecurityMachineMsg __example__() {
        APIUpdateSanSecSecurityMachineMsg msg = new APIUpdateSanSecSecurityMachineMsg();

        msg.setUuid(uuid());
        msg.setPort(50000);
        msg.setDescription("example");
        msg.setManagementIp("127.0.0.1");
        msg.setName("example");
        msg.setPassword("password");
        msg.setModel("SanSec");

        return msg;
    }
}
