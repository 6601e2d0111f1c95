// Stand-in for the platform's licensed add-on names.
package org.fenlario.license;

public class AddOnModuleType {
    public static final AddOnModuleType CryptoCompliance = new AddOnModuleType("CryptoCompliance");

    public final String name;

    private AddOnModuleType(String name) {
        this.name = name;
    }
}
