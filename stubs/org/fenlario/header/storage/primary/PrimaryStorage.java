// Stand-in for the platform's primary-storage object that handles the messages routed to one primary storage.
package org.fenlario.header.storage.primary;

import org.fenlario.header.message.Message;

public interface PrimaryStorage {
    void handleMessage(Message msg);
}
