// Stand-in for the platform's RBAC loader: reads every RBACDescription bean at start.
package org.fenlario.identity;

import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.header.Component;
import org.fenlario.header.identity.rbac.RBACDescription;
import org.springframework.beans.factory.annotation.Autowired;

public class RBACManager implements Component {
    @Autowired
    private PluginRegistry pluginRgty;

    @Override
    public boolean start() {
        for (RBACDescription d : pluginRgty.getExtensionList(RBACDescription.class)) {
            d.permissions();
            d.contributeToRoles();
            d.roles();
        }
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }
}
