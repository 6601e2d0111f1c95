/*
 * Defines the request for creating a secret resource pool of model "InfoSec" via the POST route in
 * @RestRequest, with a three-hour default timeout. It adds a single connection mode to the
 * inherited fields and exposes it to CreateInfoSecSecretResourcePoolMessage, which is imported
 * from a different package than the sibling interfaces.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.secretresourcepool.CreateInfoSecSecretResourcePoolMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.message.DefaultTimeout;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolType;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.tag.TagResourceType;

@TagResourceType(SecretResourcePoolVO.class)
@RestRequest(
        path = "/secret-resource-pool/infoSec",
        method = HttpMethod.POST,
        parameterName = "params",
        responseClass = APICreateSecretResourcePoolEvent.class
)
@DefaultTimeout(timeunit = TimeUnit.HOURS, value = 3)
public class APICreateInfoSecSecretResourcePoolMsg extends APICreateSecretResourcePoolMsg implements CreateInfoSecSecretResourcePoolMessage {
    /**
     * A primitive int, so an omitted value reads as 0, which is outside the declared range of 1 to
     * 4. The update message holds the same setting as a nullable Integer.
     */
    @APIParam(numberRange = {1, 4})
    private int connectionMode;

    @Override
    public int getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(int connectionMode) {
        this.connectionMode = connectionMode;
    }

    /**
     * Uses connection mode 2, which lies inside the 1 to 4 range, and the CloudSecurityMachine
     * type.
     */
    public static APICreateInfoSecSecretResourcePoolMsg __example__(){
        APICreateInfoSecSecretResourcePoolMsg msg = new APICreateInfoSecSecretResourcePoolMsg();
        msg.setName("name");
        msg.setDescription("test");
        msg.setModel("InfoSec");
        msg.setType(SecretResourcePoolType.CloudSecurityMachine.toString());
        msg.setZoneUuid(uuid());
        msg.setConnectionMode(2);
        return msg;
    }
}
