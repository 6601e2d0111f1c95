/*
 * Backs KMS key providers. It creates and updates KmsVO rows, reports health from stored or
 * freshly probed connection and trust flags, and forwards wrap, unwrap and rotate to KmsClient.
 * Every KMS operation first looks up a client identity that has a certificate, and fails without
 * one. Client identities, one per KMS and identity type, are set up either with
 * uploadClientIdentity or in two steps: createClientCsr, then uploadClientSignedCert.
 * uploadServerCert stores the server certificate that KmsClient pins, and data keys travel
 * Base64-encoded in the data field.
 */
package org.fenlario.crypto.keyprovider.kms;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.Base64;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.keyprovider.KeyProviderBackend;
import org.fenlario.crypto.keyprovider.api.APICreateKeyProviderMsg;
import org.fenlario.crypto.keyprovider.kms.api.APICreateKmsMsg;
import org.fenlario.crypto.keyprovider.kms.api.APIUpdateKmsMsg;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.keyprovider.KeyProviderInventory;
import org.fenlario.header.keyprovider.KeyProviderType;
import org.fenlario.header.keyprovider.KeyProviderVO;
import org.fenlario.header.keyprovider.KmsIdentityVO;
import org.fenlario.header.keyprovider.KmsIdentityVO_;
import org.fenlario.header.keyprovider.KmsTrustState;
import org.fenlario.header.keyprovider.KmsVO;
import org.fenlario.header.message.APIMessage;

import static org.fenlario.core.Platform.operr;

/**
 * KMS key providers: the KEKs live in the KMS, which wraps and unwraps data keys for a client
 * that presents a client identity the KMS trusts.
 */
public class KmsKeyProviderFactory implements KeyProviderBackend {
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public KeyProviderType getType() {
        return KeyProviderType.KMS;
    }

    @Override
    public KeyProviderVO createKeyProvider(KeyProviderVO vo, APICreateKeyProviderMsg msg) {
        APICreateKmsMsg cmsg = (APICreateKmsMsg) msg;
        KmsVO kms = new KmsVO();
        kms.setUuid(vo.getUuid());
        kms.setName(vo.getName());
        kms.setDescription(vo.getDescription());
        kms.setType(KeyProviderType.KMS);
        kms.setHostname(cmsg.getHostname());
        kms.setPort(cmsg.getPort());
        dbf.persist(kms);
        return kms;
    }

    @Override
    public KeyProviderVO updateKeyProvider(KeyProviderVO vo, APIMessage msg) {
        APIUpdateKmsMsg umsg = (APIUpdateKmsMsg) msg;
        KmsVO kms = (KmsVO) vo;
        if (umsg.getName() != null) {
            kms.setName(umsg.getName());
        }
        if (umsg.getDescription() != null) {
            kms.setDescription(umsg.getDescription());
        }
        if (umsg.getHostname() != null) {
            kms.setHostname(umsg.getHostname());
        }
        if (umsg.getPort() != null) {
            kms.setPort(umsg.getPort());
        }
        return dbf.update(kms);
    }

    @Override
    public KeyProviderInventory valueOf(KeyProviderVO vo) {
        return KeyProviderInventory.valueOf(vo);
    }

    @Override
    public String checkHealth(KeyProviderVO vo, boolean realtime) {
        KmsVO kms = (KmsVO) vo;
        if (realtime) {
            KmsClient.ProbeResult result = KmsClient.probe(kms, findClientIdentity(kms.getUuid()));
            kms.setConnected(result.connected);
            kms.setTrustState(result.trustState);
            // Reassigned so the checks below read the updated row.
            kms = dbf.update(kms);
        }
        if (!kms.isConnected()) {
            return "key provider is disconnected";
        }
        if (kms.getTrustState() != KmsTrustState.MUTUAL_TRUSTED) {
            return "key provider mutual trust is not established";
        }
        return null;
    }

    @Override
    public WrappedKey wrap(KeyProviderVO vo, String kekRef, Integer keyVersion, byte[] dek) {
        KmsClient.Response rsp = call((KmsVO) vo, new KmsClient.Request("wrap", kekRef, keyVersion,
                Base64.getEncoder().encodeToString(dek)));
        return new WrappedKey(rsp.kekRef, rsp.keyVersion, rsp.data);
    }

    @Override
    public byte[] unwrap(KeyProviderVO vo, String kekRef, Integer keyVersion, String wrappedDek) {
        return Base64.getDecoder().decode(call((KmsVO) vo, new KmsClient.Request("unwrap", kekRef, keyVersion, wrappedDek)).data);
    }

    @Override
    public int rotate(KeyProviderVO vo, String kekRef, int currentVersion) {
        return call((KmsVO) vo, new KmsClient.Request("rotate", kekRef, currentVersion, null)).keyVersion;
    }

    /**
     * Checks for an identity with a certificate before connecting, so a KMS whose only key still
     * awaits a signed certificate fails here.
     */
    private KmsClient.Response call(KmsVO kms, KmsClient.Request request) {
        KmsIdentityVO identity = findClientIdentity(kms.getUuid());
        if (identity == null) {
            throw new OperationFailureException(operr("KMS[uuid:%s] has no client identity with a certificate", kms.getUuid()));
        }
        return KmsClient.call(kms, identity, request);
    }

    /**
     * Ignores identity type and returns an identity of this KMS that has a non-null certificate;
     * identities made by createClientCsr qualify only after uploadClientSignedCert.
     */
    public KmsIdentityVO findClientIdentity(String kmsUuid) {
        return Q.New(KmsIdentityVO.class)
                .eq(KmsIdentityVO_.kmsUuid, kmsUuid)
                .notNull(KmsIdentityVO_.clientCertPem)
                .find();
    }

    public void uploadServerCert(KmsVO kms, String serverCertPem) {
        // Parsing first means an invalid PEM throws before the row changes; the expiry date comes
        // from the certificate's notAfter.
        X509Certificate cert = KmsClient.parseCertificate(serverCertPem);
        kms.setServerCertPem(serverCertPem);
        kms.setServerCertExpiredDate(new Timestamp(cert.getNotAfter().getTime()));
        dbf.update(kms);
    }

    public void uploadClientIdentity(KmsVO kms, String identityType, String clientCertPem, String clientKeyPem) {
        // Called only to validate the key, so a bad key throws before any identity is looked up or
        // changed.
        KmsClient.parsePrivateKey(clientKeyPem);
        KmsIdentityVO identity = findOrNewIdentity(kms.getUuid(), identityType);
        identity.setClientKeyPem(clientKeyPem);
        // The certificate is parsed before setClientCert saves, so an invalid certificate leaves
        // the stored identity unchanged.
        setClientCert(identity, clientCertPem, KmsClient.parseCertificate(clientCertPem));
    }

    /**
     * Replaces the identity of this type with a new key pair; its certificate comes later with
     * uploadClientSignedCert.
     */
    public String createClientCsr(KmsVO kms, String identityType) {
        try {
            // Makes a 256-bit EC key pair; the CSR is signed with SHA256withECDSA through the
            // SunEC provider, with CN set to the KMS uuid.
            KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
            gen.initialize(256);
            KeyPair pair = gen.generateKeyPair();
            PKCS10CertificationRequest csr = new PKCS10CertificationRequest("SHA256withECDSA",
                    new X500Principal("CN=" + kms.getUuid()), pair.getPublic(), null, pair.getPrivate(), "SunEC");
            KmsIdentityVO identity = findOrNewIdentity(kms.getUuid(), identityType);
            // getEncoded on the private key gives PKCS#8 DER, the format parsePrivateKey reads
            // back.
            identity.setClientKeyPem(KmsClient.toPem("PRIVATE KEY", pair.getPrivate().getEncoded()));
            // Clearing the certificate and its expiry keeps findClientIdentity from using the new
            // key before its certificate arrives.
            identity.setClientCertPem(null);
            identity.setCertExpiredDate(null);
            save(identity);
            return KmsClient.toPem("CERTIFICATE REQUEST", csr.getEncoded());
        } catch (GeneralSecurityException e) {
            throw new OperationFailureException(operr("cannot create a CSR for KMS[uuid:%s]: %s", kms.getUuid(), e.getMessage()));
        }
    }

    /**
     * Requires an identity of this type, left by createClientCsr or an earlier upload; the
     * certificate is stored with its expiry date.
     */
    public void uploadClientSignedCert(KmsVO kms, String identityType, String clientCertPem) {
        KmsIdentityVO identity = Q.New(KmsIdentityVO.class)
                .eq(KmsIdentityVO_.kmsUuid, kms.getUuid())
                .eq(KmsIdentityVO_.identityType, identityType)
                .find();
        if (identity == null) {
            throw new OperationFailureException(operr("KMS[uuid:%s] has no client key of identity type[%s], create a CSR first",
                    kms.getUuid(), identityType));
        }
        setClientCert(identity, clientCertPem, KmsClient.parseCertificate(clientCertPem));
    }

    private void setClientCert(KmsIdentityVO identity, String pem, X509Certificate cert) {
        identity.setClientCertPem(pem);
        identity.setCertExpiredDate(new Timestamp(cert.getNotAfter().getTime()));
        save(identity);
    }

    /**
     * Returns the existing identity for this KMS and type, or a new unsaved one without a uuid,
     * which save then persists.
     */
    private KmsIdentityVO findOrNewIdentity(String kmsUuid, String identityType) {
        KmsIdentityVO identity = Q.New(KmsIdentityVO.class)
                .eq(KmsIdentityVO_.kmsUuid, kmsUuid)
                .eq(KmsIdentityVO_.identityType, identityType)
                .find();
        if (identity == null) {
            identity = new KmsIdentityVO();
            identity.setKmsUuid(kmsUuid);
            identity.setIdentityType(identityType);
        }
        return identity;
    }

    private void save(KmsIdentityVO identity) {
        // A null uuid marks an identity not yet stored, so it gets a new uuid and is persisted; an
        // existing identity is updated.
        if (identity.getUuid() == null) {
            identity.setUuid(Platform.getUuid());
            dbf.persist(identity);
        } else {
            dbf.update(identity);
        }
    }
}
