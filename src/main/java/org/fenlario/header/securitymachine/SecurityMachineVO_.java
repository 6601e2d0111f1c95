/*
 * JPA static metamodel for machine rows. The provider fills these four attributes, so queries can
 * filter on state, status, address or owning pool without naming columns as strings. They stay
 * null until the provider has filled them.
 */
package org.fenlario.header.securitymachine;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.vo.ResourceVO_;

@StaticMetamodel(SecurityMachineVO.class)
public class SecurityMachineVO_ extends ResourceVO_ {
    public static volatile SingularAttribute<SecurityMachineVO, SecurityMachineState> state;
    public static volatile SingularAttribute<SecurityMachineVO, SecurityMachineStatus> status;
    public static volatile SingularAttribute<SecurityMachineVO, String> managementIp;
    public static volatile SingularAttribute<SecurityMachineVO, String> secretResourcePoolUuid;
}
