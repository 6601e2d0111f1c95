/*
 * Model name shared by the pool factory and the API interceptor.
 */
package org.fenlario.crypto.securitymachine.thirdparty.jit;

import org.fenlario.header.configuration.PythonClass;

public interface JitSecretResourcePoolConstant {

    @PythonClass
    String SECRET_RESOURCE_POOL_TYPE = "Jit";
}
