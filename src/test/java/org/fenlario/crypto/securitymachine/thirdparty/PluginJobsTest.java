/*
 * Tests the upload controller and a Plugin pool that uses the uploaded jar. A jar holding only the
 * SampleCryptoDriver class is built in memory and passed to the controller through dynamic proxies
 * of the servlet and multipart interfaces, and the status the controller sets is read back. The
 * session that BeforeAll persists authorizes uploads through an OAuth header. The pool test then
 * saves a driver record for its jar and creates the pool from it.
 */
package org.fenlario.crypto.securitymachine.thirdparty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.fenlario.boot.ApiCaller;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.plugin.PluginManager;
import org.fenlario.core.plugin.PluginManagerImpl;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreatePluginSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.thirdparty.plugin.PluginSecretResourcePoolFactory;
import org.fenlario.crypto.securitymachine.thirdparty.plugin.UploadFileController;
import org.fenlario.header.core.external.plugin.PluginDriverVO;
import org.fenlario.header.identity.SessionVO;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * A driver jar is uploaded through the controller, then loaded by the plugin manager for a Plugin pool.
 */
class PluginJobsTest extends VendorTestBase {
    private static final String SESSION = Platform.getUuid();
    /**
     * Pool key property of 32 hex characters; the pool test shows that a short value is rejected.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff";

    /**
     * The handler sees only the method name and arguments, which is enough for these stubs.
     */
    private interface Handler {
        Object on(String method, Object[] args) throws Exception;
    }

    /**
     * Every call on the proxy goes to the handler by method name. If a handler returns null for a
     * method with a primitive return type, the proxy call throws NullPointerException, which is
     * why isEmpty returns false explicitly.
     */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> handler.on(m.getName(), a));
    }

    @BeforeAll
    static void login() {
        SessionVO session = new SessionVO();
        session.setUuid(SESSION);
        // The session expires one hour (3600000 ms) after the tests start.
        session.setExpiredDate(new Timestamp(System.currentTimeMillis() + 3600000L));
        ApiCaller.bean(DatabaseFacade.class).persist(session);
    }

    private static byte[] driverJar() throws Exception {
        // The class file is read from the test classpath under its package path and written as the
        // jar's single entry.
        String entry = SampleCryptoDriver.class.getName().replace('.', '/') + ".class";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(out);
             InputStream in = SampleCryptoDriver.class.getClassLoader().getResourceAsStream(entry)) {
            jar.putNextEntry(new JarEntry(entry));
            in.transferTo(jar);
        }
        return out.toByteArray();
    }

    private static int upload(HttpServletRequest request) throws Exception {
        // A one-element array lets the lambda record the value passed to setStatus; it stays 0 if
        // the controller never sets a status.
        int[] status = {0};
        HttpServletResponse response = proxy(HttpServletResponse.class, (m, a) -> {
            if (m.equals("setStatus")) {
                status[0] = (int) a[0];
            }
            // getWriter hands out a writer into a discarded buffer, so response bodies are
            // ignored.
            return m.equals("getWriter") ? new PrintWriter(new StringWriter()) : null;
        });
        ApiCaller.bean(UploadFileController.class).handle(request, response);
        return status[0];
    }

    private static int upload(String authorization, String fileName) throws Exception {
        byte[] jar = driverJar();
        // transferTo writes the jar bytes to the target file; the Path that Files.write returns is
        // dropped because transferTo is void.
        MultipartFile file = proxy(MultipartFile.class, (m, a) -> m.equals("getOriginalFilename") ? fileName
                : m.equals("isEmpty") ? (Object) false : m.equals("transferTo") ? Files.write(((File) a[0]).toPath(), jar) : null);
        // The request returns the authorization value for any header name and the same file for
        // any getFile call.
        return upload(proxy(MultipartHttpServletRequest.class, (m, a) -> m.equals("getHeader") ? authorization : m.equals("getFile") ? file : null));
    }

    @Test
    void driverJarIsUploadedWithAValidSessionOnly() throws Exception {
        // A request that is not multipart gives 400, a missing or unknown session 401, a non-jar
        // name 400, and a valid session with a jar 200, after which the file must be in the plugin
        // manager's directory.
        assertEquals(400, upload(proxy(HttpServletRequest.class, (m, a) -> null)));
        assertEquals(401, upload(null, "driver.jar"));
        assertEquals(401, upload("OAuth " + Platform.getUuid(), "driver.jar"));
        assertEquals(400, upload("OAuth " + SESSION, "driver.txt"));
        assertEquals(200, upload("OAuth " + SESSION, "upload-test.jar"));
        PluginManagerImpl manager = (PluginManagerImpl) ApiCaller.bean(PluginManager.class);
        assertTrue(new File(manager.getFileDirPath(), "upload-test.jar").isFile());
    }

    @Test
    void pluginPoolEncryptsWithTheUploadedDriver() throws Exception {
        assertEquals(200, upload("OAuth " + SESSION, "sample-driver.jar"));
        // The driver record points at the uploaded jar and names the driver class.
        PluginDriverVO driver = new PluginDriverVO();
        driver.setUuid(Platform.getUuid());
        driver.setName("sample");
        driver.setClassName(SampleCryptoDriver.class.getName());
        driver.setJarName("sample-driver.jar");
        ApiCaller.bean(DatabaseFacade.class).persist(driver);

        APICreatePluginSecretResourcePoolMsg bad = new APICreatePluginSecretResourcePoolMsg();
        bad.setName("bad");
        bad.setModel("Plugin");
        bad.setType("CloudSecurityResourceService");
        bad.setPluginDriverUuid(driver.getUuid());
        // A key property of short must make pool creation fail.
        bad.setProperties(Map.of("key", "short"));
        assertNotNull(error(call(bad)));

        APICreatePluginSecretResourcePoolMsg msg = new APICreatePluginSecretResourcePoolMsg();
        msg.setPluginDriverUuid(driver.getUuid());
        msg.setProperties(Map.of("key", KEY));
        String pool = createPool(msg, "Plugin", "CloudSecurityResourceService");
        assertEquals("secret", driverRoundTrip(pool, "Plugin", "secret"));
        assertEquals(64, encrypt(pool, "HMAC", "text").getText().length());
        assertEquals(64, encrypt(pool, "DIGEST", "text").getText().length());

        // Once a pool uses the driver, the delete check for that driver must return a value.
        assertNotNull(ApiCaller.bean(PluginSecretResourcePoolFactory.class).validateDeletePluginDrivers(driver.getUuid()));
    }
}
