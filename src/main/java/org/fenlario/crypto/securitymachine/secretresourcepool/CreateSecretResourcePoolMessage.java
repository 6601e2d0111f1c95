/*
 * Read-only accessors a pool creation request exposes; the heartbeat interval is boxed, so it may
 * be null.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

public interface CreateSecretResourcePoolMessage  {
    String getName();

    String getDescription();

    String getZoneUuid();

    String getResourceUuid();

    String getModel();

    Integer getHeartbeatInterval();

    String getType();
}
