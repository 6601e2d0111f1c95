// Stand-in for the platform's encrypt driver contract, implemented by the module's security-machine drivers.
package org.fenlario.core.encrypt;

import org.fenlario.header.errorcode.ErrorableValue;

public interface EncryptDriver {
    EncryptDriverType getDriverType();

    String encrypt(String data);

    String decrypt(String data);

    ErrorableValue<String> encrypt(String data, String algType);
}
