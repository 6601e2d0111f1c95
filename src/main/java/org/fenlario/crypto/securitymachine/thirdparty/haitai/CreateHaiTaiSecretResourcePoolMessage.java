/*
 * Lists the fields a request must carry to create a HaiTai secret resource pool: the management
 * IP, port and realm used to reach the service.
 */
package org.fenlario.crypto.securitymachine.thirdparty.haitai;

import org.fenlario.crypto.securitymachine.secretresourcepool.CreateSecretResourcePoolMessage;

public interface CreateHaiTaiSecretResourcePoolMessage extends CreateSecretResourcePoolMessage {

    String getManagementIp();
    Integer getPort();
    String getRealm();

}
