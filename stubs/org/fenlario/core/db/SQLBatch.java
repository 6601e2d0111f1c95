// Stand-in for the platform's SQL batch: scripts() runs in one transaction.
package org.fenlario.core.db;

public abstract class SQLBatch {
    protected abstract void scripts();

    public void execute() {
        DatabaseFacadeImpl.get().tx(em -> {
            scripts();
            return null;
        });
    }

    protected SQL sql(Class<?> entityClass) {
        return SQL.New(entityClass);
    }

    protected <T> Q<T> q(Class<T> entityClass) {
        return Q.New(entityClass);
    }

    protected void persist(Object entity) {
        DatabaseFacadeImpl.get().persist(entity);
    }

    protected <T> T findByUuid(String uuid, Class<T> entityClass) {
        return DatabaseFacadeImpl.get().findByUuid(uuid, entityClass);
    }

    protected void flush() {
        DatabaseFacadeImpl.get().getEntityManager().flush();
    }
}
