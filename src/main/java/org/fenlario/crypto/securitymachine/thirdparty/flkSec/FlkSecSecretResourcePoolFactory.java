/*
 * Plugs the FlkSec model into the generic secret resource pool framework and reports its model
 * string through getSecretResourcePoolModel. Creation combines a base pool VO with a FlkSec create
 * message into a FlkSecSecretResourcePoolVO and persists it. The lookup methods reload that
 * subtype row by uuid through the injected DatabaseFacade and return it as an inventory, as a pool
 * object or as just its ukey type.
 */
package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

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

public class FlkSecSecretResourcePoolFactory implements SecretResourcePoolFactory {

    private static final CLogger logger = Utils.getLogger(FlkSecSecretResourcePoolFactory.class);

    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getSecretResourcePoolModel() {
        return FlkSecSecretResourcePoolConstant.SECRET_RESOURCE_POOL_TYPE;
    }

    @Override
    public SecretResourcePoolVO createSecretResourcePool(SecretResourcePoolVO vo, CreateSecretResourcePoolMessage msg) {
        // Only the FlkSec message carries the token fields, so any other message type fails here,
        // and the error names the model of the passed VO.
        if (!(msg instanceof CreateFlkSecSecretResourcePoolMessage)) {
            throw new OperationFailureException(Platform.operr("secretResourcePool[uuid:%s] model is not %s", msg.getResourceUuid(), vo.getModel()));
        }
        CreateFlkSecSecretResourcePoolMessage createFlkSecSecretResourcePoolMessage = (CreateFlkSecSecretResourcePoolMessage) msg;
        // Starts from the base VO's fields and then adds the FlkSec columns from the message; the
        // message's test result is stored as encryptResult.
        FlkSecSecretResourcePoolVO fvo = new FlkSecSecretResourcePoolVO(vo);
        fvo.setActivatedToken(createFlkSecSecretResourcePoolMessage.getActivatedToken());
        fvo.setProtectToken(createFlkSecSecretResourcePoolMessage.getProtectToken());
        fvo.setHmacToken(createFlkSecSecretResourcePoolMessage.getHmacToken());
        fvo.setEncryptResult(createFlkSecSecretResourcePoolMessage.getTestResult());
        fvo.setUkeyType(createFlkSecSecretResourcePoolMessage.getUkeyType());
        // Keeps the entity returned by persistAndRefresh, cast back to the subtype, so the caller
        // gets the stored state rather than the unsaved object.
        fvo = (FlkSecSecretResourcePoolVO) dbf.persistAndRefresh(fvo);
        return fvo;
    }

    @Override
    public SecretResourcePoolInventory getSecretResourcePoolInventory(String uuid) {
        FlkSecSecretResourcePoolVO vo = dbf.findByUuid(uuid, FlkSecSecretResourcePoolVO.class);
        // Returns null when no FlkSec row has this uuid.
        return vo == null ? null : FlkSecSecretResourcePoolInventory.valueOf(vo);
    }

    @Override
    public SecretResourcePool getSecretResourcePool(SecretResourcePoolVO vo) {
        FlkSecSecretResourcePoolVO flkSecSecretResourcePoolVO = dbf.findByUuid(vo.getUuid(), FlkSecSecretResourcePoolVO.class);
        // Only the uuid of the passed VO is used; the pool is built from the reloaded subtype row.
        return new FlkSecSecretResourcePoolBase(flkSecSecretResourcePoolVO);
    }

    @Override
    public String getSecretResourcePoolUkeyType(String uuid){
        FlkSecSecretResourcePoolVO vo = dbf.findByUuid(uuid, FlkSecSecretResourcePoolVO.class);
        // A missing row yields an empty string here, not null as in
        // getSecretResourcePoolInventory.
        return vo == null ? "" : vo.getUkeyType();
    }
}
