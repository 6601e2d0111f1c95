// Stand-in for the SanSec signature-server SDK's factory: checks the "key=value" device parameters and hands out an in-process device.
package com.sansec.svs;

public class SVSFactory {
    public static SVSCrypto getInstanceFromParas(String[] params) {
        String ip = null;
        for (String param : params) {
            String[] kv = param.split("=", 2);
            if (kv.length == 2 && kv[0].matches("HSM\\d+\\.port")
                    && (!kv[1].matches("\\d{1,5}") || Integer.parseInt(kv[1]) < 1 || Integer.parseInt(kv[1]) > 65535)) {
                throw new IllegalArgumentException("invalid device port: " + param);
            }
            if (kv.length == 2 && "HSM1.ip".equals(kv[0]) && !kv[1].trim().isEmpty()) {
                ip = kv[1];
            }
        }
        if (ip == null) {
            throw new IllegalArgumentException("no device configured (HSM1.ip)");
        }
        return new SVSCrypto();
    }
}
