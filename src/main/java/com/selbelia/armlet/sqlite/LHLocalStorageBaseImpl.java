/*
 * Implements the combined storage interface as a facade. Each method passes its arguments
 * unchanged to one of twelve per-table delegate objects, built along with the instance, and
 * returns that delegate's result. Instances come from getInstance's lazy holder, from Guice (one
 * per injector, because of @Singleton) and from DataBaseHelper. Each instance owns its own set of
 * delegates. clearAllData is the only method that calls more than one delegate, and countOf calls
 * none.
 */
package com.selbelia.armlet.sqlite;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.selbelia.armlet.core.InputHistory;
import com.selbelia.armlet.core.LHACAlarmObject;
import com.selbelia.armlet.core.TemperatureMonitorObject;
import com.selbelia.armlet.entities.AlarmEvent;
import com.selbelia.armlet.entities.LHACAccountInfo;
import com.selbelia.armlet.entities.LHACAccountLoginHis;
import com.selbelia.armlet.entities.LHACTempPoint;
import com.selbelia.armlet.entities.LHACUserInfo;
import com.selbelia.armlet.entities.LHACUserMark;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;
import com.selbelia.armlet.entities.TemperatureDetailAlgorithmResult;
import com.selbelia.armlet.entities.TemperatureHisDetail;
import com.selbelia.armlet.sqlite.impl.LHACTempPointDao;
import com.selbelia.armlet.sqlite.impl.LHACTempPointDaoImpl;
import com.selbelia.armlet.sqlite.impl.LHLSAccountInfo;
import com.selbelia.armlet.sqlite.impl.LHLSAccountInfoImpl;
import com.selbelia.armlet.sqlite.impl.LHLSAccountLoginHis;
import com.selbelia.armlet.sqlite.impl.LHLSAccountLoginHisImpl;
import com.selbelia.armlet.sqlite.impl.LHLSAlarmEvent;
import com.selbelia.armlet.sqlite.impl.LHLSAlarmEventImpl;
import com.selbelia.armlet.sqlite.impl.LHLSAlarmObject;
import com.selbelia.armlet.sqlite.impl.LHLSAlarmObjectImpl;
import com.selbelia.armlet.sqlite.impl.LHLSInputHistory;
import com.selbelia.armlet.sqlite.impl.LHLSInputHistoryImpl;
import com.selbelia.armlet.sqlite.impl.LHLSTemperatureMonitorObject;
import com.selbelia.armlet.sqlite.impl.LHLSTemperatureMonitorObjectImpl;
import com.selbelia.armlet.sqlite.impl.LHLSUserInfo;
import com.selbelia.armlet.sqlite.impl.LHLSUserInfoImpl;
import com.selbelia.armlet.sqlite.impl.LHLSUserMark;
import com.selbelia.armlet.sqlite.impl.LHLSUserMarkImpl;
import com.selbelia.armlet.sqlite.impl.LHLSUserTemperatureMonitor;
import com.selbelia.armlet.sqlite.impl.LHLSUserTemperatureMonitorImpl;
import com.selbelia.armlet.sqlite.impl.LHLocalStorageSingleBaseImpl;
import com.selbelia.armlet.sqlite.impl.TemperatureDetailAlgorithmResultDao;
import com.selbelia.armlet.sqlite.impl.TemperatureDetailAlgorithmResultDaoImpl;
import com.selbelia.armlet.sqlite.impl.TemperatureHisDetailDao;
import com.selbelia.armlet.sqlite.impl.TemperatureHisDetailDaoImpl;

import java.util.List;

@Singleton
public class LHLocalStorageBaseImpl extends LHLocalStorageSingleBaseImpl implements LHLocalStorageBase {

    /**
     * Lazy holder: the JVM initialises this nested class, and so INSTANCE, once, on the first
     * getInstance call, with no explicit locking.
     */
    private static class InstanceHolder {
        public static final LHLocalStorageBase INSTANCE = new LHLocalStorageBaseImpl();
    }

    /**
     * Returns the holder's instance. It is a different object from the ones DataBaseHelper and
     * Guice create, and each keeps its own delegate objects.
     */
    public static LHLocalStorageBase getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * One delegate per inherited interface, created while the fields initialise, before the
     * constructor body runs. Each forwarding method below uses exactly one of them.
     */
    private final LHLSAccountInfo LHLS_ACCOUNT_INFO = new LHLSAccountInfoImpl();
    private final LHLSAccountLoginHis LHLS_ACCOUNT_LOGIN_HIS = new LHLSAccountLoginHisImpl();
    private final LHLSUserInfo LHLS_USER_INFO = new LHLSUserInfoImpl();
    private final LHLSUserMark LHLS_USER_MARK = new LHLSUserMarkImpl();
    private final LHLSUserTemperatureMonitor LHLS_USER_TEMPERATURE_MONITOR = new LHLSUserTemperatureMonitorImpl();
    private final LHLSAlarmObject LHLS_ALARM_OBJECT = new LHLSAlarmObjectImpl();
    private final LHLSTemperatureMonitorObject LHLS_TEMPERATURE_MONITOR_OBJECT = new LHLSTemperatureMonitorObjectImpl();
    private final LHLSInputHistory LHLS_INPUT_HISTORY = new LHLSInputHistoryImpl();
    private final LHLSAlarmEvent LHLS_ALARM_EVENT = new LHLSAlarmEventImpl();

    /**
     * These three fields are not final, but nothing in this class reassigns them after
     * construction.
     */
    private TemperatureHisDetailDao mHisDetailDao = new TemperatureHisDetailDaoImpl();
    private LHACTempPointDao LHLS_TEMP_POINT = new LHACTempPointDaoImpl();
    private TemperatureDetailAlgorithmResultDao mAlgorithmResultDao = new TemperatureDetailAlgorithmResultDaoImpl();

    @Inject
    public LHLocalStorageBaseImpl() {
    }

    /**
     * Returns the constant -1 without asking any delegate.
     */
    @Override
    public int countOf() {
        return -1;
    }

    /**
     * Clears user info, then user temperature monitors, then user marks, in that order. Accounts,
     * login history, alarms, input history, alarm events, temperature history, temp points and
     * algorithm results are left as they are. The delegates' results are ignored and the method
     * returns false every time.
     */
    @Override
    public boolean clearAllData() {
        LHLS_USER_INFO.clearAllData();
        LHLS_USER_TEMPERATURE_MONITOR.clearAllData();
        LHLS_USER_MARK.clearAllData();
        return false;
    }

    /**
     * Account-info operations pass straight through LHLS_ACCOUNT_INFO, so null and duplicate
     * handling is the delegate's.
     */
    @Override
    public boolean insertAccountInfo(LHACAccountInfo mode) {
        return LHLS_ACCOUNT_INFO.insertAccountInfo(mode);
    }

    @Override
    public List<LHACAccountInfo> getAllAccountInfo() {
        return LHLS_ACCOUNT_INFO.getAllAccountInfo();
    }

    /**
     * limit is forwarded without a range check; the delegate decides what zero or a negative value
     * returns.
     */
    @Override
    public List<LHACAccountInfo> getAccountInfoByLimit(int limit) {
        return LHLS_ACCOUNT_INFO.getAccountInfoByLimit(limit);
    }

    /**
     * For an unknown accountId the caller gets whatever the delegate returns; nothing is defaulted
     * here.
     */
    @Override
    public LHACAccountInfo getAccountInfoByAccountId(String accountId) {
        return LHLS_ACCOUNT_INFO.getAccountInfoByAccountId(accountId);
    }

    /**
     * Login-history operations follow the same shape as the account-info group but go to
     * LHLS_ACCOUNT_LOGIN_HIS.
     */
    @Override
    public boolean insertAccountLoginHis(LHACAccountLoginHis mode) {
        return LHLS_ACCOUNT_LOGIN_HIS.insertAccountLoginHis(mode);
    }

    @Override
    public List<LHACAccountLoginHis> getAllAccountLoginHis() {
        return LHLS_ACCOUNT_LOGIN_HIS.getAllAccountLoginHis();
    }

    @Override
    public List<LHACAccountLoginHis> getAccountLoginHisByLimit(int limit) {
        return LHLS_ACCOUNT_LOGIN_HIS.getAccountLoginHisByLimit(limit);
    }

    @Override
    public LHACAccountLoginHis getAccountLoginHisByAccountId(String accountId) {
        return LHLS_ACCOUNT_LOGIN_HIS.getAccountLoginHisByAccountId(accountId);
    }

    /**
     * User-info operations go to LHLS_USER_INFO, the first delegate that clearAllData empties.
     */
    @Override
    public boolean insertUserInfo(LHACUserInfo info) {
        return LHLS_USER_INFO.insertUserInfo(info);
    }

    @Override
    public boolean updateNewUserInfo(LHACUserInfo newMode) {
        return LHLS_USER_INFO.updateNewUserInfo(newMode);
    }

    @Override
    public boolean deleteUserInfoByUserId(String userId) {
        return LHLS_USER_INFO.deleteUserInfoByUserId(userId);
    }

    @Override
    public LHACUserInfo getUserInfoByUserId(String userId) {
        return LHLS_USER_INFO.getUserInfoByUserId(userId);
    }

    @Override
    public List<LHACUserInfo> getAllUserInfoData() {
        return LHLS_USER_INFO.getAllUserInfoData();
    }

    /**
     * Takes no userId; which record is the default is decided entirely by the delegate.
     */
    @Override
    public LHACUserInfo getDefaultUserInfoData() {
        return LHLS_USER_INFO.getDefaultUserInfoData();
    }

    /**
     * Returns a list, so one account id may match several user records.
     */
    @Override
    public List<LHACUserInfo> getUserInfoByAccountId(String accountId) {
        return LHLS_USER_INFO.getUserInfoByAccountId(accountId);
    }

    /**
     * User-mark operations go to LHLS_USER_MARK, the last delegate that clearAllData empties.
     */
    @Override
    public boolean insertUserMark(LHACUserMark mode) {
        return LHLS_USER_MARK.insertUserMark(mode);
    }

    @Override
    public boolean updateNewUserMark(LHACUserMark newMode) {
        return LHLS_USER_MARK.updateNewUserMark(newMode);
    }

    /**
     * markId and userId are forwarded together in that order, so the delegate receives the pair,
     * not markId alone.
     */
    @Override
    public boolean deleteUserMarkByMarkId(String markId, String userId) {
        return LHLS_USER_MARK.deleteUserMarkByMarkId(markId, userId);
    }

    /**
     * synFlag is passed through as given; this layer gives it no meaning.
     */
    @Override
    public boolean updateUserMarkByMarkId(String markId, int synFlag) {
        return LHLS_USER_MARK.updateUserMarkByMarkId(markId, synFlag);
    }

    @Override
    public List<LHACUserMark> getAllUserMarkDataWithUserId(String userId) {
        return LHLS_USER_MARK.getAllUserMarkDataWithUserId(userId);
    }

    /**
     * The Latest and Furthest variants take the same (date, size, userId) arguments and differ
     * only in which delegate method they call.
     */
    @Override
    public List<LHACUserMark> getUserMarkByLatestDate(long latestDate, int size, String userId) {
        return LHLS_USER_MARK.getUserMarkByLatestDate(latestDate, size, userId);
    }

    @Override
    public List<LHACUserMark> getUserMarkByFurthestDate(long furthestDate, int size, String userId) {
        return LHLS_USER_MARK.getUserMarkByFurthestDate(furthestDate, size, userId);
    }

    @Override
    public LHACUserMark getUserMarkByMarkId(String markId) {
        return LHLS_USER_MARK.getUserMarkByMarkId(markId);
    }

    /**
     * beginDate and endDate are forwarded in the caller's order; nothing here checks that begin
     * comes before end.
     */
    @Override
    public List<LHACUserMark> getUserMarkModeByLatestDate(long beginDate, long endDate,
                                                          String userId) {
        return LHLS_USER_MARK.getUserMarkModeByLatestDate(beginDate, endDate, userId);
    }

    @Override
    public List<LHACUserMark> getUserMarkModeByFurthestDate(long beginDate, long endDate,
                                                            String userId) {
        return LHLS_USER_MARK.getUserMarkModeByFurthestDate(beginDate, endDate, userId);
    }

    /**
     * Adds synFlag to the date-range filter; all four values reach the delegate unchanged.
     */
    @Override
    public List<LHACUserMark> getUserMarkModeByBeginDate(long beginDate, long endDate,
                                                         String userId, int synFlag) {
        return LHLS_USER_MARK.getUserMarkModeByBeginDate(beginDate, endDate, userId, synFlag);
    }

    /**
     * User temperature monitor operations go to LHLS_USER_TEMPERATURE_MONITOR, the second delegate
     * that clearAllData empties.
     */
    @Override
    public boolean createUserTemperatureMonitor(LHACUserTemperatureMonitor monitor) {
        return LHLS_USER_TEMPERATURE_MONITOR.createUserTemperatureMonitor(monitor);
    }

    @Override
    public boolean updateUserTemperatureMonitor(LHACUserTemperatureMonitor monitor) {
        return LHLS_USER_TEMPERATURE_MONITOR.updateUserTemperatureMonitor(monitor);
    }

    /**
     * As with the mark delete, the monitorId and userId pair is forwarded together.
     */
    @Override
    public boolean deleteUserTemperatureMonitorByMonitorId(String monitorId, String userId) {
        return LHLS_USER_TEMPERATURE_MONITOR.deleteUserTemperatureMonitorByMonitorId(monitorId, userId);
    }

    @Override
    public boolean updateUserTemperatureMonitorByMonitorId(String monitorId, int synFlag) {
        return LHLS_USER_TEMPERATURE_MONITOR.updateUserTemperatureMonitorByMonitorId(monitorId, synFlag);
    }

    @Override
    public List<LHACUserTemperatureMonitor> getAllUserTemperatureMonitorDataWithUserId(String userId) {
        return LHLS_USER_TEMPERATURE_MONITOR.getAllUserTemperatureMonitorDataWithUserId(userId);
    }

    @Override
    public List<LHACUserTemperatureMonitor> getUserTemperatureMonitorByLatestDate(long latestDate,
                                                                                  int size, String userId) {
        return LHLS_USER_TEMPERATURE_MONITOR.getUserTemperatureMonitorByLatestDate(latestDate, size, userId);
    }

    @Override
    public List<LHACUserTemperatureMonitor> getUserTemperatureMonitorByFurthestDate(
            long furthestDate, int size, String userId) {
        return LHLS_USER_TEMPERATURE_MONITOR.getUserTemperatureMonitorByFurthestDate(furthestDate, size, userId);
    }

    @Override
    public LHACUserTemperatureMonitor getUserTemperatureMonitorByMonitorId(String monitorId) {
        return LHLS_USER_TEMPERATURE_MONITOR.getUserTemperatureMonitorByMonitorId(monitorId);
    }

    @Override
    public List<LHACUserTemperatureMonitor> getUserTemperatureMonitorByBeginDate(long beginDate,
                                                                                 long endDate, String userId, int synFlag) {
        return LHLS_USER_TEMPERATURE_MONITOR.getUserTemperatureMonitorByBeginDate(beginDate, endDate, userId, synFlag);
    }

    /**
     * Which monitor counts as last for userId is the delegate's rule.
     */
    @Override
    public LHACUserTemperatureMonitor findLastMonitor(String userId) {
        return LHLS_USER_TEMPERATURE_MONITOR.findLastMonitor(userId);
    }

    /**
     * Alarm-object operations go to LHLS_ALARM_OBJECT, which clearAllData leaves as it is.
     */
    @Override
    public boolean insertAlarmObject(LHACAlarmObject mode) {
        return LHLS_ALARM_OBJECT.insertAlarmObject(mode);
    }

    @Override
    public boolean updateNewAlarmObject(LHACAlarmObject newMode) {
        return LHLS_ALARM_OBJECT.updateNewAlarmObject(newMode);
    }

    @Override
    public boolean deleteAlarmObjectByAlarmId(String alarmId, String userId) {
        return LHLS_ALARM_OBJECT.deleteAlarmObjectByAlarmId(alarmId, userId);
    }

    /**
     * Unlike the user-info lookup by id, this lookup needs userId as well as alarmId.
     */
    @Override
    public LHACAlarmObject getAlarmObjectByAlarmId(String alarmId, String userId) {
        return LHLS_ALARM_OBJECT.getAlarmObjectByAlarmId(alarmId, userId);
    }

    @Override
    public List<LHACAlarmObject> getAllAlarmObjectWithUserId(String userId) {
        return LHLS_ALARM_OBJECT.getAllAlarmObjectWithUserId(userId);
    }

    /**
     * The int temperature is forwarded unchanged; the delegate holds the matching rules.
     */
    @Override
    public LHACAlarmObject getAlarmObjectByTemperature(int temperature, String userId) {
        return LHLS_ALARM_OBJECT.getAlarmObjectByTemperature(temperature, userId);
    }

    /**
     * Temperature monitor objects go to LHLS_TEMPERATURE_MONITOR_OBJECT, a separate delegate from
     * the user temperature monitor group above.
     */
    @Override
    public boolean insertTemperatureMonitor(TemperatureMonitorObject mode) {
        return LHLS_TEMPERATURE_MONITOR_OBJECT.insertTemperatureMonitor(mode);
    }

    @Override
    public boolean updateNewTemperatureMonitor(TemperatureMonitorObject newMode) {
        return LHLS_TEMPERATURE_MONITOR_OBJECT.updateNewTemperatureMonitor(newMode);
    }

    /**
     * Deletes by userId alone, unlike the monitorId-based deletes above.
     */
    @Override
    public boolean deleteTemperatureMonitorByUserId(String userId) {
        return LHLS_TEMPERATURE_MONITOR_OBJECT.deleteTemperatureMonitorByUserId(userId);
    }

    @Override
    public TemperatureMonitorObject getTemperatureMonitorByUserId(String userId) {
        return LHLS_TEMPERATURE_MONITOR_OBJECT.getTemperatureMonitorByUserId(userId);
    }

    /**
     * The list getter and the insert below share LHLS_INPUT_HISTORY.
     */
    @Override
    public List<InputHistory> getAllInputHistories() {
        return LHLS_INPUT_HISTORY.getAllInputHistories();
    }

    /**
     * Returns void, so the caller gets no success flag from this insert.
     */
    @Override
    public void insertInputHistory(InputHistory history) {
        LHLS_INPUT_HISTORY.insertInputHistory(history);
    }

    /**
     * The generic names create, update, queryAlarmById, queryAllAlarmEvent and
     * deleteAlarmEventById all act on alarm events through LHLS_ALARM_EVENT.
     */
    @Override
    public boolean create(AlarmEvent event) {
        return LHLS_ALARM_EVENT.create(event);
    }

    @Override
    public boolean update(AlarmEvent event) {
        return LHLS_ALARM_EVENT.update(event);
    }

    @Override
    public AlarmEvent queryAlarmById(String eventId) {
        return LHLS_ALARM_EVENT.queryAlarmById(eventId);
    }

    @Override
    public List<AlarmEvent> queryAllAlarmEvent() {
        return LHLS_ALARM_EVENT.queryAllAlarmEvent();
    }

    @Override
    public boolean deleteAlarmEventById(String eventId) {
        return LHLS_ALARM_EVENT.deleteAlarmEventById(eventId);
    }

    /**
     * Temperature history details go to mHisDetailDao.
     */
    @Override
    public boolean createTemperatureHisDetail(TemperatureHisDetail detail) {
        return mHisDetailDao.createTemperatureHisDetail(detail);
    }

    @Override
    public boolean updateTemperatureHisDetail(TemperatureHisDetail detail) {
        return mHisDetailDao.updateTemperatureHisDetail(detail);
    }

    /**
     * max travels with userId and the begin/end interval; any limit on result size is applied by
     * the delegate.
     */
    @Override
    public List<TemperatureHisDetail> queryTemperatureHistoriesByInterval(String userId,
                                                                          long begin, long end, int max) {
        return mHisDetailDao.queryTemperatureHistoriesByInterval(userId, begin, end, max);
    }

    @Override
    public boolean createTempPoint(LHACTempPoint point) {
        return LHLS_TEMP_POINT.createTempPoint(point);
    }

    /**
     * The delegate's int is returned unchanged, unlike the boolean results of the other write
     * methods.
     */
    @Override
    public int deleteTempPointByLargeDateTime(long timePoint) {
        return LHLS_TEMP_POINT.deleteTempPointByLargeDateTime(timePoint);
    }

    /**
     * Any ordering comes from the delegate; nothing here sorts.
     */
    @Override
    public List<LHACTempPoint> findAllTempPointsDesc() {
        return LHLS_TEMP_POINT.findAllTempPointsDesc();
    }

    /**
     * Algorithm results go to mAlgorithmResultDao, the last of the three non-final delegates.
     */
    @Override
    public boolean createTemperatureDetailAlgorithmResult(
            TemperatureDetailAlgorithmResult result) {
        return mAlgorithmResultDao.createTemperatureDetailAlgorithmResult(result);
    }

    /**
     * expectedCount is passed along with the interval, and the delegate decides how it is used.
     */
    @Override
    public List<TemperatureDetailAlgorithmResult> queryTemperatureDetailAlgorithmResultByInterval(
            String userId, long begin, long end, int expectedCount) {
        return mAlgorithmResultDao.queryTemperatureDetailAlgorithmResultByInterval(userId, begin, end, expectedCount);
    }

}
