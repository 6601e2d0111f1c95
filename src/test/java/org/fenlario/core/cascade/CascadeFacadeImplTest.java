package org.fenlario.core.cascade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;

class CascadeFacadeImplTest {
    private static final List<String> calls = new ArrayList<>();

    static class Ext extends AbstractCascadeExtension {
        private final String name;
        private final String edge;

        Ext(String name, String edge) {
            this.name = name;
            this.edge = edge;
        }

        @Override
        public void syncCascade(CascadeAction action) {
        }

        @Override
        public void asyncCascade(CascadeAction action, Completion completion) {
            calls.add(name + "<-" + action.getParentIssuer() + ":" + action.getParentIssuerContext());
            completion.success();
        }

        @Override
        public List<String> getEdgeNames() {
            return Collections.singletonList(edge);
        }

        @Override
        public String getCascadeResourceName() {
            return name;
        }

        @Override
        public CascadeAction createActionForChildResource(CascadeAction action) {
            return name.equals("Leaf") ? null : new CascadeAction("deletion.delete", name, action.getParentIssuerContext());
        }
    }

    @Test
    void childrenRunBeforeTheirParentAndUnrelatedEdgesAreSkipped() {
        StaticApplicationContext ctx = new StaticApplicationContext();
        ctx.getBeanFactory().registerSingleton("mid", new Ext("Mid", "Root"));
        ctx.getBeanFactory().registerSingleton("leaf", new Ext("Leaf", "Mid"));
        ctx.getBeanFactory().registerSingleton("other", new Ext("Other", "Elsewhere"));
        CascadeFacadeImpl casf = new CascadeFacadeImpl();
        casf.setApplicationContext(ctx);
        List<String> done = new ArrayList<>();

        casf.asyncCascade("deletion.delete", "Root", Collections.singletonList("u1"), new Completion(null) {
            @Override
            public void success() {
                done.add("ok");
            }

            @Override
            public void fail(ErrorCode errorCode) {
                done.add("fail");
            }
        });

        assertEquals(List.of("Leaf<-Mid:[u1]", "Mid<-Root:[u1]"), calls);
        assertEquals(List.of("ok"), done);
    }
}
