// Stand-in for the platform's snapshot encryption helper: a data key for a temporary snapshot image, derived from its inputs.
package org.fenlario.storage.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.codec.digest.DigestUtils;

public class VolumeSnapshotEncryptionHelper {
    public String prepareTemporarySnapshotImageEncryptedDek(String hostUuid, String snapshotUuid, String imageUuid, boolean attachKeyProvider) {
        byte[] dek = DigestUtils.sha256(String.join(":", hostUuid, snapshotUuid, imageUuid).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(dek);
    }
}
