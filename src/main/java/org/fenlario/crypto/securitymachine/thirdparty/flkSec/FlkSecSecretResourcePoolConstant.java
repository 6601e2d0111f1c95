/*
 * Holds the model name "FlkSec" that ties messages, entities and inventories to this pool type.
 */
package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import org.fenlario.header.configuration.PythonClass;

public interface FlkSecSecretResourcePoolConstant {

    @PythonClass
    public static final String SECRET_RESOURCE_POOL_TYPE = "FlkSec";
}
