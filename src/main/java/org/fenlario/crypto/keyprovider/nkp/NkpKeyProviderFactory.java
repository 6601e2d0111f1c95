/*
 * Runs native key providers whose 32-byte root keys live only in the rootKeys map, keyed by uuid;
 * database rows carry name, description and a connected flag but no key. wrap and unwrap derive a
 * KEK through kek, then seal or open the data key with AES-GCM, so the key must be created or
 * restored on this node first, or requireRootKey throws. rotate only advances the version, and
 * checkHealth keeps the connected flag in step with the map.
 */
package org.fenlario.crypto.keyprovider.nkp;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.crypto.keyprovider.KeyProviderBackend;
import org.fenlario.crypto.keyprovider.NkpConfig;
import org.fenlario.crypto.keyprovider.api.APICreateKeyProviderMsg;
import org.fenlario.crypto.keyprovider.nkp.api.APIUpdateNkpMsg;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.keyprovider.KeyProviderInventory;
import org.fenlario.header.keyprovider.KeyProviderType;
import org.fenlario.header.keyprovider.KeyProviderVO;
import org.fenlario.header.keyprovider.NkpVO;
import org.fenlario.header.message.APIMessage;
import org.fenlario.utils.gson.JSONObjectUtil;

import static org.fenlario.core.Platform.operr;

/**
 * Native key providers: a random root key held in the memory of the management nodes; the KEK of
 * version v is HMAC-SHA256(rootKey, kekRef + ":" + v) and wraps data keys with AES-GCM.
 */
public class NkpKeyProviderFactory implements KeyProviderBackend {
    /**
     * One shared SecureRandom supplies both the root keys and the per-call GCM nonces.
     */
    private static final SecureRandom random = new SecureRandom();

    @Autowired
    private DatabaseFacade dbf;

    /**
     * ConcurrentHashMap allows access from several threads; getRootKey and putRootKey pass the
     * stored arrays themselves, not copies.
     */
    private final Map<String, byte[]> rootKeys = new ConcurrentHashMap<>();

    private static class Backup {
        List<BackupEntry> nkps = new ArrayList<>();
    }

    private static class BackupEntry {
        String uuid;
        String name;
        /**
         * Base64 of the raw root key bytes.
         */
        String rootKey;
    }

    @Override
    public KeyProviderType getType() {
        return KeyProviderType.NKP;
    }

    @Override
    public KeyProviderVO createKeyProvider(KeyProviderVO vo, APICreateKeyProviderMsg msg) {
        NkpVO nkp = new NkpVO();
        nkp.setUuid(vo.getUuid());
        nkp.setName(vo.getName());
        nkp.setDescription(vo.getDescription());
        nkp.setType(KeyProviderType.NKP);
        // Marked connected at once because the next line puts a fresh 32-byte root key, which is
        // also the HMAC key in kek, into the map before the row is persisted.
        nkp.setConnected(true);
        rootKeys.put(nkp.getUuid(), randomBytes(32));
        dbf.persist(nkp);
        return nkp;
    }

    @Override
    public KeyProviderVO updateKeyProvider(KeyProviderVO vo, APIMessage msg) {
        // The cast assumes the update arrives as APIUpdateNkpMsg; a null name or description
        // leaves the stored value as it was.
        APIUpdateNkpMsg umsg = (APIUpdateNkpMsg) msg;
        if (umsg.getName() != null) {
            vo.setName(umsg.getName());
        }
        if (umsg.getDescription() != null) {
            vo.setDescription(umsg.getDescription());
        }
        return dbf.update(vo);
    }

    @Override
    public KeyProviderInventory valueOf(KeyProviderVO vo) {
        return KeyProviderInventory.valueOf(vo);
    }

    @Override
    public String checkHealth(KeyProviderVO vo, boolean realtime) {
        NkpVO nkp = (NkpVO) vo;
        // Only a realtime check compares the flag with the map, flipping and saving it on a
        // mismatch; e.g. a connected row with no key in the map becomes disconnected and the error
        // text is returned.
        if (realtime && nkp.isConnected() != rootKeys.containsKey(nkp.getUuid())) {
            nkp.setConnected(!nkp.isConnected());
            nkp = dbf.update(nkp);
        }
        return nkp.isConnected() ? null : "key provider is disconnected";
    }

    @Override
    public WrappedKey wrap(KeyProviderVO vo, String kekRef, Integer keyVersion, byte[] dek) {
        // A null kekRef becomes the uuid and a null version becomes 1, and both are kept in the
        // WrappedKey so unwrap derives the same KEK, e.g. HMAC-SHA256 over uuid + ":1".
        String ref = kekRef == null ? vo.getUuid() : kekRef;
        int version = keyVersion == null ? 1 : keyVersion;
        return new WrappedKey(ref, version, Base64.getEncoder().encodeToString(seal(kek(vo, ref, version), dek)));
    }

    @Override
    public byte[] unwrap(KeyProviderVO vo, String kekRef, Integer keyVersion, String wrappedDek) {
        // The version defaults to 1, matching wrap.
        return open(kek(vo, kekRef, keyVersion == null ? 1 : keyVersion), Base64.getDecoder().decode(wrappedDek));
    }

    @Override
    public int rotate(KeyProviderVO vo, String kekRef, int currentVersion) {
        // Nothing is stored per version: each KEK can be derived again, so older versions still
        // unwrap; e.g. 3 becomes 4.
        return currentVersion + 1;
    }

    public byte[] getRootKey(String nkpUuid) {
        return rootKeys.get(nkpUuid);
    }

    public void putRootKey(String nkpUuid, byte[] rootKey) {
        rootKeys.put(nkpUuid, rootKey);
    }

    public void removeRootKey(String nkpUuid) {
        rootKeys.remove(nkpUuid);
    }

    /**
     * Base64 of a JSON list of NKP name, uuid and root key.
     */
    public String backup(NkpVO nkp) {
        // Holds only this one provider and fails through requireRootKey when its key is not in
        // this node's map.
        BackupEntry entry = new BackupEntry();
        entry.uuid = nkp.getUuid();
        entry.name = nkp.getName();
        entry.rootKey = Base64.getEncoder().encodeToString(requireRootKey(nkp));
        Backup backup = new Backup();
        backup.nkps.add(entry);
        // The JSON is turned into UTF-8 bytes and then into Base64, which readBackup undoes in
        // reverse order.
        return Base64.getEncoder().encodeToString(JSONObjectUtil.toJsonString(backup).getBytes(StandardCharsets.UTF_8));
    }

    public List<NkpConfig> parseBackup(String backup) {
        List<NkpConfig> configs = new ArrayList<>();
        // Reads only name and uuid for a preview; neither the key map nor the database is touched.
        for (BackupEntry e : readBackup(backup).nkps) {
            configs.add(new NkpConfig(e.name, e.uuid));
        }
        return configs;
    }

    /**
     * Loads the root keys of the backup and returns the NKP rows, making those that do not exist.
     */
    public List<NkpVO> restore(String backup) {
        List<NkpVO> restored = new ArrayList<>();
        for (BackupEntry e : readBackup(backup).nkps) {
            // The key is loaded before the row lookup, replacing any key already held for that
            // uuid.
            rootKeys.put(e.uuid, Base64.getDecoder().decode(e.rootKey));
            NkpVO nkp = dbf.findByUuid(e.uuid, NkpVO.class);
            // A missing row is made from the backup's uuid and name; an existing one is just
            // marked connected, since its key is now present.
            if (nkp == null) {
                nkp = new NkpVO();
                nkp.setUuid(e.uuid);
                nkp.setName(e.name);
                nkp.setType(KeyProviderType.NKP);
                nkp.setConnected(true);
                dbf.persist(nkp);
            } else {
                nkp.setConnected(true);
                nkp = dbf.update(nkp);
            }
            restored.add(nkp);
        }
        return restored;
    }

    private Backup readBackup(String backup) {
        try {
            // trim allows surrounding whitespace; bad Base64 or JSON, a null result or a missing
            // nkps list all reach the error below.
            Backup b = JSONObjectUtil.toObject(new String(Base64.getDecoder().decode(backup.trim()), StandardCharsets.UTF_8), Backup.class);
            if (b != null && b.nkps != null) {
                return b;
            }
        } catch (RuntimeException ignored) {
        }
        throw new OperationFailureException(operr("the NKP backup cannot be parsed"));
    }

    private byte[] requireRootKey(KeyProviderVO vo) {
        byte[] rootKey = rootKeys.get(vo.getUuid());
        if (rootKey == null) {
            throw new OperationFailureException(operr("the root key of NKP[uuid:%s] is not on this management node, restore it first", vo.getUuid()));
        }
        return rootKey;
    }

    private byte[] kek(KeyProviderVO vo, String kekRef, int version) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(requireRootKey(vo), "HmacSHA256"));
            // Each ref and version pair gives its own 32-byte MAC, which is used as an AES-256
            // key.
            return mac.doFinal((kekRef + ":" + version).getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new OperationFailureException(operr("cannot derive the KEK: %s", e.getMessage()));
        }
    }

    private static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    /** AES-GCM; the output is the 12-byte nonce followed by the ciphertext. */
    private static byte[] seal(byte[] key, byte[] plain) {
        try {
            // A fresh nonce per call, as GCM must never reuse one under the same key.
            byte[] iv = randomBytes(12);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            // doFinal appends the 16-byte tag; e.g. a 32-byte data key gives 12 + 32 + 16 = 60
            // bytes, or 80 Base64 characters.
            return ByteBuffer.allocate(12 + plain.length + 16).put(iv).put(c.doFinal(plain)).array();
        } catch (GeneralSecurityException e) {
            throw new OperationFailureException(operr("AES-GCM encryption failed: %s", e.getMessage()));
        }
    }

    private static byte[] open(byte[] key, byte[] sealed) {
        try {
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            // The nonce is the first 12 bytes; a wrong key or altered bytes fail the tag check,
            // and input under 12 bytes throws IllegalArgumentException, both reported as a
            // decryption failure.
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, sealed, 0, 12));
            return c.doFinal(sealed, 12, sealed.length - 12);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new OperationFailureException(operr("AES-GCM decryption failed: %s", e.getMessage()));
        }
    }
}
