// Stand-in for the platform's encrypt driver name.
package org.fenlario.core.encrypt;

public class EncryptDriverType {
    private final String type;

    public EncryptDriverType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type;
    }
}
