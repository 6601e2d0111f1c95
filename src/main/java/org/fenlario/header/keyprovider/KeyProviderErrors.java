/*
 * Error codes for key provider operations, each built from a numeric id.
 */
package org.fenlario.header.keyprovider;

public enum KeyProviderErrors {
    VOLUME_ALREADY_ATTACHED_KEY_PROVIDER(1000);

    private String code;

    KeyProviderErrors(int id) {
        // The id 1000 gives "KEYPROVIDER.1000", which toString returns.
        this.code = String.format("KEYPROVIDER.%s", id);
    }

    @Override
    public String toString() {
        return this.code;
    }
}
