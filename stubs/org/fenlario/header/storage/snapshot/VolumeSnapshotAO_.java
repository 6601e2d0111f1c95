// Stand-in for the platform's VolumeSnapshotAO static metamodel (filled by Hibernate at start).
package org.fenlario.header.storage.snapshot;

import java.sql.Timestamp;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(VolumeSnapshotAO.class)
public class VolumeSnapshotAO_ {
    public static volatile SingularAttribute<VolumeSnapshotAO, String> primaryStorageUuid;
    public static volatile SingularAttribute<VolumeSnapshotAO, Boolean> encrypted;
    public static volatile SingularAttribute<VolumeSnapshotAO, Timestamp> createDate;
}
