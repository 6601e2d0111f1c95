package org.fenlario.header.keyprovider;

/**
 * Gives the data key (DEK) of an encrypted resource, unwrapped by the resource's key provider.
 */
public interface EncryptedResourceKeyManager {
    /**
     * Returns null when the resource has no wrapped key yet.
     */
    ResourceKeyResult getExistingKeySync(GetOrCreateResourceKeyContext ctx);

    /**
     * Creates, wraps and records a new key when the resource has none yet.
     */
    ResourceKeyResult getOrCreateKeySync(GetOrCreateResourceKeyContext ctx);

    class GetOrCreateResourceKeyContext {
        private String resourceUuid;
        private String resourceType;
        private String keyProviderUuid;
        private String purpose;

        public String getResourceUuid() {
            return resourceUuid;
        }

        public void setResourceUuid(String resourceUuid) {
            this.resourceUuid = resourceUuid;
        }

        public String getResourceType() {
            return resourceType;
        }

        public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

        public String getKeyProviderUuid() {
            return keyProviderUuid;
        }

        public void setKeyProviderUuid(String keyProviderUuid) {
            this.keyProviderUuid = keyProviderUuid;
        }

        public void setPurpose(String purpose) {
            this.purpose = purpose;
        }
    }

    class ResourceKeyResult {
        private String dekBase64;
        private String keyProviderUuid;
        private Integer keyVersion;

        public ResourceKeyResult(String dekBase64, String keyProviderUuid, Integer keyVersion) {
            this.dekBase64 = dekBase64;
            this.keyProviderUuid = keyProviderUuid;
            this.keyVersion = keyVersion;
        }

        public String getDekBase64() {
            return dekBase64;
        }

        public String getKeyProviderUuid() {
            return keyProviderUuid;
        }

        public Integer getKeyVersion() {
            return keyVersion;
        }
    }
}
