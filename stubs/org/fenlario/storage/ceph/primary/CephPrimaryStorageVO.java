// Stand-in for the Ceph module's primary-storage entity.
package org.fenlario.storage.ceph.primary;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.fenlario.header.storage.primary.PrimaryStorageVO;

@Entity
@Table
public class CephPrimaryStorageVO extends PrimaryStorageVO {
}
