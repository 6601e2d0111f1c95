// Stand-in for the platform's licence manager: no licence is installed, so every add-on is refused.
package org.fenlario.license;

public class LicenseManagerImpl implements LicenseManager {
    @Override
    public String checkAddonAvailability(String addon) {
        return String.format("the add-on[%s] is not licensed", addon);
    }
}
