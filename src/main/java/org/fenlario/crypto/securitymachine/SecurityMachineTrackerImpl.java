/*
 * Holds one AsyncTimer per machine uuid in a concurrent map. trackSecurityMachine creates and
 * starts a timer, and untrackSecurityMachine removes and cancels it. managementNodeReady tracks
 * every SecurityMachineVO uuid stored in the database. Each tick builds a heartbeat message routed
 * to the machine by its uuid, and re-arms only from the reply callback.
 */
package org.fenlario.crypto.securitymachine;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.Q;
import org.fenlario.core.thread.AsyncTimer;
import org.fenlario.header.managementnode.ManagementNodeReadyExtensionPoint;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.header.vo.ResourceVO_;

/**
 * Sends each tracked machine a heartbeat message every SECURITY_MACHINE_HEARTBEAT_INTERVAL
 * seconds; the next one is scheduled when the previous one is answered. Machines already stored
 * are tracked once the node is ready.
 */
public class SecurityMachineTrackerImpl implements ManagementNodeReadyExtensionPoint {
    @Autowired
    private CloudBus bus;

    private final Map<String, AsyncTimer> timers = new ConcurrentHashMap<>();

    public void trackSecurityMachine(String uuid) {
        long interval = SecurityMachineGlobalConfig.SECURITY_MACHINE_HEARTBEAT_INTERVAL.value(Long.class);
        AsyncTimer timer = new AsyncTimer(TimeUnit.SECONDS, interval) {
            @Override
            protected void execute() {
                SecurityMachineHeartbeatDetectionMsg msg = new SecurityMachineHeartbeatDetectionMsg();
                msg.setUuid(uuid);
                bus.makeTargetServiceIdByResourceUuid(msg, "securityMachine", uuid);
                // The callback has no backup and ignores the reply's outcome: success and failure
                // both call continueToRunThisTimer. State changes happen in the machine's own
                // heartbeat handler.
                bus.send(msg, new CloudBusCallBack(null) {
                    @Override
                    public void run(MessageReply reply) {
                        continueToRunThisTimer();
                    }
                });
            }
        };
        timers.put(uuid, timer);
        timer.start();
    }

    public void untrackSecurityMachine(String uuid) {
        // remove returns null for a uuid that was never tracked or was already untracked, so
        // calling this twice does nothing the second time.
        AsyncTimer timer = timers.remove(uuid);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void managementNodeReady() {
        // Selects only the uuid column of every stored SecurityMachineVO and starts a timer for
        // each one.
        List<String> uuids = Q.New(SecurityMachineVO.class).select(ResourceVO_.uuid).listValues();
        uuids.forEach(this::trackSecurityMachine);
    }
}
