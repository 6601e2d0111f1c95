/*
 * Response event for the attach-certificate-to-user API, carrying the certificate inventory
 * produced by the attach, with all fields mapped into the REST response.
 */
package org.fenlario.crypto.ccs;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.fenlario.core.Platform;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.rest.RestResponse;

@RestResponse(fieldsTo = {"all"})
public class APIAttachCCSCertificateToUserEvent extends APIEvent {
    // Inventory of the certificate now attached to the user.
    private CCSCertificateInventory inventory;

    public APIAttachCCSCertificateToUserEvent() {
    }

    public APIAttachCCSCertificateToUserEvent(String apiId) {
        super(apiId);
    }

    public CCSCertificateInventory getInventory() {
        return inventory;
    }

    public void setInventory(CCSCertificateInventory inventory) {
        this.inventory = inventory;
    }

    // Builds a sample event for API documentation with a fixed certificate description. Its
    // effective and expiration times are given as local date-times, resolved in the host's default
    // time zone and turned into epoch milliseconds, so the stored instants shift with the zone of
    // the machine that runs it.
    public static APIAttachCCSCertificateToUserEvent __example__() {
        APIAttachCCSCertificateToUserEvent event = new APIAttachCCSCertificateToUserEvent();

        CCSCertificateInventory inv = new CCSCertificateInventory();
        inv.setUuid(Platform.getUuid());
        inv.setAlgorithm("SM2");
        inv.setFormat("CER");
        inv.setIssuerDN("C=cn,O=infosec,OU=system,CN=ca62_sm2");
        inv.setSubjectDN("C=CN,O=ZStack,OU=ZStack,CN=ZStackTest2");
        inv.setSerNumber("13055887750776402041");
        inv.setEffectiveTime(new Timestamp(LocalDateTime.of(2021,10,15,10,50,9)
                .atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli()));
        inv.setExpirationTime(new Timestamp(LocalDateTime.of(2024,10,15,10,50,9)
                .atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli()));

        event.setInventory(inv);
        return event;
    }
}
