/*
 * Gives one TPTable per database and table, made on first request and kept for the manager's life,
 * and only for types that CTManager has settings for.
 */
package cn.j.dataaccesss.base.abs;

import cn.j.dataaccesss.bean.TPTable;
import cn.j.dataaccesss.database.ct.manager.CTManager;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractBaseTPHandleManager {
	private Map<String, TPTable> tpTableMap = new HashMap<String, TPTable>();

	// 数据库类型未配置时返回null; 每个数据库的每个数据表只有一个TPTable, 第一次使用时创建
	public synchronized TPTable getTPTable(String dbTypeName, String dbName, String tableName) {
		if (CTManager.getCTManager().getCTCache(dbTypeName) == null) {
			return null;
		}
		// The key leaves out dbTypeName, so every configured type shares one TPTable per database
		// and table.
		String key = dbName + "." + tableName;
		TPTable tpTable = tpTableMap.get(key);
		if (tpTable == null) {
			tpTable = new TPTable(tableName);
			tpTableMap.put(key, tpTable);
		}

		return tpTable;
	}
}
