/*
 * Database and table name pair; DAQuery back-quotes both into the SQL table reference and hands
 * both to MySQL.
 */
package cn.j.dataaccesss.bean;

public class Parameters {
	private String dbName;
	private String tableName;

	public Parameters(String dbName, String tableName) {
		this.dbName = dbName;
		this.tableName = tableName;
	}

	public String getDbName() {
		return dbName;
	}

	public String getTableName() {
		return tableName;
	}
}
