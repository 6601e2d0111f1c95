/*
 * Registers the "CSP" model and turns generic pool records into CSP ones. createSecretResourcePool
 * copies the connection fields from a CSP create message onto a CSPSecretResourcePoolVO built from
 * the generic VO, then persists it. The two lookup methods reload the CSP row by uuid to build
 * either an inventory or a CSPSecretResourcePoolBase runtime object. All database access goes
 * through the injected DatabaseFacade.
 */
package org.fenlario.crypto.securitymachine.thirdparty.csp;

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

public class CSPSecretResourcePoolFactory implements SecretResourcePoolFactory {
    private static final CLogger logger = Utils.getLogger(CSPSecretResourcePoolFactory.class);
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getSecretResourcePoolModel() {
        // Matches the only model string that CSPSecretResourcePoolApiInterceptor accepts.
        return "CSP";
    }

    @Override
    public SecretResourcePoolVO createSecretResourcePool(SecretResourcePoolVO vo, CreateSecretResourcePoolMessage msg) {
        // Rejects create messages that lack the CSP fields; the error names the message's resource
        // uuid and the VO's model.
        if (!(msg instanceof CreateCSPSecretResourcePoolMessage)) {
            throw new OperationFailureException(Platform.operr("secretResourcePool[uuid:%s] model is not %s", msg.getResourceUuid(), vo.getModel()));
        }

        CreateCSPSecretResourcePoolMessage createCSPSecretResourcePoolMessage = (CreateCSPSecretResourcePoolMessage) msg;
        // The generic fields come from vo. The user id is stored as given, without the default the
        // interceptor substitutes only for its connectivity check.
        CSPSecretResourcePoolVO ivo = new CSPSecretResourcePoolVO((vo));

        ivo.setManagementIp(createCSPSecretResourcePoolMessage.getManagementIp());
        ivo.setPort(createCSPSecretResourcePoolMessage.getPort());
        ivo.setAppId(createCSPSecretResourcePoolMessage.getAppId());
        ivo.setAppKey(createCSPSecretResourcePoolMessage.getAppKey());
        ivo.setKeyId(createCSPSecretResourcePoolMessage.getKeyId());
        ivo.setUserId(createCSPSecretResourcePoolMessage.getUserId());
        ivo.setProtocol(createCSPSecretResourcePoolMessage.getProtocol());

        // The persisted and refreshed instance is returned, so the caller gets the stored row's
        // state.
        ivo = dbf.persistAndRefresh(ivo);

        return ivo;
    }

    @Override
    public SecretResourcePoolInventory getSecretResourcePoolInventory(String uuid) {
        CSPSecretResourcePoolVO vo = dbf.findByUuid(uuid, CSPSecretResourcePoolVO.class);
        // Returns null when no CSP row has this uuid.
        return vo == null ? null : CSPSecretResourcePoolInventory.valueOf(vo);
    }

    @Override
    public SecretResourcePool getSecretResourcePool(SecretResourcePoolVO vo) {
        // Reloads by uuid rather than casting vo, so the runtime object always wraps the CSP
        // subclass entity.
        CSPSecretResourcePoolVO csp = dbf.findByUuid(vo.getUuid(), CSPSecretResourcePoolVO.class);
        return new CSPSecretResourcePoolBase(csp);
    }
}
