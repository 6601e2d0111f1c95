/*
 * Static JPA metamodel whose attributes let the factory's Q queries select and filter the
 * properties and pluginDriverUuid columns.
 */
package org.fenlario.crypto.securitymachine.thirdparty.plugin;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.securitymachine.SecretResourcePoolVO_;

@StaticMetamodel(PluginSecretResourcePoolVO.class)
public class PluginSecretResourcePoolVO_ extends SecretResourcePoolVO_ {
    public static volatile SingularAttribute<PluginSecretResourcePoolVO, String> properties;
    public static volatile SingularAttribute<PluginSecretResourcePoolVO, String> pluginDriverUuid;
}
