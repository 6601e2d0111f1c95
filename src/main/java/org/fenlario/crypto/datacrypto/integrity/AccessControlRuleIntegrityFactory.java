/*
 * Checks access control rules in a batch by recomputing an HMAC over each rule's encrypted columns
 * and comparing it with the signed text stored in EncryptionIntegrityVO. The result is a map from
 * uuid to a boolean, returned through the completion. A missing integrity record gives false for
 * that uuid, but an encryption failure fails the whole batch.
 */
package org.fenlario.crypto.datacrypto.integrity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Tuple;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.EntityMetadata;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.encrypt.EncryptFacade;
import org.fenlario.core.encrypt.EncryptType;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO_;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.loginControl.entity.AccessControlRuleVO;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class AccessControlRuleIntegrityFactory extends EncryptColumnIntegrityFactory {
    private static final CLogger logger = Utils.getLogger(AccessControlRuleIntegrityFactory.class);

    @Autowired
    private EncryptFacade encryptFacade;
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getResourceType() {
        return AccessControlRuleVO.class.getSimpleName();
    }

    @Override
    public void doCheckBatchResourceIntegrity(List<String> resourceUuids, ReturnValueCompletion<Map<String, Boolean>> returnValueCompletion) {
        Map<String, Boolean> integrity = new HashMap<>();
        for (String uuid : resourceUuids) {
            // The integrity record is keyed by the entity's simple class name plus the rule uuid.
            String encryptDB = Q.New(EncryptionIntegrityVO.class).select(EncryptionIntegrityVO_.signedText)
                    .eq(EncryptionIntegrityVO_.resourceType, AccessControlRuleVO.class.getSimpleName())
                    .eq(EncryptionIntegrityVO_.resourceUuid, uuid)
                    .findValue();
            // A rule with no stored signature counts as not intact rather than as an error, and
            // the loop moves on.
            if (encryptDB == null) {
                integrity.put(uuid, false);
                continue;
            }

            // Values are joined in the order this column list gives, so the HMAC input depends on
            // that order.
            List<String> encryptColumn = EntityMetadata.getEncryptColumn(AccessControlRuleVO.class);
            SQL q = SQL.New(String.format("select %s from AccessControlRuleVO where uuid =:uuid", String.join(",", encryptColumn)), Tuple.class)
                    .param("uuid", uuid);
            Tuple tuple = q.find();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < encryptColumn.size(); i++) {
                // append(Object) writes null as the text "null", so columns "x" and null give the
                // input "xnull".
                builder.append(tuple.get(i));
            }

            try {
                ErrorableValue<String> ev = encryptFacade.encrypt(builder.toString(), EncryptType.HMAC.toString());
                if (ev.isSuccess()) {
                    // Intact only when the fresh HMAC string exactly equals the stored one.
                    integrity.put(uuid, encryptDB.equals(ev.result));
                } else {
                    // The first failure fails the whole call, and the results gathered so far are
                    // dropped; the return stops success from also being called.
                    returnValueCompletion.fail(ev.error);
                    return;
                }

            } catch (RuntimeException e) {
                logger.error(String.format("encryption error : %s", e.getMessage()));
                returnValueCompletion.fail(Platform.operr(e.getMessage()));
                return;
            }
        }

        // Reached only after every uuid is handled; an empty list yields an empty map.
        returnValueCompletion.success(integrity);
    }
}
