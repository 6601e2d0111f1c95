/*
 * Empty reply to a security machine deletion; only the request's API id ties it to the request.
 */
package org.fenlario.crypto.securitymachine.api.securitymachine;

import org.fenlario.header.message.APIEvent;
import org.fenlario.header.rest.RestResponse;

@RestResponse
public class APIDeleteSecurityMachineEvent extends APIEvent {
    public APIDeleteSecurityMachineEvent() {
    }

    public APIDeleteSecurityMachineEvent(String apiId) {
        super(apiId);
    }
}
