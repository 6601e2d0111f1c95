/*
 * Keeps one AsyncTimer per pool uuid in a shared map. Tracking a pool reads its interval and
 * builds a timer that sends the heartbeat and reschedules itself on any reply; it then stores the
 * timer, cancels whatever timer that uuid had before and starts the new one. Untracking removes
 * the pool's timer and cancels it.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.Q;
import org.fenlario.core.thread.AsyncTimer;
import org.fenlario.crypto.securitymachine.SecurityMachineGlobalConfig;
import org.fenlario.header.managementnode.ManagementNodeReadyExtensionPoint;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecretResourcePoolVO_;
import org.fenlario.header.vo.ResourceVO_;

/**
 * Sends each tracked pool a heartbeat message every heartbeatInterval seconds of its row (the
 * machines' interval when unset); the next one is scheduled when the previous one is answered.
 * Pools already stored are tracked once the node is ready.
 */
public class SecretResourcePoolTrackerImpl implements ManagementNodeReadyExtensionPoint {
    @Autowired
    private CloudBus bus;

    /**
     * Keyed by pool uuid; because put replaces the previous entry, each pool has at most one timer
     * in the map.
     */
    private final Map<String, AsyncTimer> timers = new ConcurrentHashMap<>();

    public void trackSecretResourcePool(String uuid) {
        // The interval is read only once, here, so a later change to the row takes effect only
        // after the pool is tracked again.
        Integer interval = Q.New(SecretResourcePoolVO.class).select(SecretResourcePoolVO_.heartbeatInterval)
                .eq(ResourceVO_.uuid, uuid).findValue();
        // A null column falls back to the global setting: with a global value of 30 and no row
        // value, the heartbeat runs every 30 seconds.
        long seconds = interval != null ? interval
                : SecurityMachineGlobalConfig.SECURITY_MACHINE_HEARTBEAT_INTERVAL.value(Long.class);
        AsyncTimer timer = new AsyncTimer(TimeUnit.SECONDS, seconds) {
            @Override
            protected void execute() {
                SecretResourcePoolHeartbeatDetectionMsg msg = new SecretResourcePoolHeartbeatDetectionMsg();
                msg.setUuid(uuid);
                bus.makeTargetServiceIdByResourceUuid(msg, "secretResourcePool", uuid);
                bus.send(msg, new CloudBusCallBack(null) {
                    @Override
                    public void run(MessageReply reply) {
                        // The reply is not inspected, so a failed heartbeat still schedules the
                        // next one.
                        continueToRunThisTimer();
                    }
                });
            }
        };
        AsyncTimer old = timers.put(uuid, timer);
        // Cancelling the replaced timer means that tracking the same pool twice leaves only one
        // heartbeat loop running.
        if (old != null) {
            old.cancel();
        }
        timer.start();
    }

    public void untrackSecretResourcePool(String uuid) {
        AsyncTimer timer = timers.remove(uuid);
        // Untracking an unknown uuid does nothing.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void managementNodeReady() {
        List<String> uuids = Q.New(SecretResourcePoolVO.class).select(ResourceVO_.uuid).listValues();
        uuids.forEach(this::trackSecretResourcePool);
    }
}
