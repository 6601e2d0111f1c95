/*
 * Connects FiSec machines to the generic factory lookup; the model key it reports is the FiSec
 * pool type constant. Creation turns the generic record into a FiSec entity, adds the port from
 * the add message and saves it. The two loaders read the FiSec table by uuid, one to build the API
 * inventory and one to build the live machine object.
 */
package org.fenlario.crypto.securitymachine.thirdparty.fiSec;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.crypto.securitymachine.AddSecurityMachineMessage;
import org.fenlario.crypto.securitymachine.SecurityMachine;
import org.fenlario.crypto.securitymachine.SecurityMachineFactory;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineVO;

/**
 * Creates, loads and wraps security machines whose model is FiSec.
 */
public class FiSecSecurityMachineFactory implements SecurityMachineFactory {
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getSecurityMachineModel() {
        return FiSecSecretResourcePoolConstant.SECRET_RESOURCE_POOL_TYPE;
    }

    @Override
    public SecurityMachineVO createSecurityMachine(SecurityMachineVO vo, AddSecurityMachineMessage msg) {
        // Only the FiSec add message carries a port, so any other message stops creation with an
        // operation failure.
        if (!(msg instanceof AddFiSecSecurityMachineMessage)) {
            throw new OperationFailureException(Platform.operr("security machine[uuid:%s] model is not %s", msg.getName(), vo.getModel()));
        }

        FiSecSecurityMachineVO fvo = new FiSecSecurityMachineVO(vo);
        fvo.setPort(((AddFiSecSecurityMachineMessage) msg).getPort());
        // Returns the entity as it comes back from the save-and-refresh, not fvo itself.
        return dbf.persistAndRefresh(fvo);
    }

    @Override
    public SecurityMachineInventory getSecurityMachineInventory(String uuid) {
        FiSecSecurityMachineVO vo = dbf.findByUuid(uuid, FiSecSecurityMachineVO.class);
        // Returns null when no FiSec row has this uuid, for example when the uuid belongs to a
        // machine of another model.
        return vo == null ? null : FiSecSecurityMachineInventory.valueOf(vo);
    }

    @Override
    public SecurityMachine getSecurityMachine(SecurityMachineVO vo) {
        // Reloads the machine by uuid so the wrapped entity has the port column, which the generic
        // record passed in does not have.
        return new FiSecSecurityMachineBase(dbf.findByUuid(vo.getUuid(), FiSecSecurityMachineVO.class));
    }
}
