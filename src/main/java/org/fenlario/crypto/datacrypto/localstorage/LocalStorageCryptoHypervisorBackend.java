/*
 * The contract for a hypervisor step that works out an image hash on a host and reports the reply
 * or the failure through the completion.
 */
package org.fenlario.crypto.datacrypto.localstorage;

import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.header.core.ReturnValueCompletion;

public interface LocalStorageCryptoHypervisorBackend {
    void handle(GetImageHashValueMsg msg, String hostUuid, ReturnValueCompletion<GetImageHashValueReply> completion);
}
