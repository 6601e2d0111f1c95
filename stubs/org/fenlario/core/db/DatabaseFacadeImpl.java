// Stand-in for the platform's database facade: Hibernate EntityManager, each call in its own transaction unless one is active; adds the entities' @ForeignKey constraints to the generated schema.
package org.fenlario.core.db;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.metamodel.EntityType;

import org.fenlario.header.vo.ForeignKey;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.orm.jpa.SharedEntityManagerCreator;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class DatabaseFacadeImpl implements DatabaseFacade, ApplicationContextAware, InitializingBean {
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

    // as in the platform's schema: each @ForeignKey column references its parent's key, with its delete action
    @Override
    public void afterPropertiesSet() {
        for (EntityType<?> entity : entityManagerFactory.getMetamodel().getEntities()) {
            for (Field f : entity.getJavaType().getDeclaredFields()) {
                ForeignKey fk = f.getAnnotation(ForeignKey.class);
                if (fk != null) {
                    String parent = entityManagerFactory.getMetamodel().entity(fk.parentEntityClass()).getName();
                    tx(em -> em.createNativeQuery(String.format("ALTER TABLE %s ADD FOREIGN KEY (%s) REFERENCES %s(%s) ON DELETE %s",
                            entity.getName(), f.getName(), parent, fk.parentKey(), fk.onDeleteAction().name().replace('_', ' '))).executeUpdate());
                }
            }
        }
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
