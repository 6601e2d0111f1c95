// Stand-in for the platform's plugin manager: loads the driver class a PluginDriverVO row names, from its jar in getFileDirPath() (else the class path), one instance per driver.
package org.fenlario.core.plugin;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.core.external.plugin.PluginDriverVO;
import org.fenlario.header.exception.CloudRuntimeException;
import org.springframework.beans.factory.annotation.Autowired;

public class PluginManagerImpl implements PluginManager {
    @Autowired
    private DatabaseFacade dbf;

    private final Map<String, Object> plugins = new HashMap<>();
    private String fileDirPath = new File(System.getProperty("java.io.tmpdir"), "plugin-drivers").getPath();

    public String getFileDirPath() {
        new File(fileDirPath).mkdirs();
        return fileDirPath;
    }

    @Override
    public synchronized Object getPlugin(String pluginUuid) {
        Object plugin = plugins.get(pluginUuid);
        if (plugin != null) {
            return plugin;
        }

        PluginDriverVO vo = pluginUuid == null ? null : dbf.findByUuid(pluginUuid, PluginDriverVO.class);
        if (vo == null) {
            throw new CloudRuntimeException(String.format("plugin driver[uuid:%s] not found", pluginUuid));
        }
        try {
            ClassLoader loader = getClass().getClassLoader();
            if (vo.getJarName() != null) {
                URL jar = new File(getFileDirPath(), vo.getJarName()).toURI().toURL();
                loader = new URLClassLoader(new URL[]{jar}, loader);
            }
            plugin = Class.forName(vo.getClassName(), true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | MalformedURLException e) {
            throw new CloudRuntimeException(String.format("failed to load plugin driver[uuid:%s]", pluginUuid), e);
        }
        plugins.put(pluginUuid, plugin);
        return plugin;
    }
}
