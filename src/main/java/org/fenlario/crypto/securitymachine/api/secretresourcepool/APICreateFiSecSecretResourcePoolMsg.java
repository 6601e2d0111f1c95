/*
 * Models the POST request that creates a FiSec secret resource pool at
 * /secret-resource-pool/fiSec. It inherits the common create fields (name, description, model,
 * type, zone) from APICreateSecretResourcePoolMsg and adds one FiSec value, keyNum, which it
 * exposes to CreateFiSecSecretResourcePoolMessage users. The reply type is
 * APICreateSecretResourcePoolEvent and the default timeout is three hours.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.thirdparty.fiSec.CreateFiSecSecretResourcePoolMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.message.DefaultTimeout;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolType;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.tag.TagResourceType;

@TagResourceType(SecretResourcePoolVO.class)
@RestRequest(path = "/secret-resource-pool/fiSec",
        method = HttpMethod.POST,
        parameterName = "params",
        responseClass = APICreateSecretResourcePoolEvent.class)
@DefaultTimeout(timeunit = TimeUnit.HOURS, value = 3)
public class APICreateFiSecSecretResourcePoolMsg extends APICreateSecretResourcePoolMsg implements CreateFiSecSecretResourcePoolMessage {
    /**
     * Optional, so it is null when the caller leaves it out; when present it may hold at most 128
     * characters.
     */
    @APIParam(required = false, maxLength = 128)
    private String keyNum;

    /**
     * Returns the stored value unchanged, so null means keyNum was not sent.
     */
    @Override
    public String getKeyNum() {
        return keyNum;
    }

    public void setKeyNum(String keyNum) {
        this.keyNum = keyNum;
    }

    /**
     * Sample request: a FiSec-model CloudSecurityMachine pool in a zone whose uuid comes from the
     * inherited uuid() helper, with keyNum "0", one character and well inside the 128 limit.
     */
    public static APICreateFiSecSecretResourcePoolMsg __example__() {
        APICreateFiSecSecretResourcePoolMsg msg = new APICreateFiSecSecretResourcePoolMsg();
        msg.setName("name");
        msg.setDescription("test");
        msg.setModel("FiSec");
        msg.setType(SecretResourcePoolType.CloudSecurityMachine.toString());
        msg.setZoneUuid(uuid());
        msg.setKeyNum("0");

        return msg;
    }
}
