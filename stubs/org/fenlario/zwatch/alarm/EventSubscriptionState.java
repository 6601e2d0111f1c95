// Stand-in for the monitoring module's subscription states.
package org.fenlario.zwatch.alarm;

public enum EventSubscriptionState {
    Enabled
}
