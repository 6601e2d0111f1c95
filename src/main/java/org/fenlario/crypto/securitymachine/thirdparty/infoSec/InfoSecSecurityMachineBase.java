/*
 * Supplies the InfoSec hooks that the shared machine base calls for the inventory, updates,
 * connects and deletes. After a successful connect it reads its pool's activated token from the
 * database and asks the client whether that key exists on the device. If the pool has no token,
 * the connect succeeds with no status change. If the key is missing or the lookup fails, only a
 * machine that already existed fails, so a newly added machine can join before it holds the key.
 */
package org.fenlario.crypto.securitymachine.thirdparty.infoSec;

import org.apache.commons.lang.StringUtils;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.securitymachine.ConnectSecurityMachineInfo;
import org.fenlario.crypto.securitymachine.SecurityMachine;
import org.fenlario.crypto.securitymachine.SecurityMachineBase;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIUpdateInfoSecSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIUpdateSecurityMachineMsg;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineStatusEvent;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.header.vo.ResourceVO_;

import static org.fenlario.core.Platform.operr;

/**
 * Security machine of the InfoSec model: connects with its IP, port and password; a connect marks
 * it synced when it holds the activated key of its pool.
 */
public class InfoSecSecurityMachineBase extends SecurityMachineBase implements SecurityMachine {
    InfoSecSecurityMachineBase(SecurityMachineVO self) {
        super(self);
    }

    /**
     * The InfoSec factory loads machines from the InfoSec entity table, so this cast holds for the
     * machines it builds.
     */
    private InfoSecSecurityMachineVO getSelf() {
        return (InfoSecSecurityMachineVO) self;
    }

    @Override
    protected SecurityMachineInventory getSelfInventory() {
        return InfoSecSecurityMachineInventory.valueOf(getSelf());
    }

    @Override
    protected SecurityMachineVO updateSecurityMachine(APIUpdateSecurityMachineMsg msg) {
        if (!(msg instanceof APIUpdateInfoSecSecurityMachineMsg)) {
            return super.updateSecurityMachine(msg);
        }

        InfoSecSecurityMachineVO vo = (InfoSecSecurityMachineVO) super.updateSecurityMachine(msg);
        // If the parent returns null, the current entity is used, so port and password changes are
        // still applied.
        vo = vo == null ? getSelf() : vo;
        APIUpdateInfoSecSecurityMachineMsg umsg = (APIUpdateInfoSecSecurityMachineMsg) msg;
        if (umsg.getPort() != null) {
            vo.setPort(umsg.getPort());
        }
        // A null value leaves the field unchanged, but an empty password string is still written.
        if (umsg.getPassword() != null) {
            vo.setPassword(umsg.getPassword());
        }
        return vo;
    }

    @Override
    protected void deleteHook(Completion completion) {
        // Other machines still use the pool, so its state is left alone and the delete carries on.
        if (SecurityMachineHelper.existOtherSecurityMachine(self.getSecretResourcePoolUuid(), self.getUuid())) {
            completion.success();
            return;
        }
        resetSecretResourcePoolState(completion);
    }

    @Override
    protected ErrorableValue<Boolean> isConnected(SecurityMachineClient client) {
        // Connects with the stored password, unlike the models that pass null.
        return client.connect(getSelf().getManagementIp(), getSelf().getPort(), getSelf().getPassword());
    }

    @Override
    protected void executeConnectActions(ConnectSecurityMachineInfo info, SecurityMachineClient client, Completion completion) {
        ErrorableValue<Boolean> res = isConnected(client);
        if (!res.isSuccess()) {
            completion.fail(res.error);
            return;
        }

        // Reads only the activated token column of the pool row whose uuid is this machine's pool
        // uuid.
        String activatedToken = Q.New(InfoSecSecretResourcePoolVO.class).select(InfoSecSecretResourcePoolVO_.activatedToken)
                .eq(ResourceVO_.uuid, self.getSecretResourcePoolUuid()).findValue();
        // StringUtils.isEmpty treats null and the empty string the same, so a pool with no key
        // ends the connect successfully and leaves the status unchanged.
        if (StringUtils.isEmpty(activatedToken)) {
            completion.success();
            return;
        }

        ErrorableValue<Boolean> exist = client.isSecretKeyExist(activatedToken);
        // Sync needs both a successful call and a true result; a successful call that reports the
        // key absent counts as not held.
        if (exist.isSuccess() && exist.result) {
            changeConnectionStatus(SecurityMachineStatusEvent.sync);
        } else if (!info.isNewAdded()) {
            // For a machine that already existed, the client's error is used when the lookup
            // itself failed, and otherwise a not-held error naming the IP and token. A new machine
            // skips this branch and falls through to success without sync.
            completion.fail(!exist.isSuccess() ? exist.error : operr("the security machine [%s] does not hold the key[%s] of its pool", self.getManagementIp(), activatedToken));
            return;
        }
        completion.success();
    }
}
