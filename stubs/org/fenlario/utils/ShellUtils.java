// Stand-in for the platform's shell runner: runs the command with bash on this machine.
package org.fenlario.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.fenlario.header.exception.CloudRuntimeException;

public class ShellUtils {
    public static ShellResult runAndReturn(String cmd) {
        File out = null;
        File err = null;
        try {
            out = File.createTempFile("shell", ".out");
            err = File.createTempFile("shell", ".err");
            Process p = new ProcessBuilder("/bin/bash", "-c", cmd).redirectOutput(out).redirectError(err).start();
            int code = p.waitFor();
            return new ShellResult(code, Files.readString(out.toPath()), Files.readString(err.toPath()));
        } catch (IOException e) {
            throw new CloudRuntimeException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new CloudRuntimeException(e);
        } finally {
            if (out != null) {
                out.delete();
            }
            if (err != null) {
                err.delete();
            }
        }
    }

    // Hosts are stand-ins on this machine, so a command meant for a host runs locally too.
    public static ShellResult runAndReturn(String cmd, String hostIp) {
        return runAndReturn(cmd);
    }
}
