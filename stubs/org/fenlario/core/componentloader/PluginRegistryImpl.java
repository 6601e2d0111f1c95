// Stand-in for the platform's plugin registry: every bean of the asked type is an extension.
package org.fenlario.core.componentloader;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class PluginRegistryImpl implements PluginRegistry {
    @Autowired
    private ApplicationContext ctx;

    @Override
    public <T> List<T> getExtensionList(Class<T> clazz) {
        return new ArrayList<>(ctx.getBeansOfType(clazz).values());
    }
}
