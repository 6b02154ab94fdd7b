/*
 * Fluent builder of a single SELECT, INSERT or UPDATE on one table of the "mysql" type. The three
 * factory methods are the same; only the execute method called decides the verb, while each add
 * method lets a splice object append to the column, value, join or paging text. The execute
 * methods join these parts and pass the SQL with the database and table names to MySQL.
 */
package cn.j.dataaccesss.sql;

import cn.j.dataaccesss.bean.Parameters;
import cn.j.dataaccesss.database.MySQL;
import cn.j.dataaccesss.sql.constraint.splice.SpliceColumns;
import cn.j.dataaccesss.sql.constraint.splice.SpliceJoinTable;
import cn.j.dataaccesss.sql.constraint.splice.SplicePage;

import org.apache.log4j.Logger;

public class DAQuery {
	private static final Logger LOG = Logger.getLogger(DAQuery.class);

	private static final String DB_TYPE = "mysql";

	private Parameters params;
	private String table;

	/**
	 * Shared by all add-column kinds, so mixing them on one query shifts the numbers.
	 */
	private int columnCount;
	private StringBuilder columns = new StringBuilder();
	private StringBuilder values = new StringBuilder();
	private StringBuilder joinTables = new StringBuilder();
	private StringBuilder paging = new StringBuilder();

	private DAQuery(Parameters params) {
		this.params = params;
		this.table = "`" + params.getDbName() + "`.`" + params.getTableName() + "`";
	}

	public static DAQuery search(Parameters params) {
		return new DAQuery(params);
	}

	public static DAQuery insert(Parameters params) {
		return new DAQuery(params);
	}

	public static DAQuery update(Parameters params) {
		return new DAQuery(params);
	}

	// search和joinSearch取之前已拼接的列数, insert和update取该列自己的序号(从1开始)
	public DAQuery addSearchColumn(SpliceColumns searchColumn) {
		searchColumn.search(columnCount++, columns);
		return this;
	}

	public DAQuery addJoinSearchColumn(SpliceColumns joinSearchColumn) {
		joinSearchColumn.joinSearch(columnCount++, columns);
		return this;
	}

	public DAQuery addInsertColumn(SpliceColumns insertColumn) {
		insertColumn.insert(++columnCount, columns, values);
		return this;
	}

	public DAQuery addUpdateColumn(SpliceColumns updateColumn) {
		updateColumn.update(++columnCount, columns);
		return this;
	}

	public DAQuery joinTable(SpliceJoinTable joinTable) {
		joinTable.splice(joinTables);
		return this;
	}

	public DAQuery addPaging(SplicePage page) {
		page.splice(paging);
		return this;
	}

	public Object executeSearch() {
		// Example: the test's join search on page 1 ends in "FROM `db1`.`t1` INNER JOIN `db1`.`t2`
		// ON `db1`.`t1`.`c1` = `db1`.`t2`.`c2` LIMIT 0, 10".
		return new MySQL(DB_TYPE).search(log("SELECT " + columns + " FROM " + table + joinTables + paging),
				params.getDbName(), params.getTableName());
	}

	public String executeInsert() {
		return new MySQL(DB_TYPE).update(log("INSERT INTO " + table + " (" + columns + ") VALUES (" + values + ")"),
				params.getDbName(), params.getTableName());
	}

	public String executeUpdate() {
		// No WHERE clause is built, so every row of the table is updated.
		return new MySQL(DB_TYPE).update(log("UPDATE " + table + " SET " + columns), params.getDbName(),
				params.getTableName());
	}

	/**
	 * Returns its input so the SQL can be logged inline.
	 */
	private static String log(String sql) {
		LOG.debug(sql);
		return sql;
	}
}
