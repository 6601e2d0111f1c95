// Stand-in for the platform's FileIntegrityVerificationVO static metamodel (filled by Hibernate at start).
package org.fenlario.header.core.encrypt;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FileIntegrityVerificationVO.class)
public class FileIntegrityVerificationVO_ {
    public static volatile SingularAttribute<FileIntegrityVerificationVO, String> path;
    public static volatile SingularAttribute<FileIntegrityVerificationVO, String> nodeUuid;
    public static volatile SingularAttribute<FileIntegrityVerificationVO, String> nodeType;
    public static volatile SingularAttribute<FileIntegrityVerificationVO, String> digest;
}
