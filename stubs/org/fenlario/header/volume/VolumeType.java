// Stand-in for the platform's volume kinds.
package org.fenlario.header.volume;

public enum VolumeType {
    Data
}
