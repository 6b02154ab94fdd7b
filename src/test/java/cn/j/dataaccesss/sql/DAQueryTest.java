/*
 * Integration tests of DAQuery and its splice parts on a live server, plus string checks of the
 * splice output that need no database. They fix how values are written: an empty string becomes
 * SQL null, quotes and backslashes are stored as given, and a null search label keeps the column
 * name.
 */
package cn.j.dataaccesss.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.j.dataaccesss.bean.Parameters;
import cn.j.dataaccesss.database.MySQL;
import cn.j.dataaccesss.sql.constraint.bean.SpliceJoinParamsBean;
import cn.j.dataaccesss.sql.constraint.bean.SpliceJoinTableBean;
import cn.j.dataaccesss.sql.constraint.splice.SpliceColumns;
import cn.j.dataaccesss.sql.constraint.splice.SpliceJoinCompare;
import cn.j.dataaccesss.sql.constraint.splice.SpliceJoinTable;
import cn.j.dataaccesss.sql.constraint.splice.SplicePage;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.rowset.CachedRowSet;

import org.junit.Before;
import org.junit.Test;

// Needs the MariaDB that the README prepares.
public class DAQueryTest {
	private static Parameters params = new Parameters("db1", "t1");
	private MySQL mysql = new MySQL("mysql");

	@Before
	public void clear() {
		mysql.update("DELETE FROM db1.t1");
		mysql.update("DELETE FROM db1.t2");
	}

	@Test
	public void exampleSearchPages() throws Exception {
		// One t2 row with c2 'x' lets the twelve t1 rows with c1 'x' join; the 'y' row finds no
		// partner.
		mysql.update("INSERT INTO db1.t2 (c2) VALUES ('x')");
		for (int i = 1; i <= 12; i++) {
			mysql.update("INSERT INTO db1.t1 (a, c1) VALUES ('" + i + "', 'x')");
		}
		mysql.update("INSERT INTO db1.t1 (a, c1) VALUES ('unjoined', 'y')");
		Set<String> seen = new HashSet<String>();
		// Ten rows per page: page 1 is LIMIT 0, 10 and page 2 is LIMIT 10, 10, which leaves 2 of
		// the 12.
		assertEquals(10, readColumnA(exampleSearch(1), seen));
		assertEquals(2, readColumnA(exampleSearch(2), seen));
		// Twelve distinct values show the two pages did not overlap.
		assertEquals(12, seen.size());
		assertFalse(seen.contains("unjoined"));
	}

	@Test
	public void searchWithLabelAndNullLabel() throws Exception {
		mysql.update("INSERT INTO db1.t1 (a, c1) VALUES ('x', 'y')");
		CachedRowSet rowSet = (CachedRowSet) DAQuery.search(params)
				.addSearchColumn(SpliceColumns.searchColumns("a", "label"))
				.addSearchColumn(SpliceColumns.searchColumns("c1", null)).executeSearch();
		assertTrue(rowSet.next());
		// Labels are read from the row set's metadata by position.
		assertEquals("label", rowSet.getMetaData().getColumnLabel(1));
		assertEquals("x", rowSet.getString(1));
		assertEquals("c1", rowSet.getMetaData().getColumnLabel(2));
		assertEquals("y", rowSet.getString(2));
	}

	@Test
	public void insertStoresValuesAsGiven() {
		// The first value holds a quote and a backslash, both of which must reach the row
		// unchanged; the null value is stored as SQL NULL.
		String key = DAQuery.insert(params).addInsertColumn(SpliceColumns.insertColumns("a", "it's a \\ test"))
				.addInsertColumn(SpliceColumns.insertColumns("c1", null)).executeInsert();
		Map<String, String> row = mysql.search("SELECT a, c1 FROM db1.t1 WHERE id = " + key).get(0);
		assertEquals("it's a \\ test", row.get("a"));
		assertNull(row.get("c1"));
	}

	@Test
	public void updateSetsColumnsOfAllRows() {
		mysql.update("INSERT INTO db1.t1 (a, c1) VALUES ('x', 'y'), ('v', 'w')");
		// The empty string sets a to NULL; with no WHERE, both rows change and the count is "2".
		assertEquals("2", DAQuery.update(params).addUpdateColumn(SpliceColumns.updateColumns("a", ""))
				.addUpdateColumn(SpliceColumns.updateColumns("c1", "z")).executeUpdate());
		List<Map<String, String>> rows = mysql.search("SELECT a, c1 FROM db1.t1");
		for (Map<String, String> row : rows) {
			assertNull(row.get("a"));
			assertEquals("z", row.get("c1"));
		}
	}

	@Test
	public void spliceRules() {
		StringBuilder names = new StringBuilder();
		StringBuilder values = new StringBuilder();
		// Column 1 is written bare and column 2 after a comma, giving "`a`, `c1`"; the empty value
		// becomes the literal null.
		SpliceColumns.insertColumns("a", "").insert(1, names, values);
		SpliceColumns.insertColumns("c1", "v").insert(2, names, values);
		assertEquals("`a`, `c1`", names.toString());
		assertEquals("null, 'v'", values.toString());

		StringBuilder join = new StringBuilder();
		// The first condition opens with ON and the second with AND.
		SpliceJoinTable.innerJoin(new SpliceJoinTableBean("db1", "t2"))
				.andCondition(SpliceJoinCompare.eq(column("t1", "c1"), column("t2", "c2")))
				.andCondition(SpliceJoinCompare.eq(column("t1", "a"), column("t2", "c2"))).splice(join);
		assertEquals(" INNER JOIN `db1`.`t2` ON `db1`.`t1`.`c1` = `db1`.`t2`.`c2` AND `db1`.`t1`.`a` = `db1`.`t2`.`c2`",
				join.toString());
	}

	private static CachedRowSet exampleSearch(int page) {
		// Page n of the join of t1 to t2 on t1.c1 = t2.c2, selecting t1.a under the label a that
		// readColumnA reads.
		return (CachedRowSet) DAQuery.search(params)
				.addJoinSearchColumn(SpliceColumns.joinSearchColumns(column("t1", "a"), "a"))
				.joinTable(SpliceJoinTable.innerJoin(new SpliceJoinTableBean("db1", "t2"))
						.andCondition(SpliceJoinCompare.eq(column("t1", "c1"), column("t2", "c2"))))
				.addPaging(SplicePage.addPage(page, 10)).executeSearch();
	}

	private static SpliceJoinParamsBean column(String table, String column) {
		// Every column here is in db1.
		return new SpliceJoinParamsBean("db1", table, column);
	}

	/**
	 * Drains the row set, adding each a value to seen, which collects across pages; returns the
	 * rows read.
	 */
	private static int readColumnA(CachedRowSet rowSet, Set<String> seen) throws Exception {
		int rows = 0;
		while (rowSet.next()) {
			seen.add(rowSet.getString("a"));
			rows++;
		}
		return rows;
	}
}
