// Stand-in for the platform's ImageCacheVO static metamodel (filled by Hibernate at start).
package org.fenlario.header.storage.primary;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ImageCacheVO.class)
public class ImageCacheVO_ {
    public static volatile SingularAttribute<ImageCacheVO, String> primaryStorageUuid;
}
