/*
 * Signs audit rows with an HMAC over their request and response dumps, and checks stored
 * signatures against freshly computed ones. doIntegrityVerification counts the unsigned rows,
 * optionally limited to a recent time window, then pages through them 1000 at a time. Each page is
 * signed one row at a time by an asynchronous chain that refreshes task progress, computes the
 * HMAC and writes signedText before moving to the next row. doCheckBatchResourceIntegrity
 * recomputes the same HMAC for given ids and compares it with the stored value. Both paths go
 * through encrypt, which retries failed encryption calls.
 */
package org.fenlario.crypto.datacrypto.integrity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.persistence.Tuple;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.db.UpdateQuery;
import org.fenlario.core.encrypt.EncryptFacade;
import org.fenlario.core.encrypt.EncryptType;
import org.fenlario.core.retry.Retry;
import org.fenlario.core.retry.RetryCondition;
import org.fenlario.core.thread.AsyncThread;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.encrypt.IntegrityVerificationResourceFactory;
import org.fenlario.header.core.progress.TaskProgressVO;
import org.fenlario.header.core.progress.TaskProgressVO_;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.utils.Utils;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.utils.logging.CLogger;
import org.fenlario.zwatch.migratedb.AuditsVO;
import org.fenlario.zwatch.migratedb.AuditsVO_;

import static org.fenlario.core.Platform.operr;

public class AuditIntegrityFactory implements IntegrityVerificationResourceFactory {

    private static final CLogger logger = Utils.getLogger(AuditIntegrityFactory.class);

    @Autowired
    private EncryptFacade encryptFacade;
    @Autowired
    private DatabaseFacade dbf;

    /**
     * The optional time clause is appended after this query with a separating space, so it must
     * start with "and".
     */
    private static final String auditIntegritySql = "select count(1) from AuditsVO where signedText is null";
    /**
     * %d receives a cutoff in epoch millis; with a 7-day range that is the current time minus
     * 604800000.
     */
    private static final String auditConditionalSql = "and createTime >= %d";
    /**
     * These keys are written under "arguments" in the task progress opaque JSON.
     */
    protected static final String SIGNED_COUNT = "signedCount";
    protected static final String TOTAL_COUNT = "totalCount";
    protected static final String ENCRYPT_SPEED_IN_MILLIS = "encryptSpeedInMillis";

    @Override
    public String getResourceType() {
        return AuditsVO.class.getSimpleName();
    }

    @Override
    public void doIntegrityVerification(Integer integrityDataRangeInDays, Completion completion) {
        ErrorCodeList errorCodeList = new ErrorCodeList();
        long currentTime = System.currentTimeMillis();
        // A null range yields an empty clause, so every unsigned row is selected.
        String conditionalSql = integrityDataRangeInDays != null
                ? String.format(auditConditionalSql, currentTime - TimeUnit.DAYS.toMillis(integrityDataRangeInDays))
                : "";

        // The count is taken once, before paging, and is used both as the paging total and as the
        // total reported in progress.
        final long count = SQL.New(String.format("%s %s", auditIntegritySql, conditionalSql), Long.class).find();

        // signed rows leave the result set, so the offset is not increased between pages
        SQL.New(String.format("select id, requestDump, responseDump from AuditsVO where signedText is null %s", conditionalSql), Tuple.class)
                .limit(1000).skipIncreaseOffset(true)
                .paginate(count, (tuples, paginateCompletion) -> {
                            // The paging callback bridges the row chain's outcome back to the
                            // paginator, and each page reuses the same start time and clause.
                            runEncryptAuditsIntegrity(tuples.iterator(),
                                    new Completion(paginateCompletion) {
                                        @Override
                                        public void success() {
                                            paginateCompletion.done();
                                        }

                                        @Override
                                        public void fail(ErrorCode errorCode) {
                                            // The error is also kept in errorCodeList, because the
                                            // final callback only receives done and needs it to
                                            // decide the overall outcome.
                                            paginateCompletion.addError(errorCode);
                                            errorCodeList.getCauses().add(errorCode);
                                            paginateCompletion.allDone();
                                        }
                                    }, count, conditionalSql, currentTime);
                        },
                        new NoErrorCompletion(completion) {
                            @Override
                            public void done() {
                                // Only the first collected error is reported; any later ones are
                                // dropped.
                                if (!errorCodeList.getCauses().isEmpty()) {
                                    completion.fail(errorCodeList.getCauses().get(0));
                                    return;
                                }
                                completion.success();
                            }
                        }
                );
    }

    @Override
    public void doCheckBatchResourceIntegrity(List<String> resourceUuids, ReturnValueCompletion<Map<String, Boolean>> returnValueCompletion) {
        Map<String, Boolean> checkResultMap = new HashMap<>();
        for (String resourceUuid: resourceUuids) {
            // Ids are parsed as numbers outside the try block, so a non-numeric id throws
            // NumberFormatException to the caller instead of reaching the completion.
            AuditsVO auditsVO = dbf.findById(Long.parseLong(resourceUuid), AuditsVO.class);
            // A missing or unsigned row counts as failing the check, not as an error.
            if (auditsVO == null || auditsVO.getSignedText() == null) {
                checkResultMap.put(resourceUuid, false);
                continue;
            }

            // Request dump followed by response dump is the same order used when signing, so the
            // HMAC can match.
            StringBuilder auditsSb = new StringBuilder(auditsVO.getRequestDump()).append(auditsVO.getResponseDump());
            try {
                ErrorableValue<String> encrypt = encrypt(auditsSb.toString(), EncryptType.HMAC);
                Boolean result = auditsVO.getSignedText().equals(encrypt.result);
                checkResultMap.put(resourceUuid, result);
            } catch (RuntimeException re) {
                logger.error(String.format("do check %s resource %s integrity error : %s", getResourceType(), resourceUuid, re.getMessage()));
                // An encryption failure on any id fails the whole batch and discards results
                // gathered so far.
                returnValueCompletion.fail(operr(re.getMessage()));
                return;
            }
        }

        returnValueCompletion.success(checkResultMap);
    }

    private void reportAuditsProgress(long count, String conditionalSql, long startTimestamp) {
        // This counts every signed row in the window, including rows signed before the current
        // run.
        long signedCount = SQL.New(String.format("select count(1) from AuditsVO where signedText is not null %s", conditionalSql), Long.class).find();

        // The progress record is the most recent TaskProgressVO whose apiId equals the log4j
        // ThreadContext value "api".
        Tuple task = Q.New(TaskProgressVO.class).eq(TaskProgressVO_.apiId, ThreadContext.get("api"))
                .orderByDesc(TaskProgressVO_.lastOpTime)
                .select(TaskProgressVO_.id, TaskProgressVO_.opaque)
                .limit(1)
                .findTuple();
        // Without a matching task, progress is silently skipped.
        if (task == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put(TOTAL_COUNT, Long.toString(count));
        map.put(SIGNED_COUNT, Long.toString(signedCount));
        // Speed is elapsed time divided by signed rows; for example 60000 ms and 300 rows give
        // 200. The check avoids dividing by zero.
        if (signedCount != 0) {
            map.put(ENCRYPT_SPEED_IN_MILLIS, Long.toString((System.currentTimeMillis() - startTimestamp) / signedCount));
        }

        // A null opaque is treated as an empty JSON object so the map can be built and extended.
        String opaque = task.get(1, String.class) == null ? "{}" : task.get(1, String.class);
        Map taskProgressMap = JSONObjectUtil.toObject(opaque, Map.class);
        // Only the "arguments" entry is replaced; the other keys in opaque are kept.
        taskProgressMap.put("arguments", map);
        SQL.New(TaskProgressVO.class).eq(TaskProgressVO_.id, task.get(0, Long.class))
                .set(TaskProgressVO_.opaque, JSONObjectUtil.toJsonString(taskProgressMap))
                .update();
    }

    // signs the audits one at a time, moving on to the next one after each successful signature
    @AsyncThread
    private void runEncryptAuditsIntegrity(Iterator<Tuple> tuples, Completion completion, long count, String conditionalSql, long startTimestamp) {
        // An exhausted iterator means the page is finished, which ends the chain successfully.
        if (!tuples.hasNext()) {
            completion.success();
            return;
        }
        Tuple t = tuples.next();
        // Progress is written before signing the current row, so it shows rows signed up to that
        // point.
        reportAuditsProgress(count, conditionalSql, startTimestamp);
        // Indexes follow the select order: 0 is id, 1 is requestDump, 2 is responseDump.
        StringBuilder auditsSb = new StringBuilder((String) t.get(1, String.class)).append((String) t.get(2, String.class));
        doEncryptIntegrity(AuditsVO.class.getSimpleName(), String.valueOf(t.get(0, Long.class)), auditsSb.toString(),
                new ReturnValueCompletion<Object>(completion) {
                    @Override
                    public void success(Object returnValue) {
                        // Once signedText is set, the row no longer matches "signedText is null",
                        // which is why pagination does not advance its offset.
                        UpdateQuery.New(AuditsVO.class).eq(AuditsVO_.id, t.get(0, Long.class)).set(AuditsVO_.signedText, returnValue.toString()).update();
                        // Recursing only after the update keeps rows signed strictly one after
                        // another.
                        runEncryptAuditsIntegrity(tuples, completion, count, conditionalSql, startTimestamp);
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        // The first failing row stops the rest of this page.
                        completion.fail(errorCode);
                    }
                }
        );
    }

    /**
     * Exceptions from encrypt become a completion failure that carries the same message that is
     * logged.
     */
    private void doEncryptIntegrity(String resourceType, String resourceUuid, String encryptValue, ReturnValueCompletion<Object> completion) {
        try {
            ErrorableValue<String> encrypt = encrypt(encryptValue, EncryptType.HMAC);
            completion.success(encrypt.result);
        } catch (RuntimeException re) {
            logger.error(String.format("encryption %s[id:%s] error: %s", resourceType, resourceUuid, re.getMessage()));
            completion.fail(operr(String.format("encryption %s[id:%s] error: %s", resourceType, resourceUuid, re.getMessage())));
        }
    }

    private ErrorableValue<String> encrypt(String data, EncryptType type) {
        return new Retry<ErrorableValue<String>>() {
            @Override
            @RetryCondition(times = 3, interval = 2)
            protected ErrorableValue<String> call() {

                // The encryption type is passed by its string form, and both callers request HMAC.
                ErrorableValue<String> encrypt = encryptFacade.encrypt(data, type.toString());

                if (!encrypt.isSuccess()) {
                    logger.error(String.format("encryption error : %s", encrypt.error));
                    throw new RetryException(String.format("encryption error : %s", encrypt.error));
                }

                return encrypt;
            }
        }.run();
    }
}
