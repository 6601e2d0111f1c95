/*
 * Creates and loads AiSiNo pools for the model named by the constant. On create, the base record
 * from the caller is copied into a subtype record, each connection and key field is filled from
 * the typed create message, and the row is persisted. Lookups read the subtype table by uuid and
 * wrap the result as an inventory or as a pool object whose heartbeat and message handling live in
 * AiSiNoSecretResourcePoolBase.
 */
package org.fenlario.crypto.securitymachine.thirdparty.aisino;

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

public class AiSiNoSecretResourcePoolFactory implements SecretResourcePoolFactory {
    private static final CLogger logger = Utils.getLogger(AiSiNoSecretResourcePoolFactory.class);

    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getSecretResourcePoolModel() {
        return AiSiNoSecretResourcePoolConstant.SECRET_RESOURCE_POOL_TYPE;
    }

    @Override
    public SecretResourcePoolVO createSecretResourcePool(SecretResourcePoolVO vo, CreateSecretResourcePoolMessage msg) {
        // Only the AiSiNo create message carries the fields copied below; any other message type
        // is rejected before anything is written, and the error quotes the resource uuid and the
        // model from vo.
        if (!(msg instanceof CreateAiSiNoSecretResourcePoolMessage)) {
            throw new OperationFailureException(Platform.operr("secretResourcePool[uuid:%s] model is not %s",
                    msg.getResourceUuid(), vo.getModel()));
        }

        CreateAiSiNoSecretResourcePoolMessage createAiSiNoSecretResourcePoolMessage = (CreateAiSiNoSecretResourcePoolMessage) msg;
        // The copying constructor carries the base pool fields from vo, so only the
        // AiSiNo-specific columns need setting here.
        AiSiNoSecretResourcePoolVO ivo = new AiSiNoSecretResourcePoolVO(vo);

        ivo.setManagementIp(createAiSiNoSecretResourcePoolMessage.getManagementIp());
        ivo.setPort(createAiSiNoSecretResourcePoolMessage.getPort());
        ivo.setAppId(createAiSiNoSecretResourcePoolMessage.getAppId());
        ivo.setClientID(createAiSiNoSecretResourcePoolMessage.getClientID());
        ivo.setClientSecrete(createAiSiNoSecretResourcePoolMessage.getClientSecrete());
        ivo.setRoute(createAiSiNoSecretResourcePoolMessage.getRoute());
        ivo.setKeyNumSM2(createAiSiNoSecretResourcePoolMessage.getKeyNumSM2());
        ivo.setKeyNumSM4(createAiSiNoSecretResourcePoolMessage.getKeyNumSM4());

        // The value returned by persistAndRefresh replaces the local reference, so callers receive
        // the stored instance.
        ivo = dbf.persistAndRefresh(ivo);

        return ivo;
    }

    @Override
    public SecretResourcePoolInventory getSecretResourcePoolInventory(String uuid) {
        AiSiNoSecretResourcePoolVO vo = dbf.findByUuid(uuid, AiSiNoSecretResourcePoolVO.class);
        // Returns null when no AiSiNo row has this uuid, rather than throwing.
        return vo == null ? null : AiSiNoSecretResourcePoolInventory.valueOf(vo);
    }

    @Override
    public SecretResourcePool getSecretResourcePool(SecretResourcePoolVO vo) {
        // Reloads by uuid, so callers may pass a base-typed record; the pool object then works on
        // the AiSiNo subtype with its connection fields loaded.
        AiSiNoSecretResourcePoolVO aisinoSecretResourcePoolVO = dbf.findByUuid(vo.getUuid(), AiSiNoSecretResourcePoolVO.class);
        return new AiSiNoSecretResourcePoolBase(aisinoSecretResourcePoolVO);
    }
}
