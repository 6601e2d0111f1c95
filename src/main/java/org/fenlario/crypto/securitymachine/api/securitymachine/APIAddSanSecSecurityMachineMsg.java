/*
 * Describes the POST request to /security-machine/sanSec that adds a SanSec security machine,
 * answered with APIAddSecurityMachineEvent under a three-hour default timeout. Beyond the
 * inherited name, IP, model, type, zone and pool fields it carries a port and a password. Both are
 * read through AddSanSecSecurityMachineMessage.
 */
package org.fenlario.crypto.securitymachine.api.securitymachine;

import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.thirdparty.sansec.AddSanSecSecurityMachineMessage;
import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.message.DefaultTimeout;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolType;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.header.tag.TagResourceType;

@TagResourceType(SecurityMachineVO.class)
@RestRequest(
        path = "/security-machine/sanSec",
        responseClass = APIAddSecurityMachineEvent.class,
        method = HttpMethod.POST,
        parameterName = "params"
)
@DefaultTimeout(timeunit = TimeUnit.HOURS, value = 3)
public class APIAddSanSecSecurityMachineMsg extends APIAddSecurityMachineMsg implements AddSanSecSecurityMachineMessage {
    /**
     * Limited to 1..65535. As a primitive int it reads 0 until set.
     */
    @APIParam(numberRange = {1, 65535})
    private int port;

    /**
     * Capped at 255 characters. It is flagged as a password parameter and annotated NoLogging,
     * which marks it as a secret for the parameter and logging handling.
     */
    @APIParam(maxLength = 255, password = true)
    @NoLogging
    private String password;

    @Override
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Sample request with port 22, a literal password, fresh uuids for the resource, zone and
     * secret resource pool, and the CloudSecurityMachine type.
     */
    public static APIAddSanSecSecurityMachineMsg __example__() {
        APIAddSanSecSecurityMachineMsg msg = new APIAddSanSecSecurityMachineMsg();
        msg.setPort(22);
        msg.setPassword("password");
        msg.setResourceUuid(uuid());
        msg.setZoneUuid(uuid());
        msg.setSecretResourcePoolUuid(uuid());
        msg.setName("SanSecSecurityMachine");
        msg.setManagementIp("127.0.0.1");
        msg.setModel("SanSec");
        msg.setType(SecretResourcePoolType.CloudSecurityMachine.toString());
        return msg;
    }
}
