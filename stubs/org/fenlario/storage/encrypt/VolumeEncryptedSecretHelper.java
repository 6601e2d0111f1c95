// Stand-in for the platform's volume secret helper: data keys from the key manager, sealed with HPKE (BouncyCastle) to a per-host key pair standing in for the host agent's key.
package org.fenlario.storage.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.hpke.HPKE;
import org.fenlario.core.db.Q;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.keyprovider.EncryptedResourceKeyManager;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.header.volume.VolumeVO;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

import static org.fenlario.core.Platform.operr;

public class VolumeEncryptedSecretHelper {
    private final Map<String, AsymmetricCipherKeyPair> hostKeys = new ConcurrentHashMap<>();

    // the key manager and key-ref backend come from the key-provider module: looked up on first use
    @Autowired
    @Lazy
    private EncryptedResourceKeyManager encryptedResourceKeyManager;
    @Autowired
    @Lazy
    private VolumeEncryptedResourceKeyBackend volumeEncryptedResourceKeyBackend;

    private static HPKE hpke() {
        return new HPKE(HPKE.mode_base, HPKE.kem_X25519_SHA256, HPKE.kdf_HKDF_SHA256, HPKE.aead_AES_GCM128);
    }

    private AsymmetricCipherKeyPair hostKey(String hostUuid) {
        return hostKeys.computeIfAbsent(hostUuid, h -> hpke().generatePrivateKey());
    }

    public ErrorableValue<String> verifyHostKeyAndHpkeSealDekErrorable(String hostUuid, String resourceUuid, String dekBase64) {
        if (hostUuid == null || !Q.New(HostVO.class).eq(ResourceVO_.uuid, hostUuid).isExists()) {
            return ErrorableValue.ofErrorCode(operr("cannot seal the key of resource[uuid:%s] for host[uuid:%s]: no such host", resourceUuid, hostUuid));
        }
        try {
            byte[][] sealed = hpke().seal(hostKey(hostUuid).getPublic(), hostUuid.getBytes(StandardCharsets.UTF_8), new byte[0],
                    Base64.getDecoder().decode(dekBase64), null, null, null);
            return ErrorableValue.of(Base64.getEncoder().encodeToString(sealed[1]) + "." + Base64.getEncoder().encodeToString(sealed[0]));
        } catch (Exception e) {
            return ErrorableValue.ofErrorCode(operr("cannot seal the key of resource[uuid:%s] for host[uuid:%s]: %s", resourceUuid, hostUuid, e));
        }
    }

    public String materializeAndSealVolumeDekForHost(String hostUuid, String volumeUuid) {
        EncryptedResourceKeyManager.GetOrCreateResourceKeyContext ctx = new EncryptedResourceKeyManager.GetOrCreateResourceKeyContext();
        ctx.setResourceType(VolumeVO.class.getSimpleName());
        ctx.setResourceUuid(volumeUuid);
        ctx.setKeyProviderUuid(volumeEncryptedResourceKeyBackend.findKeyProviderUuidByVolume(volumeUuid));
        ctx.setPurpose("seal-volume-dek-for-host");
        ErrorableValue<String> sealed = verifyHostKeyAndHpkeSealDekErrorable(hostUuid, volumeUuid,
                encryptedResourceKeyManager.getOrCreateKeySync(ctx).getDekBase64());
        if (!sealed.isSuccess()) {
            throw new OperationFailureException(sealed.error);
        }
        return sealed.result;
    }

    /** The host agent's side: opens a DEK sealed for hostUuid. */
    public byte[] openOnHost(String hostUuid, String sealed) {
        try {
            String[] parts = sealed.split("\\.");
            return hpke().open(Base64.getDecoder().decode(parts[0]), hostKey(hostUuid), hostUuid.getBytes(StandardCharsets.UTF_8),
                    new byte[0], Base64.getDecoder().decode(parts[1]), null, null, null);
        } catch (Exception e) {
            throw new OperationFailureException(operr("host[uuid:%s] cannot open the sealed key: %s", hostUuid, e));
        }
    }
}
