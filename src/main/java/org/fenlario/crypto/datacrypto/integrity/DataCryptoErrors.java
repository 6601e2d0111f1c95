/*
 * Error codes for data crypto; each constant's string form is "DATA_CRYPTO." plus its id, so 1001
 * gives DATA_CRYPTO.1001.
 */
package org.fenlario.crypto.datacrypto.integrity;

public enum DataCryptoErrors {
    INTEGRITY_DESTROYED_ERROR(1001),
    ;

    private String code;

    DataCryptoErrors(int id) {
        this.code = String.format("DATA_CRYPTO.%s", id);
    }

    @Override
    public String toString() {
        return code;
    }
}
