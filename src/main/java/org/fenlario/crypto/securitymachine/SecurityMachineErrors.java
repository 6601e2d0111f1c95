/*
 * Error codes for security machine failures. Each constant's code is "SM." plus its number, so
 * CLIENT_SM4_ERROR gives "SM.3003", and toString returns that code.
 */
package org.fenlario.crypto.securitymachine;

public enum SecurityMachineErrors {
    CRYPTO_DISABLE_ERROR(3000),
    CLIENT_CONNECT_ERROR(3001),
    NO_AVAILABLE_MACHINES(3002),
    CLIENT_SM4_ERROR(3003),
    CLIENT_HMAC_ERROR(3004),
    CLIENT_DIGEST_ERROR(3005);

    public final String code;

    SecurityMachineErrors(int id) {
        this.code = String.format("SM.%s", id);
    }

    @Override
    public String toString() {
        return this.code;
    }
}
