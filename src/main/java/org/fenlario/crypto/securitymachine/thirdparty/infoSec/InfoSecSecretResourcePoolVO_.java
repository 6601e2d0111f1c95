/*
 * JPA static metamodel for the InfoSec pool entity; the provider fills these static attributes so
 * criteria queries can name the token and key columns with their types. The InfoSec machine
 * selects through activatedToken to read its pool's key.
 */
package org.fenlario.crypto.securitymachine.thirdparty.infoSec;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.securitymachine.SecretResourcePoolVO_;

@StaticMetamodel(InfoSecSecretResourcePoolVO.class)
public class InfoSecSecretResourcePoolVO_ extends SecretResourcePoolVO_ {
    public static volatile SingularAttribute<InfoSecSecretResourcePoolVO, String> activatedToken;
    public static volatile SingularAttribute<InfoSecSecretResourcePoolVO, String> protectToken;
    public static volatile SingularAttribute<InfoSecSecretResourcePoolVO, String> hmacToken;
    public static volatile SingularAttribute<InfoSecSecretResourcePoolVO, String> encryptPublicKey;
    public static volatile SingularAttribute<InfoSecSecretResourcePoolVO, String> encryptSubjectDN;
}
