/*
 * Adds encryption details to outgoing query replies for VMs, volumes, snapshots, snapshot trees,
 * backups and ZQL results, reading them from the database just before the reply is sent.
 * marshalReplyMessageBeforeSending picks a fill method by reply type. ZQL results are routed by
 * the type of their first inventory, and snapshot trees are flattened into a snapshot list first.
 * Each fill method indexes the inventories by uuid, runs batched queries, and writes the results
 * back onto the same inventory objects, so the reply changes in place. Key dates come from
 * EncryptedResourceKeyRefVO rows: each row gives lastOpDate, or createDate when that is null, the
 * latest date wins, and a create date of the resource is the fallback.
 */
package org.fenlario.crypto.keyprovider;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.Tuple;

import org.fenlario.core.cloudbus.MarshalReplyMessageExtensionPoint;
import org.fenlario.core.db.Q;
import org.fenlario.header.keyprovider.EncryptedResourceKeyRefVO;
import org.fenlario.header.keyprovider.EncryptedResourceKeyRefVO_;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.header.storage.backup.VolumeBackupInventory;
import org.fenlario.header.storage.backup.VolumeBackupVO;
import org.fenlario.header.storage.backup.VolumeBackupVO_;
import org.fenlario.header.storage.snapshot.APIQueryVolumeSnapshotReply;
import org.fenlario.header.storage.snapshot.APIQueryVolumeSnapshotTreeReply;
import org.fenlario.header.storage.snapshot.VolumeSnapshotAO_;
import org.fenlario.header.storage.snapshot.VolumeSnapshotInventory;
import org.fenlario.header.storage.snapshot.VolumeSnapshotTree;
import org.fenlario.header.storage.snapshot.VolumeSnapshotTreeInventory;
import org.fenlario.header.storage.snapshot.VolumeSnapshotVO;
import org.fenlario.header.storage.volume.backup.APIQueryVolumeBackupReply;
import org.fenlario.header.vm.APIQueryVmInstanceReply;
import org.fenlario.header.vm.VmInstanceAO_;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.header.volume.APIQueryVolumeReply;
import org.fenlario.header.volume.VolumeAO_;
import org.fenlario.header.volume.VolumeInventory;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.query.APIZQLQueryReply;
import org.fenlario.zql.ZQLQueryReturn;

/**
 * Has no fields, so each call works only on the reply it is given and calls do not share state.
 */
public class EncryptionInventoryReplyMarshaller implements MarshalReplyMessageExtensionPoint {
    @Override
    public List<Class> getReplyMessageClassForMarshalExtensionPoint() {
        // Lists the reply classes this extension is registered for; each one has a matching branch
        // in marshalReplyMessageBeforeSending, and the two must stay in step.
        return Arrays.asList(
                APIQueryVmInstanceReply.class,
                APIQueryVolumeReply.class,
                APIQueryVolumeSnapshotReply.class,
                APIQueryVolumeSnapshotTreeReply.class,
                APIQueryVolumeBackupReply.class,
                APIZQLQueryReply.class
        );
    }

    @Override
    public void marshalReplyMessageBeforeSending(Message replyOrEvent, NeedReplyMessage msg) {
        // Each branch casts the reply and passes its own inventories list; the fill methods only
        // call setters on the elements, so nothing is reassigned on the reply.
        if (replyOrEvent instanceof APIQueryVmInstanceReply) {
            APIQueryVmInstanceReply reply = (APIQueryVmInstanceReply) replyOrEvent;
            fillVmEncryptionInfo(reply.getInventories());
        } else if (replyOrEvent instanceof APIQueryVolumeReply) {
            APIQueryVolumeReply reply = (APIQueryVolumeReply) replyOrEvent;
            fillVolumeEncryptionInfo(reply.getInventories());
        } else if (replyOrEvent instanceof APIQueryVolumeSnapshotReply) {
            APIQueryVolumeSnapshotReply reply = (APIQueryVolumeSnapshotReply) replyOrEvent;
            fillVolumeSnapshotEncryptionInfo(reply.getInventories());
        } else if (replyOrEvent instanceof APIQueryVolumeSnapshotTreeReply) {
            APIQueryVolumeSnapshotTreeReply reply = (APIQueryVolumeSnapshotTreeReply) replyOrEvent;
            fillVolumeSnapshotTreeEncryptionInfo(reply.getInventories());
        } else if (replyOrEvent instanceof APIQueryVolumeBackupReply) {
            APIQueryVolumeBackupReply reply = (APIQueryVolumeBackupReply) replyOrEvent;
            fillVolumeBackupEncryptionInfo(reply.getInventories());
        } else if (replyOrEvent instanceof APIZQLQueryReply) {
            APIZQLQueryReply reply = (APIZQLQueryReply) replyOrEvent;
            fillZqlResultEncryptionInfo(reply);
        }
    }

    /**
     * A ZQL reply can hold several results of different resource types, so each result is routed
     * on its own; a null, null-list or empty result is skipped.
     */
    private void fillZqlResultEncryptionInfo(APIZQLQueryReply reply) {
        if (reply.getResults() == null) {
            return;
        }

        for (ZQLQueryReturn result : reply.getResults()) {
            if (result == null || result.inventories == null || result.inventories.isEmpty()) {
                continue;
            }

            // The first element decides the type, so for a mixed list such as [VolumeInventory,
            // VmInstanceInventory] the list is treated as volumes and the VM entry is left
            // untouched; lists of any other inventory type pass through unchanged.
            Object first = result.inventories.get(0);
            if (first instanceof VmInstanceInventory) {
                fillVmEncryptionInfo(castInventoryList(result.inventories, VmInstanceInventory.class));
            } else if (first instanceof VolumeInventory) {
                fillVolumeEncryptionInfo(castInventoryList(result.inventories, VolumeInventory.class));
            } else if (first instanceof VolumeSnapshotInventory) {
                fillVolumeSnapshotEncryptionInfo(castInventoryList(result.inventories, VolumeSnapshotInventory.class));
            } else if (first instanceof VolumeBackupInventory) {
                fillVolumeBackupEncryptionInfo(castInventoryList(result.inventories, VolumeBackupInventory.class));
            }
        }
    }

    /**
     * Returns a new list that holds only the elements that are instances of clz; null elements
     * fail isInstance and are dropped. The elements are the same objects as in the reply, so later
     * setters still change the reply.
     */
    private <T> List<T> castInventoryList(List inventories, Class<T> clz) {
        List<T> ret = new ArrayList<>();
        for (Object inv : inventories) {
            if (clz.isInstance(inv)) {
                ret.add(clz.cast(inv));
            }
        }
        return ret;
    }

    /**
     * Sets only the encrypted flag for volumes and derives no key date. Inventories without a uuid
     * are skipped; when two inventories share a uuid, the merge function keeps the first, so only
     * that one is updated.
     */
    private void fillVolumeEncryptionInfo(List<VolumeInventory> volumes) {
        if (volumes == null || volumes.isEmpty()) {
            return;
        }

        Map<String, VolumeInventory> volumeByUuid = volumes.stream()
                .filter(v -> v.getUuid() != null)
                .collect(Collectors.toMap(VolumeInventory::getUuid, v -> v, (a, b) -> a));
        if (volumeByUuid.isEmpty()) {
            return;
        }

        // One IN query covers all uuids. Volumes missing from the table keep their existing flag,
        // and the column is copied as stored, so a null column gives a null flag here, while the
        // snapshot and backup paths turn null into false.
        List<Tuple> tuples = Q.New(VolumeVO.class)
                .select(ResourceVO_.uuid, VolumeAO_.encrypted)
                .in(ResourceVO_.uuid, volumeByUuid.keySet())
                .listTuple();
        for (Tuple t : tuples) {
            VolumeInventory inv = volumeByUuid.get(t.get(0, String.class));
            if (inv != null) {
                inv.setEncrypted(t.get(1, Boolean.class));
            }
        }
    }

    /**
     * Flattens every tree into one list and reuses the snapshot path; because the list holds the
     * tree's own inventory objects, the nodes inside the trees are updated.
     */
    private void fillVolumeSnapshotTreeEncryptionInfo(List<VolumeSnapshotTreeInventory> trees) {
        if (trees == null || trees.isEmpty()) {
            return;
        }

        List<VolumeSnapshotInventory> snapshots = new ArrayList<>();
        for (VolumeSnapshotTreeInventory tree : trees) {
            collectSnapshotsFromTree(tree.getTree(), snapshots);
        }

        fillVolumeSnapshotEncryptionInfo(snapshots);
    }

    /**
     * Pre-order recursive walk: a node with a null inventory adds nothing, but its children are
     * still visited; recursion depth equals tree depth.
     */
    private void collectSnapshotsFromTree(VolumeSnapshotTree.SnapshotLeafInventory leaf, List<VolumeSnapshotInventory> snapshots) {
        if (leaf == null) {
            return;
        }
        if (leaf.getInventory() != null) {
            snapshots.add(leaf.getInventory());
        }
        if (leaf.getChildren() != null) {
            for (VolumeSnapshotTree.SnapshotLeafInventory child : leaf.getChildren()) {
                collectSnapshotsFromTree(child, snapshots);
            }
        }
    }

    /**
     * Works in two passes. The first reads the flag and createDate for each snapshot, sets the
     * flag with null counted as false, and clears keyLastOpDate on unencrypted snapshots. The
     * second fetches key reference dates only for the encrypted snapshots and sets their
     * keyLastOpDate.
     */
    private void fillVolumeSnapshotEncryptionInfo(List<VolumeSnapshotInventory> snapshots) {
        if (snapshots == null || snapshots.isEmpty()) {
            return;
        }

        Map<String, VolumeSnapshotInventory> snapshotByUuid = snapshots.stream()
                .filter(s -> s.getUuid() != null)
                .collect(Collectors.toMap(VolumeSnapshotInventory::getUuid, s -> s, (a, b) -> a));
        if (snapshotByUuid.isEmpty()) {
            return;
        }

        // createDateByUuid is kept from the first pass so the second pass can fall back to it
        // without a second query.
        Set<String> encryptedSnapshotUuids = new HashSet<>();
        Map<String, Timestamp> createDateByUuid = new HashMap<>();
        List<Tuple> tuples = Q.New(VolumeSnapshotVO.class)
                .select(ResourceVO_.uuid, VolumeSnapshotAO_.encrypted, VolumeSnapshotAO_.createDate)
                .in(ResourceVO_.uuid, snapshotByUuid.keySet())
                .listTuple();
        for (Tuple t : tuples) {
            VolumeSnapshotInventory inv = snapshotByUuid.get(t.get(0, String.class));
            if (inv == null) {
                continue;
            }

            String snapshotUuid = t.get(0, String.class);
            boolean encrypted = Boolean.TRUE.equals(t.get(1, Boolean.class));
            inv.setEncrypted(encrypted);
            createDateByUuid.put(snapshotUuid, t.get(2, Timestamp.class));
            if (encrypted) {
                encryptedSnapshotUuids.add(snapshotUuid);
            } else {
                inv.setKeyLastOpDate(null);
            }
        }

        // Refs are matched on resourceType equal to the simple class name, so refs stored under
        // any other type string are not found and the create date fallback applies.
        Map<String, Timestamp> keyDateBySnapshotUuid = queryLatestKeyDates(
                VolumeSnapshotVO.class.getSimpleName(), encryptedSnapshotUuids);
        for (String snapshotUuid : encryptedSnapshotUuids) {
            VolumeSnapshotInventory inv = snapshotByUuid.get(snapshotUuid);
            if (inv == null) {
                continue;
            }
            Timestamp keyDate = keyDateBySnapshotUuid.get(snapshotUuid);
            // Example: a ref with lastOpDate 10:05 gives 10:05; with no usable ref the snapshot's
            // createDate, say 09:00, is used, and if that column is null the date stays null.
            inv.setKeyLastOpDate(keyDate != null ? keyDate : createDateByUuid.get(snapshotUuid));
        }
    }

    /**
     * Same two-pass logic as the snapshot path, using the VolumeBackupVO columns and refs typed by
     * that class's simple name; unencrypted backups get a null keyLastOpDate.
     */
    private void fillVolumeBackupEncryptionInfo(List<VolumeBackupInventory> backups) {
        if (backups == null || backups.isEmpty()) {
            return;
        }

        Map<String, VolumeBackupInventory> backupByUuid = backups.stream()
                .filter(b -> b.getUuid() != null)
                .collect(Collectors.toMap(VolumeBackupInventory::getUuid, b -> b, (a, b) -> a));
        if (backupByUuid.isEmpty()) {
            return;
        }

        Set<String> encryptedBackupUuids = new HashSet<>();
        Map<String, Timestamp> createDateByUuid = new HashMap<>();
        List<Tuple> tuples = Q.New(VolumeBackupVO.class)
                .select(ResourceVO_.uuid, VolumeBackupVO_.encrypted, VolumeBackupVO_.createDate)
                .in(ResourceVO_.uuid, backupByUuid.keySet())
                .listTuple();
        for (Tuple t : tuples) {
            VolumeBackupInventory inv = backupByUuid.get(t.get(0, String.class));
            if (inv == null) {
                continue;
            }

            String backupUuid = t.get(0, String.class);
            boolean encrypted = Boolean.TRUE.equals(t.get(1, Boolean.class));
            inv.setEncrypted(encrypted);
            createDateByUuid.put(backupUuid, t.get(2, Timestamp.class));
            if (encrypted) {
                encryptedBackupUuids.add(backupUuid);
            } else {
                inv.setKeyLastOpDate(null);
            }
        }

        Map<String, Timestamp> keyDateByBackupUuid = queryLatestKeyDates(
                VolumeBackupVO.class.getSimpleName(), encryptedBackupUuids);
        for (String backupUuid : encryptedBackupUuids) {
            VolumeBackupInventory inv = backupByUuid.get(backupUuid);
            if (inv == null) {
                continue;
            }
            Timestamp keyDate = keyDateByBackupUuid.get(backupUuid);
            // Encrypted backups without a ref date fall back to their own createDate from the
            // first pass.
            inv.setKeyLastOpDate(keyDate != null ? keyDate : createDateByUuid.get(backupUuid));
        }
    }

    /**
     * Returns the latest key date for each resource uuid among its ref rows. Example: two refs for
     * uuid A dated 08:00 and 11:30 give A→11:30. A row with both dates null adds nothing, so A can
     * be absent. An empty or null input returns an immutable empty map without querying.
     */
    private Map<String, Timestamp> queryLatestKeyDates(String resourceType, Set<String> resourceUuids) {
        if (resourceUuids == null || resourceUuids.isEmpty()) {
            return Collections.emptyMap();
        }

        List<EncryptedResourceKeyRefVO> refs = Q.New(EncryptedResourceKeyRefVO.class)
                .eq(EncryptedResourceKeyRefVO_.resourceType, resourceType)
                .in(EncryptedResourceKeyRefVO_.resourceUuid, resourceUuids)
                .list();
        Map<String, Timestamp> ret = new HashMap<>();
        for (EncryptedResourceKeyRefVO ref : refs) {
            Timestamp keyDate = ref.getLastOpDate() == null ? ref.getCreateDate() : ref.getLastOpDate();
            if (keyDate != null) {
                // merge keeps the later timestamp; on equal timestamps after() is false, so the
                // existing one stays.
                ret.merge(ref.getResourceUuid(), keyDate,
                        (existing, incoming) -> incoming.after(existing) ? incoming : existing);
            }
        }
        return ret;
    }

    /**
     * A VM counts as having encryption resources when its own vmEncryption is true or any volume
     * whose vmInstanceUuid points at it is encrypted. Its key date is the latest ref date among
     * its encrypted volumes. When there are none, the VM's createDate is used, but only if the VM
     * itself is encrypted. Only refs typed as volumes are queried, never refs typed as VMs.
     */
    private void fillVmEncryptionInfo(List<VmInstanceInventory> vms) {
        if (vms == null || vms.isEmpty()) {
            return;
        }

        Map<String, VmInstanceInventory> vmByUuid = vms.stream()
                .filter(v -> v.getUuid() != null)
                .collect(Collectors.toMap(VmInstanceInventory::getUuid, v -> v, (a, b) -> a));
        if (vmByUuid.isEmpty()) {
            return;
        }

        // The same uuid set feeds three queries: create dates, VM encryption flags and attached
        // volumes.
        Set<String> vmUuids = vmByUuid.keySet();
        Map<String, Timestamp> vmCreateDateByUuid = queryVmCreateDates(vmUuids);
        Map<String, Boolean> vmEncryptionByUuid = queryVmEncryptionStates(vmUuids);

        // Filled as a side effect of queryEncryptedVolumeUuids; a VM gets a key only if it has at
        // least one encrypted volume, and hasEncryptedVolume below relies on that.
        Map<String, List<String>> encryptedVolumeUuidsByVmUuid = new HashMap<>();
        Set<String> encryptedVolumeUuids = queryEncryptedVolumeUuids(vmUuids, encryptedVolumeUuidsByVmUuid);

        Map<String, List<Timestamp>> keyDatesByVmUuid = new HashMap<>();
        // The map is keyed by resource type and each entry runs its own ref query; here the single
        // entry covers the encrypted volumes, and the reverse map routes each ref back to its VM.
        addRefDates(keyDatesByVmUuid,
                Collections.singletonMap(VolumeVO.class.getSimpleName(), encryptedVolumeUuids),
                resourceUuidToVmUuid(encryptedVolumeUuidsByVmUuid));

        // Loops over the original list rather than the map, so inventories that share a uuid all
        // receive the same values.
        for (VmInstanceInventory vm : vms) {
            if (vm.getUuid() == null) {
                continue;
            }
            boolean hasEncryptedVolume = encryptedVolumeUuidsByVmUuid.containsKey(vm.getUuid());
            boolean hasEncryptedVm = Boolean.TRUE.equals(vmEncryptionByUuid.get(vm.getUuid()));
            boolean hasEncryptionResource = hasEncryptedVm || hasEncryptedVolume;
            vm.setVmEncryption(hasEncryptedVm);
            vm.setHasEncryptionResource(hasEncryptionResource);
            // Example: an unencrypted VM with one encrypted volume whose ref has lastOpDate 12:00
            // gets 12:00; an encrypted VM with no volume refs gets its own createDate; a VM with
            // neither gets null, as does an unencrypted VM whose encrypted volumes have no ref
            // dates.
            vm.setKeyLastOpDate(hasEncryptionResource ? latestOrDefault(keyDatesByVmUuid.get(vm.getUuid()),
                    hasEncryptedVm ? vmCreateDateByUuid.get(vm.getUuid()) : null) : null);
        }
    }

    /**
     * Maps each VM uuid found in the table to its createDate; VMs not found are absent, and
     * repeated rows keep the first.
     */
    private Map<String, Timestamp> queryVmCreateDates(Set<String> vmUuids) {
        List<Tuple> tuples = Q.New(VmInstanceVO.class)
                .select(ResourceVO_.uuid, VmInstanceAO_.createDate)
                .in(ResourceVO_.uuid, vmUuids)
                .listTuple();
        return tuples.stream().collect(Collectors.toMap(
                t -> t.get(0, String.class),
                t -> t.get(1, Timestamp.class),
                (a, b) -> a));
    }

    private Map<String, Boolean> queryVmEncryptionStates(Set<String> vmUuids) {
        List<Tuple> tuples = Q.New(VmInstanceVO.class)
                .select(ResourceVO_.uuid, VmInstanceAO_.vmEncryption)
                .in(ResourceVO_.uuid, vmUuids)
                .listTuple();
        // Rows with a null vmEncryption are dropped before toMap, which rejects null values; a
        // missing entry then reads as not encrypted through Boolean.TRUE.equals.
        return tuples.stream().filter(t -> t.get(1) != null).collect(Collectors.toMap(
                t -> t.get(0, String.class),
                t -> t.get(1, Boolean.class),
                (a, b) -> a));
    }

    /**
     * Loads every volume attached to the given VMs and keeps only rows whose encrypted is true.
     * Each kept volume goes into the returned flat set and into the caller's map under its VM
     * uuid.
     */
    private Set<String> queryEncryptedVolumeUuids(Set<String> vmUuids, Map<String, List<String>> encryptedVolumeUuidsByVmUuid) {
        List<Tuple> tuples = Q.New(VolumeVO.class)
                .select(ResourceVO_.uuid, VolumeAO_.vmInstanceUuid, VolumeAO_.encrypted)
                .in(VolumeAO_.vmInstanceUuid, vmUuids)
                .listTuple();
        Set<String> ret = new HashSet<>();
        for (Tuple t : tuples) {
            if (!Boolean.TRUE.equals(t.get(2, Boolean.class))) {
                continue;
            }

            String volumeUuid = t.get(0, String.class);
            String vmUuid = t.get(1, String.class);
            ret.add(volumeUuid);
            encryptedVolumeUuidsByVmUuid.computeIfAbsent(vmUuid, k -> new ArrayList<>()).add(volumeUuid);
        }
        return ret;
    }

    /**
     * Inverts VM-to-volumes into volume-to-VM so each ref's resourceUuid can be traced to its VM;
     * if a volume uuid appeared under two VMs, the entry iterated last would win.
     */
    private Map<String, String> resourceUuidToVmUuid(Map<String, List<String>> volumeUuidsByVmUuid) {
        Map<String, String> ret = new HashMap<>();
        for (Map.Entry<String, List<String>> e : volumeUuidsByVmUuid.entrySet()) {
            for (String volumeUuid : e.getValue()) {
                ret.put(volumeUuid, e.getKey());
            }
        }
        return ret;
    }

    /**
     * Unlike queryLatestKeyDates, this collects every ref date per VM into a list instead of
     * keeping only the maximum, and latestOrDefault picks the latest later. Refs whose resource
     * uuid has no VM in the reverse map are skipped, and only non-null dates are added.
     */
    private void addRefDates(Map<String, List<Timestamp>> keyDatesByVmUuid, Map<String, Set<String>> resourceUuidsByType, Map<String, String> resourceUuidToVmUuid) {
        for (Map.Entry<String, Set<String>> e : resourceUuidsByType.entrySet()) {
            if (e.getValue() == null || e.getValue().isEmpty()) {
                continue;
            }

            List<EncryptedResourceKeyRefVO> refs = Q.New(EncryptedResourceKeyRefVO.class)
                    .eq(EncryptedResourceKeyRefVO_.resourceType, e.getKey())
                    .in(EncryptedResourceKeyRefVO_.resourceUuid, e.getValue())
                    .list();
            for (EncryptedResourceKeyRefVO ref : refs) {
                String vmUuid = resourceUuidToVmUuid.get(ref.getResourceUuid());
                if (vmUuid == null) {
                    continue;
                }
                Timestamp keyDate = ref.getLastOpDate() == null ? ref.getCreateDate() : ref.getLastOpDate();
                if (keyDate != null) {
                    keyDatesByVmUuid.computeIfAbsent(vmUuid, k -> new ArrayList<>()).add(keyDate);
                }
            }
        }
    }

    /**
     * Returns the latest timestamp, or defaultValue for a null or empty list. Example: [09:00,
     * 12:00, 10:00] gives 12:00, and equal times keep the earlier element. The final null check
     * returns the default when latest is still null.
     */
    private Timestamp latestOrDefault(List<Timestamp> timestamps, Timestamp defaultValue) {
        if (timestamps == null || timestamps.isEmpty()) {
            return defaultValue;
        }

        Timestamp latest = null;
        for (Timestamp ts : timestamps) {
            if (latest == null || ts.after(latest)) {
                latest = ts;
            }
        }
        return latest == null ? defaultValue : latest;
    }
}
