/*
 * Maps each client-facing state word to a CCSCertificateAccountState: API messages send the
 * constant name, and originState holds the stored state.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.core.Platform;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.exception.CloudRuntimeException;

public enum CCSCertificateAccountStateEvent {
    enable(CCSCertificateAccountState.Enabled),
    disable(CCSCertificateAccountState.Disabled),
    ;

    public final CCSCertificateAccountState originState;

    CCSCertificateAccountStateEvent(CCSCertificateAccountState originState) {
        this.originState = originState;
    }

    /**
     * Reverse lookup that scans values(), with a null input throwing OperationFailureException.
     * Since enable and disable cover both states, the final throw is reached only if a state is
     * added without a matching event.
     */
    public static CCSCertificateAccountStateEvent toState(CCSCertificateAccountState originState) {
        if (originState == null) {
            throw new OperationFailureException(Platform.inerr("Input parameter: originState is null"));
        }

        for (CCSCertificateAccountStateEvent val : values()) {
            if (val.originState == originState) {
                return val;
            }
        }

        throw new CloudRuntimeException("can not be here");
    }
}
