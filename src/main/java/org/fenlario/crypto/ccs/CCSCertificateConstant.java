/*
 * Shared names for the certificate service: its service id, its action category, and three string
 * keys for bundles, records and inventories.
 */
package org.fenlario.crypto.ccs;

public interface CCSCertificateConstant {
    String CERTIFICATE_SERVICE_ID = "CCSCertificate";
    String CERTIFICATE_ACTION_CATEGORY = "CCSCertificate";

    String DECRYPT_BUNDLE_KEY = "DecryptBundleKey";
    String CERTIFICATE_VO_KEY = "CertificateVOKey";
    String CERTIFICATE_INVENTORY_KEY = "CertificateInventoryKey";
}
