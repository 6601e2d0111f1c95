/*
 * Creates missing HMAC integrity records for the rows of each entity that has encrypted columns.
 * doIntegrityVerification collects the annotated fields and walks them one at a time with an async
 * While. For each field, verifyField counts the rows of the declaring table and reads the primary
 * key and encrypted columns in pages. verifyTuples loops over one page, and verifyTuple signs a
 * single row. An AtomicReference shared across all levels carries a batch error up to FieldsDone,
 * which picks the final outcome after every field has been processed.
 */
package org.fenlario.crypto.datacrypto.integrity;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.Entity;
import javax.persistence.Tuple;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.EntityMetadata;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.encrypt.EncryptFacade;
import org.fenlario.core.encrypt.EncryptType;
import org.fenlario.core.retry.Retry;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.PaginateCompletion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.encrypt.EncryptColumn;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO_;
import org.fenlario.header.core.encrypt.IntegrityVerificationResourceFactory;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.utils.BeanUtils;
import org.fenlario.utils.FieldUtils;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class EncryptColumnIntegrityFactory implements IntegrityVerificationResourceFactory {
    static final CLogger logger = Utils.getLogger(EncryptColumnIntegrityFactory.class);

    /**
     * Scans every class annotated with JPA Entity and keeps the fields marked EncryptColumn. The
     * Set drops duplicate Field objects, but a class with two annotated fields still appears
     * twice, so its table is walked once per field.
     */
    private static Set<Field> getAllEncryptColumnFileds() {
        Set<Field> fields = new HashSet<>();
        BeanUtils.reflections.getTypesAnnotatedWith(Entity.class).forEach(clz -> {
            FieldUtils.getAllFields(clz).forEach(f -> {
                if (f.isAnnotationPresent(EncryptColumn.class)) {
                    fields.add(f);
                }
            });
        });

        return fields;
    }

    @Override
    public String getResourceType() {
        // The resource type key is the annotation's simple name, EncryptColumn.
        return EncryptColumn.class.getSimpleName();
    }

    @Autowired
    private EncryptFacade encryptFacade;
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public void doIntegrityVerification(Integer integrityDataRangeInDays, Completion completion) {
        // Holds a page-batch error. TupleBatchDone writes it and FieldsDone reads it, because a
        // failure inside one field only stops that field's pagination and the outer loop moves on.
        AtomicReference<ErrorCode> errorCodeHolder = new AtomicReference<>();

        new While<>(getAllEncryptColumnFileds())
                .each((field, whileCompletion) -> verifyField(errorCodeHolder, field, whileCompletion))
                .run(new FieldsDone(completion, errorCodeHolder, completion));
    }

    @Override
    public void doCheckBatchResourceIntegrity(List<String> resourceUuids, ReturnValueCompletion<Map<String, Boolean>> returnValueCompletion) {
        // Per-resource checks are not offered here: every call fails the completion without
        // looking at the UUIDs.
        returnValueCompletion.fail(Platform.operr("unsupported operation for EncryptColumnIntegrityFactory", new Object[0]));
    }

    private void verifyField(AtomicReference<ErrorCode> errorCodeHolder, Field field, WhileCompletion outerWhileCompletion) {
        // The entity's simple class name is used both as the table name in the raw SQL and as
        // resourceType on integrity records.
        String tableName = field.getDeclaringClass().getSimpleName();
        String primaryKeyName = EntityMetadata.getPrimaryKeyField(field.getDeclaringClass()).getName();
        List<String> encryptColumns = EntityMetadata.getEncryptColumn(field.getDeclaringClass());
        // The column order from getEncryptColumn fixes tuple positions: index 0 is the primary key
        // and indexes 1 to n are the encrypted columns.
        String columnNames = String.join(", ", encryptColumns);
        String sql = String.format("select count(1) from %s", tableName);

        // The row count bounds how far paginate reads in 1000-row pages; for example, 2500 rows
        // span pages of 1000, 1000 and 500.
        Long recordCount = SQL.New(sql, Long.class).find();
        sql = String.format("select %s, %s from %s", primaryKeyName, columnNames, tableName);

        // PageDone resumes the outer field loop when pagination finishes, whether it ran to the
        // end or was cut short by TupleBatchDone calling allDone.
        SQL.New(sql, Tuple.class).limit(1000)
                .paginate(recordCount,
                        (tuples, paginateCompletion) -> verifyTuples(tableName, encryptColumns, errorCodeHolder, tuples, paginateCompletion)
                        , new PageDone(outerWhileCompletion)
                );
    }

    private void verifyTuples(String tableName, List<String> encryptColumns, AtomicReference<ErrorCode> errorCodeHolder, List<Tuple> tuples, PaginateCompletion paginateCompletion) {
        new While<>(tuples)
                .each((tuple, innerWhileCompletion) -> verifyTuple(tableName, encryptColumns, tuple, innerWhileCompletion))
                .run(new TupleBatchDone(paginateCompletion, errorCodeHolder, paginateCompletion));
    }

    // signs the concatenated encrypted columns of a record that has no integrity entry yet
    private void verifyTuple(String tableName, List<String> encryptColumns, Tuple tuple, WhileCompletion innerWhileCompletion) {
        // A Long key becomes its decimal string; any other key type must already be a String, or
        // the cast throws.
        String resourceUuid = tuple.get(0) instanceof Long ? Long.toString((Long) tuple.get(0)) : (String) tuple.get(0);
        // Rows that already have a record for this UUID and table are skipped, so repeated runs
        // sign only new rows.
        if (!Q.New(EncryptionIntegrityVO.class).eq(EncryptionIntegrityVO_.resourceUuid, resourceUuid).eq(EncryptionIntegrityVO_.resourceType, tableName).isExists()) {
            StringBuilder builder = new StringBuilder();
            // Values are appended with no separator, so columns "x","yz" and "xy","z" both yield
            // "xyz"; a null column appends the text null.
            for (int i = 1; i < encryptColumns.size() + 1; i++) {
                builder.append(tuple.get(i));
            }

            try {
                ErrorableValue<String> result = encryptFacade.encrypt(builder.toString(), EncryptType.HMAC.toString());
                if (!result.isSuccess()) {
                    // addError followed by allDone stops this page's loop, so TupleBatchDone sees
                    // the failure; the remaining rows of the page are not signed.
                    innerWhileCompletion.addError(result.error);
                    innerWhileCompletion.allDone();
                    return;
                }
                EncryptionIntegrityVO integrityVO = new EncryptionIntegrityVO();
                integrityVO.setResourceType(tableName);
                integrityVO.setSignedText(result.result);
                integrityVO.setResourceUuid(resourceUuid);
                dbf.persist(integrityVO);
            } catch (Retry.RetryException exception) {
                logger.error(String.format("encryption error: %s", exception.getMessage()));
                innerWhileCompletion.addError(Platform.operr(exception.getMessage()));
                innerWhileCompletion.allDone();
                return;
            }
        }
        // Reached only when the row was skipped or its record was persisted.
        innerWhileCompletion.done();
    }
}
