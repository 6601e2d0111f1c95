// Stand-in for the platform's cascade: for each extension whose edges name the issuer, first its own children (through createActionForChildResource; null stops there), then the extension itself.
package org.fenlario.core.cascade;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class CascadeFacadeImpl implements CascadeFacade, ApplicationContextAware {
    private ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        this.context = context;
    }

    @Override
    public void asyncCascade(String actionCode, String issuer, Object ctx, Completion completion) {
        cascade(new CascadeAction(actionCode, issuer, ctx), completion);
    }

    // The stand-in has one traversal; the full variant visits the same extensions.
    @Override
    public void asyncCascadeFull(String actionCode, String issuer, Object ctx, Completion completion) {
        asyncCascade(actionCode, issuer, ctx, completion);
    }

    private void cascade(CascadeAction action, Completion completion) {
        List<AbstractCascadeExtension> exts = context.getBeansOfType(AbstractCascadeExtension.class).values().stream()
                .filter(e -> e.getEdgeNames() != null && e.getEdgeNames().contains(action.getParentIssuer()))
                .collect(Collectors.toList());
        next(exts.iterator(), action, completion);
    }

    private void next(Iterator<AbstractCascadeExtension> it, CascadeAction action, Completion completion) {
        if (!it.hasNext()) {
            completion.success();
            return;
        }

        AbstractCascadeExtension ext = it.next();
        Completion afterSelf = new Completion(completion) {
            @Override
            public void success() {
                next(it, action, completion);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                completion.fail(errorCode);
            }
        };
        Completion afterChildren = new Completion(completion) {
            @Override
            public void success() {
                ext.asyncCascade(action, afterSelf);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                completion.fail(errorCode);
            }
        };

        CascadeAction childAction = ext.createActionForChildResource(action);
        if (childAction == null) {
            afterChildren.success();
        } else {
            cascade(childAction, afterChildren);
        }
    }
}
