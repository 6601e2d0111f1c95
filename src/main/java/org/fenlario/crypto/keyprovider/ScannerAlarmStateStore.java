package org.fenlario.crypto.keyprovider;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.SQL;
import org.fenlario.zwatch.alarm.scanner.ScannerAlarmStateVO;

/**
 * DB-persisted and in-memory cached state of scanner alarms.
 *
 * <p>Each (scannerName, alarmType, alarmKey) is either {@code Active} or {@code Inactive}.
 * Reads go to the in-memory cache first and fall back to the DB; writes update the DB
 * and the cache, and are skipped when the cached state is already the requested one.
 */
public class ScannerAlarmStateStore {

    /**
     * These strings are what the state column and the cache both hold; the enum is only the return
     * type.
     */
    private static final String ACTIVE = "Active";
    private static final String INACTIVE = "Inactive";

    public enum AlarmState {
        ACTIVE, INACTIVE
    }

    /**
     * key = "scannerName|alarmType|alarmKey" → flat state string ("Active" / "Inactive").
     */
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    @Autowired
    private DatabaseFacade dbf;

    public AlarmState getAlarmState(String scannerName, String alarmType, String alarmKey) {
        String cacheKey = cacheKey(scannerName, alarmType, alarmKey);
        String cached = cache.get(cacheKey);
        if (cached != null) {
            return toAlarmState(cached);
        }
        String dbState = SQL.New(
                "select s.state from ScannerAlarmStateVO s where s.scannerName = :scannerName"
                        + " and s.alarmType = :alarmType and s.alarmKey = :alarmKey", String.class)
                .param("scannerName", scannerName)
                .param("alarmType", alarmType)
                .param("alarmKey", alarmKey)
                .find();
        // No row means the key was never marked. Caching Inactive lets later reads of this key
        // skip the query.
        if (dbState == null) {
            cache.put(cacheKey, INACTIVE);
            return AlarmState.INACTIVE;
        }
        cache.put(cacheKey, dbState);
        return toAlarmState(dbState);
    }

    public boolean isActive(String scannerName, String alarmType, String alarmKey) {
        return getAlarmState(scannerName, alarmType, alarmKey) == AlarmState.ACTIVE;
    }

    public void markActive(String scannerName, String alarmType, String alarmKey) {
        updateState(scannerName, alarmType, alarmKey, ACTIVE);
    }

    public void markInactive(String scannerName, String alarmType, String alarmKey) {
        updateState(scannerName, alarmType, alarmKey, INACTIVE);
    }

    /**
     * Pre-load every row of (scannerName, alarmType) into the in-memory cache. Keys already
     * in the cache are replaced by DB values so cache and DB agree.
     */
    public void hydrate(String scannerName, String alarmType) {
        // Reset the slice of the cache belonging to this (scannerName, alarmType) so rows
        // missing from the DB don't leave stale entries.
        String prefix = cachePrefix(scannerName, alarmType);
        cache.keySet().removeIf(k -> k.startsWith(prefix));

        List<ScannerAlarmStateVO> rows = SQL.New(
                "select s from ScannerAlarmStateVO s where s.scannerName = :scannerName and s.alarmType = :alarmType",
                ScannerAlarmStateVO.class)
                .param("scannerName", scannerName)
                .param("alarmType", alarmType)
                .list();
        // Only keys with a DB row get an entry. Absent keys are read back one by one through
        // getAlarmState.
        for (ScannerAlarmStateVO vo : rows) {
            cache.put(cacheKey(scannerName, alarmType, vo.getAlarmKey()), vo.getState());
        }
    }

    /** Returns the set of alarmKeys whose cached state is currently Active for this (scannerName, alarmType). */
    public Set<String> activeAlarmKeys(String scannerName, String alarmType) {
        // Only cached entries are seen, so DB rows not yet read are missing unless hydrate ran
        // first.
        String prefix = cachePrefix(scannerName, alarmType);
        Set<String> keys = new HashSet<>();
        for (Map.Entry<String, String> entry : cache.entrySet()) {
            if (entry.getKey().startsWith(prefix) && ACTIVE.equals(entry.getValue())) {
                // The prefix is stripped from each key, so "scan|type|k1" yields "k1".
                keys.add(entry.getKey().substring(prefix.length()));
            }
        }
        return keys;
    }

    /**
     * Drop in-memory cache entries for {@code (scannerName, alarmType)} that are Inactive and whose
     * alarmKey is not in {@code retainedAlarmKeys}. Preserves Active entries regardless.
     *
     * <p>DB rows are not deleted; only in-memory cache entries are pruned.
     */
    public void evictInactiveNotIn(String scannerName, String alarmType, Set<String> retainedAlarmKeys) {
        String prefix = cachePrefix(scannerName, alarmType);
        // An empty retainedAlarmKeys drops every Inactive entry in this slice. Dropped keys are
        // read from the DB again on the next getAlarmState.
        cache.entrySet().removeIf(entry -> {
            if (!entry.getKey().startsWith(prefix)) {
                return false;
            }
            if (!INACTIVE.equals(entry.getValue())) {
                return false;
            }
            String alarmKey = entry.getKey().substring(prefix.length());
            return !retainedAlarmKeys.contains(alarmKey);
        });
    }

    private void updateState(String scannerName, String alarmType, String alarmKey, String state) {
        String cacheKey = cacheKey(scannerName, alarmType, alarmKey);
        // The DB write is skipped when the cache already holds the target state. A missing cache
        // entry never matches, so the first mark of a key always reaches the DB.
        if (state.equals(cache.get(cacheKey))) {
            return;
        }

        ScannerAlarmStateVO vo = SQL.New(
                "select s from ScannerAlarmStateVO s where s.scannerName = :scannerName"
                        + " and s.alarmType = :alarmType and s.alarmKey = :alarmKey", ScannerAlarmStateVO.class)
                .param("scannerName", scannerName)
                .param("alarmType", alarmType)
                .param("alarmKey", alarmKey)
                .find();
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // With no row yet, a row is inserted with a fresh uuid. Otherwise state and lastUpdateTime
        // are changed in place.
        if (vo == null) {
            vo = new ScannerAlarmStateVO();
            vo.setUuid(Platform.getUuid());
            vo.setScannerName(scannerName);
            vo.setAlarmType(alarmType);
            vo.setAlarmKey(alarmKey);
            vo.setState(state);
            vo.setLastUpdateTime(now);
            dbf.persist(vo);
        } else {
            vo.setState(state);
            vo.setLastUpdateTime(now);
            dbf.update(vo);
        }
        // This runs only after persist or update returns. If either throws, the cache keeps its
        // previous value.
        cache.put(cacheKey, state);
    }

    private AlarmState toAlarmState(String state) {
        // Any value other than exactly "Active", including null, maps to INACTIVE.
        return ACTIVE.equals(state) ? AlarmState.ACTIVE : AlarmState.INACTIVE;
    }

    /**
     * The trailing separator keeps prefix "scan|b|" from matching keys of alarmType "bc".
     */
    private String cachePrefix(String scannerName, String alarmType) {
        return scannerName + "|" + alarmType + "|";
    }

    private String cacheKey(String scannerName, String alarmType, String alarmKey) {
        return cachePrefix(scannerName, alarmType) + alarmKey;
    }
}
