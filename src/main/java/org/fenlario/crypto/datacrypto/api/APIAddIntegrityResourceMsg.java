/*
 * REST request message, posted to the integrity resource actions path with its fields under the
 * "params" key, that asks to add a data integrity check for one resource type; it is answered by
 * APIAddIntegrityResourceEvent.
 */
package org.fenlario.crypto.datacrypto.api;

import org.springframework.http.HttpMethod;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.zwatch.migratedb.AuditsVO;

/**
 * 增加某个资源的数据完整性检查
 */
@RestRequest(
        path = "/integrity/resource/actions",
        responseClass = APIAddIntegrityResourceEvent.class,
        method = HttpMethod.POST,
        isAction = false,
        parameterName = "params"
)
public class APIAddIntegrityResourceMsg extends APIMessage {

    /**
     * Required; the example fills it with a VO class's simple name, AuditsVO.
     */
    @APIParam
    private String resourceType;

    /**
     * Optional. When it is given, the parameter check keeps it between 1 and 65535 days, so 30
     * passes and 0 is rejected.
     */
    @APIParam(required = false, numberRange = {1, 65535})
    private Integer integrityResourceDataRangeInDays;
    public Integer getIntegrityResourceDataRangeInDays() {
        return integrityResourceDataRangeInDays;
    }
    public void setIntegrityResourceDataRangeInDays(Integer integrityResourceDataRangeInDays) {
        this.integrityResourceDataRangeInDays = integrityResourceDataRangeInDays;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public static APIAddIntegrityResourceMsg __example__() {
        APIAddIntegrityResourceMsg msg = new APIAddIntegrityResourceMsg();
        msg.setResourceType(AuditsVO.class.getSimpleName());
        msg.setIntegrityResourceDataRangeInDays(30);
        return msg;
    }
}
