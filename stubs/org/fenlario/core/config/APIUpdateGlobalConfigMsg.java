// Stand-in for the platform's API message that changes a global config's value.
package org.fenlario.core.config;

import org.fenlario.header.message.APIMessage;

public class APIUpdateGlobalConfigMsg extends APIMessage {
    private String category;
    private String name;
    private String value;

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
