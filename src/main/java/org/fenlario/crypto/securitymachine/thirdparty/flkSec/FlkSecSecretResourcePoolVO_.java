/*
 * Static JPA metamodel for FlkSecSecretResourcePoolVO, adding its five string columns to the
 * inherited base attributes for type-checked criteria queries. The JPA provider fills these fields
 * at startup, so each name must match an entity field.
 */
package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.securitymachine.SecretResourcePoolVO_;

@StaticMetamodel(FlkSecSecretResourcePoolVO.class)
public class FlkSecSecretResourcePoolVO_ extends SecretResourcePoolVO_ {
    public static volatile SingularAttribute<FlkSecSecretResourcePoolVO, String> encryptResult;
    public static volatile SingularAttribute<FlkSecSecretResourcePoolVO, String> activatedToken;
    public static volatile SingularAttribute<FlkSecSecretResourcePoolVO, String> protectToken;
    public static volatile SingularAttribute<FlkSecSecretResourcePoolVO, String> hmacToken;
    public static volatile SingularAttribute<FlkSecSecretResourcePoolVO, String> ukeyType;
}
