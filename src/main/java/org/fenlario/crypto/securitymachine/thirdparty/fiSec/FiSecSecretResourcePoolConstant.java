/*
 * Model string that ties FiSec pools, clients and drivers together.
 */
package org.fenlario.crypto.securitymachine.thirdparty.fiSec;

import org.fenlario.header.configuration.PythonClass;

public interface FiSecSecretResourcePoolConstant {
    @PythonClass
    String SECRET_RESOURCE_POOL_TYPE = "FiSec";
}
