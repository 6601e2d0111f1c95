// Stand-in for the platform's bus message.
package org.fenlario.header.message;

import java.util.UUID;

import org.fenlario.header.core.AsyncBackup;

public abstract class Message implements AsyncBackup {
    private String id = uuid();
    private String serviceId;

    public String getId() {
        return id;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String uuid(Class<?> clazz) {
        return uuid();
    }
}
