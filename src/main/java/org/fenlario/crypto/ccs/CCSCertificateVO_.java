/*
 * Declares the JPA static metamodel for CCSCertificateVO, one typed attribute per column, so
 * criteria queries can name fields without strings. The JPA provider fills these static fields
 * when it starts, and ResourceVO_ supplies the inherited attributes.
 */
package org.fenlario.crypto.ccs;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.vo.ResourceVO_;

@StaticMetamodel(CCSCertificateVO.class)
public class CCSCertificateVO_ extends ResourceVO_ {
    public static volatile SingularAttribute<CCSCertificateVO, String> algorithm;
    public static volatile SingularAttribute<CCSCertificateVO, String> format;
    public static volatile SingularAttribute<CCSCertificateVO, String> issuerDN;
    public static volatile SingularAttribute<CCSCertificateVO, String> subjectDN;
    public static volatile SingularAttribute<CCSCertificateVO, String> serNumber;
    public static volatile SingularAttribute<CCSCertificateVO, Long> effectiveTime;
    public static volatile SingularAttribute<CCSCertificateVO, Long> expirationTime;
}
