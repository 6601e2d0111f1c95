// Stand-in for the platform's plugin-driver inventory (named only as a query target).
package org.fenlario.header.core.external.plugin;

public class PluginDriverInventory {
}
