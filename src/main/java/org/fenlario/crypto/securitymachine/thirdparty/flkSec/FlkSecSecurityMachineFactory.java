/*
 * Plugs the FlkSec model into security machine management. It names the model, stores new machines
 * with their port, reads back inventories, and wraps stored records in FlkSecSecurityMachineBase
 * for the lifecycle hooks.
 */
package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.crypto.securitymachine.AddSecurityMachineMessage;
import org.fenlario.crypto.securitymachine.SecurityMachine;
import org.fenlario.crypto.securitymachine.SecurityMachineFactory;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

import static org.fenlario.core.Platform.operr;

public class FlkSecSecurityMachineFactory implements SecurityMachineFactory {
    private static final CLogger logger = Utils.getLogger(FlkSecSecurityMachineFactory.class);

    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getSecurityMachineModel() {
        return FlkSecSecurityMachineConstant.SECURITY_MACHINE_TYPE;
    }

    @Override
    public SecurityMachineVO createSecurityMachine(SecurityMachineVO vo, AddSecurityMachineMessage msg) {

        // Only the FlkSec add message carries a port, so any other message type is rejected before
        // anything is stored.
        if (!(msg instanceof AddFlkSecSecurityMachineMessage)) {
            throw new OperationFailureException(operr("security machine[uuid:%s] model is not %s", msg.getName(), vo.getModel()));
        }

        AddFlkSecSecurityMachineMessage addFlkSecSecurityMachineMessage = (AddFlkSecSecurityMachineMessage) msg;

        // Copies the generic record into the FlkSec subtype; persistAndRefresh then returns the
        // stored instance, which is what callers get back.
        FlkSecSecurityMachineVO fvo = new FlkSecSecurityMachineVO(vo);
        fvo.setPort(addFlkSecSecurityMachineMessage.getPort());
        fvo = dbf.persistAndRefresh(fvo);
        return fvo;
    }

    @Override
    public SecurityMachineInventory getSecurityMachineInventory(String uuid) {
        FlkSecSecurityMachineVO vo = dbf.findByUuid(uuid, FlkSecSecurityMachineVO.class);
        // Returns null when no FlkSec record has this uuid.
        return vo == null ? null : FlkSecSecurityMachineInventory.valueOf(vo);
    }

    @Override
    public SecurityMachine getSecurityMachine(SecurityMachineVO vo) {
        // Reloads by uuid so the machine works on the FlkSec subtype with its port, not on the
        // generic record passed in.
        FlkSecSecurityMachineVO flkSecSecurityMachineVO = dbf.findByUuid(vo.getUuid(), FlkSecSecurityMachineVO.class);
        return new FlkSecSecurityMachineBase(flkSecSecurityMachineVO);
    }

}
