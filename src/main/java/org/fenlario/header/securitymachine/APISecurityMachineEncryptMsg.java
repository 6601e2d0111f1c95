/*
 * Request message for PUT /security-machine/encrypt, carrying an operation name in algType and the
 * input text; the reply type is APISecurityMachineEncryptEvent.
 */
package org.fenlario.header.securitymachine;

import org.springframework.http.HttpMethod;
import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;

/**
 * Runs one crypto operation (an EncryptType name) on text with the data protection pool.
 */
@RestRequest(
        path = "/security-machine/encrypt",
        method = HttpMethod.PUT,
        isAction = true,
        responseClass = APISecurityMachineEncryptEvent.class
)
public class APISecurityMachineEncryptMsg extends APIMessage {
    /**
     * A plain string; nothing in this class checks it against the EncryptType names.
     */
    @APIParam
    private String algType;
    @APIParam
    @NoLogging
    private String text;

    public String getAlgType() {
        return algType;
    }

    public void setAlgType(String algType) {
        this.algType = algType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
