/*
 * Raises and clears key-provider service-unavailable alarms for the providers this management node
 * owns. A timer scans every 120 seconds in two passes: first the default provider, then the
 * providers referenced by encrypted-resource key references, each read as KMS or NKP health.
 * Per-key alarm state in ScannerAlarmStateStore, kept under scanner name and alarm type, makes
 * events fire only when a key changes between active and inactive. Node readiness, joins and
 * departures rebuild the scanner in order: stop it, reload stored alarm states, clear alarms for
 * providers now owned elsewhere, then start a fresh timer.
 */
package org.fenlario.crypto.keyprovider;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.cloudbus.EventFacade;
import org.fenlario.core.cloudbus.ResourceDestinationMaker;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.thread.AsyncThread;
import org.fenlario.core.thread.AsyncTimer;
import org.fenlario.header.Component;
import org.fenlario.header.keyprovider.EncryptedResourceKeyRefVO;
import org.fenlario.header.keyprovider.EncryptedResourceKeyRefVO_;
import org.fenlario.header.keyprovider.KeyProviderCanonicalEvents;
import org.fenlario.header.keyprovider.KeyProviderType;
import org.fenlario.header.keyprovider.KeyProviderVO;
import org.fenlario.header.keyprovider.KeyProviderVO_;
import org.fenlario.header.keyprovider.KmsTrustState;
import org.fenlario.header.keyprovider.KmsVO;
import org.fenlario.header.keyprovider.NkpVO;
import org.fenlario.header.managementnode.ManagementNodeChangeListener;
import org.fenlario.header.managementnode.ManagementNodeInventory;
import org.fenlario.header.managementnode.ManagementNodeReadyExtensionPoint;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class KeyProviderServiceAlarmScanner implements Component, ManagementNodeReadyExtensionPoint, ManagementNodeChangeListener {
    private static final CLogger logger = Utils.getLogger(KeyProviderServiceAlarmScanner.class);
    private static final long SCAN_INTERVAL_SECONDS = 120;
    private static final String SCANNER_NAME = "keyProviderService";
    private static final String DEFAULT_ALARM_TYPE = "DefaultServiceUnavailable";
    private static final String RESOURCE_ALARM_TYPE = "ResourceServiceUnavailable";

    /**
     * Current timer, or null while stopped; it is replaced only inside the synchronized restart
     * and stop methods.
     */
    private Scanner scanner;

    @Autowired
    private EventFacade evtf;
    @Autowired
    private ResourceDestinationMaker destMaker;
    @Autowired
    private DatabaseFacade dbf;
    /**
     * Holds ACTIVE or inactive state per alarm key; the key is a provider uuid, or a provider name
     * for references whose name resolves to no provider.
     */
    @Autowired
    private ScannerAlarmStateStore alarmStateStore;

    @Override
    public void managementNodeReady() {
        restartServiceAlarmScanner();
    }

    @AsyncThread
    @Override
    public void nodeJoin(ManagementNodeInventory inv) {
        restartServiceAlarmScanner();
    }

    @Override
    public void nodeLeft(ManagementNodeInventory inv) {
        restartServiceAlarmScanner();
    }

    @Override
    public void iAmDead(ManagementNodeInventory inv) {
    }

    @Override
    public void iJoin(ManagementNodeInventory inv) {
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        stopScanner();
        return true;
    }

    /**
     * Body run by the around-closure for nodeJoin; it does the same restart as the other
     * membership callbacks.
     */
    static final void nodeJoin_aroundBody0(KeyProviderServiceAlarmScanner alarmScanner, ManagementNodeInventory inv) {
        alarmScanner.restartServiceAlarmScanner();
    }

    /**
     * Synchronized so overlapping node events cannot run two restarts at once and leave two timers
     * running; stopScanner is also synchronized, which is fine because Java monitors are
     * reentrant. States are loaded before the recovery step because that step reads the active
     * keys.
     */
    private synchronized void restartServiceAlarmScanner() {
        stopScanner();
        hydrateAlarmStates();
        recoverUnmanagedAlarms();
        startScanner();
    }

    private void hydrateAlarmStates() {
        alarmStateStore.hydrate(SCANNER_NAME, DEFAULT_ALARM_TYPE);
        alarmStateStore.hydrate(SCANNER_NAME, RESOURCE_ALARM_TYPE);
    }

    private void startScanner() {
        scanner = new Scanner();
        scanner.start();
    }

    private synchronized void stopScanner() {
        if (scanner != null) {
            scanner.cancel();
            scanner = null;
        }
    }

    /**
     * Runs the default pass before the resource pass; each pass only recovers and evicts keys of
     * its own alarm type.
     */
    void scanAll() {
        scanDefaultProviderAlarm();
        scanResourceProviderAlarm();
    }

    private void scanDefaultProviderAlarm() {
        String defaultUuid = KeyProviderHealthScope.getDefaultProviderUuid();
        Set<String> scanned = new HashSet<>();
        // The default provider is scanned only when its uuid is set, this node owns it and some
        // resource still references it; otherwise scanned stays empty, so any active default alarm
        // is recovered just below.
        if (StringUtils.isNotBlank(defaultUuid) && destMaker.isManagedByUs(defaultUuid)
                && KeyProviderHealthScope.hasResourceRef(defaultUuid)) {
            ProviderHealth health = findProviderHealthOrMissing(defaultUuid);
            scanned.add(defaultUuid);
            handleServiceAlarm(DEFAULT_ALARM_TYPE, defaultUuid, health, true);
        }
        // Recovers active alarms for keys left out of this pass, for example after the default
        // provider changed or moved to another node; eviction then drops inactive states for those
        // keys.
        recoverActiveAlarmsNoLongerScanned(DEFAULT_ALARM_TYPE, scanned, true);
        alarmStateStore.evictInactiveNotIn(SCANNER_NAME, DEFAULT_ALARM_TYPE, scanned);
    }

    private void scanResourceProviderAlarm() {
        String defaultUuid = KeyProviderHealthScope.getDefaultProviderUuid();
        Set<String> providerUuids = new HashSet<>();
        Set<String> orphanProviderNames = new HashSet<>();
        collectResourceProviderTargets(providerUuids, orphanProviderNames);

        Set<String> scannedKeys = new HashSet<>();
        // The default provider is excluded here because the default pass already covers it, and
        // providers owned by other nodes are left to those nodes.
        for (String providerUuid : providerUuids.stream()
                .filter(uuid -> !StringUtils.equals(uuid, defaultUuid))
                .filter(destMaker::isManagedByUs)
                .collect(Collectors.toSet())) {
            ProviderHealth health = findProviderHealth(providerUuid);
            if (health == null) {
                // A referenced uuid that is neither a KMS nor an NKP still gets an unavailable
                // alarm, named after the reference's provider name when it has one.
                health = ProviderHealth.missing(providerUuid, findResourceRefProviderName(providerUuid));
            }
            handleServiceAlarm(RESOURCE_ALARM_TYPE, providerUuid, health, false);
            scannedKeys.add(providerUuid);
        }
        // references whose provider name no longer resolves are alarmed with the name as key
        for (String providerName : orphanProviderNames) {
            // Ownership of a name-keyed alarm is decided by hashing the name itself, as no uuid
            // exists for it.
            if (!destMaker.isManagedByUs(providerName)) {
                continue;
            }
            handleServiceAlarm(RESOURCE_ALARM_TYPE, providerName, ProviderHealth.missingWithNameAsId(providerName), false);
            scannedKeys.add(providerName);
        }

        recoverActiveAlarmsNoLongerScanned(RESOURCE_ALARM_TYPE, scannedKeys, false);
        alarmStateStore.evictInactiveNotIn(SCANNER_NAME, RESOURCE_ALARM_TYPE, scannedKeys);
    }

    /**
     * Fills both output sets: uuids taken straight from references, plus uuids resolved from
     * references that carry only a provider name. For example, a name-only reference to "kp1" adds
     * that provider's uuid when a provider named kp1 exists, and adds "kp1" to the orphan set when
     * none does.
     */
    private void collectResourceProviderTargets(Set<String> providerUuids, Set<String> orphanProviderNames) {
        List<String> refProviderUuids = Q.New(EncryptedResourceKeyRefVO.class)
                .select(EncryptedResourceKeyRefVO_.providerUuid)
                .notNull(EncryptedResourceKeyRefVO_.providerUuid)
                .listValues()
                .stream()
                .map(String::valueOf)
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.toList());
        providerUuids.addAll(refProviderUuids);

        // Only references without a uuid are resolved by name, and distinct avoids one lookup per
        // duplicate reference.
        List<String> nameOnlyRefs = Q.New(EncryptedResourceKeyRefVO.class)
                .select(EncryptedResourceKeyRefVO_.providerName)
                .isNull(EncryptedResourceKeyRefVO_.providerUuid)
                .notNull(EncryptedResourceKeyRefVO_.providerName)
                .listValues()
                .stream()
                .map(String::valueOf)
                .filter(StringUtils::isNotBlank)
                .distinct()
                .collect(Collectors.toList());
        for (String providerName : nameOnlyRefs) {
            String resolvedUuid = Q.New(KeyProviderVO.class)
                    .eq(KeyProviderVO_.name, providerName)
                    .select(ResourceVO_.uuid)
                    .findValue();
            if (StringUtils.isNotBlank(resolvedUuid)) {
                providerUuids.add(resolvedUuid);
            } else {
                orphanProviderNames.add(providerName);
            }
        }
    }

    /**
     * Takes the provider name from one reference to the uuid and falls back to the uuid itself
     * when that name is blank, so a missing provider always gets a non-blank display name.
     */
    private String findResourceRefProviderName(String providerUuid) {
        String providerName = Q.New(EncryptedResourceKeyRefVO.class)
                .eq(EncryptedResourceKeyRefVO_.providerUuid, providerUuid)
                .select(EncryptedResourceKeyRefVO_.providerName)
                .findValue();
        return StringUtils.isBlank(providerName) ? providerUuid : providerName;
    }

    private void recoverUnmanagedAlarms() {
        recoverAlarmsNotOurs(DEFAULT_ALARM_TYPE, true);
        recoverAlarmsNotOurs(RESOURCE_ALARM_TYPE, false);
    }

    /**
     * Runs at restart so that alarms raised here for providers now owned by another node are
     * recovered here rather than left active. Keys with no KeyProviderVO row, including name keys
     * and deleted providers, are skipped and left to the scans.
     */
    private void recoverAlarmsNotOurs(String alarmType, boolean defaultAlarm) {
        for (String alarmKey : alarmStateStore.activeAlarmKeys(SCANNER_NAME, alarmType)) {
            if (dbf.findByUuid(alarmKey, KeyProviderVO.class) == null) {
                continue;
            }
            if (!destMaker.isManagedByUs(alarmKey)) {
                recoverServiceAlarm(alarmType, alarmKey, findProviderHealthOrMissing(alarmKey), defaultAlarm);
            }
        }
    }

    /**
     * Tries KMS before NKP for the same uuid and returns null for a blank uuid or when neither
     * table has the row.
     */
    private ProviderHealth findProviderHealth(String providerUuid) {
        if (StringUtils.isBlank(providerUuid)) {
            return null;
        }
        KmsVO kms = dbf.findByUuid(providerUuid, KmsVO.class);
        if (kms != null) {
            return ProviderHealth.fromKms(kms);
        }
        NkpVO nkp = dbf.findByUuid(providerUuid, NkpVO.class);
        if (nkp != null) {
            return ProviderHealth.fromNkp(nkp);
        }
        return null;
    }

    private ProviderHealth findProviderHealthOrMissing(String providerUuid) {
        ProviderHealth health = findProviderHealth(providerUuid);
        return health == null ? ProviderHealth.missing(providerUuid, findResourceRefProviderName(providerUuid)) : health;
    }

    /**
     * Fires only on transitions: an available provider recovers an ACTIVE alarm, an unavailable
     * one reports unless already ACTIVE, and every other case does nothing, so a provider that
     * stays down is not re-reported every 120 seconds.
     */
    private void handleServiceAlarm(String alarmType, String providerUuid, ProviderHealth health, boolean defaultAlarm) {
        ScannerAlarmStateStore.AlarmState state = alarmStateStore.getAlarmState(SCANNER_NAME, alarmType, providerUuid);
        if (health.available) {
            if (state == ScannerAlarmStateStore.AlarmState.ACTIVE) {
                recoverServiceAlarm(alarmType, providerUuid, health, defaultAlarm);
            }
        } else if (state != ScannerAlarmStateStore.AlarmState.ACTIVE) {
            reportServiceAlarm(alarmType, providerUuid, health, defaultAlarm);
        }
    }

    /**
     * The event is fired before the state is marked; if firing throws, the key stays not active
     * and the next scan reports it again.
     */
    private void reportServiceAlarm(String alarmType, String providerUuid, ProviderHealth health, boolean defaultAlarm) {
        if (defaultAlarm) {
            fireDefaultServiceUnavailable(health);
        } else {
            fireResourceServiceUnavailable(health);
        }
        alarmStateStore.markActive(SCANNER_NAME, alarmType, providerUuid);
    }

    private void recoverServiceAlarm(String alarmType, String providerUuid, ProviderHealth health, boolean defaultAlarm) {
        if (defaultAlarm) {
            fireDefaultServiceRecovered(health);
        } else {
            fireResourceServiceRecovered(health);
        }
        alarmStateStore.markInactive(SCANNER_NAME, alarmType, providerUuid);
    }

    /**
     * Walks every ACTIVE key of the given type and recovers those missing from this pass's scanned
     * set.
     */
    private void recoverActiveAlarmsNoLongerScanned(String alarmType, Set<String> scannedProviderUuids, boolean defaultAlarm) {
        for (String alarmKey : alarmStateStore.activeAlarmKeys(SCANNER_NAME, alarmType)) {
            if (!scannedProviderUuids.contains(alarmKey)) {
                recoverServiceAlarm(alarmType, alarmKey, healthForRecover(alarmKey), defaultAlarm);
            }
        }
    }

    /**
     * Builds the health sent with a recovery for a key that may be a uuid or a name.
     */
    private ProviderHealth healthForRecover(String alarmKey) {
        if (dbf.findByUuid(alarmKey, KeyProviderVO.class) != null) {
            return findProviderHealthOrMissing(alarmKey);
        }
        // the alarm key may be a provider name rather than a uuid
        String resolvedUuid = Q.New(KeyProviderVO.class)
                .eq(KeyProviderVO_.name, alarmKey)
                .select(ResourceVO_.uuid)
                .findValue();
        // When the name now resolves to a KMS or NKP, the recovery keeps the name as its uuid so
        // it matches the key of the earlier unavailable event; otherwise the recovery carries the
        // missing-provider status message.
        if (StringUtils.isNotBlank(resolvedUuid)) {
            ProviderHealth health = findProviderHealth(resolvedUuid);
            if (health != null) {
                return ProviderHealth.recoveredWithNameAsId(alarmKey, health);
            }
        }
        return ProviderHealth.missingWithNameAsId(alarmKey);
    }

    private void fireDefaultServiceUnavailable(ProviderHealth health) {
        KeyProviderCanonicalEvents.KeyProviderServiceUnavailableData data =
                new KeyProviderCanonicalEvents.KeyProviderServiceUnavailableData();
        fillKeyProviderServiceData(health, data);
        logger.info(String.format("key provider default service unavailable alarm fired, providerUuid=%s, providerName=%s, type=%s",
                health.uuid, health.name, health.type));
        evtf.fire("/keyProvider/default/service/unavailable", data);
    }

    private void fireDefaultServiceRecovered(ProviderHealth health) {
        KeyProviderCanonicalEvents.KeyProviderServiceRecoveredData data =
                new KeyProviderCanonicalEvents.KeyProviderServiceRecoveredData();
        fillKeyProviderServiceData(health, data);
        logger.info(String.format("key provider default service recovered alarm fired, providerUuid=%s, providerName=%s, type=%s",
                health.uuid, health.name, health.type));
        evtf.fire("/keyProvider/default/service/recovered", data);
    }

    private void fireResourceServiceUnavailable(ProviderHealth health) {
        KeyProviderCanonicalEvents.KeyProviderServiceUnavailableData data =
                new KeyProviderCanonicalEvents.KeyProviderServiceUnavailableData();
        fillKeyProviderServiceData(health, data);
        logger.info(String.format("key provider resource service unavailable alarm fired, providerUuid=%s, providerName=%s, type=%s",
                health.uuid, health.name, health.type));
        evtf.fire("/keyProvider/resource/service/unavailable", data);
    }

    private void fireResourceServiceRecovered(ProviderHealth health) {
        KeyProviderCanonicalEvents.KeyProviderServiceRecoveredData data =
                new KeyProviderCanonicalEvents.KeyProviderServiceRecoveredData();
        fillKeyProviderServiceData(health, data);
        logger.info(String.format("key provider resource service recovered alarm fired, providerUuid=%s, providerName=%s, type=%s",
                health.uuid, health.name, health.type));
        evtf.fire("/keyProvider/resource/service/recovered", data);
    }

    /**
     * Both overloads fill the same fields; the status code is always null and the default flag is
     * sent as a string, computed from health.uuid, which is a name for name-keyed alarms.
     */
    private void fillKeyProviderServiceData(ProviderHealth health, KeyProviderCanonicalEvents.KeyProviderServiceUnavailableData data) {
        data.setKeyProviderUuid(health.uuid);
        data.setKeyProviderName(health.name);
        data.setKeyProviderType(health.type);
        data.setStatusCode(null);
        data.setStatusMessage(health.statusMessage);
        data.setDefaultProvider(String.valueOf(KeyProviderHealthScope.isDefaultProvider(health.uuid)));
    }

    private void fillKeyProviderServiceData(ProviderHealth health, KeyProviderCanonicalEvents.KeyProviderServiceRecoveredData data) {
        data.setKeyProviderUuid(health.uuid);
        data.setKeyProviderName(health.name);
        data.setKeyProviderType(health.type);
        data.setStatusCode(null);
        data.setStatusMessage(health.statusMessage);
        data.setDefaultProvider(String.valueOf(KeyProviderHealthScope.isDefaultProvider(health.uuid)));
    }

    /**
     * Immutable snapshot of one provider's identity and availability, used as event payload source
     * and for the transition decision.
     */
    private static class ProviderHealth {
        private final String uuid;
        private final String name;
        private final String type;
        private final boolean available;
        private final String statusMessage;

        private ProviderHealth(String uuid, String name, String type, boolean available, String statusMessage) {
            this.uuid = uuid;
            this.name = name;
            this.type = type;
            this.available = available;
            this.statusMessage = statusMessage;
        }

        private static ProviderHealth fromKms(KmsVO kms) {
            // A KMS counts as available only when it is connected and its trust state is
            // MUTUAL_TRUSTED; an NKP only needs to be connected.
            boolean available = kms.isConnected() && kms.getTrustState() == KmsTrustState.MUTUAL_TRUSTED;
            return new ProviderHealth(kms.getUuid(), kms.getName(),
                    kms.getType() == null ? KeyProviderType.KMS.toString() : kms.getType().toString(),
                    available, kmsStatusMessage(kms, available));
        }

        private static ProviderHealth fromNkp(NkpVO nkp) {
            boolean available = nkp.isConnected();
            return new ProviderHealth(nkp.getUuid(), nkp.getName(),
                    nkp.getType() == null ? KeyProviderType.NKP.toString() : nkp.getType().toString(),
                    available, available ? null : "key provider is disconnected");
        }

        private static ProviderHealth missing(String uuid, String name) {
            // A missing provider is always unavailable with the generic type "KeyProvider".
            return new ProviderHealth(uuid, name, "KeyProvider", false, "associated key provider does not exist");
        }

        private static ProviderHealth missingWithNameAsId(String name) {
            return missing(name, name);
        }

        private static ProviderHealth recoveredWithNameAsId(String nameAsId, ProviderHealth health) {
            // Keeps the resolved provider's name and type but reports it as available with no
            // message, under the alarm's name key.
            return new ProviderHealth(nameAsId, health.name, health.type, true, null);
        }

        private static String kmsStatusMessage(KmsVO kms, boolean available) {
            if (available) {
                return null;
            }
            // Disconnection is reported ahead of a trust problem, so a disconnected, untrusted KMS
            // gets the disconnected message.
            if (!kms.isConnected()) {
                return "key provider is disconnected";
            }
            return "key provider mutual trust is not established";
        }
    }

    private class Scanner extends AsyncTimer {
        Scanner() {
            // Runs at the fixed 120-second interval.
            super(TimeUnit.SECONDS, SCAN_INTERVAL_SECONDS);
            __name__ = "key-provider-service-alarm-scanner";
        }

        @Override
        protected void execute() {
            // Any scan exception is logged and swallowed so one failed pass does not end the
            // scanning.
            try {
                scanAll();
            } catch (Exception e) {
                logger.warn("key provider service alarm scan failed", e);
            } finally {
                // In finally so it is called whether the scan succeeds or throws.
                continueToRunThisTimer();
            }
        }
    }
}
