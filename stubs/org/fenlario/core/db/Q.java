// Stand-in for the platform's entity query builder: JPQL built from metamodel attribute names.
package org.fenlario.core.db;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Tuple;
import javax.persistence.metamodel.SingularAttribute;

public class Q<T> extends Conditions<Q<T>> {
    private final List<String> select = new ArrayList<>();
    private String orderBy = "";

    private Q(Class<T> entityClass) {
        super(entityClass);
    }

    public static <T> Q<T> New(Class<T> entityClass) {
        return new Q<>(entityClass);
    }

    Q<T> eq(String name, Object value) {
        return cond(name, "=", value);
    }

    public Q<T> notEq(SingularAttribute<?, ?> attr, Object value) {
        return cond(attr.getName(), "<>", value);
    }

    public Q<T> isNull(SingularAttribute<?, ?> attr) {
        return cond(attr.getName(), "=", null);
    }

    public Q<T> notNull(SingularAttribute<?, ?> attr) {
        return cond(attr.getName(), "<>", null);
    }

    public Q<T> orderByDesc(SingularAttribute<?, ?> attr) {
        orderBy = " order by e." + attr.getName() + " desc";
        return this;
    }

    public Q<T> select(SingularAttribute<?, ?>... attrs) {
        for (SingularAttribute<?, ?> a : attrs) {
            select.add("e." + a.getName());
        }
        return this;
    }

    private String jpql() {
        return from(select.isEmpty() ? "e" : String.join(", ", select)) + orderBy;
    }

    @SuppressWarnings("unchecked")
    private Class<T> type() {
        return (Class<T>) entityClass;
    }

    public T find() {
        return first(jpql(), type());
    }

    public List<T> list() {
        return run(jpql(), type(), 0, limit);
    }

    @SuppressWarnings("unchecked")
    public <K> K findValue() {
        return (K) first(jpql(), Object.class);
    }

    @SuppressWarnings("unchecked")
    public <K> List<K> listValues() {
        return (List<K>) run(jpql(), Object.class, 0, limit);
    }

    public Tuple findTuple() {
        return first(jpql(), Tuple.class);
    }

    public List<Tuple> listTuple() {
        return run(jpql(), Tuple.class, 0, limit);
    }

    public Long count() {
        List<Long> r = run(from("count(e)"), Long.class, 0, null);
        return r.isEmpty() ? 0L : r.get(0);
    }

    public boolean isExists() {
        return count() > 0;
    }
}
