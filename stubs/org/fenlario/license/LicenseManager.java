// Stand-in for the platform's licence manager: null means the add-on is available.
package org.fenlario.license;

public interface LicenseManager {
    String checkAddonAvailability(String addon);
}
