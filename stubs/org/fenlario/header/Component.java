// Stand-in for the platform's component: started once the management node's context is up.
package org.fenlario.header;

public interface Component {
    boolean start();

    boolean stop();
}
