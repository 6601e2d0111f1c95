/*
 * JPA static metamodel for AiSiNoSecretResourcePoolVO, for type-checked criteria queries. The JPA
 * provider fills each attribute at startup, and each attribute name must match a field of the
 * entity. Base pool attributes are inherited from SecretResourcePoolVO_.
 */
package org.fenlario.crypto.securitymachine.thirdparty.aisino;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.securitymachine.SecretResourcePoolVO_;

@StaticMetamodel(AiSiNoSecretResourcePoolVO.class)
public class AiSiNoSecretResourcePoolVO_ extends SecretResourcePoolVO_ {
    public static volatile SingularAttribute<AiSiNoSecretResourcePoolVO, String> managementIp;
    public static volatile SingularAttribute<AiSiNoSecretResourcePoolVO, Integer> port;
    public static volatile SingularAttribute<AiSiNoSecretResourcePoolVO, String> route;
    public static volatile SingularAttribute<AiSiNoSecretResourcePoolVO, String> clientID;
    public static volatile SingularAttribute<AiSiNoSecretResourcePoolVO, String> clientSecrete;
    public static volatile SingularAttribute<AiSiNoSecretResourcePoolVO, String> appId;
    public static volatile SingularAttribute<AiSiNoSecretResourcePoolVO, String> keyNumSM2;
    public static volatile SingularAttribute<AiSiNoSecretResourcePoolVO, String> keyNumSM4;
}
