/*
 * Registers this package's APIs under the CCSCertificate category.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.PackageAPIInfo;

@PackageAPIInfo(
        productName = "crypto-compliance",
        APICategoryName = "CCSCertificate"
)
public class PackageInfo {
}
