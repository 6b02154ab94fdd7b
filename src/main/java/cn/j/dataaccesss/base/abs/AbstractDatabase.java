/*
 * Base class for database access classes. The constructor takes a database type, fetches the
 * CTCache for it from the CTManager singleton and builds a CTHandle for the same type. Subclasses
 * implement update, search and count, each either with or without a database/table pair, and run
 * statements through the shared MySQLHelper. resultSetToList converts a query result into plain
 * column-label maps, so callers need no open ResultSet.
 */
package cn.j.dataaccesss.base.abs;

import cn.j.dataaccesss.bean.CTCache;
import cn.j.dataaccesss.database.ct.CTHandle;
import cn.j.dataaccesss.database.ct.manager.CTManager;
import cn.j.dataaccesss.utils.MySQLHelper;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbstractDatabase {
	private static final Logger LOG = Logger.getLogger(AbstractDatabase.class);

	protected MySQLHelper mysqlHelper = new MySQLHelper();

	protected CTCache ctCache;

	protected CTHandle ctHandle;

	/**
	 * The same dbType string selects both the cache and the handle, so one instance always works
	 * against a single database type.
	 */
	public AbstractDatabase(String dbType) {
		ctCache = CTManager.getCTManager().getCTCache(dbType);
		this.ctHandle = new CTHandle(dbType);
	}

	public abstract String update(String sql, String dbName, String tableName);

	public abstract String update(String sql);

	public abstract Object search(String sql, String dbName, String tableName);

	public abstract List<Map<String, String>> search(String sql);

	public abstract String count(String sql, String dbName, String tableName);

	public MySQLHelper getMysqlHelper() {
		return mysqlHelper;
	}

	public CTHandle getCTHandle() {
		return ctHandle;
	}

	// list中的每个map对应一行数据, key为列标签; 出错时返回空list, resultSet总会被关闭
	protected List<Map<String, String>> resultSetToList(ResultSet resultSet) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		try {
			ResultSetMetaData rsmd = resultSet.getMetaData();
			int size = rsmd.getColumnCount();
			while (resultSet.next()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < size; i++) {
					String key = rsmd.getColumnLabel(i + 1);
					// Values are read by label rather than by index. If two columns share a label,
					// the later put replaces the earlier entry, so the row map can hold fewer keys
					// than size.
					String value = resultSet.getString(key);
					map.put(key, value);
				}
				result.add(map);
			}
		} catch (SQLException e) {
			LOG.error(e, e);
			// Rows read before the failure are dropped, so a caller never gets a partly filled
			// list.
			result = new ArrayList<Map<String, String>>();
		} finally {
			try {
				resultSet.close();
			} catch (SQLException e) {
				LOG.error(e, e);
			}
		}

		return result;
	}
}
