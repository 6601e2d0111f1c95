/*
 * JPA static metamodel for CSPSecretResourcePoolVO. The persistence provider fills these
 * attributes when the persistence unit starts, so typed criteria queries can name the CSP
 * connection columns. The generic columns come from SecretResourcePoolVO_, which this class
 * extends.
 */
package org.fenlario.crypto.securitymachine.thirdparty.csp;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.securitymachine.SecretResourcePoolVO_;

@StaticMetamodel(CSPSecretResourcePoolVO.class)
public class CSPSecretResourcePoolVO_ extends SecretResourcePoolVO_ {
    public static volatile SingularAttribute<CSPSecretResourcePoolVO, String> managementIp;
    public static volatile SingularAttribute<CSPSecretResourcePoolVO, Integer> port;
    public static volatile SingularAttribute<CSPSecretResourcePoolVO, String> appId;
    public static volatile SingularAttribute<CSPSecretResourcePoolVO, String> appKey;
    public static volatile SingularAttribute<CSPSecretResourcePoolVO, String> keyId;
    public static volatile SingularAttribute<CSPSecretResourcePoolVO, String> userId;
    public static volatile SingularAttribute<CSPSecretResourcePoolVO, String> protocol;
}
