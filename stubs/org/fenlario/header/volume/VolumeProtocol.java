// Stand-in for the platform's volume access protocols.
package org.fenlario.header.volume;

public enum VolumeProtocol {
    CBD
}
