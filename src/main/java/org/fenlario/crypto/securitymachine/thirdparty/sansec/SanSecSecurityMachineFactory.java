/*
 * Creates, loads and wraps SanSec security machine records under the model name "SanSec". Creation
 * accepts only the SanSec add message, copies its port and password onto a subclass record built
 * from the generic one, then persists it and returns the refreshed entity. getSecurityMachine
 * reloads the record by uuid as the SanSec subclass and wraps it in SanSecSecurityMachineBase;
 * getSecurityMachineInventory returns null when no record matches the uuid.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.crypto.securitymachine.AddSecurityMachineMessage;
import org.fenlario.crypto.securitymachine.SecurityMachine;
import org.fenlario.crypto.securitymachine.SecurityMachineFactory;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class SanSecSecurityMachineFactory implements SecurityMachineFactory {

    private static final CLogger logger = Utils.getLogger(SanSecSecurityMachineFactory.class);

    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getSecurityMachineModel() {
        // Same string as the type in the inventory's @Parent annotation.
        return "SanSec";
    }

    @Override
    public SecurityMachineVO createSecurityMachine(SecurityMachineVO vo, AddSecurityMachineMessage msg) {
        if (!(msg instanceof AddSanSecSecurityMachineMessage)) {
            // Any other add message type fails the operation instead of persisting a record
            // without SanSec fields.
            throw new OperationFailureException(Platform.operr("security machine[uuid:%s] model is not %s", msg.getName(), vo.getModel()));
        }

        AddSanSecSecurityMachineMessage addSanSecSecurityMachineMessage = (AddSanSecSecurityMachineMessage) msg;
        SanSecSecurityMachineVO ivo = new SanSecSecurityMachineVO(vo);
        ivo.setPort(addSanSecSecurityMachineMessage.getPort());
        ivo.setPassword(addSanSecSecurityMachineMessage.getPassword());

        // The refreshed copy replaces ivo so the caller sees the values as the database stored
        // them.
        ivo = dbf.persistAndRefresh(ivo);

        return ivo;
    }

    @Override
    public SecurityMachineInventory getSecurityMachineInventory(String uuid) {
        SanSecSecurityMachineVO vo = dbf.findByUuid(uuid, SanSecSecurityMachineVO.class);
        return vo == null ? null : SanSecSecurityMachineInventory.valueOf(vo);
    }

    @Override
    public SecurityMachine getSecurityMachine(SecurityMachineVO vo) {
        SanSecSecurityMachineVO secSecurityMachineVO = dbf.findByUuid(vo.getUuid(), SanSecSecurityMachineVO.class);
        // The passed record may be the generic type, so it is reloaded by uuid as the subclass
        // whose casts the base class relies on.
        return new SanSecSecurityMachineBase(secSecurityMachineVO);
    }
}
