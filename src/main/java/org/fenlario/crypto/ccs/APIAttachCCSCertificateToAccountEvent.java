/*
 * Response event for attaching a certificate to an account, holding the CCSCertificateInventory of
 * the certificate involved; @RestResponse(fieldsTo all) exposes every field of the event. Its
 * shape and sample match APIAddCCSCertificateEvent, and the sample's timestamps are built in the
 * host's default time zone.
 */
package org.fenlario.crypto.ccs;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.fenlario.header.message.APIEvent;
import org.fenlario.header.rest.RestResponse;

@RestResponse(fieldsTo = {"all"})
public class APIAttachCCSCertificateToAccountEvent extends APIEvent {

    public APIAttachCCSCertificateToAccountEvent() {
    }

    public APIAttachCCSCertificateToAccountEvent(String apiId) {
        super(apiId);
    }

    // Stays null unless setInventory is called, so an event built only through either constructor
    // carries no certificate.
    private CCSCertificateInventory inventory;

    public CCSCertificateInventory getInventory() {
        return inventory;
    }

    public void setInventory(CCSCertificateInventory inventory) {
        this.inventory = inventory;
    }

    // Builds a documentation sample: the uuid is generated for CCSCertificateVO and every other
    // value is a fixed string.
    public static APIAttachCCSCertificateToAccountEvent __example__() {
        APIAttachCCSCertificateToAccountEvent event = new APIAttachCCSCertificateToAccountEvent();
        CCSCertificateInventory inv = new CCSCertificateInventory();

        inv.setUuid(uuid(CCSCertificateVO.class));
        inv.setAlgorithm("SM2");
        inv.setFormat("CER");
        inv.setIssuerDN("C=cn,O=infosec,OU=system,CN=ca62_sm2");
        inv.setSubjectDN("C=CN,O=ExampleOrg,OU=ExampleUnit,CN=ExampleTest2");
        inv.setSerNumber("13055887750776402041");
        inv.setEffectiveTime(new Timestamp(LocalDateTime.of(2021,10,15,10,50,9).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        inv.setExpirationTime(new Timestamp(LocalDateTime.of(2024,10,15,10,50,9).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));

        event.setInventory(inv);
        return event;
    }
}
