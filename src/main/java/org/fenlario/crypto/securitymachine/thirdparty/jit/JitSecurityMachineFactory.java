/*
 * Creates, loads and wraps security machines of the Jit model through the injected DatabaseFacade.
 * createSecurityMachine turns a generic SecurityMachineVO and an AddJitSecurityMachineMessage into
 * a stored JitSecurityMachineVO that carries the port. getSecurityMachineInventory and
 * getSecurityMachine both read that subclass row back by uuid, one to build a read view and the
 * other to wrap it in JitSecurityMachineBase.
 */
package org.fenlario.crypto.securitymachine.thirdparty.jit;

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
 * Creates, loads and wraps security machines whose model is Jit.
 */
public class JitSecurityMachineFactory implements SecurityMachineFactory {
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getSecurityMachineModel() {
        // The model key comes from JitSecretResourcePoolConstant, so the pool type and this
        // factory's machine model share one value.
        return JitSecretResourcePoolConstant.SECRET_RESOURCE_POOL_TYPE;
    }

    @Override
    public SecurityMachineVO createSecurityMachine(SecurityMachineVO vo, AddSecurityMachineMessage msg) {
        // Only the Jit add message carries a port, so any other message type is rejected before
        // anything is written.
        if (!(msg instanceof AddJitSecurityMachineMessage)) {
            throw new OperationFailureException(Platform.operr("security machine[uuid:%s] model is not %s", msg.getName(), vo.getModel()));
        }

        // Builds the subclass row from the generic VO; the port is the only field set on top of
        // it.
        JitSecurityMachineVO fvo = new JitSecurityMachineVO(vo);
        fvo.setPort(((AddJitSecurityMachineMessage) msg).getPort());
        // persistAndRefresh returns the stored entity, so the caller gets the values as read back
        // after the insert.
        return dbf.persistAndRefresh(fvo);
    }

    @Override
    public SecurityMachineInventory getSecurityMachineInventory(String uuid) {
        JitSecurityMachineVO vo = dbf.findByUuid(uuid, JitSecurityMachineVO.class);
        // A uuid with no Jit row gives null instead of an exception.
        return vo == null ? null : JitSecurityMachineInventory.valueOf(vo);
    }

    @Override
    public SecurityMachine getSecurityMachine(SecurityMachineVO vo) {
        // Reloads the Jit subclass row by uuid, so the wrapper sees the port even when the caller
        // holds only a plain SecurityMachineVO.
        return new JitSecurityMachineBase(dbf.findByUuid(vo.getUuid(), JitSecurityMachineVO.class));
    }
}
