/*
 * Pool kinds, stored by name in the type column of both pool and machine rows.
 */
package org.fenlario.header.securitymachine;

public enum SecretResourcePoolType {
    CloudSecurityMachine, CloudSecurityResourceService, OrdinarySecurityMachine, Plugin
}
