package org.fenlario.crypto.keyprovider;

import org.fenlario.header.rest.SDKPackage;

/**
 * Places this package's API classes in the org.fenlario.sdk.keyprovider SDK package.
 */
@SDKPackage(packageName = "org.fenlario.sdk.keyprovider")
public class PackageInfo {

}
