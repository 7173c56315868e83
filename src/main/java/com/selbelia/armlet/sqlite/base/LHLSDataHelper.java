/*
 * Opens the app's local SQLite database "lh.db" through ORMLite and owns its schema: one table for
 * each of thirteen entity classes. One shared instance is built lazily, with the application
 * context, on the first getInstance call. On a fresh install onCreate creates every table. When an
 * existing file carries an older version number, onUpgrade drops every table and calls onCreate
 * again, so an upgrade keeps no stored rows.
 */
package com.selbelia.armlet.sqlite.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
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
import com.selbelia.armlet.entities.UserTemperatureMonitorDetail;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.utils.HLog;

import java.sql.SQLException;

/**
 * LH LocalStorage 数据库帮助类
 * 
 */

public class LHLSDataHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "LHLSDataHelper";
	/**
	 * Schema version handed to the platform open helper; raising it sends an existing database
	 * through onUpgrade, which wipes and rebuilds every table below.
	 */
	private static final int LH_LS_DB__VERSION = 16;
	private static final String LH_LS_DB_NAME = "lh.db";

	/**
	 * 单例 提高初始化效率 Lazy initialization holder class idiom for static fields
	 */
	private static class InstanceHolder {
		/**
		 * The JVM initialises this nested class only when INSTANCE is first read, so the helper is
		 * built on the first getInstance call, and class initialisation runs that construction
		 * once even across threads.
		 */
		private static final LHLSDataHelper INSTANCE = new LHLSDataHelper(
				HealthApplication.getHealthApplicationContext());
	}

	public static final LHLSDataHelper getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private LHLSDataHelper(Context context) {
		super(context, LH_LS_DB_NAME, null, LH_LS_DB__VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// Tables are created one at a time. An SQLException stops the sequence at the failing
		// class, so later classes in the list get no table, and the exception is only logged.
		try {
			/**
			 * 第一次创建数据库 需要 创建数据库表
			 */
			TableUtils.createTable(connectionSource, LHACAccountInfo.class);
			TableUtils.createTable(connectionSource, LHACUserInfo.class);

			TableUtils.createTable(connectionSource, LHACAccountLoginHis.class);
			TableUtils.createTable(connectionSource, LHACUserMark.class);
			TableUtils.createTable(connectionSource, LHACUserTemperatureMonitor.class);
			TableUtils.createTable(connectionSource, LHACAlarmObject.class);
			TableUtils.createTable(connectionSource, TemperatureMonitorObject.class);
			TableUtils.createTable(connectionSource, InputHistory.class);
			TableUtils.createTable(connectionSource, AlarmEvent.class);
			TableUtils.createTable(connectionSource, UserTemperatureMonitorDetail.class);
			TableUtils.createTable(connectionSource, TemperatureHisDetail.class);
			TableUtils.createTable(connectionSource, TemperatureDetailAlgorithmResult.class);
			TableUtils.createTable(connectionSource, LHACTempPoint.class);

		} catch (SQLException e) {
			Log.e(TAG, "onCreate--init-- ", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// The true flag tells TableUtils to ignore errors on each drop, so a table missing from
		// the old file does not stop the rest. Any other exception escaping the drops or the
		// rebuild is caught and logged here.
		try {
			/**
			 * 删除所有表
			 */
			TableUtils.dropTable(connectionSource, LHACAccountInfo.class, true);
			TableUtils.dropTable(connectionSource, LHACUserInfo.class, true);
			TableUtils.dropTable(connectionSource, LHACAccountLoginHis.class, true);
			TableUtils.dropTable(connectionSource, LHACUserMark.class, true);

			TableUtils.dropTable(connectionSource, LHACUserTemperatureMonitor.class, true);
			TableUtils.dropTable(connectionSource, LHACAlarmObject.class, true);
			TableUtils.dropTable(connectionSource, TemperatureMonitorObject.class, true);
			TableUtils.dropTable(connectionSource, InputHistory.class, true);
			TableUtils.dropTable(connectionSource, AlarmEvent.class, true);
			TableUtils.dropTable(connectionSource, UserTemperatureMonitorDetail.class, true);
			TableUtils.dropTable(connectionSource, TemperatureHisDetail.class, true);
			TableUtils.dropTable(connectionSource, TemperatureDetailAlgorithmResult.class, true);

			// Each entity created in onCreate needs a matching drop here; otherwise its old table
			// survives the upgrade and the rebuild's createTable fails for it, stopping the
			// remaining creates.
			TableUtils.dropTable(connectionSource, LHACTempPoint.class, true);

			// 重新创建
			onCreate(database, connectionSource);
		} catch (Exception e) {
			HLog.e(TAG, "onUpgrade", e);
		}
	}

}
