/*
 * Immutable database, table and column names; SpliceJoinCompare renders them as
 * `database`.`table`.`column`, each part back-quoted as given.
 */
package cn.j.dataaccesss.sql.constraint.bean;

public class SpliceJoinParamsBean {
	private String database;
	private String table;
	private String column;

	public SpliceJoinParamsBean(String database, String table, String column) {
		this.database = database;
		this.table = table;
		this.column = column;
	}

	public String getDatabase() {
		return database;
	}

	public String getTable() {
		return table;
	}

	public String getColumn() {
		return column;
	}
}
