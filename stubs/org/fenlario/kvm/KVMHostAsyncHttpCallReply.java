// Stand-in for the KVM module's reply carrying the agent's JSON response.
package org.fenlario.kvm;

import org.fenlario.header.message.MessageReply;
import org.fenlario.utils.gson.JSONObjectUtil;

public class KVMHostAsyncHttpCallReply extends MessageReply {
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public <T> T toResponse(Class<T> clazz) {
        return JSONObjectUtil.toObject(response, clazz);
    }
}
