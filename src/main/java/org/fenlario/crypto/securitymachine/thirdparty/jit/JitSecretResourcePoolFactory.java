/*
 * Creates, looks up and wraps secret resource pools of the Jit model, persisting through an
 * injected database facade. Creation accepts only Jit create messages, gives the pool the Auth
 * ability and returns the persisted, refreshed record. Lookup by uuid returns an inventory view or
 * null, and getSecretResourcePool wraps a record in JitSecretResourcePoolBase.
 */
package org.fenlario.crypto.securitymachine.thirdparty.jit;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.crypto.securitymachine.secretresourcepool.CreateSecretResourcePoolMessage;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePool;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolFactory;
import org.fenlario.crypto.securitymachine.thirdparty.infoSec.InfoSecSecretResourcePoolFactory;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.securitymachine.SecretResourcePoolAbility;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

import static org.fenlario.core.Platform.operr;

public class JitSecretResourcePoolFactory implements SecretResourcePoolFactory {
    private static final CLogger logger = Utils.getLogger(InfoSecSecretResourcePoolFactory.class);

    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getSecretResourcePoolModel() {
        return JitSecretResourcePoolConstant.SECRET_RESOURCE_POOL_TYPE;
    }

    @Override
    public SecretResourcePoolVO createSecretResourcePool(SecretResourcePoolVO vo, CreateSecretResourcePoolMessage msg) {
        // Any create message that is not the Jit variant fails here, and the error names the model
        // from the record rather than the message type.
        if (!(msg instanceof CreateJitSecretResourcePoolMessage)) {
            throw new OperationFailureException(operr("secretResourcePool[uuid:%s] model is not %s",
                    msg.getResourceUuid(), vo.getModel()));
        }
        // The ability is set before persisting, so the stored row and the refreshed copy both
        // carry Auth.
        vo.setAbility(SecretResourcePoolAbility.Auth);
        return dbf.persistAndRefresh(vo);
    }

    @Override
    public SecretResourcePoolInventory getSecretResourcePoolInventory(String uuid) {
        SecretResourcePoolVO vo = dbf.findByUuid(uuid, SecretResourcePoolVO.class);
        // An unknown uuid yields null instead of an exception, so callers must check the result.
        return vo == null ? null : SecretResourcePoolInventory.valueOf(vo);
    }

    @Override
    public SecretResourcePool getSecretResourcePool(SecretResourcePoolVO vo) {
        return new JitSecretResourcePoolBase(vo);
    }
}
