/*
 * JPA static metamodel for the FiSec pool entity; the provider fills the static keyNum attribute
 * so criteria queries can name that column with its type.
 */
package org.fenlario.crypto.securitymachine.thirdparty.fiSec;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.securitymachine.SecretResourcePoolVO_;

@StaticMetamodel(FiSecSecretResourcePoolVO.class)
public class FiSecSecretResourcePoolVO_ extends SecretResourcePoolVO_ {
    public static volatile SingularAttribute<FiSecSecretResourcePoolVO, String> keyNum;
}
