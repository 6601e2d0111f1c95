/*
 * Describes the PUT action that changes the FlkSec security machine named by the uuid in the path,
 * adding an optional port to the shared update request fields. The port is a boxed Integer, so a
 * request that omits it carries null instead of 0.
 */
package org.fenlario.crypto.securitymachine.api.securitymachine;

import org.springframework.http.HttpMethod;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;

@RestRequest(
        path = "/security-machines/flkSec/{uuid}/actions",
        responseClass = APIUpdateSecurityMachineEvent.class,
        method = HttpMethod.PUT,
        isAction = true
)
public class APIUpdateFlkSecSecurityMachineMsg extends APIUpdateSecurityMachineMsg {

    /**
     * 端口号，可选参数，用于指定安全机器的端口号。
     * 有效值范围为 1 到 65535。
     */
    @APIParam(required = false, numberRange = {1, 65535})
    private Integer port;

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    /**
     * Sample update request that sets every field, using port 50000 and a UUID from the inherited
     * uuid() helper.
     */
    public static APIUpdateFlkSecSecurityMachineMsg __example__() {
        APIUpdateFlkSecSecurityMachineMsg msg = new APIUpdateFlkSecSecurityMachineMsg();
        msg.setUuid(uuid());
        msg.setPort(50000);
        msg.setDescription("example");
        msg.setManagementIp("127.0.0.1");
        msg.setName("example");
        msg.setModel("FlkSec");
        return msg;
    }
}
