/*
 * Handles persistence for pools registered under the InfoSec model key. Creation requires the
 * InfoSec create message, turns the generic pool record into an InfoSec entity with that message's
 * connection mode, and saves it; the token and key columns are not touched here. Loading reads the
 * InfoSec table by uuid to build either an inventory or the pool object that carries the pool's
 * behaviour.
 */
package org.fenlario.crypto.securitymachine.thirdparty.infoSec;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.crypto.securitymachine.secretresourcepool.CreateInfoSecSecretResourcePoolMessage;
import org.fenlario.crypto.securitymachine.secretresourcepool.CreateSecretResourcePoolMessage;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePool;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolFactory;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;

/**
 * Creates and loads pools of the InfoSec model; the tokens are filled in later by set key.
 */
public class InfoSecSecretResourcePoolFactory implements SecretResourcePoolFactory {
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getSecretResourcePoolModel() {
        return "InfoSec";
    }

    @Override
    public SecretResourcePoolVO createSecretResourcePool(SecretResourcePoolVO vo, CreateSecretResourcePoolMessage msg) {
        // Only the InfoSec create message carries the connection mode, so any other message stops
        // creation with an operation failure.
        if (!(msg instanceof CreateInfoSecSecretResourcePoolMessage)) {
            throw new OperationFailureException(Platform.operr("secretResourcePool[uuid:%s] model is not %s", msg.getResourceUuid(), vo.getModel()));
        }

        InfoSecSecretResourcePoolVO ivo = new InfoSecSecretResourcePoolVO(vo);
        ivo.setConnectionMode(((CreateInfoSecSecretResourcePoolMessage) msg).getConnectionMode());
        return dbf.persistAndRefresh(ivo);
    }

    @Override
    public SecretResourcePoolInventory getSecretResourcePoolInventory(String uuid) {
        InfoSecSecretResourcePoolVO vo = dbf.findByUuid(uuid, InfoSecSecretResourcePoolVO.class);
        // Returns null when no InfoSec pool row has this uuid.
        return vo == null ? null : InfoSecSecretResourcePoolInventory.valueOf(vo);
    }

    @Override
    public SecretResourcePool getSecretResourcePool(SecretResourcePoolVO vo) {
        // Reloads the pool by uuid so the pool object sees the subtype columns, including tokens
        // that were written after creation.
        return new InfoSecSecretResourcePoolBase(dbf.findByUuid(vo.getUuid(), InfoSecSecretResourcePoolVO.class));
    }
}
