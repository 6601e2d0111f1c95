/*
 * Static JPA metamodel for the FlkSec entity. The provider fills these attributes at startup, so
 * criteria queries can name columns with type checking instead of strings.
 */
package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.securitymachine.SecurityMachineVO_;

@StaticMetamodel(FlkSecSecurityMachineVO.class)
public class FlkSecSecurityMachineVO_ extends SecurityMachineVO_ {
    public static volatile SingularAttribute<FlkSecSecurityMachineVO, String> password;
    public static volatile SingularAttribute<FlkSecSecurityMachineVO, Integer> port;

}
