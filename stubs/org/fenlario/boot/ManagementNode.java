// Stand-in for the platform's management node start: boots, then answers one API call per stdin line.
package org.fenlario.boot;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.fenlario.simulator.DeviceSimulator;

public class ManagementNode {
    public static void main(String[] args) throws Exception {
        // -Dsimulator.start=true also starts the device simulator (port: -Dsimulator.port)
        if (Boolean.getBoolean("simulator.start")) {
            System.err.println("device simulator on 127.0.0.1:" + DeviceSimulator.start().getPort());
        }
        ApiCaller.boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().isEmpty()) {
            System.out.println(ApiCaller.callLine(line));
            System.out.flush();
        }
        System.exit(0);
    }
}
