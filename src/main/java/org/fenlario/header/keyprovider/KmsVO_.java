package org.fenlario.header.keyprovider;

import java.sql.Timestamp;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * JPA metamodel populated by the persistence provider. Attribute names must match the entity's
 * field names.
 */
@StaticMetamodel(KmsVO.class)
public class KmsVO_ extends KeyProviderVO_ {
    public static volatile SingularAttribute<KmsVO, String> hostname;
    public static volatile SingularAttribute<KmsVO, Integer> port;
    public static volatile SingularAttribute<KmsVO, String> serverCertPem;
    public static volatile SingularAttribute<KmsVO, Timestamp> serverCertExpiredDate;
    public static volatile SingularAttribute<KmsVO, Boolean> connected;
    public static volatile SingularAttribute<KmsVO, KmsTrustState> trustState;
}
