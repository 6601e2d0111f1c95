package org.fenlario.header.securitymachine;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.vo.ResourceVO_;

@StaticMetamodel(SecurityMachineVO.class)
public class SecurityMachineVO_ extends ResourceVO_ {
    public static volatile SingularAttribute<SecurityMachineVO, String> name;
    public static volatile SingularAttribute<SecurityMachineVO, String> description;
    public static volatile SingularAttribute<SecurityMachineVO, String> model;
    public static volatile SingularAttribute<SecurityMachineVO, SecretResourcePoolType> type;
    public static volatile SingularAttribute<SecurityMachineVO, SecurityMachineState> state;
    public static volatile SingularAttribute<SecurityMachineVO, SecurityMachineStatus> status;
    public static volatile SingularAttribute<SecurityMachineVO, String> zoneUuid;
    public static volatile SingularAttribute<SecurityMachineVO, String> managementIp;
    public static volatile SingularAttribute<SecurityMachineVO, String> secretResourcePoolUuid;
}
