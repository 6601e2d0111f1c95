/*
 * Accepts plugin jar uploads at POST /upload/file. handle rejects non-multipart requests, then
 * takes the session uuid from an Authorization header of the form "OAuth <uuid>" and rejects a
 * missing or expired session with 401. Only after those checks does uploadFile save the multipart
 * part named "file" into the plugin manager's file directory. Every failure writes a plain-text
 * reason together with its status code.
 */
package org.fenlario.crypto.securitymachine.thirdparty.plugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.fenlario.core.plugin.PluginManager;
import org.fenlario.core.plugin.PluginManagerImpl;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.identity.Session;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

@Controller
public class UploadFileController {

    private static final CLogger logger = Utils.getLogger(UploadFileController.class);

    @Autowired
    protected PluginManager pluginManager;

    @RequestMapping(value = "/upload/file", method = RequestMethod.POST)
    public void handle(HttpServletRequest request, HttpServletResponse response) throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (!(request instanceof MultipartHttpServletRequest)) {
            response.setStatus(HttpStatus.SC_BAD_REQUEST);
            response.getWriter().write("Request is not a multipart request.");
            return;
        }

        String sessionUuid = null;

        // A missing Authorization header is rejected before any parsing.
        String auth = request.getHeader(HttpHeaders.AUTHORIZATION);
        if (auth == null) {
            response.setStatus(HttpStatus.SC_UNAUTHORIZED);
            response.getWriter().write("authorization of http header is invalid.");
            return;
        }

        auth = auth.trim();
        // For example, "OAuth abc123" gives "abc123"; any other scheme leaves sessionUuid null and
        // the request is rejected as "missing OAuth".
        if (auth.startsWith("OAuth")) {
            sessionUuid = auth.replaceFirst("OAuth", "").trim();
        }

        if (StringUtils.isEmpty(sessionUuid)) {
            response.setStatus(HttpStatus.SC_UNAUTHORIZED);
            response.getWriter().write("missing OAuth");
            return;
        }

        // A non-null error code means the session check failed, and its details become the 401
        // body.
        ErrorCode errorCode = Session.checkSessionExpired(sessionUuid);
        if (errorCode != null) {
            response.setStatus(HttpStatus.SC_UNAUTHORIZED);
            response.getWriter().write(errorCode.getDetails());
            return;
        }

        uploadFile(request, response);
    }

    protected void uploadFile(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The cast relies on the caller having already confirmed a multipart request, as handle
        // does.
        MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
        MultipartFile file = multipartRequest.getFile("file");

        if ((file == null) || file.isEmpty()) {
            response.setStatus(HttpStatus.SC_BAD_REQUEST);
            response.getWriter().write("No file uploaded.");
            return;
        }

        String fileName = file.getOriginalFilename();

        // The suffix check is case-sensitive on the client-supplied name, so "x.JAR" is rejected.
        if (!file.getOriginalFilename().endsWith(".jar")) {
            response.setStatus(HttpStatus.SC_BAD_REQUEST);
            response.getWriter().write("Only .jar files are allowed!");
            return;
        }

        // The plugin manager is cast to PluginManagerImpl to obtain the target directory; an
        // existing file with the same base name there is replaced by transferTo.
        try {
            // only the base name is used so the file cannot escape the plugin directory
            File dest = new File(((PluginManagerImpl) pluginManager).getFileDirPath(), new File(fileName).getName());
            // Copy file to the directory
            file.transferTo(dest);
            response.setStatus(HttpStatus.SC_OK);
            logger.debug(String.format("The file %s was successfully uploaded to %s.", fileName, ((PluginManagerImpl) pluginManager).getFileDirPath()));
            response.getWriter().write(String.format("File %s uploaded successfully", fileName));
        } catch (IOException e) {
            e.printStackTrace();
            response.setStatus(HttpStatus.SC_INTERNAL_SERVER_ERROR);
            response.getWriter().write(String.format("The file %s failed to upload, because %s", fileName, e.getMessage()));
        }
    }
}
