// Stand-in for the platform's session being opened by a login.
package org.fenlario.header.identity.login;

public class LoginSessionInfo {
}
