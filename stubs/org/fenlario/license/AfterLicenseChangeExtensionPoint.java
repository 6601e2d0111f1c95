// Stand-in for the platform's extension point called after the licence changes.
package org.fenlario.license;

public interface AfterLicenseChangeExtensionPoint {
    void afterChangeLicense();
}
