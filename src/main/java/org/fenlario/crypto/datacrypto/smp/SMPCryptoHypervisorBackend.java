/*
 * Contract for hypervisor-specific image-hash handling on a given host, with the result or error
 * delivered through the completion.
 */
package org.fenlario.crypto.datacrypto.smp;

import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.header.core.ReturnValueCompletion;

public interface SMPCryptoHypervisorBackend {
    void handle(GetImageHashValueMsg msg, String hostUuid, ReturnValueCompletion<GetImageHashValueReply> completion);
}
