/*
 * Query request for key providers; AutoQuery names the reply class and the inventory type the
 * results are built from.
 */
package org.fenlario.crypto.keyprovider.api;

import org.fenlario.header.keyprovider.KeyProviderInventory;
import org.fenlario.header.query.APIQueryMessage;
import org.fenlario.header.query.AutoQuery;

@AutoQuery(replyClass = APIQueryKeyProviderReply.class, inventoryClass = KeyProviderInventory.class)
public class APIQueryKeyProviderMsg extends APIQueryMessage {
}
