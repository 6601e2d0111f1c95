// Stand-in for the platform's contract of a per-resource-type integrity signer and checker.
package org.fenlario.header.core.encrypt;

import java.util.List;
import java.util.Map;

import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;

public interface IntegrityVerificationResourceFactory {
    String getResourceType();

    void doIntegrityVerification(Integer integrityDataRangeInDays, Completion completion);

    void doCheckBatchResourceIntegrity(List<String> resourceUuids, ReturnValueCompletion<Map<String, Boolean>> completion);

    default void upgradeExtension() {
    }

    default void doIntegrityAfterSaveDbRecord(Object entity) {
    }

    default void doIntegrityAfterUpdateDbRecord(Object entity) {
    }
}
