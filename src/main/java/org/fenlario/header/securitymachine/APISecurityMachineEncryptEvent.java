/*
 * Reply to the security machine encrypt API, carrying the result text.
 */
package org.fenlario.header.securitymachine;

import org.fenlario.header.message.APIEvent;
import org.fenlario.header.rest.RestResponse;

@RestResponse(allTo = "text")
public class APISecurityMachineEncryptEvent extends APIEvent {
    private String text;

    /**
     * No-argument constructor, used when no API id is given.
     */
    public APISecurityMachineEncryptEvent() {
    }

    /**
     * Ties the reply to the request through its API id.
     */
    public APISecurityMachineEncryptEvent(String apiId) {
        super(apiId);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
