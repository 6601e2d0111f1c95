/*
 * JPA static metamodel for HaiTaiSecretResourcePoolVO, giving criteria queries typed handles for
 * its three columns. The JPA provider fills these static fields when the persistence unit
 * initializes, and extending the parent metamodel keeps the base attributes reachable.
 */
package org.fenlario.crypto.securitymachine.thirdparty.haitai;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.securitymachine.SecretResourcePoolVO_;

@StaticMetamodel(HaiTaiSecretResourcePoolVO.class)
public class HaiTaiSecretResourcePoolVO_ extends SecretResourcePoolVO_ {
    public static volatile SingularAttribute<HaiTaiSecretResourcePoolVO, String> managementIp;
    public static volatile SingularAttribute<HaiTaiSecretResourcePoolVO, Integer> port;
    public static volatile SingularAttribute<HaiTaiSecretResourcePoolVO, String> realm;
}
