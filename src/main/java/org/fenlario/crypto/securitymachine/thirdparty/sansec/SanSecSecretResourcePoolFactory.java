/*
 * Plugs the SanSec model into the generic resource pool machinery. Creating a pool turns a base
 * pool record into a SanSec record with the address, credentials, key index and key names, and
 * persists it. Later lookups load that record by uuid to build either an inventory view or a pool
 * object. The model string matches the one that the client's getType and the interceptor use.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.crypto.securitymachine.secretresourcepool.CreateSecretResourcePoolMessage;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePool;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolFactory;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class SanSecSecretResourcePoolFactory implements SecretResourcePoolFactory {
    private static final CLogger logger = Utils.getLogger(SanSecSecretResourcePoolFactory.class);

    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getSecretResourcePoolModel() {
        return "SanSec";
    }

    @Override
    public SecretResourcePoolVO createSecretResourcePool(SecretResourcePoolVO vo, CreateSecretResourcePoolMessage msg) {
        // Only the SanSec create message carries the extra fields, so any other message type fails
        // the operation.
        if (!(msg instanceof CreateSanSecSecretResourcePoolMessage)) {
            throw new OperationFailureException(Platform.operr("secretResourcePool[uuid:%s] model is not %s", msg.getResourceUuid(), vo.getModel()));
        }

        CreateSanSecSecretResourcePoolMessage createSecretResourcePoolMessage = (CreateSanSecSecretResourcePoolMessage) msg;
        // The copy constructor takes over the shared base fields; the SanSec fields set below
        // start out unset.
        SanSecSecretResourcePoolVO ivo = new SanSecSecretResourcePoolVO(vo);
        ivo.setKeyIndex(createSecretResourcePoolMessage.getKeyIndex());
        ivo.setUsername(createSecretResourcePoolMessage.getUsername());
        ivo.setPassword(createSecretResourcePoolMessage.getPassword());
        ivo.setPort(createSecretResourcePoolMessage.getPort());
        ivo.setManagementIp(createSecretResourcePoolMessage.getManagementIp());
        ivo.setSm3Key(createSecretResourcePoolMessage.getSm3Key());
        ivo.setSm4Key(createSecretResourcePoolMessage.getSm4Key());
        ivo = dbf.persistAndRefresh(ivo);

        return ivo;
    }

    @Override
    public SecretResourcePoolInventory getSecretResourcePoolInventory(String uuid) {
        // Returns null instead of throwing when no SanSec record has this uuid.
        SanSecSecretResourcePoolVO vo = dbf.findByUuid(uuid, SanSecSecretResourcePoolVO.class);
        return vo == null ? null : SanSecSecretResourcePoolInventory.valueOf(vo);
    }

    @Override
    public SecretResourcePool getSecretResourcePool(SecretResourcePoolVO vo) {
        // Reloads the subtype by uuid, because the base record passed in has no SanSec columns.
        SanSecSecretResourcePoolVO secretResourcePoolVO = dbf.findByUuid(vo.getUuid(), SanSecSecretResourcePoolVO.class);
        return new SanSecSecretResourcePoolBase(secretResourcePoolVO);
    }
}
