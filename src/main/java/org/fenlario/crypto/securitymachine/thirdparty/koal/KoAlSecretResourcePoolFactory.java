/*
 * Builds, persists and loads KoAl secret resource pools for the generic pool framework, which
 * picks this factory by the model string it reports. Creation copies the base pool record into a
 * KoAl record, fills it from a KoAl-specific create message and saves it. Inventory lookups and
 * pool objects are both built from the KoAl record, found by uuid. The dbf field is injected by
 * Spring, so these methods depend on the factory being a managed bean.
 */
package org.fenlario.crypto.securitymachine.thirdparty.koal;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.crypto.securitymachine.secretresourcepool.CreateSecretResourcePoolMessage;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePool;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolFactory;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.securitymachine.SecretResourcePoolAbility;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class KoAlSecretResourcePoolFactory implements SecretResourcePoolFactory {
    private static final CLogger logger = Utils.getLogger(KoAlSecretResourcePoolFactory.class);
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getSecretResourcePoolModel() {
        return KoAlSecretResourcePoolConstant.SECRET_RESOURCE_POOL_TYPE;
    }

    @Override
    public SecretResourcePoolVO createSecretResourcePool(SecretResourcePoolVO vo, CreateSecretResourcePoolMessage msg) {
        // Only the KoAl create message carries the address, port and key, so any other message
        // type is rejected before anything is written.
        if (!(msg instanceof CreateKoAlSecretResourcePoolMessage)) {
            throw new OperationFailureException(Platform.operr("secretResourcePool[uuid:%s] model is not %s",
                    msg.getResourceUuid(), vo.getModel()));
        }
        CreateKoAlSecretResourcePoolMessage createSecretResourcePoolMessage = (CreateKoAlSecretResourcePoolMessage) msg;
        // Starts from the base record so the shared pool columns are carried over before the KoAl
        // columns are set.
        KoAlSecretResourcePoolVO ivo = new KoAlSecretResourcePoolVO(vo);
        ivo.setManagementIp(createSecretResourcePoolMessage.getManagementIp());
        ivo.setPort(createSecretResourcePoolMessage.getPort());
        ivo.setSecretKey(createSecretResourcePoolMessage.getSecretKey());
        // Every KoAl pool gets the DataCrypto ability, whatever the message asks for.
        ivo.setAbility(SecretResourcePoolAbility.DataCrypto);
        // The entity returned by persistAndRefresh replaces the local one, so the caller gets the
        // stored state.
        ivo = dbf.persistAndRefresh(ivo);
        return ivo;
    }

    @Override
    public SecretResourcePoolInventory getSecretResourcePoolInventory(String uuid) {
        KoAlSecretResourcePoolVO vo = dbf.findByUuid(uuid, KoAlSecretResourcePoolVO.class);
        // An unknown uuid gives null rather than an exception.
        return vo == null ? null : KoAlSecretResourcePoolInventory.valueOf(vo);
    }

    @Override
    public SecretResourcePool getSecretResourcePool(SecretResourcePoolVO vo) {
        // Reloads by uuid as the KoAl subtype so the pool object sees the address, port and key,
        // which the base record passed in does not hold.
        KoAlSecretResourcePoolVO secretResourcePoolVO = dbf.findByUuid(vo.getUuid(), KoAlSecretResourcePoolVO.class);
        return new KoAlSecretResourcePoolBase(secretResourcePoolVO);
    }
}
