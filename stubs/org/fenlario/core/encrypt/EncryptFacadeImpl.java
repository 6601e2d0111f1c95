// Stand-in for the platform's encrypt facade: hands each call to the EncryptDriver named by EncryptGlobalConfig.ENCRYPT_DRIVER.
package org.fenlario.core.encrypt;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.fenlario.core.Platform;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.encrypt.CovertSubClass;
import org.fenlario.header.core.encrypt.EncryptColumn;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO_;
import org.fenlario.header.core.encrypt.IntegrityVerificationResourceFactory;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.errorcode.OperationFailureException;
import org.springframework.beans.factory.annotation.Autowired;

public class EncryptFacadeImpl implements EncryptFacade {
    public static List<CovertSubClass> covertSubClasses = new ArrayList<>();

    @Autowired
    private PluginRegistry pluginRegistry;

    private EncryptDriver driver() {
        String name = EncryptGlobalConfig.ENCRYPT_DRIVER.value();
        return pluginRegistry.getExtensionList(EncryptDriver.class).stream()
                .filter(d -> d.getDriverType().toString().equals(name)).findFirst()
                .orElseThrow(() -> new OperationFailureException(Platform.operr("no encrypt driver[%s]", name)));
    }

    @Override
    public String encrypt(String data) {
        return driver().encrypt(data);
    }

    @Override
    public String decrypt(String data) {
        return driver().decrypt(data);
    }

    @Override
    public ErrorableValue<String> encrypt(String data, String algType) {
        try {
            return driver().encrypt(data, algType);
        } catch (OperationFailureException e) {
            return ErrorableValue.ofErrorCode(e.getErrorCode());
        }
    }

    @Override
    public Collection<?> getConfidentialityEncryptionBundle() {
        List<Map<String, String>> bundle = new ArrayList<>();
        for (Field f : Platform.getReflections().getFieldsAnnotatedWith(EncryptColumn.class)) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("resourceType", f.getDeclaringClass().getSimpleName());
            m.put("field", f.getName());
            bundle.add(m);
        }
        return bundle;
    }

    @Override
    public Collection<?> getIntegrityEncryptionBundle() {
        return pluginRegistry.getExtensionList(IntegrityVerificationResourceFactory.class).stream()
                .map(IntegrityVerificationResourceFactory::getResourceType).collect(Collectors.toList());
    }

    // checks every signed row through the factory of its resource type; "passed" when all still match
    @Override
    public String batchCheckDataIntegrity() {
        List<String> failed = new ArrayList<>();
        for (IntegrityVerificationResourceFactory f : pluginRegistry.getExtensionList(IntegrityVerificationResourceFactory.class)) {
            List<String> uuids = Q.New(EncryptionIntegrityVO.class).select(EncryptionIntegrityVO_.resourceUuid)
                    .eq(EncryptionIntegrityVO_.resourceType, f.getResourceType()).listValues();
            if (uuids.isEmpty()) {
                continue;
            }
            CompletableFuture<Map<String, Boolean>> future = new CompletableFuture<>();
            f.doCheckBatchResourceIntegrity(uuids, new ReturnValueCompletion<Map<String, Boolean>>(null) {
                @Override
                public void success(Map<String, Boolean> result) {
                    future.complete(result);
                }

                @Override
                public void fail(ErrorCode errorCode) {
                    future.completeExceptionally(new OperationFailureException(errorCode));
                }
            });
            try {
                future.get(60, TimeUnit.SECONDS).forEach((uuid, ok) -> {
                    if (!ok) {
                        failed.add(String.format("%s[%s]", f.getResourceType(), uuid));
                    }
                });
            } catch (Exception e) {
                failed.add(String.format("%s: %s", f.getResourceType(), e.getMessage()));
            }
        }
        return failed.isEmpty() ? "passed" : "integrity verification failed: " + failed;
    }
}
