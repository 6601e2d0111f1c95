/*
 * JPA static metamodel for CCSCertificateAccountRefVO: the persistence provider fills these static
 * attributes when it initializes, and typed criteria queries use them to name attributes. Each
 * field's name and type must match the entity's attribute, or that attribute stays null.
 */
package org.fenlario.crypto.ccs;

import java.sql.Timestamp;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(CCSCertificateAccountRefVO.class)
public class CCSCertificateAccountRefVO_ {
    public static volatile SingularAttribute<CCSCertificateAccountRefVO, Integer> id;
    public static volatile SingularAttribute<CCSCertificateAccountRefVO, String> accountUuid;
    public static volatile SingularAttribute<CCSCertificateAccountRefVO, String> certificateUuid;
    public static volatile SingularAttribute<CCSCertificateAccountRefVO, CCSCertificateAccountState> state;
    public static volatile SingularAttribute<CCSCertificateAccountRefVO, Timestamp> createDate;
    public static volatile SingularAttribute<CCSCertificateAccountRefVO, Timestamp> lastOpDate;
}
