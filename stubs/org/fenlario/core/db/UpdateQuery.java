// Stand-in for the platform's bulk update builder (runs as SQL.New(entity).eq(..).set(..).update()).
package org.fenlario.core.db;

import javax.persistence.metamodel.SingularAttribute;

public class UpdateQuery {
    private final SQL sql;

    private UpdateQuery(Class<?> entityClass) {
        sql = SQL.New(entityClass);
    }

    public static UpdateQuery New(Class<?> entityClass) {
        return new UpdateQuery(entityClass);
    }

    public UpdateQuery eq(SingularAttribute<?, ?> attr, Object value) {
        sql.eq(attr, value);
        return this;
    }

    public UpdateQuery set(SingularAttribute<?, ?> attr, Object value) {
        sql.set(attr, value);
        return this;
    }

    public void update() {
        sql.update();
    }
}
