/*
 * JPA static metamodel for SanSec records, adding typed port and password attributes for criteria
 * queries to those of the base record.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.securitymachine.SecurityMachineVO_;

@StaticMetamodel(SanSecSecurityMachineVO.class)
public class SanSecSecurityMachineVO_ extends SecurityMachineVO_ {
	public static volatile SingularAttribute<SanSecSecurityMachineVO, Integer> port;
	public static volatile SingularAttribute<SanSecSecurityMachineVO, String> password;
}
