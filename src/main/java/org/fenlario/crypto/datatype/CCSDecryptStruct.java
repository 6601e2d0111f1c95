package org.fenlario.crypto.datatype;

/**
 * A certificate together with the plain text recovered with it; the inherited check is kept.
 */
public class CCSDecryptStruct extends CCSCertificateStruct {
    private String plainText;

    public String getPlainText() {
        return plainText;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }
}
