// Stand-in for the platform's chain built from share flows (same engine as SimpleFlowChain).
package org.fenlario.core.workflow;

public class ShareFlowChain extends SimpleFlowChain {
    public ShareFlowChain() {
    }
}
