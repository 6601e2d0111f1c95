/*
 * JPA static metamodel for type-safe queries on pool rows; the persistence provider fills the two
 * attributes at startup, so they are null before that.
 */
package org.fenlario.header.securitymachine;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.vo.ResourceVO_;

@StaticMetamodel(SecretResourcePoolVO.class)
public class SecretResourcePoolVO_ extends ResourceVO_ {
    public static volatile SingularAttribute<SecretResourcePoolVO, String> model;
    public static volatile SingularAttribute<SecretResourcePoolVO, Integer> heartbeatInterval;
}
