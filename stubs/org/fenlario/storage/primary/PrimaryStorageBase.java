// Stand-in for the platform's primary-storage base: bus and database injected, the entity kept as self.
package org.fenlario.storage.primary;

import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.storage.primary.PrimaryStorage;
import org.fenlario.header.storage.primary.PrimaryStorageInventory;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public abstract class PrimaryStorageBase implements PrimaryStorage {
    @Autowired
    public CloudBus bus;
    @Autowired
    protected DatabaseFacade dbf;
    protected PrimaryStorageVO self;

    public PrimaryStorageBase(PrimaryStorageVO self) {
        this.self = self;
    }

    protected PrimaryStorageInventory getSelfInventory() {
        return PrimaryStorageInventory.valueOf(self);
    }
}
