// Stand-in for the InfoSec signing servers' key storage: secret keys by label in memory, shared by every agent (it models the device).
package cn.com.infosec.netsign.base.util;

import cn.com.infosec.netsign.newagent.cypher.key.NSSecretKey;

import java.security.Provider;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class SignServer {
    public static final Map<String, NSSecretKey> KEYS = new ConcurrentHashMap<>();
    public static final Provider BC = new BouncyCastleProvider();

    private SignServer() {
    }
}
