// Stand-in for the local-storage module's install path format "<path>;hostUuid://<host uuid>".
package org.fenlario.storage.primary.local;

public class LocalStorageUtils {
    public static class InstallPath {
        public String fullPath;
        public String installPath;
        public String hostUuid;

        public InstallPath disassemble() {
            String[] parts = fullPath.split(";hostUuid://", 2);
            installPath = parts[0];
            hostUuid = parts.length > 1 ? parts[1] : null;
            return this;
        }
    }
}
