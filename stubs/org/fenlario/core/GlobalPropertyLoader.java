// Stand-in for the platform's global property loading: before any bean is made, static @GlobalProperty fields get their values.
package org.fenlario.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.core.convert.support.DefaultConversionService;

public class GlobalPropertyLoader implements BeanFactoryPostProcessor {
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
        for (Field f : Platform.getReflections().getFieldsAnnotatedWith(GlobalProperty.class)) {
            if (!Modifier.isStatic(f.getModifiers()) || !f.getDeclaringClass().isAnnotationPresent(GlobalPropertyDefinition.class)) {
                continue;
            }
            GlobalProperty p = f.getAnnotation(GlobalProperty.class);
            String value = System.getProperty(p.name(), p.defaultValue());
            try {
                f.setAccessible(true);
                f.set(null, DefaultConversionService.getSharedInstance().convert(value, f.getType()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
