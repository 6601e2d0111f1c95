/*
 * Attaches the SecurityMachine API category and the crypto-compliance product name to this package
 * through the PackageAPIInfo annotation.
 */
package org.fenlario.crypto.securitymachine;

import org.fenlario.header.PackageAPIInfo;

@PackageAPIInfo(
        APICategoryName = "SecurityMachine",
        productName = "crypto-compliance")
public class PackageInfo {
}
