/*
 * Plugs the HaiTai pool model into the generic pool machinery. It names the model "HaiTai" and
 * turns a generic pool record plus a HaiTai create message into a persisted
 * HaiTaiSecretResourcePoolVO. Later it reloads that subclass record by uuid to build inventories
 * or the live HaiTaiSecretResourcePoolBase. Creation has to happen before either lookup, since
 * both read the subclass row.
 */
package org.fenlario.crypto.securitymachine.thirdparty.haitai;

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

public class HaiTaiSecretResourcePoolFactory implements SecretResourcePoolFactory {
    private static final CLogger logger = Utils.getLogger(HaiTaiSecretResourcePoolFactory.class);

    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getSecretResourcePoolModel() {
        // Model key; the inventory annotation uses the same "HaiTai" string as its parent type.
        return "HaiTai";
    }

    @Override
    public SecretResourcePoolVO createSecretResourcePool(SecretResourcePoolVO vo, CreateSecretResourcePoolMessage msg) {
        // Only the HaiTai create message carries the IP, port and realm, so any other message type
        // is rejected with an OperationFailureException before anything is written.
        if (!(msg instanceof CreateHaiTaiSecretResourcePoolMessage)) {
            throw new OperationFailureException(Platform.operr("secretResourcePool[uuid:%s] model is not %s", msg.getResourceUuid(), vo.getModel()));
        }

        CreateHaiTaiSecretResourcePoolMessage createHaiTaiSecretResourcePoolMessage = (CreateHaiTaiSecretResourcePoolMessage) msg;
        HaiTaiSecretResourcePoolVO ivo = new HaiTaiSecretResourcePoolVO(vo);
        ivo.setManagementIp(createHaiTaiSecretResourcePoolMessage.getManagementIp());
        ivo.setPort(createHaiTaiSecretResourcePoolMessage.getPort());
        ivo.setRealm(createHaiTaiSecretResourcePoolMessage.getRealm());

        // The refreshed entity returned by the database layer replaces the local copy, so callers
        // get the stored state.
        ivo = dbf.persistAndRefresh(ivo);

        return ivo;
    }

    @Override
    public SecretResourcePoolInventory getSecretResourcePoolInventory(String uuid) {
        HaiTaiSecretResourcePoolVO vo = dbf.findByUuid(uuid, HaiTaiSecretResourcePoolVO.class);
        // An unknown uuid yields null rather than an exception.
        return vo == null ? null : HaiTaiSecretResourcePoolInventory.valueOf(vo);
    }

    @Override
    public SecretResourcePool getSecretResourcePool(SecretResourcePoolVO vo) {
        // Reloads by uuid because the passed record is typed as the base VO and does not expose
        // the HaiTai columns.
        HaiTaiSecretResourcePoolVO haiTaiSecretResourcePoolVO = dbf.findByUuid(vo.getUuid(), HaiTaiSecretResourcePoolVO.class);
        return new HaiTaiSecretResourcePoolBase(haiTaiSecretResourcePoolVO);
    }
}
