/*
 * Registers this package's APIs under the CryptoAuthentication category.
 */
package org.fenlario.crypto.auth;

import org.fenlario.header.PackageAPIInfo;

@PackageAPIInfo(
        productName = "crypto-compliance",
        APICategoryName = "CryptoAuthentication"
)
public class PackageInfo {
}
