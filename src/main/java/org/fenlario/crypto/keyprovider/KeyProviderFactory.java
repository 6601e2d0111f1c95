/*
 * Contract for one key provider type: it reports its type, fills a new KeyProviderVO from a create
 * request, applies an update message to a stored VO, and converts a VO to its inventory.
 */
package org.fenlario.crypto.keyprovider;

import org.fenlario.crypto.keyprovider.api.APICreateKeyProviderMsg;
import org.fenlario.header.keyprovider.KeyProviderInventory;
import org.fenlario.header.keyprovider.KeyProviderType;
import org.fenlario.header.keyprovider.KeyProviderVO;
import org.fenlario.header.message.APIMessage;

public interface KeyProviderFactory {
    KeyProviderType getType();

    KeyProviderVO createKeyProvider(KeyProviderVO vo, APICreateKeyProviderMsg msg);

    KeyProviderVO updateKeyProvider(KeyProviderVO vo, APIMessage msg);

    KeyProviderInventory valueOf(KeyProviderVO vo);
}
