/*
 * Removes stored EncryptionIntegrityVO rows when encrypted entities are deleted. It registers for
 * both hard and soft deletes of every class that EntityMetadata reports as encrypted. Both delete
 * paths end in one bulk JPQL delete keyed by the deleted ids and the class's simple name.
 */
package org.fenlario.crypto.datacrypto.integrity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.EntityMetadata;
import org.fenlario.core.db.HardDeleteEntityExtensionPoint;
import org.fenlario.core.db.SoftDeleteEntityExtensionPoint;

public class EncryptIntegrityDeleteExtensionPoint implements HardDeleteEntityExtensionPoint, SoftDeleteEntityExtensionPoint {
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public List<Class> getEntityClassForHardDeleteEntityExtension() {
        return new ArrayList<>(EntityMetadata.getAllEncryptedClasses());
    }

    @Override
    public void postHardDelete(Collection entityIds, Class entityClass) {
        // Hard deletes reuse the soft-delete cleanup, so both kinds of delete remove the same
        // integrity rows.
        postSoftDelete(entityIds, entityClass);
    }

    @Override
    public List<Class> getEntityClassForSoftDeleteEntityExtension() {
        return new ArrayList<>(EntityMetadata.getAllEncryptedClasses());
    }

    @Override
    @Transactional
    public void postSoftDelete(Collection entityIds, Class entityClass) {
        String sql = "delete from EncryptionIntegrityVO vo where vo.resourceUuid in (:uuids) and vo.resourceType = :resourceType";
        Query q = dbf.getEntityManager().createQuery(sql);
        q.setParameter("uuids", entityIds);
        // Rows match only when their resourceType holds the entity class's simple name, so
        // integrity rows written under any other type string stay behind.
        q.setParameter("resourceType", entityClass.getSimpleName());
        q.executeUpdate();
    }
}
