/*
 * Maps one row per scanner alarm, holding its state text and last update time. Only alarmKey and
 * state can be read back through this class; the other columns are set here and read only by
 * queries.
 */
package org.fenlario.zwatch.alarm.scanner;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * State ("Active" / "Inactive") of one scanner alarm, keyed by (scannerName, alarmType, alarmKey).
 */
@Entity
@Table
public class ScannerAlarmStateVO {
    /**
     * No generation strategy is declared, so setUuid must be called before the row is persisted.
     */
    @Id
    @Column
    private String uuid;

    @Column
    private String scannerName;

    @Column
    private String alarmType;

    @Column
    private String alarmKey;

    @Column
    private String state;

    /**
     * Set only through setLastUpdateTime; nothing in this class stamps it.
     */
    @Column
    private Timestamp lastUpdateTime;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setScannerName(String scannerName) {
        this.scannerName = scannerName;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmKey() {
        return alarmKey;
    }

    public void setAlarmKey(String alarmKey) {
        this.alarmKey = alarmKey;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setLastUpdateTime(Timestamp lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
