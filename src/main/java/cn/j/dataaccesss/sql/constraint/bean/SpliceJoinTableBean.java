/*
 * Immutable database and table names that SpliceJoinTable.innerJoin back-quotes into " INNER JOIN
 * `database`.`table`".
 */
package cn.j.dataaccesss.sql.constraint.bean;

public class SpliceJoinTableBean {
	private String database;
	private String table;

	public SpliceJoinTableBean(String database, String table) {
		this.database = database;
		this.table = table;
	}

	public String getDatabase() {
		return database;
	}

	public String getTable() {
		return table;
	}
}
