/*
 * Response event for changing an account's certificate state, carrying the CCSCertificateInventory
 * of the affected certificate; fieldsTo all exposes every event field. Its body and its sample,
 * built from a CCSCertificateVO uuid and fixed strings, match the add and attach events.
 */
package org.fenlario.crypto.ccs;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.fenlario.header.message.APIEvent;
import org.fenlario.header.rest.RestResponse;

@RestResponse(fieldsTo = {"all"})
public class APIUpdateCCSCertificateAccountStateEvent extends APIEvent {

    public APIUpdateCCSCertificateAccountStateEvent() {
    }

    public APIUpdateCCSCertificateAccountStateEvent(String apiId) {
        super(apiId);
    }

    // Null unless setInventory is called; neither constructor sets it.
    private CCSCertificateInventory inventory;

    public CCSCertificateInventory getInventory() {
        return inventory;
    }

    public void setInventory(CCSCertificateInventory inventory) {
        this.inventory = inventory;
    }

    public static APIUpdateCCSCertificateAccountStateEvent __example__() {
        APIUpdateCCSCertificateAccountStateEvent event = new APIUpdateCCSCertificateAccountStateEvent();
        CCSCertificateInventory inv = new CCSCertificateInventory();

        inv.setUuid(uuid(CCSCertificateVO.class));
        inv.setAlgorithm("SM2");
        inv.setFormat("CER");
        inv.setIssuerDN("C=cn,O=infosec,OU=system,CN=ca62_sm2");
        inv.setSubjectDN("C=CN,O=ExampleOrg,OU=ExampleUnit,CN=ExampleTest2");
        inv.setSerNumber("13055887750776402041");
        // The sample timestamps come from local date-times in the host's default zone, so their
        // epoch milliseconds depend on where the sample is built.
        inv.setEffectiveTime(new Timestamp(LocalDateTime.of(2021,10,15,10,50,9).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        inv.setExpirationTime(new Timestamp(LocalDateTime.of(2024,10,15,10,50,9).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));

        event.setInventory(inv);
        return event;
    }
}
