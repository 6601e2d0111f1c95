package org.fenlario.crypto.keyprovider;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.fenlario.boot.ApiCaller;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.EventFacadeImpl;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.keyprovider.EncryptedResourceKeyRefVO;
import org.fenlario.header.keyprovider.KeyProviderCanonicalEvents;
import org.fenlario.header.keyprovider.KeyProviderType;
import org.fenlario.header.keyprovider.KmsTrustState;
import org.fenlario.header.keyprovider.KmsVO;

import static org.junit.jupiter.api.Assertions.assertEquals;

class KeyProviderScannerTest {
    static DatabaseFacade dbf;
    static EventFacadeImpl events;

    @BeforeAll
    static void boot() {
        ApiCaller.boot();
        dbf = ApiCaller.bean(DatabaseFacade.class);
        events = ApiCaller.bean(EventFacadeImpl.class);
    }

    static KmsVO kms(long certDaysLeft, boolean connected) {
        KmsVO kms = new KmsVO();
        kms.setUuid(Platform.getUuid());
        kms.setName("kms-" + kms.getUuid());
        kms.setType(KeyProviderType.KMS);
        kms.setServerCertExpiredDate(new Timestamp(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(certDaysLeft)));
        kms.setConnected(connected);
        kms.setTrustState(KmsTrustState.MUTUAL_TRUSTED);
        dbf.persist(kms);
        return kms;
    }

    static List<String> eventsOf(String providerUuid) {
        return events.fired.stream().filter(e -> {
            Object d = e.getValue();
            String uuid = d instanceof KeyProviderCanonicalEvents.KeyProviderCertificateExpiringData ? ((KeyProviderCanonicalEvents.KeyProviderCertificateExpiringData) d).getKeyProviderUuid()
                    : d instanceof KeyProviderCanonicalEvents.KeyProviderCertificateRecoveredData ? ((KeyProviderCanonicalEvents.KeyProviderCertificateRecoveredData) d).getKeyProviderUuid()
                    : d instanceof KeyProviderCanonicalEvents.KeyProviderServiceUnavailableData ? ((KeyProviderCanonicalEvents.KeyProviderServiceUnavailableData) d).getKeyProviderUuid()
                    : d instanceof KeyProviderCanonicalEvents.KeyProviderServiceRecoveredData ? ((KeyProviderCanonicalEvents.KeyProviderServiceRecoveredData) d).getKeyProviderUuid() : null;
            return providerUuid.equals(uuid);
        }).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    @Test
    void certificateExpiryFiresOncePerDayThenRecovers() {
        CertificateExpiryScanner scanner = ApiCaller.bean(CertificateExpiryScanner.class);
        KmsVO kms = kms(10, true);
        scanner.scanAll();
        scanner.scanAll();
        assertEquals(List.of("/keyProvider/certificate/expiring"), eventsOf(kms.getUuid()));
        kms.setServerCertExpiredDate(new Timestamp(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(100)));
        dbf.update(kms);
        scanner.scanAll();
        assertEquals(List.of("/keyProvider/certificate/expiring", "/keyProvider/certificate/recovered"), eventsOf(kms.getUuid()));
    }

    @Test
    void serviceAlarmFiresOnEdgesOnly() {
        KeyProviderServiceAlarmScanner scanner = ApiCaller.bean(KeyProviderServiceAlarmScanner.class);
        KmsVO kms = kms(365, false);
        EncryptedResourceKeyRefVO ref = new EncryptedResourceKeyRefVO();
        ref.setResourceType("VolumeVO");
        ref.setResourceUuid(Platform.getUuid());
        ref.setProviderUuid(kms.getUuid());
        ref.setProviderName(kms.getName());
        dbf.persist(ref);
        scanner.scanAll();
        scanner.scanAll();
        assertEquals(List.of("/keyProvider/resource/service/unavailable"), eventsOf(kms.getUuid()));
        kms.setConnected(true);
        dbf.update(kms);
        scanner.scanAll();
        scanner.scanAll();
        assertEquals(List.of("/keyProvider/resource/service/unavailable", "/keyProvider/resource/service/recovered"),
                eventsOf(kms.getUuid()));
    }
}
