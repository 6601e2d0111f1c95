// Stand-in for the platform's EncryptionIntegrityVO static metamodel (filled by Hibernate at start).
package org.fenlario.header.core.encrypt;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(EncryptionIntegrityVO.class)
public class EncryptionIntegrityVO_ {
    public static volatile SingularAttribute<EncryptionIntegrityVO, String> resourceUuid;
    public static volatile SingularAttribute<EncryptionIntegrityVO, String> resourceType;
    public static volatile SingularAttribute<EncryptionIntegrityVO, String> signedText;
}
