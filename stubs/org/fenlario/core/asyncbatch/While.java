// Stand-in for the platform's async loop: items one at a time, done(ErrorCodeList) once at the end or at allDone().
package org.fenlario.core.asyncbatch;

import java.util.Collection;
import java.util.Iterator;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;

public class While<T> {
    private final Collection<T> items;
    private Body<T> body;
    private Iterator<T> iterator;
    private WhileDoneCompletion doneCompletion;
    private final ErrorCodeList errors = new ErrorCodeList();
    private boolean finished;

    public interface Body<T> {
        void accept(T item, WhileCompletion completion);
    }

    public While(Collection<T> items) {
        this.items = items;
    }

    public While<T> each(Body<T> body) {
        this.body = body;
        return this;
    }

    public void run(WhileDoneCompletion done) {
        doneCompletion = done;
        iterator = items.iterator();
        loop();
    }

    private void loop() {
        while (true) {
            T item;
            synchronized (this) {
                if (finished) {
                    return;
                }
                if (!iterator.hasNext()) {
                    finished = true;
                    break;
                }
                item = iterator.next();
            }
            Item c = new Item();
            try {
                body.accept(item, c);
            } catch (Throwable t) {
                c.addError(AsyncBackupAspect.errorOf(t));
                c.done();
            }
            synchronized (this) {
                c.returned = true;
                if (!c.doneCalled) {
                    return;
                }
            }
        }
        doneCompletion.done(errors);
    }

    private class Item implements WhileCompletion {
        boolean returned;
        boolean doneCalled;

        @Override
        public void done() {
            synchronized (While.this) {
                if (doneCalled) {
                    return;
                }
                doneCalled = true;
                if (!returned) {
                    return;
                }
            }
            loop();
        }

        @Override
        public void addError(ErrorCode error) {
            synchronized (While.this) {
                errors.getCauses().add(error);
            }
        }

        @Override
        public void allDone() {
            synchronized (While.this) {
                if (finished) {
                    return;
                }
                finished = true;
            }
            doneCompletion.done(errors);
        }
    }
}
