/*
 * Defines the "KoAl" secret resource pool type name and key strings that match the field names of
 * the response classes. It also holds plain field-only classes for a server reply: a success flag,
 * code, text and a data block with a list of configs, each an id with string values.
 */
package org.fenlario.crypto.securitymachine.thirdparty.koal;

import java.util.List;

import org.fenlario.header.configuration.PythonClass;

public interface KoAlSecretResourcePoolConstant {
    @PythonClass
    public static final String SECRET_RESOURCE_POOL_TYPE = "KoAl";

    static final String SUCCESS = "success";
    static final String TEXT = "text";
    static final String CODE = "code";
    static final String CONFIGS = "configs";

    public static class KoAlServerRsp {
        public boolean success;
        public String code;
        public String text;
        public KoAlConfigData data;
    }

    public static class KoAlConfigData {
        public List<KoAlConfig> configs;
    }

    public static class KoAlConfig {
        public String id;
        public List<String> values;
    }
}
