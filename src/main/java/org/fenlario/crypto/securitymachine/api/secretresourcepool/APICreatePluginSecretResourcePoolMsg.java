/*
 * Models the POST request to /secret-resource-pool/plugin that creates a secret resource pool
 * served by a plugin driver. Besides the common create fields it carries an optional string
 * property map and an optional plugin driver uuid, and it exposes both through
 * CreatePluginSecretResourcePoolMessage. Unlike the other create requests here it declares no
 * DefaultTimeout. Its type is fixed by getType rather than by what the caller sets.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.thirdparty.plugin.CreatePluginSecretResourcePoolMessage;
import org.fenlario.header.core.external.plugin.PluginDriverVO;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolType;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.tag.TagResourceType;

@TagResourceType(SecretResourcePoolVO.class)
@RestRequest(path = "/secret-resource-pool/plugin",
        method = HttpMethod.POST,
        parameterName = "params",
        responseClass = APICreateSecretResourcePoolEvent.class)
public class APICreatePluginSecretResourcePoolMsg extends APICreateSecretResourcePoolMsg implements CreatePluginSecretResourcePoolMessage {
    @APIParam(required = false)
    private Map<String, String> properties;
    /**
     * Optional; when given it may be at most 32 characters and is declared as referring to a
     * PluginDriverVO resource.
     */
    @APIParam(maxLength = 32, required = false, resourceType = PluginDriverVO.class)
    private String pluginDriverUuid;

    @Override
    public String getPluginDriverUuid() {
        return pluginDriverUuid;
    }

    public void setPluginDriverUuid(String pluginDriverUuid) {
        this.pluginDriverUuid = pluginDriverUuid;
    }

    /**
     * Always answers "Plugin", whatever setType stored. A caller-supplied type, such as the one
     * the sample sets, has no effect on what this getter reports.
     */
    @Override
    public String getType() {
        return "Plugin";
    }

    @Override
    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * Sample request whose properties map holds sm3Token and authenticationToken entries, with
     * pluginDriverUuid left null.
     */
    public static APICreatePluginSecretResourcePoolMsg __example__() {
        APICreatePluginSecretResourcePoolMsg msg = new APICreatePluginSecretResourcePoolMsg();
        msg.setName("name");
        msg.setDescription("test");
        msg.setModel("test");
        msg.setType(SecretResourcePoolType.Plugin.toString());
        msg.setZoneUuid(uuid());
        Map<String, String> properties = new HashMap<>();
        properties.put("sm3Token", "token-string");
        properties.put("authenticationToken", "auth-token-string");
        msg.setProperties(properties);
        return msg;
    }
}
