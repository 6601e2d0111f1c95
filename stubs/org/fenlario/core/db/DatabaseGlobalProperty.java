// Stand-in for the platform's database properties.
package org.fenlario.core.db;

import org.fenlario.core.GlobalProperty;
import org.fenlario.core.GlobalPropertyDefinition;

@GlobalPropertyDefinition
public class DatabaseGlobalProperty {
    @GlobalProperty(name = "DB.password", defaultValue = "")
    public static String DbPassword;
}
