// Stand-in for the platform's database facade: Hibernate EntityManager, each call in its own transaction unless one is active.
package org.fenlario.core.db;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.orm.jpa.SharedEntityManagerCreator;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class DatabaseFacadeImpl implements DatabaseFacade, ApplicationContextAware {
    private static DatabaseFacadeImpl instance;

    private EntityManagerFactory entityManagerFactory;
    private EntityManager entityManager;
    private TransactionTemplate transactionTemplate;
    private ApplicationContext context;

    public DatabaseFacadeImpl() {
        instance = this;
    }

    static DatabaseFacadeImpl get() {
        return instance;
    }

    public void setEntityManagerFactory(EntityManagerFactory emf) {
        entityManagerFactory = emf;
        entityManager = SharedEntityManagerCreator.createSharedEntityManager(emf);
    }

    public void setTransactionManager(PlatformTransactionManager txManager) {
        transactionTemplate = new TransactionTemplate(txManager);
    }

    @Override
    public void setApplicationContext(ApplicationContext ctx) throws BeansException {
        context = ctx;
    }

    <R> R tx(Function<EntityManager, R> work) {
        return transactionTemplate.execute(status -> work.apply(entityManager));
    }

    void postHardDelete(Class<?> clazz, Collection<?> ids) {
        if (ids.isEmpty()) {
            return;
        }
        for (HardDeleteEntityExtensionPoint ext : context.getBeansOfType(HardDeleteEntityExtensionPoint.class).values()) {
            List<Class> classes = ext.getEntityClassForHardDeleteEntityExtension();
            if (classes != null && classes.contains(clazz)) {
                ext.postHardDelete(ids, clazz);
            }
        }
    }

    private Object idOf(Object entity) {
        return entityManagerFactory.getPersistenceUnitUtil().getIdentifier(entity);
    }

    @Override
    public <T> T findByUuid(String uuid, Class<T> clazz) {
        return Q.New(clazz).eq("uuid", uuid).find();
    }

    @Override
    public <T> T findById(long id, Class<T> clazz) {
        return tx(em -> em.find(clazz, id));
    }

    @Override
    public void persist(Object entity) {
        tx(em -> {
            em.persist(entity);
            return null;
        });
    }

    @Override
    public <T> T persistAndRefresh(T entity) {
        return tx(em -> {
            em.persist(entity);
            em.flush();
            em.refresh(entity);
            return entity;
        });
    }

    @Override
    public <T> T update(T entity) {
        return tx(em -> em.merge(entity));
    }

    @Override
    public void updateCollection(Collection<?> entities) {
        tx(em -> {
            entities.forEach(em::merge);
            return null;
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T reload(T entity) {
        return tx(em -> (T) em.find(entity.getClass(), idOf(entity)));
    }

    @Override
    public void remove(Object entity) {
        removeByPrimaryKey(idOf(entity), entity.getClass());
    }

    @Override
    public void removeByPrimaryKey(Object key, Class<?> clazz) {
        tx(em -> {
            Object vo = em.find(clazz, key);
            if (vo != null) {
                em.remove(vo);
                em.flush();
                postHardDelete(clazz, Collections.singletonList(key));
            }
            return null;
        });
    }

    @Override
    public EntityManager getEntityManager() {
        return entityManager;
    }
}
