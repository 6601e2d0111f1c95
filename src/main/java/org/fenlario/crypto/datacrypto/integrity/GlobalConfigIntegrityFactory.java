/*
 * Creates and checks HMAC integrity records for global configs whose fields carry
 * GlobalConfigEncrypt. doIntegrityVerification walks those annotated fields one at a time. For
 * each field it signs the matching GlobalConfigVO row and stores an EncryptionIntegrityVO record
 * if the row has none yet. GlobalConfigIntegrityDoneCompletion then turns any collected errors
 * into a failed completion. doCheckBatchResourceIntegrity recomputes the HMAC for given config ids
 * from CryptoManagerImpl's string for the config inventory and compares it with the stored
 * signature.
 */
package org.fenlario.crypto.datacrypto.integrity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Tuple;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.config.GlobalConfigInventory;
import org.fenlario.core.config.GlobalConfigVO;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.encrypt.EncryptFacade;
import org.fenlario.core.encrypt.EncryptType;
import org.fenlario.crypto.datacrypto.CryptoManagerImpl;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO_;
import org.fenlario.header.core.encrypt.GlobalConfigEncrypt;
import org.fenlario.header.core.encrypt.IntegrityVerificationResourceFactory;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class GlobalConfigIntegrityFactory implements IntegrityVerificationResourceFactory {
    private static final CLogger logger = Utils.getLogger(GlobalConfigIntegrityFactory.class);

    @Autowired
    private EncryptFacade encryptFacade;
    @Autowired
    private DatabaseFacade dbf;
    @Autowired
    private CryptoManagerImpl cryptoManager;

    @Override
    public String getResourceType() {
        return GlobalConfigVO.class.getSimpleName();
    }

    @Override
    public void doIntegrityVerification(Integer integrityDataRangeInDays, Completion completion) {
        Set<Field> fields = Platform.getReflections().getFieldsAnnotatedWith(GlobalConfigEncrypt.class);
        // Each item ends by calling done, or addError and then allDone on failure; after the loop,
        // the done completion receives the error list.
        new While<>(fields).each((item, whileCompletion) -> {
            processGlobalConfigField(item, whileCompletion);
        }).run(new GlobalConfigIntegrityDoneCompletion(completion));
    }

    @Override
    public void doCheckBatchResourceIntegrity(List<String> resourceUuids, ReturnValueCompletion<Map<String, Boolean>> returnValueCompletion) {
        Map<String, Boolean> integrity = new HashMap<>();
        for (String id : resourceUuids) {
            // Records are keyed by the GlobalConfigVO simple class name and the numeric id written
            // as a string.
            String encryptDB = Q.New(EncryptionIntegrityVO.class).select(EncryptionIntegrityVO_.signedText)
                    .eq(EncryptionIntegrityVO_.resourceType, GlobalConfigVO.class.getSimpleName())
                    .eq(EncryptionIntegrityVO_.resourceUuid, id)
                    .findValue();
            // A config with no stored signature is reported as not intact, not as an error.
            if (encryptDB == null) {
                integrity.put(id, false);
                continue;
            }

            // The id must be a decimal number; parseLong sits outside the try, so a
            // NumberFormatException is thrown to the caller instead of going to the completion.
            GlobalConfigVO vo = dbf.findById(Long.parseLong(id), GlobalConfigVO.class);
            try {
                // The HMAC input here comes from cryptoManager's string for the inventory view of
                // the row.
                ErrorableValue<String> ev = encryptFacade.encrypt(cryptoManager.getGlobalConfigEncrypt(GlobalConfigInventory.valueOf(vo)), EncryptType.HMAC.toString());
                if (ev.isSuccess()) {
                    integrity.put(id, encryptDB.equals(ev.result));
                } else {
                    // The first failure fails the whole batch and discards the map built so far.
                    returnValueCompletion.fail(ev.error);
                    return;
                }

            } catch (RuntimeException e) {
                logger.error(String.format("do check %s resource %s integrity error : %s", getResourceType(), id, e.getMessage()));
                returnValueCompletion.fail(Platform.operr(e.getMessage()));
                return;
            }
        }

        returnValueCompletion.success(integrity);
    }

    private void processGlobalConfigField(Field field, WhileCompletion outerWhileCompletion) {
        // The annotation's name and category pick out the single GlobalConfigVO row for this
        // field.
        String name = field.getAnnotation(GlobalConfigEncrypt.class).name();
        String category = field.getAnnotation(GlobalConfigEncrypt.class).category();

        // The select order fixes the tuple indexes used below: 0 is name, 1 category, 2
        // defaultValue, 3 value and 4 id.
        SQL q = SQL.New("select name, category, defaultValue, value, id from GlobalConfigVO where name =:name and category = :category", Tuple.class)
                .param("name", name)
                .param("category", category);
        Tuple tuple = q.find();
        long id = tuple.get(4, Long.class);
        // sign only configs that have no integrity record yet
        if (!Q.New(EncryptionIntegrityVO.class)
                .eq(EncryptionIntegrityVO_.resourceUuid, String.valueOf(id))
                .eq(EncryptionIntegrityVO_.resourceType, GlobalConfigVO.class.getSimpleName())
                .isExists()) {
            // The signed text joins name, category, defaultValue and value with no separator, so
            // "a", "b", "1", "2" gives "ab12".
            StringBuilder builder = new StringBuilder(tuple.get(0, String.class));
            // A null defaultValue or value is appended as the text "null".
            builder.append(tuple.get(1, String.class)).append(tuple.get(2, String.class)).append(tuple.get(3, String.class));

            try {
                ErrorableValue<String> result = encryptFacade.encrypt(builder.toString(), EncryptType.HMAC.toString());
                if (!result.isSuccess()) {
                    // The error is recorded and the loop is stopped; the return keeps done from
                    // being called as well.
                    outerWhileCompletion.addError(result.error);
                    outerWhileCompletion.allDone();
                    return;
                }
                EncryptionIntegrityVO integrityVO = new EncryptionIntegrityVO();
                integrityVO.setResourceType(GlobalConfigVO.class.getSimpleName());
                integrityVO.setSignedText(result.result);
                integrityVO.setResourceUuid(String.valueOf(id));
                // One record per config id; the existence check above keeps reruns from storing
                // duplicates.
                dbf.persist(integrityVO);
            } catch (RuntimeException e) {
                logger.error(String.format("encryption error: %s", e.getMessage()));
                outerWhileCompletion.addError(Platform.operr(e.getMessage()));
                outerWhileCompletion.allDone();
                return;
            }
        }
        // Reached both when a record already existed and after a successful persist, so the loop
        // moves to the next field.
        outerWhileCompletion.done();
    }

    static class GlobalConfigIntegrityDoneCompletion extends WhileDoneCompletion {
        private final Completion completion;

        GlobalConfigIntegrityDoneCompletion(Completion completion) {
            super(completion);
            this.completion = completion;
        }

        @Override
        public void done(ErrorCodeList errorCodeList) {
            // Any collected error fails the caller with all errors combined; otherwise it
            // succeeds, including when no fields were found.
            if (errorCodeList.hasError()) {
                completion.fail(Platform.multiErr(errorCodeList));
                return;
            }

            completion.success();
        }
    }
}
