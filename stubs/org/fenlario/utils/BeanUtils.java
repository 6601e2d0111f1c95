// Stand-in for the platform's bean helper: the class-path scan of org.fenlario.
package org.fenlario.utils;

import org.fenlario.core.Platform;
import org.reflections.Reflections;

public class BeanUtils {
    public static Reflections reflections = Platform.getReflections();
}
