/*
 * JPA static metamodel for the KoAl pool entity, giving type-checked attribute handles for its
 * three columns in criteria queries.
 */
package org.fenlario.crypto.securitymachine.thirdparty.koal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.securitymachine.SecretResourcePoolVO_;

@StaticMetamodel(KoAlSecretResourcePoolVO.class)
public class KoAlSecretResourcePoolVO_ extends SecretResourcePoolVO_ {
    /**
     * The JPA provider fills these at startup; they stay null until then.
     */
    public static volatile SingularAttribute<KoAlSecretResourcePoolVO, String> managementIp;
    public static volatile SingularAttribute<KoAlSecretResourcePoolVO, Integer> port;
    public static volatile SingularAttribute<KoAlSecretResourcePoolVO, String> secretKey;
}
