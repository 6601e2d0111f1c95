/*
 * Maps the API state words "enable" and "disable" to the stored CCSCertificateUserState values in
 * both directions. Forward use reads originState; toState goes back.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.core.Platform;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.exception.CloudRuntimeException;

public enum CCSCertificateUserStateEvent {
    enable(CCSCertificateUserState.Enabled),
    disable(CCSCertificateUserState.Disabled),
    ;

    public final CCSCertificateUserState originState;

    CCSCertificateUserStateEvent (CCSCertificateUserState originState) {
        this.originState = originState;
    }

    /**
     * Searches the constants for the one whose originState matches. A null input throws
     * OperationFailureException; any non-null input always finds a match, because both states are
     * covered.
     */
    public static CCSCertificateUserStateEvent toState(CCSCertificateUserState originState) {
        if (originState == null) {
            throw new OperationFailureException(Platform.inerr("Input parameter: originState is null"));
        }

        for (CCSCertificateUserStateEvent event : values()) {
            if (event.originState == originState) {
                return event;
            }
        }

        // there must be something wrong
        throw new CloudRuntimeException("can not be here");
    }
}
