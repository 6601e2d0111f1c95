/*
 * Adds no fields to APICreateKeyProviderMsg and only gives NKP creation its own type.
 */
package org.fenlario.crypto.keyprovider.nkp.api;

import org.fenlario.crypto.keyprovider.api.APICreateKeyProviderMsg;

public class APICreateNkpMsg extends APICreateKeyProviderMsg {
}
