/*
 * Names the model string that the factory reports and the inventory uses as its parent type.
 */
package org.fenlario.crypto.securitymachine.thirdparty.aisino;

import org.fenlario.header.configuration.PythonClass;

public interface AiSiNoSecretResourcePoolConstant {
    @PythonClass
    String SECRET_RESOURCE_POOL_TYPE = "AiSiNo";
}
