/*
 * Describes the PUT action on /security-machines/jida/auth-gateway/{uuid}/actions that updates a
 * Jit security machine. It answers with APIUpdateSecurityMachineEvent and adds an optional port in
 * 1..65535, which is null when absent.
 */
package org.fenlario.crypto.securitymachine.api.securitymachine;

import org.springframework.http.HttpMethod;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;

@RestRequest(
        path = "/security-machines/jida/auth-gateway/{uuid}/actions",
        responseClass = APIUpdateSecurityMachineEvent.class,
        method = HttpMethod.PUT,
        isAction = true
)
public class APIUpdateJitSecurityMachineMsg extends APIUpdateSecurityMachineMsg {
    @APIParam(required = false, numberRange = {1, 65535})
    private Integer port;

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }
}
