// Stand-in for an outside key management server: a mutual-TLS endpoint on 127.0.0.1 keeping AES key versions per key ref.
package org.fenlario.simulator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.fenlario.utils.Utils;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.utils.logging.CLogger;

/**
 * Made at start: an EC key and a self-signed certificate, which is both the server certificate and
 * the authority that signs client certificates (signCsr plays the KMS administrator). A client must
 * present a certificate signed by it. Each connection carries one JSON request line (ping, wrap,
 * unwrap, rotate) and gets one JSON response line. Port: -Dkms.simulator.port (default: any free).
 */
public class KmsSimulator {
    private static final CLogger logger = Utils.getLogger(KmsSimulator.class);
    private static final SecureRandom random = new SecureRandom();

    private final Map<String, List<byte[]>> keys = new ConcurrentHashMap<>();
    private KeyPair caKeys;
    private X509Certificate caCert;
    private SSLServerSocket server;

    static class Request {
        String op;
        String kekRef;
        Integer keyVersion;
        String data;
    }

    static class Response {
        boolean success = true;
        String error;
        String kekRef;
        Integer keyVersion;
        String data;
    }

    public void start() throws Exception {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
        gen.initialize(256);
        caKeys = gen.generateKeyPair();
        caCert = issue(new X500Principal("CN=kms-simulator"), caKeys.getPublic(), 365);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("kms", caKeys.getPrivate(), new char[0], new Certificate[]{caCert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, new char[0]);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), new TrustManager[]{new ClientTrustManager()}, null);
        server = (SSLServerSocket) ctx.getServerSocketFactory()
                .createServerSocket(Integer.getInteger("kms.simulator.port", 0), 50, InetAddress.getByName("127.0.0.1"));
        server.setNeedClientAuth(true);
        Thread acceptor = new Thread(this::acceptLoop, "kms-simulator");
        acceptor.setDaemon(true);
        acceptor.start();
        logger.info(String.format("KMS simulator listening on 127.0.0.1:%s", getPort()));
    }

    public void stop() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public String getCertificatePem() throws CertificateException {
        return pem("CERTIFICATE", caCert.getEncoded());
    }

    /** Signs a client CSR (PEM) for the given days, as the KMS administrator would. */
    public String signCsr(String csrPem, int days) throws Exception {
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(
                Base64.getMimeDecoder().decode(csrPem.replaceAll("-----[A-Z ]+-----", "")));
        if (!csr.verify(BouncyCastleProvider.PROVIDER_NAME)) {
            throw new IllegalArgumentException("bad CSR signature");
        }
        X500Principal subject = new X500Principal(csr.getCertificationRequestInfo().getSubject().getEncoded());
        return pem("CERTIFICATE", issue(subject, csr.getPublicKey(BouncyCastleProvider.PROVIDER_NAME), days).getEncoded());
    }

    private X509Certificate issue(X500Principal subject, java.security.PublicKey key, int days) throws Exception {
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(new BigInteger(64, random));
        gen.setIssuerDN(new X500Principal("CN=kms-simulator"));
        gen.setSubjectDN(subject);
        gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        gen.setNotAfter(new Date(System.currentTimeMillis() + days * 86400000L));
        gen.setPublicKey(key);
        gen.setSignatureAlgorithm("SHA256withECDSA");
        byte[] der = gen.generate(caKeys.getPrivate(), BouncyCastleProvider.PROVIDER_NAME).getEncoded();
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    private static String pem(String type, byte[] der) {
        return "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder().encodeToString(der) + "\n-----END " + type + "-----\n";
    }

    private class ClientTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                chain[0].verify(caKeys.getPublic());
            } catch (Exception e) {
                throw new CertificateException("client certificate is not signed by this KMS");
            }
            chain[0].checkValidity();
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("not a client");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{caCert};
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "kms-simulator-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    logger.warn("KMS simulator accept failed", e);
                }
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (line == null) {
                return;
            }
            Response rsp = answer(JSONObjectUtil.toObject(line, Request.class));
            OutputStream out = socket.getOutputStream();
            out.write((JSONObjectUtil.toJsonString(rsp) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            logger.debug("KMS simulator connection closed: " + e.getMessage());
        }
    }

    private Response answer(Request req) {
        Response rsp = new Response();
        try {
            if ("ping".equals(req.op)) {
                return rsp;
            }
            if ("wrap".equals(req.op) && req.kekRef == null) {
                req.kekRef = UUID.randomUUID().toString().replace("-", "");
                keys.put(req.kekRef, new ArrayList<>());
                newVersion(req.kekRef);
            }
            List<byte[]> versions = keys.get(req.kekRef);
            if (versions == null) {
                throw new IllegalArgumentException("no key " + req.kekRef);
            }
            rsp.kekRef = req.kekRef;
            if ("rotate".equals(req.op)) {
                rsp.keyVersion = newVersion(req.kekRef);
                return rsp;
            }
            int version = req.keyVersion == null ? versions.size() : req.keyVersion;
            SecretKeySpec key = new SecretKeySpec(versions.get(version - 1), "AES");
            byte[] data = Base64.getDecoder().decode(req.data);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            if ("wrap".equals(req.op)) {
                byte[] iv = new byte[12];
                random.nextBytes(iv);
                c.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
                data = ByteBuffer.allocate(12 + data.length + 16).put(iv).put(c.doFinal(data)).array();
            } else if ("unwrap".equals(req.op)) {
                c.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, 12));
                data = c.doFinal(data, 12, data.length - 12);
            } else {
                throw new IllegalArgumentException("unknown op " + req.op);
            }
            rsp.keyVersion = version;
            rsp.data = Base64.getEncoder().encodeToString(data);
        } catch (Exception e) {
            rsp.success = false;
            rsp.error = String.valueOf(e);
        }
        return rsp;
    }

    private synchronized int newVersion(String kekRef) {
        byte[] key = new byte[32];
        random.nextBytes(key);
        List<byte[]> versions = keys.get(kekRef);
        versions.add(key);
        return versions.size();
    }
}
