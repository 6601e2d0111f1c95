// Stand-in for the platform's description of an additional login step: a name and its properties.
package org.fenlario.header.identity.login;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginAuthenticationProcedureDesc {
    private String name;
    private final Map<String, String> properties = new LinkedHashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addProperty(String key, String value) {
        properties.put(key, value);
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
