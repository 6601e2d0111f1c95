/*
 * Builds TLS sockets whose only trust manager is PinnedTrustManager, with a fresh context for each
 * connection. When a KmsIdentityVO is given, its client key and certificate go into an in-memory
 * PKCS12 store. call and probe each open a connection, write one newline-terminated JSON Request,
 * read one JSON Response line and close. call turns transport errors and refusals into
 * OperationFailureException, while probe reports the outcome as flags. fetchServerCertificate runs
 * the trust manager in fetch mode to capture a certificate for later pinning; the parse and toPem
 * helpers convert between PEM text and Java key objects.
 */
package org.fenlario.crypto.keyprovider.kms;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.lang.StringUtils;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.keyprovider.KmsIdentityVO;
import org.fenlario.header.keyprovider.KmsTrustState;
import org.fenlario.header.keyprovider.KmsVO;
import org.fenlario.utils.gson.JSONObjectUtil;

import static org.fenlario.core.Platform.operr;

/**
 * Talks to a KMS over mutual TLS: one JSON request line and one JSON response line per connection.
 * The server is trusted only when it presents exactly the certificate stored on the KMS row.
 */
public class KmsClient {
    /**
     * Used both as the TCP connect timeout and as the socket read timeout, so a KMS that never
     * answers fails a request after about ten seconds.
     */
    private static final int TIMEOUT_MILLIS = 10000;
    /**
     * Protects the in-memory PKCS12 store and its key entry, which exist only inside connect.
     */
    private static final char[] STORE_PASSWORD = "kms".toCharArray();

    /**
     * op names the operation; the factory sends wrap, unwrap and rotate, and probe sends ping with
     * every other field null.
     */
    public static class Request {
        public String op;
        public String kekRef;
        public Integer keyVersion;
        public String data;

        public Request(String op, String kekRef, Integer keyVersion, String data) {
            this.op = op;
            this.kekRef = kekRef;
            this.keyVersion = keyVersion;
            this.data = data;
        }
    }

    /**
     * When success is false, error holds the reason that call puts into its exception.
     */
    public static class Response {
        public boolean success;
        public String error;
        public String kekRef;
        public Integer keyVersion;
        public String data;
    }

    /**
     * Both fields keep these defaults unless probe gets far enough to change them.
     */
    public static class ProbeResult {
        public boolean connected;
        public KmsTrustState trustState = KmsTrustState.UNTRUSTED;
    }

    /**
     * Records the server certificate; accepts it only if it equals the pinned one, or in fetch mode.
     */
    private static class PinnedTrustManager implements X509TrustManager {
        private final X509Certificate pinned;
        private final boolean fetchOnly;
        /**
         * Holds the server leaf certificate from the last handshake. It is set before any check,
         * so fetchServerCertificate can read it even when the check throws.
         */
        private X509Certificate seen;

        PinnedTrustManager(X509Certificate pinned, boolean fetchOnly) {
            this.pinned = pinned;
            this.fetchOnly = fetchOnly;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            seen = chain[0];
            if (fetchOnly) {
                return;
            }
            // A null pin rejects every server. The whole certificate is compared, so a reissued
            // certificate with the same key is still rejected.
            if (pinned == null || !pinned.equals(chain[0])) {
                throw new CertificateException("KMS server certificate does not match the uploaded one");
            }
            // Runs only after a match, so a pinned certificate that is expired or not yet valid
            // still fails the handshake.
            chain[0].checkValidity();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Used only on client sockets, so every client check is refused.
            throw new CertificateException("not a server");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Any parse error becomes an OperationFailureException carrying the parser message, including
     * a null input or a certificate that is not X.509.
     */
    public static X509Certificate parseCertificate(String pem) {
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.UTF_8)));
        } catch (CertificateException | RuntimeException e) {
            throw new OperationFailureException(operr("invalid PEM certificate: %s", e.getMessage()));
        }
    }

    /**
     * Strips the armor lines and all whitespace, decodes the rest as Base64 PKCS#8, then tries EC
     * and RSA in turn. A bad Base64 body and a key neither factory accepts give separate errors.
     */
    public static PrivateKey parsePrivateKey(String pem) {
        String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PKCS8EncodedKeySpec spec;
        try {
            spec = new PKCS8EncodedKeySpec(Base64.getDecoder().decode(body));
        } catch (IllegalArgumentException e) {
            throw new OperationFailureException(operr("invalid PEM private key: %s", e.getMessage()));
        }
        // Each failed attempt is swallowed so that the next algorithm is tried; the first factory
        // that accepts the bytes decides the key type.
        for (String alg : new String[]{"EC", "RSA"}) {
            try {
                return KeyFactory.getInstance(alg).generatePrivate(spec);
            } catch (GeneralSecurityException ignored) {
            }
        }
        throw new OperationFailureException(operr("the private key is not a PKCS#8 EC or RSA key"));
    }

    /**
     * Wraps DER bytes in BEGIN and END lines of the given type, with Base64 lines of 64
     * characters; for example, 96 bytes of DER become 128 characters on two lines.
     */
    public static String toPem(String type, byte[] der) {
        return "-----BEGIN " + type + "-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.UTF_8)).encodeToString(der)
                + "\n-----END " + type + "-----\n";
    }

    /**
     * Takes the server certificate from the handshake without trusting it; the server may still
     * refuse the connection afterwards for want of a client certificate.
     */
    public static X509Certificate fetchServerCertificate(String hostname, int port) {
        // Uses no pin, fetch mode and no client identity, so the server certificate is recorded
        // whether or not the rest of the handshake succeeds.
        PinnedTrustManager tm = new PinnedTrustManager(null, true);
        try (SSLSocket socket = connect(hostname, port, null, tm)) {
            socket.startHandshake();
        } catch (IOException | GeneralSecurityException e) {
            // A failure that comes after the certificate arrived is ignored, because the
            // certificate is all this method returns; only a failure before that is reported.
            if (tm.seen == null) {
                throw new OperationFailureException(operr("cannot get the certificate of KMS[%s:%s]: %s", hostname, port, e.getMessage()));
            }
        }
        return tm.seen;
    }

    /**
     * connected means only that the TCP connect succeeded. The TLS handshake runs on the first
     * write inside exchange, so a pin mismatch or a rejected client certificate appears there as
     * an IOException and leaves trustState UNTRUSTED.
     */
    public static ProbeResult probe(KmsVO kms, KmsIdentityVO identity) {
        ProbeResult result = new ProbeResult();
        SSLSocket socket;
        try {
            socket = connect(kms.getHostname(), kms.getPort(), identity, new PinnedTrustManager(pinnedCertificate(kms), false));
        } catch (IOException | GeneralSecurityException e) {
            // Any connect failure leaves both flags at their defaults.
            return result;
        }
        result.connected = true;
        try (SSLSocket s = socket) {
            // Only a successful ping reply, after a handshake that both sides accepted, sets
            // MUTUAL_TRUSTED.
            if (exchange(s, new Request("ping", null, null, null)).success) {
                result.trustState = KmsTrustState.MUTUAL_TRUSTED;
            }
        } catch (IOException ignored) {
        }
        return result;
    }

    /**
     * Opens a new pinned connection for each request and returns only successful responses.
     * Transport failures and refusals both throw, naming the KMS uuid and the op.
     */
    public static Response call(KmsVO kms, KmsIdentityVO identity, Request request) {
        Response rsp;
        try (SSLSocket s = connect(kms.getHostname(), kms.getPort(), identity, new PinnedTrustManager(pinnedCertificate(kms), false))) {
            rsp = exchange(s, request);
        } catch (IOException | GeneralSecurityException e) {
            throw new OperationFailureException(operr("KMS[uuid:%s] %s request failed: %s", kms.getUuid(), request.op, e.getMessage()));
        }
        if (!rsp.success) {
            throw new OperationFailureException(operr("KMS[uuid:%s] refused the %s request: %s", kms.getUuid(), request.op, rsp.error));
        }
        return rsp;
    }

    /**
     * A blank stored certificate yields null, which PinnedTrustManager treats as reject-all.
     */
    private static X509Certificate pinnedCertificate(KmsVO kms) {
        return StringUtils.isBlank(kms.getServerCertPem()) ? null : parseCertificate(kms.getServerCertPem());
    }

    /**
     * A fresh SSLContext for each connection means every socket carries exactly the given trust
     * manager and, when identity is non-null, that identity's client key and certificate.
     */
    private static SSLSocket connect(String hostname, int port, KmsIdentityVO identity, X509TrustManager tm)
            throws IOException, GeneralSecurityException {
        KeyManager[] keyManagers = null;
        if (identity != null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            // Loading with nulls creates an empty store in memory; nothing is read from disk.
            ks.load(null, null);
            ks.setKeyEntry("client", parsePrivateKey(identity.getClientKeyPem()), STORE_PASSWORD,
                    new Certificate[]{parseCertificate(identity.getClientCertPem())});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD);
            keyManagers = kmf.getKeyManagers();
        }
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(keyManagers, new TrustManager[]{tm}, null);
        SSLSocket socket = (SSLSocket) ctx.getSocketFactory().createSocket();
        try {
            // Only the TCP connect happens here; the TLS handshake waits for the first read or
            // write.
            socket.connect(new InetSocketAddress(hostname, port), TIMEOUT_MILLIS);
            socket.setSoTimeout(TIMEOUT_MILLIS);
        } catch (IOException e) {
            // Closes the unconnected socket so that a failed connect does not leak it, then
            // rethrows.
            socket.close();
            throw e;
        }
        return socket;
    }

    /**
     * Writes the request as one JSON line and reads back exactly one line; anything the server
     * sends after that line is not read.
     */
    private static Response exchange(SSLSocket socket, Request request) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write((JSONObjectUtil.toJsonString(request) + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
        // End of stream before a full line counts as an I/O failure, which call reports and probe
        // treats as untrusted.
        if (line == null) {
            throw new IOException("the KMS closed the connection");
        }
        return JSONObjectUtil.toObject(line, Response.class);
    }
}
