// Stand-in for the platform's kind of control a login extension adds.
package org.fenlario.header.identity.login;

public class AdditionalAuthFeature {
    private final String name;

    public AdditionalAuthFeature(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
