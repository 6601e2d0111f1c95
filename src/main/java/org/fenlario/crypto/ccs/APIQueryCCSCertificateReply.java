/*
 * Reply to the certificate query: a list of CCSCertificateInventory entries that
 * @RestResponse(allTo) maps to the inventories field. The sample holds one inventory built like
 * the add and attach event samples.
 */
package org.fenlario.crypto.ccs;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.fenlario.header.query.APIQueryReply;
import org.fenlario.header.rest.RestResponse;

@RestResponse(allTo = "inventories")
public class APIQueryCCSCertificateReply extends APIQueryReply {
    /**
     * Null until setInventories is called; the setter keeps the caller's list object, so later
     * changes to that list show up in the reply.
     */
    private List<CCSCertificateInventory> inventories;

    public List<CCSCertificateInventory> getInventories() {
        return inventories;
    }

    public void setInventories(List<CCSCertificateInventory> inventories) {
        this.inventories = inventories;
    }

    public static APIQueryCCSCertificateReply __example__() {
        APIQueryCCSCertificateReply reply = new APIQueryCCSCertificateReply();
        List<CCSCertificateInventory> list = new ArrayList<>();
        CCSCertificateInventory inv = new CCSCertificateInventory();
        inv.setUuid(uuid(CCSCertificateVO.class));
        inv.setAlgorithm("SM2");
        inv.setFormat("CER");
        inv.setIssuerDN("C=cn,O=infosec,OU=system,CN=ca62_sm2");
        inv.setSubjectDN("C=CN,O=ExampleOrg,OU=ExampleUnit,CN=ExampleTest2");
        inv.setSerNumber("13055887750776402041");
        // The sample times use the host's default zone, so the epoch values differ between hosts.
        inv.setEffectiveTime(new Timestamp(LocalDateTime.of(2021,10,15,10,50,9).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        inv.setExpirationTime(new Timestamp(LocalDateTime.of(2024,10,15,10,50,9).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));

        list.add(inv);
        reply.setInventories(list);
        return reply;
    }
}
