// Stand-in for the platform's snapshot-group consistency kinds.
package org.fenlario.header.storage.snapshot;

public enum ConsistentType {
    Crash,
    Application
}
