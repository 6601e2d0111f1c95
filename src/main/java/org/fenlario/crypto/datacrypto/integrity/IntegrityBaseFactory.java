/*
 * Signs rows of one resource table with HMAC and later checks them against their current values. A
 * subclass supplies the entity class, and entity metadata gives its primary key and the columns
 * marked for encryption. doIntegrityVerification reads every row, skips rows that already have a
 * stored signature, computes an HMAC over the concatenated marked columns and persists it as an
 * EncryptionIntegrityVO keyed by resource type and uuid. doCheckBatchResourceIntegrity recomputes
 * the HMAC for each requested uuid and compares it with the stored signed text, giving a boolean
 * per uuid. Both loops run through While; a failing step adds an error and calls allDone, and only
 * the first cause reaches the caller.
 */
package org.fenlario.crypto.datacrypto.integrity;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Tuple;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.EntityMetadata;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.encrypt.EncryptFacadeImpl;
import org.fenlario.core.encrypt.EncryptType;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO_;
import org.fenlario.header.core.encrypt.IntegrityVerificationResourceFactory;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

import static org.fenlario.core.Platform.operr;

public abstract class IntegrityBaseFactory implements IntegrityVerificationResourceFactory {
    static final CLogger logger = Utils.getLogger(IntegrityBaseFactory.class);

    @Autowired
    protected EncryptFacadeImpl encryptFacade;
    @Autowired
    protected DatabaseFacade dbf;

    @Override
    public String getResourceType() {
        // The simple class name serves both as the table name in the native SQL below and as the
        // resourceType key of integrity records, so renaming the entity class changes both.
        return getResourceClass().getSimpleName();
    }

    protected Collection<Tuple> fetchItemsToEncrypt() {
        String  uuid = EntityMetadata.getPrimaryKeyField(getResourceClass()).getName();

        List<String> encryptColumns = EntityMetadata.getEncryptColumn(getResourceClass());
        String columns = String.join(", ", encryptColumns);

        // The key column comes first, so tuple index 0 is the uuid and indices 1 onward are the
        // signed data. The column order must match the one used in extractDataFromResourceUuid, or
        // a recomputed HMAC will never equal the stored one.
        return SQL.New(String.format("select %s,%s from %s", uuid, columns, getResourceType()), Tuple.class).list();
    }

    protected String retrieveDataForIntegrityVerification(Tuple item) {
        // Starts at index 1 to leave the uuid out of the signed text.
        return concatenateTupleElements(item, 1);
    }

    protected String concatenateTupleElements(Tuple item, int startIndex) {
        StringBuilder accountValue = new StringBuilder();
        // Values are joined with no separator, and a null element appends "null". Columns "ab" and
        // "c" therefore give the same text as "a" and "bc", namely "abc".
        for (int i = startIndex; i < item.getElements().size(); i++) {
            Object element = item.get(i);
            accountValue.append(element);
        }
        return accountValue.toString();
    }

    protected String retrieveResourceUuid(Tuple item) {
        // Assumes the primary key at index 0 is not null, since toString is called on it.
        return item.get(0).toString();
    }

    protected void saveEncryptedData(String resourceUuid, String encryptedData) {
        EncryptionIntegrityVO integrity = new EncryptionIntegrityVO();
        integrity.setResourceType(getResourceType());
        integrity.setResourceUuid(resourceUuid);
        integrity.setSignedText(encryptedData);
        // Persists without checking for an existing record; encryptItem makes that check before
        // calling here.
        dbf.persist(integrity);
    }

    @Override
    public void doIntegrityVerification(Integer integrityDataRangeInDays, Completion completion) {
        // Each unsigned row is signed and persisted one at a time. Rows saved before a failure stay
        // in the database. The day range is not read here.
        new While<>(fetchItemsToEncrypt()).each((item, whileCompletion) -> encryptItem(item, whileCompletion)).run(
                new WhileDoneCompletion(completion) {
                    @Override
                    public void done(ErrorCodeList errorCodeList) {
                        // Only the first recorded cause is passed on, and any others are dropped.
                        if (!errorCodeList.getCauses().isEmpty()) {
                            completion.fail(errorCodeList.getCauses().get(0));
                        } else {
                            completion.success();
                        }
                    }
                }
        );
    }

    protected String fetchEncryptionValueFromDB(String uuid) {
        // Looks the record up by both resource type and uuid, because uuids are only unique within
        // one resource type. encryptItem treats a null result as "not yet signed".
        return Q.New(EncryptionIntegrityVO.class).select(EncryptionIntegrityVO_.signedText)
                .eq(EncryptionIntegrityVO_.resourceType, getResourceType())
                .eq(EncryptionIntegrityVO_.resourceUuid, uuid)
                .findValue();
    }

    protected String extractDataFromResourceUuid(String uuid) {
        String primaryKeyField = EntityMetadata.getPrimaryKeyField(getResourceClass()).getName();
        List<String> encryptColumns = EntityMetadata.getEncryptColumn(getResourceClass());
        String columnNames = String.join(", ", encryptColumns);

        // No key column is selected here, so the caller concatenates from index 0. This yields the
        // same text that retrieveDataForIntegrityVerification builds from the full row.
        String sql = String.format("select %s from %s where %s = :uuid", columnNames, getResourceClass().getSimpleName(), primaryKeyField);

        Tuple resource = SQL.New(sql, Tuple.class).param("uuid", uuid).find();

        return concatenateTupleElements(resource, 0);
    }

    /**
     * The subclass returns the entity whose table, primary key and encrypt columns all of the SQL
     * in this class is built from.
     */
    protected abstract Class<?> getResourceClass();

    @Override
    public void doCheckBatchResourceIntegrity(List<String> resourceUuids, ReturnValueCompletion<Map<String, Boolean>> returnValueCompletion) {
        // The same map is filled by every iteration. A uuid that is skipped because it is empty
        // gets no entry at all.
        Map<String, Boolean> resourceCheckResult = new HashMap<>();

        // A null or empty list succeeds at once with an empty map and never starts the loop.
        if (resourceUuids == null || resourceUuids.isEmpty()) {
            returnValueCompletion.success(resourceCheckResult);
            return;
        }

        new While<>(resourceUuids).each((uuid, whileCompletion) -> verifyResource(resourceCheckResult, uuid, whileCompletion)).run(
                new WhileDoneCompletion(returnValueCompletion) {
                    @Override
                    public void done(ErrorCodeList errorCodeList) {
                        if (!errorCodeList.getCauses().isEmpty()) {
                            returnValueCompletion.fail(errorCodeList.getCauses().get(0));
                        } else {
                            returnValueCompletion.success(resourceCheckResult);
                        }
                    }
                }
        );
    }

    @Override
    public void upgradeExtension() {
        // Runs the signing pass with no day range and no parent completion. The outcome is only
        // logged at debug level and is not propagated to any caller.
        this.doIntegrityVerification(null, new Completion(null) {
            @Override
            public void success() {
                logger.debug(String.format("Integrity verification succeeded for resource type: %s", getResourceType()));
            }

            @Override
            public void fail(ErrorCode errorCode) {
                logger.debug(String.format("Integrity verification failed for resource type: %s. Error details: %s", getResourceType(), errorCode.getDetails()));
            }
        });
    }

    private void encryptItem(Tuple item, WhileCompletion whileCompletion) {
        try {
            String resourceUuid = retrieveResourceUuid(item);
            // A row signed already, by a save hook or an earlier run, keeps its one record.
            if (fetchEncryptionValueFromDB(resourceUuid) != null) {
                whileCompletion.done();
                return;
            }
            String dataToEncrypt = retrieveDataForIntegrityVerification(item);
            ErrorableValue<String> encrypted = encryptFacade.encrypt(dataToEncrypt, EncryptType.HMAC.toString());
            if (!encrypted.isSuccess()) {
                // Calling allDone right after addError ends the loop here, so rows after this one
                // stay unsigned until the next run.
                whileCompletion.addError(operr("%s[%s] encryption error, because:%s", getResourceType(), dataToEncrypt, encrypted.error));
                whileCompletion.allDone();
                return;
            }

            String encryptedData = encrypted.result;

            saveEncryptedData(resourceUuid, encryptedData);

            whileCompletion.done();
        } catch (Exception e) {
            // Any runtime failure, such as a database error in the lookup or persist, is turned
            // into an error and stops the loop in the same way.
            whileCompletion.addError(operr(e.getMessage()));
            whileCompletion.allDone();
        }
    }

    private void verifyResource(Map<String, Boolean> resourceCheckResult, String resourceUuid, WhileCompletion whileCompletion) {
        try {
            // A blank uuid is ignored without producing a result entry or an error.
            if (StringUtils.isEmpty(resourceUuid)) {
                whileCompletion.done();
                return;
            }

            String encryptDB = fetchEncryptionValueFromDB(resourceUuid);
            // A resource with no stored signature is reported as false, not as an error, so
            // callers cannot tell "unsigned" apart from "tampered".
            if (StringUtils.isEmpty(encryptDB)) {
                resourceCheckResult.put(resourceUuid, false);
                whileCompletion.done();
                return;
            }

            String dataToEncrypt = extractDataFromResourceUuid(resourceUuid);
            if (StringUtils.isEmpty(dataToEncrypt)) {
                // a null value is turned into its string form
                dataToEncrypt = dataToEncrypt + "";
            }

            ErrorableValue<String> encrypted = encryptFacade.encrypt(dataToEncrypt, EncryptType.HMAC.toString());
            if (!encrypted.isSuccess()) {
                whileCompletion.addError(operr("%s[%s] integrity check error, because: %s", getResourceType(), dataToEncrypt, encrypted.error));
                whileCompletion.allDone();
                return;
            }

            // The result is true only if the recomputed HMAC equals the stored text. For example,
            // a row signed as "abc" that now reads "abd" yields false.
            boolean isMatched = encryptDB.equals(encrypted.result);
            resourceCheckResult.put(resourceUuid, isMatched);
            whileCompletion.done();
        } catch (Exception e) {
            whileCompletion.addError(operr(e.getMessage()));
            whileCompletion.allDone();
        }
    }
}
