// Stand-in for the monitoring module's alarm levels.
package org.fenlario.zwatch.datatype;

public enum EmergencyLevel {
    Emergent
}
