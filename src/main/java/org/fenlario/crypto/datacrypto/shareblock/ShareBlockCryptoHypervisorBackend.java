/*
 * Contract for hypervisor backends that compute an image hash on the given host and report the
 * reply through the completion.
 */
package org.fenlario.crypto.datacrypto.shareblock;

import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.header.core.ReturnValueCompletion;

public interface ShareBlockCryptoHypervisorBackend {
    void handle(GetImageHashValueMsg msg, String hostUuid, ReturnValueCompletion<GetImageHashValueReply> completion);
}
