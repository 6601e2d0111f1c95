// Stand-in for the platform's workflow chain.
package org.fenlario.header.core.workflow;

import org.fenlario.core.workflow.ShareFlow;

public interface FlowChain {
    FlowChain setName(String name);

    FlowChain then(Flow flow);

    FlowChain then(ShareFlow flow);

    FlowChain done(FlowDoneHandler handler);

    FlowChain error(FlowErrorHandler handler);

    FlowChain allowWatch();

    void start();
}
