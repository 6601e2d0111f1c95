/*
 * Handles persistence for machines registered under the InfoSec model key. Creation requires the
 * InfoSec add message, turns the generic machine record into an InfoSec entity with that message's
 * port and password, and returns the saved entity. The loaders read the InfoSec table by uuid to
 * build either an inventory or the machine object used for connects and updates.
 */
package org.fenlario.crypto.securitymachine.thirdparty.infoSec;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.crypto.securitymachine.AddInfoSecSecurityMachineMessage;
import org.fenlario.crypto.securitymachine.AddSecurityMachineMessage;
import org.fenlario.crypto.securitymachine.SecurityMachine;
import org.fenlario.crypto.securitymachine.SecurityMachineFactory;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineVO;

/**
 * Creates, loads and wraps security machines whose model is InfoSec (port and password).
 */
public class InfoSecSecurityMachineFactory implements SecurityMachineFactory {
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getSecurityMachineModel() {
        return "InfoSec";
    }

    @Override
    public SecurityMachineVO createSecurityMachine(SecurityMachineVO vo, AddSecurityMachineMessage msg) {
        // Port and password exist only on the InfoSec add message, so any other message stops
        // creation with an operation failure.
        if (!(msg instanceof AddInfoSecSecurityMachineMessage)) {
            throw new OperationFailureException(Platform.operr("security machine[uuid:%s] model is not %s", msg.getName(), vo.getModel()));
        }

        AddInfoSecSecurityMachineMessage amsg = (AddInfoSecSecurityMachineMessage) msg;
        InfoSecSecurityMachineVO ivo = new InfoSecSecurityMachineVO(vo);
        ivo.setPort(amsg.getPort());
        ivo.setPassword(amsg.getPassword());
        return dbf.persistAndRefresh(ivo);
    }

    @Override
    public SecurityMachineInventory getSecurityMachineInventory(String uuid) {
        InfoSecSecurityMachineVO vo = dbf.findByUuid(uuid, InfoSecSecurityMachineVO.class);
        // Returns null when no InfoSec machine row has this uuid.
        return vo == null ? null : InfoSecSecurityMachineInventory.valueOf(vo);
    }

    @Override
    public SecurityMachine getSecurityMachine(SecurityMachineVO vo) {
        // Reloads the machine by uuid so the wrapped entity has the port and password that every
        // connect uses.
        return new InfoSecSecurityMachineBase(dbf.findByUuid(vo.getUuid(), InfoSecSecurityMachineVO.class));
    }
}
