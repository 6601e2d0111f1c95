// Stand-in for the platform's SQL helper: given JPQL as it stands, or bulk update/delete built from attribute names.
package org.fenlario.core.db;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.persistence.metamodel.SingularAttribute;

import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.PaginateCompletion;
import org.fenlario.header.errorcode.ErrorCode;

public class SQL extends Conditions<SQL> {
    private final String jpql;
    private final Class<?> resultClass;
    private final List<String> sets = new ArrayList<>();
    private boolean skipIncreaseOffset;

    private SQL(String jpql, Class<?> resultClass, Class<?> entityClass) {
        super(entityClass);
        this.jpql = jpql;
        this.resultClass = resultClass;
    }

    public static SQL New(String jpql, Class<?> resultClass) {
        return new SQL(jpql, resultClass, null);
    }

    public static SQL New(Class<?> entityClass) {
        return new SQL(null, entityClass, entityClass);
    }

    public SQL param(String name, Object value) {
        params.put(name, value);
        return this;
    }

    public SQL set(SingularAttribute<?, ?> attr, Object value) {
        String p = "s" + sets.size();
        sets.add(String.format("e.%s = :%s", attr.getName(), p));
        params.put(p, value);
        return this;
    }

    public SQL skipIncreaseOffset(boolean skip) {
        skipIncreaseOffset = skip;
        return this;
    }

    private String query() {
        return jpql != null ? jpql : from("e");
    }

    @SuppressWarnings("unchecked")
    public <K> K find() {
        return (K) first(query(), resultClass);
    }

    @SuppressWarnings("unchecked")
    public <K> List<K> list() {
        return (List<K>) run(query(), resultClass, 0, limit);
    }

    public int update() {
        if (jpql != null) {
            return execute(jpql);
        }
        return execute(String.format("update %s e set %s", entityClass.getName(), String.join(", ", sets)) + whereClause());
    }

    public int delete() {
        return DatabaseFacadeImpl.get().tx(em -> {
            List<Object> ids = run(from("e." + EntityMetadata.getPrimaryKeyField(entityClass).getName()), Object.class, 0, null);
            int n = execute("delete from " + entityClass.getName() + " e" + whereClause());
            DatabaseFacadeImpl.get().postHardDelete(entityClass, ids);
            return n;
        });
    }

    public void hardDelete() {
        delete();
    }

    public interface PaginateDo {
        void accept(List items, PaginateCompletion completion);
    }

    public void paginate(long total, PaginateDo consumer, NoErrorCompletion done) {
        new Pager(total, consumer, done).next();
    }

    private class Pager {
        final long total;
        final PaginateDo consumer;
        final NoErrorCompletion done;
        final int pageSize = limit == null ? 1000 : limit;
        long fetched;
        int offset;

        Pager(long total, PaginateDo consumer, NoErrorCompletion done) {
            this.total = total;
            this.consumer = consumer;
            this.done = done;
        }

        void next() {
            while (true) {
                List<?> page = fetched >= total ? new ArrayList<>() : run(query(), resultClass, offset, pageSize);
                if (page.isEmpty()) {
                    done.done();
                    return;
                }
                fetched += page.size();
                offset += skipIncreaseOffset ? 0 : page.size();
                Page c = new Page();
                consumer.accept(page, c);
                if (c.state.compareAndSet(0, 1)) {
                    return;
                }
                if (c.stop) {
                    done.done();
                    return;
                }
            }
        }

        class Page implements PaginateCompletion {
            final AtomicInteger state = new AtomicInteger();
            final AtomicBoolean finished = new AtomicBoolean();
            final List<ErrorCode> errors = new ArrayList<>();
            volatile boolean stop;

            private void finish(boolean stopAll) {
                if (!finished.compareAndSet(false, true)) {
                    return;
                }
                stop = stopAll;
                if (!state.compareAndSet(0, 2)) {
                    if (stopAll) {
                        done.done();
                    } else {
                        Pager.this.next();
                    }
                }
            }

            @Override
            public void done() {
                finish(false);
            }

            @Override
            public void allDone() {
                finish(true);
            }

            @Override
            public void addError(ErrorCode error) {
                errors.add(error);
            }
        }
    }
}
