/*
 * Models the PUT action request at /secret-resource-pools/fiSec/{uuid}/actions that changes the
 * keyNum of an existing FiSec secret resource pool, on top of the fields in
 * APIUpdateSecretResourcePoolMsg.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import org.springframework.http.HttpMethod;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;

@RestRequest(path = "/secret-resource-pools/fiSec/{uuid}/actions",
        method = HttpMethod.PUT,
        responseClass = APIUpdateSecretResourcePoolEvent.class,
        isAction = true)
public class APIUpdateFiSecSecretResourcePoolMsg extends APIUpdateSecretResourcePoolMsg{
    /**
     * When given, it must be 1 to 30 characters long, a tighter bound than the 128-character limit
     * on create.
     */
    @APIParam(minLength = 1, maxLength = 30, required = false)
    private String keyNum;

    public String getKeyNum() {
        return keyNum;
    }

    public void setKeyNum(String keyNum) {
        this.keyNum = keyNum;
    }

    /**
     * The sample sets only the target uuid and keyNum "2"; at one character that value meets the 1
     * to 30 length rule.
     */
    public static APIUpdateSecretResourcePoolMsg __example__() {
        APIUpdateFiSecSecretResourcePoolMsg msg = new APIUpdateFiSecSecretResourcePoolMsg();
        msg.setUuid(uuid());
        msg.setKeyNum("2");
        return msg;
    }
}
