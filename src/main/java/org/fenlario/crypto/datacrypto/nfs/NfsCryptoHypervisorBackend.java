/*
 * Contract for hypervisor backends that serve an image hash request on the host with the given
 * UUID and report through the completion.
 */
package org.fenlario.crypto.datacrypto.nfs;

import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.header.core.ReturnValueCompletion;

public interface NfsCryptoHypervisorBackend {
    void handle(GetImageHashValueMsg msg, String hostUuid, ReturnValueCompletion<GetImageHashValueReply> completion);
}
