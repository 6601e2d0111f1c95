// Stand-in for the platform's login constants.
package org.fenlario.header.identity.login;

public class LoginAuthConstant {
    public static final AdditionalAuthFeature basicLoginControl = new AdditionalAuthFeature("basicLoginControl");
}
