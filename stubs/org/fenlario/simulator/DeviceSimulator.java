// Stand-in for the security machines and crypto services reached over HTTP (FlkSec, KoAl, CSP, HaiTai, SanSec service, AiSiNo health) and for the mock mode's agent (/infoSec/*): one HTTP server on loopback, work done with BouncyCastle.
package org.fenlario.simulator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;
import org.fenlario.utils.gson.JSONObjectUtil;

/**
 * One key store by label: a service makes a named key at its first use, the agent only has the
 * keys it generated or imported. FlkSec keys travel Base64 in the request. Signed data is Base64
 * of DER SEQUENCE { OCTET STRING content, Certificate signer, OCTET STRING SM3withSM2 signature }.
 * CSP and SanSec calls need a token of an earlier login. Port: -Dsimulator.port (default:
 * any free).
 */
public class DeviceSimulator {
    private static final Provider BC = new BouncyCastleProvider();
    private static final SecureRandom random = new SecureRandom();
    private static final Pattern REALM = Pattern.compile("realm=(\\S+)");

    private final List<HttpServer> servers = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> keys = new ConcurrentHashMap<>();
    private final Map<String, String> keyAlgs = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public static DeviceSimulator start() throws IOException {
        DeviceSimulator sim = new DeviceSimulator();
        sim.listen(InetAddress.getLoopbackAddress(), Integer.getInteger("simulator.port", 0));
        return sim;
    }

    /** Answers on one more loopback address (same port), for machines that need an address of their own. */
    public void listen(String ip) throws IOException {
        InetAddress address = InetAddress.getByName(ip);
        if (!address.isLoopbackAddress()) {
            throw new IllegalArgumentException(ip + " is not a loopback address");
        }
        listen(address, getPort());
    }

    private void listen(InetAddress address, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", this::handle);
        server.start();
        servers.add(server);
    }

    public int getPort() {
        return servers.get(0).getAddress().getPort();
    }

    public void stop() {
        servers.forEach(s -> s.stop(0));
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Object rsp;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, Object> req = body.isEmpty() ? Map.of() : JSONObjectUtil.toObject(body, Map.class);
            rsp = answer(path, req, ex.getRequestHeaders());
        } catch (Exception e) {
            rsp = failure(path, String.valueOf(e.getMessage()));
        }
        byte[] out = JSONObjectUtil.toJsonString(rsp).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String path, Map<String, Object> req, Headers headers) throws Exception {
        if (path.startsWith("/infoSec/")) {
            return agent(path.substring("/infoSec/".length()), req);
        } else if (path.startsWith("/data/api/")) {
            return koal(path.endsWith("/enc"), req);
        } else if (path.startsWith("/csp-server/")) {
            return map("code", "200", "msg", "success", "data", csp(path, req, headers));
        } else if (path.startsWith("/ded-service/") || path.startsWith("/ias-service/") || path.startsWith("/zuulConfig/")) {
            return map("code", "200", "message", "success", "data", haiTai(path, req, headers));
        } else if (path.startsWith("/ccsp/") || path.startsWith("/pki/") || path.startsWith("/svs/")) {
            return sanSec(path, req, headers);
        } else if (path.endsWith("/actuator/health")) {
            return aiSiNoHealth(headers.getFirst("Authorization"));
        }
        return map("code", "200", "msg", "success", "data", flkSec(path, req));
    }

    private static Object failure(String path, String error) {
        if (path.startsWith("/infoSec/")) {
            return map("success", false, "error", error);
        } else if (path.startsWith("/data/api/")) {
            return map("success", false, "code", "500", "text", error);
        } else if (path.startsWith("/ccsp/") || path.startsWith("/pki/") || path.startsWith("/svs/")) {
            return map("status", "500", "code", "1", "message", error);
        } else if (path.startsWith("/service/") || path.startsWith("/api/crypto/")) {
            return map("code", "500", "msg", "error", "data", error);
        }
        return map("code", "500", "msg", error, "message", error);
    }

    private String flkSec(String path, Map<String, Object> req) throws Exception {
        switch (path) {
            case "/service/health":
                return "healthy";
            case "/api/crypto/hash":
                return Hex.toHexString(sm3(text(req, "data")));
            case "/api/crypto/getSymmetricKey":
                return randomBase64(16);
            case "/api/crypto/genRandom":
                return randomBase64(req.get("length") == null ? 16 : ((Number) req.get("length")).intValue());
            case "/api/crypto/sysEncrypt":
                return Base64.getEncoder().encodeToString(flkSecSm4(Cipher.ENCRYPT_MODE, req).doFinal(text(req, "data")));
            case "/api/crypto/sysDecrypt":
                byte[] plain = flkSecSm4(Cipher.DECRYPT_MODE, req).doFinal(Base64.getDecoder().decode((String) req.get("encryptData")));
                return new String(plain, StandardCharsets.UTF_8);
            case "/api/crypto/hmac/sm3hmac":
                return hmac(flkSecKey(req), text(req, "data"));
            case "/api/crypto/analysis/p7signature":
                String[] signed = verifySigned((String) req.get("p7Signature"));
                return ((Number) req.get("type")).intValue() == 2
                        ? Base64.getEncoder().encodeToString(signed[0].getBytes(StandardCharsets.UTF_8)) : signed[1];
            default:
                throw new IllegalArgumentException("no such path " + path);
        }
    }

    private Object agent(String op, Map<String, Object> req) throws Exception {
        switch (op) {
            case "connect":
                String[] ips = str(req, "ips").split(","), ports = str(req, "ports").split(",");
                List<Integer> result = new ArrayList<>();
                for (int i = 0; i < ips.length; i++) {
                    result.add(!ips[i].trim().isEmpty() && i < ports.length && ports[i].trim().matches("\\d{1,5}")
                            && Integer.parseInt(ports[i].trim()) > 0 && Integer.parseInt(ports[i].trim()) < 65536 ? 1 : 0);
                }
                if (!result.contains(1)) {
                    throw new IllegalArgumentException("no sign server reachable at " + req.get("ips"));
                }
                return map("success", true, "result", result);
            case "heartbeat":
                return map("success", true);
            case "digest":
                MessageDigest md = MessageDigest.getInstance(str(req, "digestAlg"), BC);
                return map("success", true, "result", Hex.toHexString(md.digest(str(req, "plain").getBytes(StandardCharsets.UTF_8))));
            case "attached/verify":
                String[] signed = verifySigned(str(req, "signed"));
                return map("success", true, "originText", signed[0], "cert", signed[1]);
            case "generic/certificate":
                X509Certificate cert = certificate(Base64.getMimeDecoder().decode(str(req, "cert").replaceAll("-----[A-Z ]+-----", "")));
                return map("success", true, "algorithm", cert.getSigAlgName(), "issuerDN", cert.getIssuerX500Principal().getName(),
                        "subjectDN", cert.getSubjectX500Principal().getName(), "serialNumber", cert.getSerialNumber().toString());
            case "symm/encrypt":
                byte[] cipher = agentSm4(Cipher.ENCRYPT_MODE, req).doFinal(str(req, "plain").getBytes(StandardCharsets.UTF_8));
                return map("success", true, "result", Base64.getEncoder().encodeToString(cipher));
            case "symm/decrypt":
                byte[] plain = agentSm4(Cipher.DECRYPT_MODE, req).doFinal(Base64.getDecoder().decode(str(req, "crypto")));
                return map("success", true, "result", new String(plain, StandardCharsets.UTF_8));
            case "generate/key":
                byte[] key = new byte[16];
                random.nextBytes(key);
                store(str(req, "label"), str(req, "keyType"), key);
                return map("success", true);
            case "hmac/":
                return map("success", true, "result", hmac(key(str(req, "keyName"), false), str(req, "plainText").getBytes(StandardCharsets.UTF_8)));
            case "export/key":
                byte[] data = key(str(req, "keyLabel"), false);
                return map("success", true, "keyData", Hex.toHexString(data), "keyAlg", keyAlgs.get(str(req, "keyLabel")));
            case "import/key":
                store(str(req, "keyLabel"), str(req, "keyAlg"), Hex.decode(str(req, "keyData")));
                return map("success", true);
            default:
                throw new IllegalArgumentException("no such agent call " + op);
        }
    }

    @SuppressWarnings("unchecked")
    private Object koal(boolean encrypt, Map<String, Object> req) throws Exception {
        List<Object> configs = new ArrayList<>();
        for (Map<String, Object> config : (List<Map<String, Object>>) req.get("configs")) {
            String id = (String) config.get("id");
            List<String> values = new ArrayList<>();
            for (Object value : (List<Object>) config.get("values")) {
                values.add(encrypt ? encrypt(id, (String) value) : decrypt(id, (String) value));
            }
            configs.add(map("id", id, "values", values));
        }
        return map("success", true, "code", "0", "text", "success", "data", map("configs", configs));
    }

    private Object csp(String path, Map<String, Object> req, Headers headers) throws Exception {
        if (path.endsWith("/sys/login")) {
            return map("token", login(str(req, "appId"), str(req, "appKey")));
        } else if (path.endsWith("/common/queryServerInfo")) {
            return map("serverStatus", 1);
        }
        checkToken(headers.getFirst("token"));
        if (path.endsWith("/sym/encrypt")) {
            return encrypt(str(req, "keyId"), str(req, "data"));
        } else if (path.endsWith("/sym/decrypt")) {
            return decrypt(str(req, "keyId"), str(req, "cipher"));
        } else if (path.endsWith("/sym/hmac")) {
            return hmac(key(str(req, "keyId"), true), str(req, "data").getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/verify")) {
            String[] signed = verifySigned(str(req, "p7Sign"));
            return map("plainText", signed[0], "cert", signed[1]);
        }
        throw new IllegalArgumentException("no such path " + path);
    }

    private Object haiTai(String path, Map<String, Object> req, Headers headers) throws Exception {
        Matcher realm = REALM.matcher(String.valueOf(headers.getFirst("Authorization")));
        if (!"203".equals(headers.getFirst("version")) || !realm.find()) {
            throw new IllegalArgumentException("missing version or realm");
        }
        switch (path) {
            case "/zuulConfig/api/getServiceList":
                return JSONObjectUtil.toJsonString(List.of(map("checkStatus", "0")));
            case "/ded-service/api/encrypt":
                return encrypt(realm.group(1), str(req, "data"));
            case "/ded-service/api/decrypt":
                return decrypt(realm.group(1), str(req, "data"));
            case "/ded-service/api/hash":
                return Hex.toHexString(sm3(str(req, "data").getBytes(StandardCharsets.UTF_8)));
            case "/ded-service/api/hmac":
                return hmac(key(realm.group(1), true), str(req, "data").getBytes(StandardCharsets.UTF_8));
            case "/ias-service/api/attachedVerify":
                String[] signed = verifySigned(str(req, "p7CertText"));
                return map("content", signed[0], "signCertificate", signed[1]);
            default:
                throw new IllegalArgumentException("no such path " + path);
        }
    }

    private Object sanSec(String path, Map<String, Object> req, Headers headers) throws Exception {
        Object result;
        if (path.endsWith("/app/v1/token")) {
            return map("status", "200", "code", "0", "message", "success",
                    "data", map("accessToken", login(str(req, "username"), str(req, "password"))));
        }
        checkToken(headers.getFirst("X-SW-Authorization-Token"));
        if (path.endsWith("/symmetric") && !path.contains("/hmac/")) {
            int op = path.contains("/encrypt/") ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            String algType = str(req, "algType");
            Cipher cipher = sm4(op, key(str(req, "keyName"), true), algType.substring(algType.lastIndexOf('_') + 1),
                    "PKCS5Padding", Base64.getDecoder().decode(str(req, "iv")));
            result = map("iv", req.get("iv"), "outData", Base64.getEncoder().encodeToString(cipher.doFinal(Base64.getDecoder().decode(str(req, "inData")))));
        } else if (path.endsWith("/symmetric")) {
            result = map("outData", hmac(key(str(req, "keyName"), true), Base64.getDecoder().decode(str(req, "inData"))));
        } else if (path.endsWith("/sm2DecodeSignedData")) {
            String[] signed = verifySigned(str(req, "p7SignedData"));
            result = map("verifyResult", true, "P7VerifyData", map("algHash", "SM3", "result", 0, "signerCert", signed[1],
                    "plaintext", Base64.getEncoder().encodeToString(signed[0].getBytes(StandardCharsets.UTF_8))));
        } else {
            throw new IllegalArgumentException("no such path " + path);
        }
        return map("status", "200", "code", "0", "message", "success", "result", result);
    }

    private static Object aiSiNoHealth(String authorization) {
        String[] credentials = authorization == null || !authorization.startsWith("Basic ") ? new String[0]
                : new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        if (credentials.length != 2 || credentials[0].isEmpty() || credentials[1].isEmpty()) {
            return map("status", "DOWN", "message", "unauthorized");
        }
        return map("status", "UP");
    }

    private String login(String user, String password) throws Exception {
        if (user.isEmpty() || password.isEmpty()) {
            throw new IllegalArgumentException("user and password are required");
        }
        String token = Hex.toHexString(sm3((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        tokens.add(token);
        return token;
    }

    private void checkToken(String token) {
        if (token == null || !tokens.contains(token)) {
            throw new IllegalArgumentException("invalid token");
        }
    }

    private void store(String label, String alg, byte[] key) {
        keys.put(label, key);
        keyAlgs.put(label, alg);
    }

    private byte[] key(String label, boolean create) {
        byte[] key = create ? keys.computeIfAbsent(label, l -> randomBytes(16)) : keys.get(label);
        if (key == null) {
            throw new IllegalArgumentException("secret key not found: " + label);
        }
        return key;
    }

    private String encrypt(String label, String plain) throws Exception {
        byte[] cipher = sm4(Cipher.ENCRYPT_MODE, key(label, true), "ECB", "PKCS5Padding", null).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(cipher);
    }

    private String decrypt(String label, String cipher) throws Exception {
        byte[] plain = sm4(Cipher.DECRYPT_MODE, key(label, true), "ECB", "PKCS5Padding", null).doFinal(Base64.getDecoder().decode(cipher));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private Cipher agentSm4(int op, Map<String, Object> req) throws Exception {
        String[] modePadding = str(req, "modAndPadding").split("/");
        return sm4(op, key(str(req, "keyLabel"), false), modePadding[1], modePadding[2], null);
    }

    private static Cipher flkSecSm4(int op, Map<String, Object> req) throws Exception {
        String iv = (String) req.get("iv");
        return sm4(op, flkSecKey(req), (String) req.getOrDefault("encMode", "ECB"), (String) req.getOrDefault("padMode", "PKCS5Padding"),
                iv == null ? null : Base64.getDecoder().decode(iv));
    }

    private static Cipher sm4(int op, byte[] key, String mode, String padding, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(String.format("SM4/%s/%s", mode, padding), BC);
        if ("ECB".equalsIgnoreCase(mode)) {
            cipher.init(op, new SecretKeySpec(key, "SM4"));
        } else {
            cipher.init(op, new SecretKeySpec(key, "SM4"), new IvParameterSpec(iv == null ? new byte[16] : iv));
        }
        return cipher;
    }

    private static String hmac(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HMACSM3", BC);
        mac.init(new SecretKeySpec(key, "HMACSM3"));
        return Hex.toHexString(mac.doFinal(data));
    }

    private static byte[] sm3(byte[] data) throws Exception {
        return MessageDigest.getInstance("SM3", BC).digest(data);
    }

    /** @return the signed text and the signer certificate (Base64 DER) */
    private static String[] verifySigned(String signed) throws Exception {
        ASN1Sequence seq = ASN1Sequence.getInstance(Base64.getMimeDecoder().decode(signed));
        byte[] content = ASN1OctetString.getInstance(seq.getObjectAt(0)).getOctets();
        X509Certificate cert = certificate(seq.getObjectAt(1).toASN1Primitive().getEncoded());
        Signature signature = Signature.getInstance("SM3withSM2", BC);
        signature.initVerify(cert.getPublicKey());
        signature.update(content);
        if (!signature.verify(ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets())) {
            throw new SignatureException("signature does not match the content");
        }
        return new String[]{new String(content, StandardCharsets.UTF_8), Base64.getEncoder().encodeToString(cert.getEncoded())};
    }

    private static X509Certificate certificate(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509", BC).generateCertificate(new ByteArrayInputStream(der));
    }

    private static byte[] flkSecKey(Map<String, Object> req) {
        Object key = req.get("key");
        if (key == null || key.toString().isEmpty()) {
            throw new IllegalArgumentException("key is empty");
        }
        return Base64.getDecoder().decode(key.toString());
    }

    private static byte[] text(Map<String, Object> req, String field) {
        boolean encoded = Boolean.TRUE.equals(req.get("plainIsEncode"));
        return encoded ? Base64.getDecoder().decode(str(req, field)) : str(req, field).getBytes(StandardCharsets.UTF_8);
    }

    private static String str(Map<String, Object> req, String field) {
        Object value = req.get(field);
        if (value == null) {
            throw new IllegalArgumentException(field + " is empty");
        }
        return value.toString();
    }

    private static byte[] randomBytes(int length) {
        byte[] b = new byte[length];
        random.nextBytes(b);
        return b;
    }

    private static String randomBase64(int length) {
        return Base64.getEncoder().encodeToString(randomBytes(length));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
