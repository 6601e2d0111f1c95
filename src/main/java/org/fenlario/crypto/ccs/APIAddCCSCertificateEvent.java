/*
 * Response event for adding a certificate. It carries the CCSCertificateInventory that describes
 * the stored certificate, and @RestResponse(fieldsTo all) maps every field into the reply. The
 * apiId constructor passes the request's id on to APIEvent, and __example__ builds a filled
 * sample.
 */
package org.fenlario.crypto.ccs;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.fenlario.header.message.APIEvent;
import org.fenlario.header.rest.RestResponse;

@RestResponse(fieldsTo = {"all"})
public class APIAddCCSCertificateEvent extends APIEvent {

    public APIAddCCSCertificateEvent() {
    }

    public APIAddCCSCertificateEvent(String apiId) {
        super(apiId);
    }

    private CCSCertificateInventory inventory;

    public CCSCertificateInventory getInventory() {
        return inventory;
    }

    public void setInventory(CCSCertificateInventory inventory) {
        this.inventory = inventory;
    }

    public static APIAddCCSCertificateEvent __example__() {
        APIAddCCSCertificateEvent event = new APIAddCCSCertificateEvent();
        CCSCertificateInventory inv = new CCSCertificateInventory();

        inv.setUuid(uuid(CCSCertificateVO.class));
        inv.setAlgorithm("SM2");
        inv.setFormat("CER");
        inv.setIssuerDN("C=cn,O=infosec,OU=system,CN=ca62_sm2");
        inv.setSubjectDN("C=CN,O=ExampleOrg,OU=ExampleUnit,CN=ExampleTest2");
        inv.setSerNumber("13055887750776402041");
        // The sample times are local date-times placed in the host's default zone, so their epoch
        // milliseconds, and with them the sample timestamps, differ from host to host.
        inv.setEffectiveTime(new Timestamp(LocalDateTime.of(2021,10,15,10,50,9).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        inv.setExpirationTime(new Timestamp(LocalDateTime.of(2024,10,15,10,50,9).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));

        event.setInventory(inv);
        return event;
    }
}
