/*
 * Create request contract for AiSiNo pools. The factory requires this type and copies each
 * getter's value one-for-one onto the new pool record.
 */
package org.fenlario.crypto.securitymachine.thirdparty.aisino;

import org.fenlario.crypto.securitymachine.secretresourcepool.CreateSecretResourcePoolMessage;

public interface CreateAiSiNoSecretResourcePoolMessage extends CreateSecretResourcePoolMessage {
    String getManagementIp();

    Integer getPort();

    String getRoute();

    String getClientID();

    String getClientSecrete();

    String getAppId();

    String getKeyNumSM2();

    String getKeyNumSM4();
}
