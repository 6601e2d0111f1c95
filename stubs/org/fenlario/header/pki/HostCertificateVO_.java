// Stand-in for the platform's HostCertificateVO static metamodel (filled by Hibernate at start).
package org.fenlario.header.pki;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(HostCertificateVO.class)
public class HostCertificateVO_ {
    public static volatile SingularAttribute<HostCertificateVO, String> usage;
}
