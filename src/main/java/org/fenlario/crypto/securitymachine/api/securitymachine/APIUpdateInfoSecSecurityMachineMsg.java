/*
 * Describes the PUT action that changes the InfoSec security machine named by the uuid in the
 * path, adding an optional password and an optional port to the shared update request fields. Both
 * are objects, so an omitted field stays null instead of taking a default. The password is marked
 * as a password parameter, capped at 255 characters and excluded from logging.
 */
package org.fenlario.crypto.securitymachine.api.securitymachine;

import org.springframework.http.HttpMethod;
import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;

@RestRequest(
        path = "/security-machines/infoSec/{uuid}/actions",
        responseClass = APIUpdateSecurityMachineEvent.class,
        method = HttpMethod.PUT,
        isAction = true
)
public class APIUpdateInfoSecSecurityMachineMsg extends APIUpdateSecurityMachineMsg {

    /**
     * 密码，可选参数，用于安全认证。
     * 最大长度为255个字符。
     */
    @APIParam(required = false, maxLength = 255, password = true)
    @NoLogging
    private String password;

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Sample update request that fills every field, including a literal sample password and port
     * 50000.
     */
    public static APIUpdateInfoSecSecurityMachineMsg __example__() {
        APIUpdateInfoSecSecurityMachineMsg msg = new APIUpdateInfoSecSecurityMachineMsg();
        msg.setUuid(uuid());
        msg.setPassword("password");
        msg.setPort(50000);
        msg.setDescription("example");
        msg.setManagementIp("127.0.0.1");
        msg.setName("example");
        msg.setModel("InfoSec");
        return msg;
    }
}
