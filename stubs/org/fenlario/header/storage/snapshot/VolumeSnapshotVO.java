// Stand-in for the platform's volume-snapshot entity.
package org.fenlario.header.storage.snapshot;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table
public class VolumeSnapshotVO extends VolumeSnapshotAO {
}
