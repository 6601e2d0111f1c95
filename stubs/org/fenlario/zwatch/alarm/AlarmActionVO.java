// Stand-in for the monitoring module's alarm action columns (which action, of which type).
package org.fenlario.zwatch.alarm;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class AlarmActionVO {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column
    private Long id;
    @Column
    private String actionUuid;
    @Column
    private String actionType;

    public void setActionUuid(String actionUuid) {
        this.actionUuid = actionUuid;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
