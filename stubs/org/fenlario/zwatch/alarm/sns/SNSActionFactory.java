// Stand-in for the monitoring module's notification action type.
package org.fenlario.zwatch.alarm.sns;

public class SNSActionFactory {
    public static final String type = "sns";
}
