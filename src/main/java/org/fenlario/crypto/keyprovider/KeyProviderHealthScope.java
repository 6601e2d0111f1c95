package org.fenlario.crypto.keyprovider;

import org.apache.commons.lang.StringUtils;
import org.fenlario.core.db.Q;
import org.fenlario.header.keyprovider.EncryptedResourceKeyRefVO;
import org.fenlario.header.keyprovider.EncryptedResourceKeyRefVO_;
import org.fenlario.header.keyprovider.KeyProviderGlobalConfig;
import org.fenlario.header.keyprovider.KeyProviderVO;
import org.fenlario.header.keyprovider.KeyProviderVO_;
import org.fenlario.header.vo.ResourceVO_;

/**
 * Static helpers for key provider health checks: whether a provider is the
 * platform default and whether any resource still references it.
 */
public final class KeyProviderHealthScope {

    private KeyProviderHealthScope() {
    }

    /**
     * Returns the platform-default key-provider uuid, or {@code null} when it is blank or
     * set to the {@code "None"} sentinel.
     */
    public static String getDefaultProviderUuid() {
        String defaultUuid = (String) KeyProviderGlobalConfig.DEFAULT_KEY_PROVIDER_UUID.value(String.class);
        // A "None" value counts as unset, like a blank one, so callers never receive it as a
        // provider uuid.
        if (StringUtils.isBlank(defaultUuid) || "None".equals(defaultUuid)) {
            return null;
        }
        return defaultUuid;
    }

    /** Convenience wrapper folding the null/None handling into one call site. */
    public static boolean isDefaultProvider(String providerUuid) {
        // A blank uuid never matches, even when no default is configured.
        if (StringUtils.isBlank(providerUuid)) {
            return false;
        }
        String def = getDefaultProviderUuid();
        return def != null && def.equals(providerUuid);
    }

    /**
     * Returns true when any encrypted resource key ref still references the provider.
     * <p>
     * Refs are matched by {@code providerUuid} first; if none is found, refs are matched
     * by the provider's name.
     *
     * @param providerUuid provider uuid
     * @return true when at least one resource still references this provider
     */
    public static boolean hasResourceRef(String providerUuid) {
        if (StringUtils.isBlank(providerUuid)) {
            return false;
        }
        Long byUuid = Q.New(EncryptedResourceKeyRefVO.class)
                .eq(EncryptedResourceKeyRefVO_.providerUuid, providerUuid)
                .count();
        // count() may return null; null and zero both mean no ref matches by uuid.
        if (byUuid != null && byUuid > 0) {
            return true;
        }
        // Fallback for refs that record only the provider name. A provider with no row or a blank
        // name reports no refs here.
        String name = Q.New(KeyProviderVO.class)
                .eq(ResourceVO_.uuid, providerUuid)
                .select(KeyProviderVO_.name)
                .findValue();
        if (StringUtils.isBlank(name)) {
            return false;
        }
        Long byName = Q.New(EncryptedResourceKeyRefVO.class)
                .eq(EncryptedResourceKeyRefVO_.providerName, name)
                .count();
        return byName != null && byName > 0;
    }
}
