/*
 * Hands out a resource's data key. getExistingKeySync finds the resource's
 * EncryptedResourceKeyRefVO row by type and uuid and unwraps its stored key through the provider's
 * backend. getOrCreateKeySync falls back to a fresh random key, wraps it and saves the wrapped
 * form on the row. Both return the raw key Base64-encoded with the provider uuid and key version,
 * and the backend is picked by provider type through KeyProviderManagerImpl.
 */
package org.fenlario.crypto.keyprovider;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.Base64;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.keyprovider.EncryptedResourceKeyManager;
import org.fenlario.header.keyprovider.EncryptedResourceKeyRefVO;
import org.fenlario.header.keyprovider.EncryptedResourceKeyRefVO_;
import org.fenlario.header.keyprovider.KeyProviderVO;

import static org.fenlario.core.Platform.operr;

/**
 * Keeps each resource's data key wrapped on its EncryptedResourceKeyRefVO row, filling a row that
 * an attach left without a key.
 */
public class EncryptedResourceKeyManagerImpl implements EncryptedResourceKeyManager {
    /**
     * Only written to the row as the algorithm name; the key made here is always 32 random bytes,
     * which is a 256-bit key.
     */
    private static final String DEK_ALGORITHM = "AES-256";
    private static final SecureRandom random = new SecureRandom();

    @Autowired
    private DatabaseFacade dbf;
    @Autowired
    private KeyProviderManagerImpl keyProviderManager;

    @Override
    public ResourceKeyResult getExistingKeySync(GetOrCreateResourceKeyContext ctx) {
        EncryptedResourceKeyRefVO ref = findRef(ctx);
        // A row whose wrapped key is blank counts as having no key, so getOrCreateKeySync fills
        // that row instead of adding a second one.
        if (ref == null || StringUtils.isBlank(ref.getWrappedDek())) {
            return null;
        }
        KeyProviderVO provider = findProvider(ref.getProviderUuid());
        byte[] dek = keyProviderManager.getKeyProviderBackend(provider.getType())
                .unwrap(provider, ref.getKekRef(), ref.getKeyVersion(), ref.getWrappedDek());
        return new ResourceKeyResult(Base64.getEncoder().encodeToString(dek), provider.getUuid(), ref.getKeyVersion());
    }

    @Override
    public ResourceKeyResult getOrCreateKeySync(GetOrCreateResourceKeyContext ctx) {
        ResourceKeyResult existing = getExistingKeySync(ctx);
        if (existing != null) {
            return existing;
        }

        EncryptedResourceKeyRefVO ref = findRef(ctx);
        // The row is read again because a null above means either no row or a blank key. A row
        // that already names a provider keeps it; otherwise the caller's keyProviderUuid is used,
        // and a blank one fails in findProvider.
        String providerUuid = ref != null && ref.getProviderUuid() != null ? ref.getProviderUuid() : ctx.getKeyProviderUuid();
        KeyProviderVO provider = findProvider(providerUuid);

        byte[] dek = new byte[32];
        random.nextBytes(dek);
        KeyProviderBackend.WrappedKey wrapped = keyProviderManager.getKeyProviderBackend(provider.getType())
                .wrap(provider, null, null, dek);
        if (ref == null) {
            ref = new EncryptedResourceKeyRefVO();
            ref.setResourceType(ctx.getResourceType());
            ref.setResourceUuid(ctx.getResourceUuid());
        }
        ref.setProviderUuid(provider.getUuid());
        ref.setProviderName(provider.getName());
        ref.setKekRef(wrapped.kekRef);
        ref.setKeyVersion(wrapped.keyVersion);
        ref.setWrappedDek(wrapped.wrappedDek);
        ref.setAlgorithm(DEK_ALGORITHM);
        ref.setLastOpDate(new Timestamp(System.currentTimeMillis()));
        // An id of 0 is taken as not yet stored and inserted; any other id updates the existing
        // row.
        if (ref.getId() == 0) {
            dbf.persist(ref);
        } else {
            dbf.update(ref);
        }
        return new ResourceKeyResult(Base64.getEncoder().encodeToString(dek), provider.getUuid(), wrapped.keyVersion);
    }

    private EncryptedResourceKeyRefVO findRef(GetOrCreateResourceKeyContext ctx) {
        return Q.New(EncryptedResourceKeyRefVO.class)
                .eq(EncryptedResourceKeyRefVO_.resourceType, ctx.getResourceType())
                .eq(EncryptedResourceKeyRefVO_.resourceUuid, ctx.getResourceUuid())
                .find();
    }

    private KeyProviderVO findProvider(String providerUuid) {
        // A blank uuid fails without a query, and a missing row fails with the same message.
        KeyProviderVO provider = StringUtils.isBlank(providerUuid) ? null : dbf.findByUuid(providerUuid, KeyProviderVO.class);
        if (provider == null) {
            throw new OperationFailureException(operr("cannot find key provider[uuid:%s]", providerUuid));
        }
        return provider;
    }
}
