// Stand-in for the platform's database facade (JPA over the management node's database).
package org.fenlario.core.db;

import java.util.Collection;

import javax.persistence.EntityManager;

public interface DatabaseFacade {
    <T> T findByUuid(String uuid, Class<T> clazz);

    <T> T findById(long id, Class<T> clazz);

    void persist(Object entity);

    <T> T persistAndRefresh(T entity);

    <T> T update(T entity);

    void updateCollection(Collection<?> entities);

    <T> T reload(T entity);

    void remove(Object entity);

    void removeByPrimaryKey(Object key, Class<?> clazz);

    EntityManager getEntityManager();
}
