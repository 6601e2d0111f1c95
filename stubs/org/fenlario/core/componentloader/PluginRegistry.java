// Stand-in for the platform's plugin registry of extension beans.
package org.fenlario.core.componentloader;

import java.util.List;

public interface PluginRegistry {
    <T> List<T> getExtensionList(Class<T> clazz);
}
