// Stand-in for the platform's primary-storage entity.
package org.fenlario.header.storage.primary;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table
public class PrimaryStorageVO extends PrimaryStorageAO {
}
