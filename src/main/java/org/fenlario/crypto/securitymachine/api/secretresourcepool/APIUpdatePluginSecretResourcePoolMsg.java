/*
 * Models the PUT action request at /secret-resource-pool/plugin/{uuid}/actions that updates a
 * plugin-backed secret resource pool. It adds only an optional property map to the base update
 * fields and is tagged with SecretResourcePoolVO.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.tag.TagResourceType;

@TagResourceType(SecretResourcePoolVO.class)
@RestRequest(path = "/secret-resource-pool/plugin/{uuid}/actions",
        method = HttpMethod.PUT,
        responseClass = APIUpdateSecretResourcePoolEvent.class,
        isAction = true)
public class APIUpdatePluginSecretResourcePoolMsg extends APIUpdateSecretResourcePoolMsg {
    /**
     * Null when the caller leaves it out, which Java keeps distinct from an empty map that the
     * caller sends.
     */
    @APIParam(required = false)
    private Map<String, String> properties;

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * Sample sets name, description, model test and a properties map holding sm3Token and
     * authenticationToken entries.
     */
    public static APIUpdateSecretResourcePoolMsg __example__() {
        APIUpdatePluginSecretResourcePoolMsg msg = new APIUpdatePluginSecretResourcePoolMsg();
        msg.setName("name");
        msg.setDescription("test");
        msg.setModel("test");
        Map<String, String> properties = new HashMap<>();
        properties.put("sm3Token", "token-string");
        properties.put("authenticationToken", "auth-token-string");
        msg.setProperties(properties);
        return msg;
    }
}
