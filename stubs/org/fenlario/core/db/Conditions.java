// Stand-in helper shared by the platform's Q and SQL: where clauses built by attribute name, run as JPQL.
package org.fenlario.core.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.TypedQuery;
import javax.persistence.metamodel.SingularAttribute;

abstract class Conditions<S extends Conditions<S>> {
    final Class<?> entityClass;
    final List<String> where = new ArrayList<>();
    final Map<String, Object> params = new HashMap<>();
    boolean matchesNothing;
    Integer limit;

    Conditions(Class<?> entityClass) {
        this.entityClass = entityClass;
    }

    @SuppressWarnings("unchecked")
    S self() {
        return (S) this;
    }

    S cond(String name, String op, Object value) {
        if (value == null) {
            where.add("e." + name + ("=".equals(op) ? " is null" : " is not null"));
        } else {
            String p = "p" + params.size();
            params.put(p, value);
            where.add(String.format("in".equals(op) ? "e.%s %s (:%s)" : "e.%s %s :%s", name, op, p));
        }
        return self();
    }

    public S eq(SingularAttribute<?, ?> attr, Object value) {
        return cond(attr.getName(), "=", value);
    }

    public S in(SingularAttribute<?, ?> attr, Collection<?> values) {
        if (values == null || values.isEmpty()) {
            matchesNothing = true;
            return self();
        }
        return cond(attr.getName(), "in", values);
    }

    public S limit(int limit) {
        this.limit = limit;
        return self();
    }

    String whereClause() {
        return where.isEmpty() ? "" : " where " + String.join(" and ", where);
    }

    String from(String select) {
        return String.format("select %s from %s e", select, entityClass.getName()) + whereClause();
    }

    <R> List<R> run(String jpql, Class<R> resultClass, int first, Integer max) {
        if (matchesNothing) {
            return new ArrayList<>();
        }
        return DatabaseFacadeImpl.get().tx(em -> {
            TypedQuery<R> q = em.createQuery(jpql, resultClass);
            params.forEach(q::setParameter);
            q.setFirstResult(first);
            if (max != null) {
                q.setMaxResults(max);
            }
            return q.getResultList();
        });
    }

    <R> R first(String jpql, Class<R> resultClass) {
        List<R> rows = run(jpql, resultClass, 0, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    int execute(String jpql) {
        if (matchesNothing) {
            return 0;
        }
        return DatabaseFacadeImpl.get().tx(em -> {
            javax.persistence.Query q = em.createQuery(jpql);
            params.forEach(q::setParameter);
            return q.executeUpdate();
        });
    }
}
