// Stand-in for the platform's path helpers.
package org.fenlario.utils.path;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

import org.fenlario.header.exception.CloudRuntimeException;

public class PathUtil {
    public static File findFileOnClassPath(String fileName) {
        URL url = PathUtil.class.getClassLoader().getResource(fileName);
        if (url == null || !"file".equals(url.getProtocol())) {
            return null;
        }
        try {
            return new File(url.toURI());
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public static File findFileOnClassPath(String fileName, boolean exceptionOnNotFound) {
        File f = findFileOnClassPath(fileName);
        if (f == null && exceptionOnNotFound) {
            throw new CloudRuntimeException(String.format("cannot find file[%s] on the class path", fileName));
        }
        return f;
    }

    public static boolean isDir(String path) {
        return new File(path).isDirectory();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }
}
