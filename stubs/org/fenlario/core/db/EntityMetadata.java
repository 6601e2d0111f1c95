// Stand-in for the platform's entity metadata lookups (primary key, @EncryptColumn fields).
package org.fenlario.core.db;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Id;

import org.fenlario.core.Platform;
import org.fenlario.header.core.encrypt.EncryptColumn;

public class EntityMetadata {
    public static Field getPrimaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Id.class)) {
                    return f;
                }
            }
        }
        throw new IllegalArgumentException("no @Id field in " + clazz.getName());
    }

    public static List<String> getEncryptColumn(Class<?> clazz) {
        List<String> columns = new ArrayList<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            List<String> own = new ArrayList<>();
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(EncryptColumn.class)) {
                    own.add(f.getName());
                }
            }
            columns.addAll(0, own);
        }
        return columns;
    }

    public static Collection<Class> getAllEncryptedClasses() {
        Set<Class> classes = new LinkedHashSet<>();
        for (Field f : Platform.getReflections().getFieldsAnnotatedWith(EncryptColumn.class)) {
            classes.add(f.getDeclaringClass());
        }
        return classes;
    }
}
