/*
 * Checks that one or more key providers exist and report themselves available, and throws
 * OperationFailureException otherwise. The single-uuid entry point treats a blank uuid as an
 * unconfigured default provider, then passes a one-element set to the collection form. That form
 * drops blank and duplicate uuids and loads all provider types in one query. It then, in input
 * order, sends each provider a realtime TriggerKeyProviderHealthCheckMsg over the CloudBus and
 * waits for the reply. Every failure carries the opaque flag keyProviderUnavailable set to true,
 * so callers can tell this cause apart.
 */
package org.fenlario.crypto.keyprovider;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.Tuple;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.Q;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.keyprovider.KeyProviderType;
import org.fenlario.header.keyprovider.KeyProviderVO;
import org.fenlario.header.keyprovider.KeyProviderVO_;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.vo.ResourceVO_;

public class KeyProviderAvailabilityChecker {
    private static final String KEY_PROVIDER_UNAVAILABLE = "keyProviderUnavailable";

    @Autowired
    private CloudBus bus;

    /**
     * Unlike the collection form, where blanks are silently dropped, a blank uuid here is an
     * error.
     */
    public void ensureProviderAvailable(String providerUuid) {
        if (StringUtils.isBlank(providerUuid)) {
            throw new OperationFailureException(Platform.operr("default key provider is not configured")
                    .withOpaque(KEY_PROVIDER_UNAVAILABLE, true));
        }
        Set<String> providerUuids = new LinkedHashSet<>();
        providerUuids.add(providerUuid);
        ensureProvidersAvailable(providerUuids);
    }

    public void ensureProvidersAvailable(Collection<String> providerUuids) {
        if (CollectionUtils.isEmpty(providerUuids)) {
            return;
        }

        // LinkedHashSet removes duplicates but keeps the caller's order, so providers are checked,
        // and the first failure is reported, in input order; an input of only blanks returns
        // without any check.
        Set<String> normalized = providerUuids.stream()
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.toCollection(LinkedHashSet::new));
        if (normalized.isEmpty()) {
            return;
        }

        Map<String, KeyProviderType> providerTypes = queryProviderTypes(normalized);
        for (String providerUuid : normalized) {
            KeyProviderType type = providerTypes.get(providerUuid);
            // A uuid with no matching row fails before any health check is sent for it or for the
            // providers after it.
            if (type == null) {
                throw new OperationFailureException(Platform.operr("cannot find key provider[uuid:%s]", providerUuid)
                        .withOpaque(KEY_PROVIDER_UNAVAILABLE, true));
            }

            // Checks run one after another: bus.call blocks on each provider, so N providers cost
            // N round trips, and the loop stops at the first failure.
            TriggerKeyProviderHealthCheckMsg msg = new TriggerKeyProviderHealthCheckMsg();
            msg.setProviderUuid(providerUuid);
            msg.setProviderType(type.toString());
            msg.setRealtime(true);
            // Routes the message by provider uuid to the keyProvider service.
            bus.makeTargetServiceIdByResourceUuid(msg, "keyProvider", providerUuid);
            MessageReply reply = bus.call(msg);
            if (!reply.isSuccess()) {
                throw new OperationFailureException(Platform.operr("key provider[uuid:%s] realtime health check failed: %s",
                        providerUuid, reply.getError() == null ? null : reply.getError().getReadableDetails())
                        .withOpaque(KEY_PROVIDER_UNAVAILABLE, true));
            }

            // A successful reply only means the check ran; availability is a separate flag that is
            // checked next.
            TriggerKeyProviderHealthCheckReply healthCheckReply = reply.castReply();
            if (!healthCheckReply.isAvailable()) {
                throw new OperationFailureException(Platform.operr("key provider[uuid:%s] is unavailable: %s",
                        providerUuid, healthCheckReply.getStatusMessage())
                        .withOpaque(KEY_PROVIDER_UNAVAILABLE, true));
            }
        }
    }

    /**
     * Uuids not in the table are absent from the returned map, which the caller reports as not
     * found.
     */
    private Map<String, KeyProviderType> queryProviderTypes(Set<String> providerUuids) {
        List<Tuple> tuples = Q.New(KeyProviderVO.class)
                .select(ResourceVO_.uuid, KeyProviderVO_.type)
                .in(ResourceVO_.uuid, providerUuids)
                .listTuple();
        return tuples.stream().collect(Collectors.toMap(
                tuple -> tuple.get(0, String.class),
                tuple -> tuple.get(1, KeyProviderType.class)));
    }
}
