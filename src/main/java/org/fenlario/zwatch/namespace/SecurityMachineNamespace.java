package org.fenlario.zwatch.namespace;

/**
 * Alarm namespace of security machines; its one event is a machine state change.
 */
public class SecurityMachineNamespace {
    public static final Event SecurityMachineStateChange = new Event("SecurityMachineStateChange");

    public String getName() {
        return "SecurityMachine";
    }

    public static class Event {
        private final String name;

        public Event(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
