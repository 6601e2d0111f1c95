// Stand-in for the platform's global config: value from @GlobalConfigDef, updates validated, stored and mirrored to GlobalConfigVO.
package org.fenlario.core.config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.core.convert.support.DefaultConversionService;

public class GlobalConfig {
    private final String category;
    private final String name;
    private volatile String value;
    private String defaultValue;
    private String[] validValues = {};
    private final List<ValidateExtension> validators = new CopyOnWriteArrayList<>();
    private final List<LocalUpdateExtension> localUpdaters = new CopyOnWriteArrayList<>();

    public interface ValidateExtension {
        void validateGlobalConfig(String category, String name, String oldValue, String newValue) throws GlobalConfigException;
    }

    public interface LocalUpdateExtension {
        void updateGlobalConfig(GlobalConfig oldConfig, GlobalConfig newConfig);
    }

    public GlobalConfig(String category, String name) {
        this.category = category;
        this.name = name;
    }

    void load(GlobalConfigDef def, GlobalConfigValidation validation) {
        defaultValue = def.defaultValue();
        value = defaultValue;
        validValues = validation == null ? new String[0] : validation.validValues();
    }

    private GlobalConfig copy() {
        GlobalConfig c = new GlobalConfig(category, name);
        c.value = value;
        c.defaultValue = defaultValue;
        return c;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String value() {
        return value;
    }

    public <T> T value(Class<T> clazz) {
        return DefaultConversionService.getSharedInstance().convert(value, clazz);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public <T> T defaultValue(Class<T> clazz) {
        return DefaultConversionService.getSharedInstance().convert(defaultValue, clazz);
    }

    public void installValidateExtension(ValidateExtension ext) {
        validators.add(ext);
    }

    public void installLocalUpdateExtension(LocalUpdateExtension ext) {
        localUpdaters.add(ext);
    }

    public synchronized void updateValue(Object newValue) {
        String v = newValue == null ? null : newValue.toString();
        if (validValues.length > 0 && !Arrays.asList(validValues).contains(v)) {
            throw new GlobalConfigException(String.format("invalid value[%s] of global config[%s.%s], valid values are %s",
                    v, category, name, Arrays.toString(validValues)));
        }
        for (ValidateExtension ext : validators) {
            ext.validateGlobalConfig(category, name, value, v);
        }
        GlobalConfig old = copy();
        value = v;
        GlobalConfigLoader.stored(this);
        for (LocalUpdateExtension ext : localUpdaters) {
            ext.updateGlobalConfig(old, copy());
        }
    }
}
