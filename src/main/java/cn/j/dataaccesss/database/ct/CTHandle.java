/*
 * Opens JDBC connections for one configured database type and lets the calling thread take and
 * give back a table. isTableLocked asks TPHandelManager for the table and, when no name comes
 * back, blocks on a fresh TPHandle until weakUp is called on it; it then keeps the names and
 * handle that unlockTable passes back to distribution.
 */
package cn.j.dataaccesss.database.ct;

import cn.j.dataaccesss.bean.CTCache;
import cn.j.dataaccesss.database.ct.dbtable.TPHandle;
import cn.j.dataaccesss.database.ct.dbtable.manager.TPHandelManager;
import cn.j.dataaccesss.database.ct.manager.CTManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class CTHandle {
	private static final Logger LOG = Logger.getLogger(CTHandle.class);

	private String dbType;

	private String dbName;
	private String tableName;
	private TPHandle tpHandle;

	public CTHandle(String dbType) {
		this.dbType = dbType;
	}

	/**
	 * Returns null both for an unconfigured type and for a failed connect, so callers must check
	 * before use.
	 */
	public Connection getConnection() {
		CTCache ctCache = CTManager.getCTManager().getCTCache(dbType);
		if (ctCache == null) {
			LOG.error("db type " + dbType + " is not in the settings");
			return null;
		}
		try {
			return DriverManager.getConnection(ctCache.getUrl(), ctCache.getUser(), ctCache.getPassword());
		} catch (SQLException e) {
			LOG.error(e, e);
			return null;
		}
	}

	/**
	 * The connection must not be null; a close failure is only logged.
	 */
	public void closeConnection(Connection connection) {
		try {
			connection.close();
		} catch (SQLException e) {
			LOG.error(e, e);
		}
	}

	// 取得数据表: 被占用时排队等待, 直到被分配; 数据库类型错误时返回false
	public boolean isTableLocked(String dbName, String tableName) {
		TPHandle handle = new TPHandle();
		String name = TPHandelManager.getTPManager().getTableName(dbType, dbName, tableName, handle);
		if ("dbtype_error".equals(name)) {
			return false;
		}
		if (name == null) {
			name = handle.waitWeakUp();
		}
		LOG.debug("got table " + dbName + "." + name);
		// unlockTable passes these three back, so it must follow a true isTableLocked on this
		// instance.
		this.dbName = dbName;
		this.tableName = tableName;
		this.tpHandle = handle;

		return true;
	}

	// 交出数据表: 分配给等待最久的handle, 或者unlock
	public void unlockTable() {
		TPHandelManager.getTPManager().distribution(dbType, dbName, tableName, tpHandle, null);
	}
}
