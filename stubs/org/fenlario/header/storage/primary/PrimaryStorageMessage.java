// Stand-in for the platform's marker of messages addressed to a primary storage.
package org.fenlario.header.storage.primary;

public interface PrimaryStorageMessage {
    String getPrimaryStorageUuid();
}
