/*
 * Holds an NKP name and uuid as package-visible final fields.
 */
package org.fenlario.crypto.keyprovider;

public class NkpConfig {
    final String name;
    final String uuid;

    public NkpConfig(String name, String uuid) {
        this.name = name;
        this.uuid = uuid;
    }
}
