package org.fenlario.header.securitymachine;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.vo.ResourceVO_;

@StaticMetamodel(SecretResourcePoolVO.class)
public class SecretResourcePoolVO_ extends ResourceVO_ {
    public static volatile SingularAttribute<SecretResourcePoolVO, String> name;
    public static volatile SingularAttribute<SecretResourcePoolVO, String> description;
    public static volatile SingularAttribute<SecretResourcePoolVO, String> model;
    public static volatile SingularAttribute<SecretResourcePoolVO, SecretResourcePoolType> type;
    public static volatile SingularAttribute<SecretResourcePoolVO, String> zoneUuid;
    public static volatile SingularAttribute<SecretResourcePoolVO, Integer> heartbeatInterval;
    public static volatile SingularAttribute<SecretResourcePoolVO, SecretResourcePoolState> state;
    public static volatile SingularAttribute<SecretResourcePoolVO, SecretResourcePoolStatus> status;
    public static volatile SingularAttribute<SecretResourcePoolVO, SecretResourcePoolAbility> ability;
}
