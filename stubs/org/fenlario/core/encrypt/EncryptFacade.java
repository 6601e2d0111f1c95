// Stand-in for the platform's encrypt facade contract.
package org.fenlario.core.encrypt;

import java.util.Collection;

import org.fenlario.header.errorcode.ErrorableValue;

public interface EncryptFacade {
    String encrypt(String data);

    String decrypt(String data);

    ErrorableValue<String> encrypt(String data, String algType);

    Collection<?> getConfidentialityEncryptionBundle();

    Collection<?> getIntegrityEncryptionBundle();

    String batchCheckDataIntegrity();
}
