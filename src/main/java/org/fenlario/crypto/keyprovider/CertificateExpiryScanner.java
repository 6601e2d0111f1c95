/*
 * Periodically scans key provider server and client certificates and host migration certificates
 * owned by this management node, and raises or clears expiry alarms as events. Each certificate is
 * tracked under a string report key. certificateExpiringReports holds the alarms currently raised,
 * and lastReportEpochDay limits repeat expiring events to one per UTC day. A scan fires an
 * expiring event for certificates within 30 days of expiry. It fires a recovered event when a
 * certificate moves out of range, loses its date, changes, or is no longer seen by this node. Node
 * readiness and cluster membership changes restart the timer, which rescans immediately.
 */
package org.fenlario.crypto.keyprovider;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.cloudbus.EventFacade;
import org.fenlario.core.cloudbus.ResourceDestinationMaker;
import org.fenlario.core.db.Q;
import org.fenlario.core.thread.AsyncThread;
import org.fenlario.core.thread.AsyncTimer;
import org.fenlario.header.Component;
import org.fenlario.header.keyprovider.KeyProviderCanonicalEvents;
import org.fenlario.header.keyprovider.KeyProviderGlobalConfig;
import org.fenlario.header.keyprovider.KeyProviderType;
import org.fenlario.header.keyprovider.KmsIdentityVO;
import org.fenlario.header.keyprovider.KmsIdentityVO_;
import org.fenlario.header.keyprovider.KmsVO;
import org.fenlario.header.managementnode.ManagementNodeChangeListener;
import org.fenlario.header.managementnode.ManagementNodeInventory;
import org.fenlario.header.managementnode.ManagementNodeReadyExtensionPoint;
import org.fenlario.header.pki.HostCertificateVO;
import org.fenlario.header.pki.HostCertificateVO_;
import org.fenlario.header.vo.ResourceVO;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class CertificateExpiryScanner implements Component, ManagementNodeReadyExtensionPoint, ManagementNodeChangeListener {

    private static final CLogger logger = Utils.getLogger(CertificateExpiryScanner.class);

    /**
     * Alarm threshold in whole days. A computed daysLeft of 30 raises an alarm, while 31 clears
     * it. It is package-visible so other code in the package can read the same value.
     */
    static final long CERTIFICATE_EXPIRING_DAYS = 30L;
    private static final long SCAN_INTERVAL_HOURS = 24L;

    /**
     * Keyed by report key; a present entry means an expiring alarm is active and a recovered event
     * is still owed when it ends.
     */
    private final Map<String, CertificateReport> certificateExpiringReports = new ConcurrentHashMap<>();
    /**
     * UTC epoch day on which the expiring event for a key last fired; it is removed whenever the
     * alarm is recovered or replaced.
     */
    private final Map<String, Long> lastReportEpochDay = new ConcurrentHashMap<>();
    /**
     * Only one timer is kept; restartCertificateScanner always cancels the previous one before
     * creating another.
     */
    private DailyScanner scanner;

    @Autowired
    private EventFacade evtf;
    @Autowired
    private ResourceDestinationMaker destMaker;

    @Override
    public void managementNodeReady() {
        restartCertificateScanner();
    }

    @Override
    @AsyncThread
    public void nodeJoin(ManagementNodeInventory inv) {
        restartCertificateScanner();
    }

    @Override
    public void nodeLeft(ManagementNodeInventory inv) {
        restartCertificateScanner();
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
        // Clears both maps without firing recovered events, so alarms active at shutdown are
        // simply forgotten in memory.
        stopScanner();
        certificateExpiringReports.clear();
        lastReportEpochDay.clear();
        return true;
    }

    /**
     * The order matters. The old timer is cancelled first so two scanners never run together.
     * Alarms for resources now owned elsewhere are recovered before the new scan, and only then
     * does scanning restart.
     */
    private synchronized void restartCertificateScanner() {
        stopScanner();
        recoverUnmanagedAlarms();
        startScanner();
    }

    private void startScanner() {
        scanner = new DailyScanner();
        scanner.startRightNow();
    }

    private void recoverUnmanagedAlarms() {
        // removeIf on the key set of the concurrent map removes the entries themselves. A null
        // report, which can appear if another thread removed the entry meanwhile, is kept for that
        // thread to handle.
        certificateExpiringReports.keySet().removeIf(reportKey -> {
            CertificateReport report = certificateExpiringReports.get(reportKey);
            if (report == null || destMaker.isManagedByUs(report.resourceUuid)) {
                return false;
            }

            lastReportEpochDay.remove(reportKey);
            fireCertificateRecovered(report);
            return true;
        });
    }

    private void stopScanner() {
        if (scanner != null) {
            scanner.cancel();
            scanner = null;
        }
    }

    /**
     * Collects every report key it evaluates during the run. Keys that were active before but not
     * seen in this run are recovered at the end.
     */
    void scanAll() {
        Set<String> scannedReportKeys = new HashSet<>();

        List<KmsVO> kmsList = Q.New(KmsVO.class).list();
        for (KmsVO kms : kmsList) {
            // KMS entries not managed by this node are skipped and their keys are not marked as
            // scanned, so any alarm this node still holds for them is recovered at the end.
            if (kms == null || !destMaker.isManagedByUs(kms.getUuid())) {
                continue;
            }

            // The server certificate's key has the form uuid:server. A null KMS type is reported
            // as KeyProviderType.KMS.
            fireCertificateExpiringIfNeeded(buildKmsReportKey(kms.getUuid(), "server"), kms.getUuid(), kms.getName(),
                    kms.getType() == null ? KeyProviderType.KMS.toString() : kms.getType().toString(), "server",
                    kms.getServerCertExpiredDate(), isDefaultProvider(kms.getUuid()), scannedReportKeys);

            List<KmsIdentityVO> identities = Q.New(KmsIdentityVO.class)
                    .eq(KmsIdentityVO_.kmsUuid, kms.getUuid())
                    .list();
            for (KmsIdentityVO identity : identities) {
                // Identities without a client certificate PEM are skipped. Any earlier alarm for
                // them therefore falls into recoverMissingReports.
                if (identity == null || StringUtils.isBlank(identity.getClientCertPem())) {
                    continue;
                }

                // With identity type "x", certType becomes "client:x"; a null type gives plain
                // "client". A change of this value recovers the old alarm and raises a new one.
                String certType = identity.getIdentityType() == null ? "client" : "client:" + identity.getIdentityType();
                fireCertificateExpiringIfNeeded(buildKmsReportKey(kms.getUuid(), "client:" + identity.getUuid()), kms.getUuid(), kms.getName(),
                        kms.getType() == null ? KeyProviderType.KMS.toString() : kms.getType().toString(), certType,
                        identity.getCertExpiredDate(), isDefaultProvider(kms.getUuid()), scannedReportKeys);
            }
        }

        // Only host certificates whose usage is "migration" are checked.
        List<HostCertificateVO> hostCerts = Q.New(HostCertificateVO.class)
                .eq(HostCertificateVO_.usage, "migration")
                .list();
        for (HostCertificateVO cert : hostCerts) {
            if (cert == null || StringUtils.isBlank(cert.getHostUuid()) || !destMaker.isManagedByUs(cert.getHostUuid())) {
                continue;
            }

            // The display name comes from ResourceVO; if it is blank, the host uuid is used
            // instead.
            String hostName = Q.New(ResourceVO.class)
                    .select(ResourceVO_.resourceName)
                    .eq(ResourceVO_.uuid, cert.getHostUuid())
                    .findValue();
            if (StringUtils.isBlank(hostName)) {
                hostName = cert.getHostUuid();
            }

            // Host certificates are never flagged as the default provider.
            fireCertificateExpiringIfNeeded(buildHostReportKey(cert.getHostUuid(), cert.getUuid()), cert.getHostUuid(), hostName,
                    "HostMigration", "host:migration", cert.getNotAfter(), "false", scannedReportKeys);
        }

        // This must run after every loop, because it treats any active key absent from
        // scannedReportKeys as gone.
        recoverMissingReports(scannedReportKeys);
    }

    /**
     * For example, ("k1", "server") gives "k1:server", and a client identity "i1" gives
     * "k1:client:i1".
     */
    static String buildKmsReportKey(String kmsUuid, String suffix) {
        return kmsUuid + ":" + suffix;
    }

    /**
     * For example, ("h1", "c1") gives "h1:host:migration:c1".
     */
    static String buildHostReportKey(String hostUuid, String certUuid) {
        return hostUuid + ":host:migration:" + certUuid;
    }

    /**
     * Package-visible single-certificate entry point. It passes a throwaway set, so no
     * missing-report recovery happens from this path.
     */
    void fireCertificateExpiringIfNeeded(String reportKey, String resourceUuid, String resourceName, String resourceType,
                                         String certificateType, Timestamp expiredDate, String defaultProvider) {
        fireCertificateExpiringIfNeeded(reportKey, resourceUuid, resourceName, resourceType, certificateType,
                expiredDate, defaultProvider, new HashSet<>());
    }

    private void fireCertificateExpiringIfNeeded(String reportKey, String resourceUuid, String resourceName, String resourceType,
                                                 String certificateType, Timestamp expiredDate, String defaultProvider,
                                                 Set<String> scannedReportKeys) {
        // The key is marked as scanned before any branch, so a certificate that is recovered here
        // is not recovered a second time by recoverMissingReports.
        scannedReportKeys.add(reportKey);

        // A missing expiry date is treated as nothing to alarm on, and any active alarm is
        // cleared.
        if (expiredDate == null) {
            recoverReport(reportKey);
            return;
        }

        long daysLeft = computeDaysLeft(expiredDate);
        CertificateReport report = new CertificateReport(reportKey, resourceUuid, resourceName, resourceType,
                certificateType, expiredDate, daysLeft, defaultProvider);
        // Out of range: recovered only if an alarm was active; otherwise nothing fires.
        if (daysLeft > CERTIFICATE_EXPIRING_DAYS) {
            recoverReport(reportKey);
            return;
        }

        // If an alarm exists but the expiry date or certificate type differs, the certificate was
        // replaced. The old alarm is recovered and the daily limit is reset, so the new one fires
        // today.
        CertificateReport oldReport = certificateExpiringReports.get(reportKey);
        if (oldReport != null
                && (!Objects.equals(oldReport.expiredDate, expiredDate) || !Objects.equals(oldReport.certificateType, certificateType))) {
            fireCertificateRecovered(oldReport);
            oldReport = null;
            lastReportEpochDay.remove(reportKey);
        }

        // report at most once per UTC day for the same certificate
        long today = currentEpochDay();
        Long lastReportDay = lastReportEpochDay.get(reportKey);
        // Already fired today: the stored report is refreshed with the current daysLeft, but no
        // event is sent.
        if (lastReportDay != null && lastReportDay >= today) {
            certificateExpiringReports.put(reportKey, report);
            return;
        }

        // First report, or a new UTC day. The report is stored, the day is stamped, and the event
        // fires, so an unresolved certificate re-fires once per day.
        certificateExpiringReports.put(reportKey, report);
        lastReportEpochDay.put(reportKey, today);
        fireCertificateExpiring(report);
    }

    private void fireCertificateExpiring(CertificateReport report) {
        KeyProviderCanonicalEvents.KeyProviderCertificateExpiringData data = new KeyProviderCanonicalEvents.KeyProviderCertificateExpiringData();
        fillCertificateData(data, report);
        logger.info(String.format("key provider certificate expiring alarm fired, resourceUuid=%s, resourceName=%s, certificateType=%s, daysLeft=%d",
                report.resourceUuid, report.resourceName, report.certificateType, report.daysLeft));
        evtf.fire("/keyProvider/certificate/expiring", data);
    }

    private void fireCertificateRecovered(CertificateReport report) {
        KeyProviderCanonicalEvents.KeyProviderCertificateRecoveredData data = new KeyProviderCanonicalEvents.KeyProviderCertificateRecoveredData();
        fillCertificateData(data, report);
        logger.info(String.format("key provider certificate expiring recovered alarm fired, resourceUuid=%s, resourceName=%s, certificateType=%s, daysLeft=%d",
                report.resourceUuid, report.resourceName, report.certificateType, report.daysLeft));
        evtf.fire("/keyProvider/certificate/recovered", data);
    }

    /**
     * The two overloads have identical bodies because the expiring and recovered data classes are
     * separate types. reportDate is the day of sending, not the expiry date.
     */
    private void fillCertificateData(KeyProviderCanonicalEvents.KeyProviderCertificateExpiringData data,
                                     CertificateReport report) {
        data.setKeyProviderUuid(report.resourceUuid);
        data.setKeyProviderName(report.resourceName);
        data.setKeyProviderType(report.resourceType);
        data.setCertificateType(report.certificateType);
        data.setExpiredDate(report.expiredDate == null ? null : report.expiredDate.toString());
        data.setDaysLeft(String.valueOf(report.daysLeft));
        data.setReportDate(currentReportDateUtc());
        data.setDefaultProvider(report.defaultProvider);
    }

    private void fillCertificateData(KeyProviderCanonicalEvents.KeyProviderCertificateRecoveredData data,
                                     CertificateReport report) {
        data.setKeyProviderUuid(report.resourceUuid);
        data.setKeyProviderName(report.resourceName);
        data.setKeyProviderType(report.resourceType);
        data.setCertificateType(report.certificateType);
        data.setExpiredDate(report.expiredDate == null ? null : report.expiredDate.toString());
        data.setDaysLeft(String.valueOf(report.daysLeft));
        data.setReportDate(currentReportDateUtc());
        data.setDefaultProvider(report.defaultProvider);
    }

    /**
     * The daily stamp is always dropped, but a recovered event fires only if an alarm was actually
     * active.
     */
    private void recoverReport(String reportKey) {
        CertificateReport report = certificateExpiringReports.remove(reportKey);
        lastReportEpochDay.remove(reportKey);
        if (report != null) {
            fireCertificateRecovered(report);
        }
    }

    /**
     * An active key missing from this scan means its resource was deleted, moved to another node,
     * lost its client certificate, or was filtered out. Its alarm is recovered and removed.
     */
    private void recoverMissingReports(Set<String> scannedReportKeys) {
        certificateExpiringReports.keySet().removeIf(reportKey -> {
            if (scannedReportKeys.contains(reportKey)) {
                return false;
            }

            CertificateReport report = certificateExpiringReports.get(reportKey);
            lastReportEpochDay.remove(reportKey);
            if (report != null) {
                fireCertificateRecovered(report);
            }
            return true;
        });
    }

    /**
     * Rounds up to whole days. For example, 1.5 days left gives 2, and 30 days plus 1 ms gives 31,
     * which is outside the alarm range. An expiry time in the past, or exactly now, gives 0.
     */
    static long computeDaysLeft(Timestamp expiredDate) {
        long millisLeft = expiredDate.getTime() - System.currentTimeMillis();
        if (millisLeft <= 0) {
            return 0;
        }
        return (long) Math.ceil((double) millisLeft / TimeUnit.DAYS.toMillis(1));
    }

    /**
     * Day count since 1970-01-01 in UTC. For example, any time on 1970-01-02 UTC gives 1. Using
     * UTC makes the daily limit independent of the server's time zone.
     */
    static long currentEpochDay() {
        return Instant.ofEpochMilli(System.currentTimeMillis())
                .atZone(ZoneOffset.UTC)
                .toLocalDate()
                .toEpochDay();
    }

    /**
     * ISO date text such as "1970-01-02", taken in UTC to match currentEpochDay.
     */
    static String currentReportDateUtc() {
        return Instant.ofEpochMilli(System.currentTimeMillis())
                .atZone(ZoneOffset.UTC)
                .toLocalDate()
                .toString();
    }

    /**
     * Returns the text "true" or "false", depending on whether the uuid equals the configured
     * default key provider uuid.
     */
    private String isDefaultProvider(String providerUuid) {
        return String.valueOf(StringUtils.equals(KeyProviderGlobalConfig.DEFAULT_KEY_PROVIDER_UUID.value(String.class), providerUuid));
    }

    /**
     * Immutable snapshot of one alarm as last computed. Its expiredDate and certificateType are
     * compared on the next scan to detect a replaced certificate.
     */
    private static class CertificateReport {
        private final String reportKey;
        private final String resourceUuid;
        private final String resourceName;
        private final String resourceType;
        private final String certificateType;
        private final Timestamp expiredDate;
        private final long daysLeft;
        private final String defaultProvider;

        CertificateReport(String reportKey, String resourceUuid, String resourceName, String resourceType,
                          String certificateType, Timestamp expiredDate, long daysLeft, String defaultProvider) {
            this.reportKey = reportKey;
            this.resourceUuid = resourceUuid;
            this.resourceName = resourceName;
            this.resourceType = resourceType;
            this.certificateType = certificateType;
            this.expiredDate = expiredDate;
            this.daysLeft = daysLeft;
            this.defaultProvider = defaultProvider;
        }
    }

    private class DailyScanner extends AsyncTimer {
        DailyScanner() {
            // Repeats every 24 hours, and startScanner starts it through startRightNow.
            super(TimeUnit.HOURS, SCAN_INTERVAL_HOURS);
            this.__name__ = "certificate-expiry-scanner";
        }

        @Override
        protected void execute() {
            // Any scan failure is only logged. continueToRunThisTimer sits in the finally block so
            // the timer keeps running after a failed scan.
            try {
                scanAll();
            } catch (Exception e) {
                logger.warn("certificate expiry scan failed", e);
            } finally {
                continueToRunThisTimer();
            }
        }
    }
}
