/*
 * Factory for FiSec secret resource pools. It creates and persists the FiSec VO with its key
 * number, builds inventories from stored rows, and wraps stored pools in
 * FiSecSecretResourcePoolBase for message handling. Each pool is looked up by uuid in the
 * FiSecSecretResourcePoolVO table.
 */
package org.fenlario.crypto.securitymachine.thirdparty.fiSec;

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

public class FiSecSecretResourcePoolFactory implements SecretResourcePoolFactory {
    private static final CLogger logger = Utils.getLogger(FiSecSecretResourcePoolFactory.class);

    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getSecretResourcePoolModel() {
        return FiSecSecretResourcePoolConstant.SECRET_RESOURCE_POOL_TYPE;
    }

    @Override
    public SecretResourcePoolVO createSecretResourcePool(SecretResourcePoolVO vo, CreateSecretResourcePoolMessage msg) {
        // Only creation messages that carry a key number are accepted; any other message fails
        // with an operation error.
        if (!(msg instanceof CreateFiSecSecretResourcePoolMessage)) {
            throw new OperationFailureException(Platform.operr("secretResourcePool[uuid:%s] model is not %s", msg.getResourceUuid(), vo.getModel()));
        }

        CreateFiSecSecretResourcePoolMessage createSecretResourcePoolMessage = (CreateFiSecSecretResourcePoolMessage) msg;
        // Builds the FiSec VO from the generic VO, then sets the key number from the message.
        FiSecSecretResourcePoolVO ivo = new FiSecSecretResourcePoolVO(vo);

        ivo.setKeyNum(createSecretResourcePoolMessage.getKeyNum());

        // Returns the entity as stored after the database refresh, not the object built in memory.
        ivo = dbf.persistAndRefresh(ivo);

        return ivo;
    }

    @Override
    public SecretResourcePoolInventory getSecretResourcePoolInventory(String uuid) {
        FiSecSecretResourcePoolVO vo = dbf.findByUuid(uuid, FiSecSecretResourcePoolVO.class);
        // A uuid with no FiSec row gives a null inventory.
        return vo == null ? null : FiSecSecretResourcePoolInventory.valueOf(vo);
    }

    @Override
    public SecretResourcePool getSecretResourcePool(SecretResourcePoolVO vo) {
        // Loads the pool again as a FiSec VO by uuid, so the base object holds the FiSec row that
        // includes keyNum.
        FiSecSecretResourcePoolVO secretResourcePoolVO = dbf.findByUuid(vo.getUuid(), FiSecSecretResourcePoolVO.class);
        return new FiSecSecretResourcePoolBase(secretResourcePoolVO);
    }
}
