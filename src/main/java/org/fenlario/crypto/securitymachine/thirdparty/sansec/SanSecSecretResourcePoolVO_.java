/*
 * JPA static metamodel for the SanSec pool entity, so queries can name its columns through typed
 * attributes instead of strings. The persistence provider fills these static fields at startup.
 * The class adds the SanSec attributes to the base pool metamodel.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.securitymachine.SecretResourcePoolVO_;

@StaticMetamodel(SanSecSecretResourcePoolVO.class)
public class SanSecSecretResourcePoolVO_ extends SecretResourcePoolVO_ {
    public static volatile SingularAttribute<SanSecSecretResourcePoolVO, Integer> keyIndex;
    public static volatile SingularAttribute<SanSecSecretResourcePoolVO, String> managementIp;
    public static volatile SingularAttribute<SanSecSecretResourcePoolVO, Integer> port;
    public static volatile SingularAttribute<SanSecSecretResourcePoolVO, String> username;
    public static volatile SingularAttribute<SanSecSecretResourcePoolVO, String> password;
    public static volatile SingularAttribute<SanSecSecretResourcePoolVO, String> sm3Key;
    public static volatile SingularAttribute<SanSecSecretResourcePoolVO, String> sm4key;
}
