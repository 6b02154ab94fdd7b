/*
 * Integration tests of MySQL on a live server: plain update and search, the calls given a database
 * and table, which wait for that table, their failure results, and handover of a held table to
 * waiters in arrival order. Lock state sits in the TPHandelManager singleton, shared by all tests.
 */
package cn.j.dataaccesss.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.j.dataaccesss.bean.TPTable;
import cn.j.dataaccesss.database.ct.CTHandle;
import cn.j.dataaccesss.database.ct.dbtable.manager.TPHandelManager;
import cn.j.dataaccesss.utils.MySQLHelper;

import com.mysql.cj.jdbc.JdbcConnection;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;

import org.junit.Before;
import org.junit.Test;

// Needs the MariaDB that the README prepares.
public class MySQLTest {
	private MySQL mysql = new MySQL("mysql");
	/**
	 * The type has no settings, so CTManager gives no CTCache for it.
	 */
	private MySQL unknown = new MySQL("nosuchtype");
	// the type is known, but no connection comes, as when the server is down
	private MySQL down = new MySQL("mysql") {
		{
			ctHandle = new CTHandle("mysql") {
				@Override
				public Connection getConnection() {
					return null;
				}
			};
		}
	};

	@Before
	public void clear() {
		// Both tables start empty for each test, so row counts and id lookups see only that test's
		// rows.
		mysql.update("DELETE FROM db1.t1");
		mysql.update("DELETE FROM db1.t2");
	}

	@Test
	public void updateGivesKeyOrChangedRows() {
		// The plain insert returns the generated key, which must match the stored id; for an
		// UPDATE it returns the changed row count as text.
		String key = mysql.update("INSERT INTO db1.t1 (a) VALUES ('x')");
		assertEquals(key, mysql.search("SELECT id FROM db1.t1 WHERE a = 'x'").get(0).get("id"));
		mysql.update("INSERT INTO db1.t1 (a) VALUES ('y')");
		assertEquals("2", mysql.update("UPDATE db1.t1 SET c1 = 'z'"));
	}

	@Test
	public void searchGivesRowsByLabel() {
		mysql.update("INSERT INTO db1.t1 (a, c1) VALUES ('x', 'y')");
		List<Map<String, String>> rows = mysql.search("SELECT a AS label, c1 FROM db1.t1");
		assertEquals(1, rows.size());
		assertEquals("x", rows.get(0).get("label"));
		assertEquals("y", rows.get(0).get("c1"));
	}

	@Test
	public void lockedUpdateGivesKeyOrChangedRows() {
		String key = mysql.update("INSERT INTO db1.t1 (a) VALUES ('x')", "db1", "t1");
		assertEquals(key, mysql.search("SELECT id FROM db1.t1 WHERE a = 'x'").get(0).get("id"));
		assertEquals("1", mysql.update("UPDATE db1.t1 SET c1 = 'z'", "db1", "t1"));
	}

	@Test
	public void lockedSearchGivesRowSetReadableAfterClose() throws Exception {
		mysql.update("INSERT INTO db1.t1 (a) VALUES ('x')");
		// The locked search gives a CachedRowSet that can still be read after the call returns.
		CachedRowSet rowSet = (CachedRowSet) mysql.search("SELECT a FROM db1.t1", "db1", "t1");
		assertTrue(rowSet.next());
		assertEquals("x", rowSet.getString("a"));
		assertFalse(rowSet.next());
	}

	@Test
	public void countGivesCountAsText() {
		mysql.update("INSERT INTO db1.t1 (a) VALUES ('x'), ('y')");
		// count reads the column labeled COUNT and returns its value as text.
		assertEquals("2", mysql.count("SELECT COUNT(*) AS COUNT FROM db1.t1", "db1", "t1"));
	}

	@Test
	public void errorsGiveMinusOneEmptyOrNull() {
		// Failure results differ by call: plain update gives "-1", plain search an empty list,
		// locked search null and count "-1", both for a bad statement and an unknown type.
		assertEquals("-1", mysql.update("INSERT INTO db1.nosuchtable VALUES (1)"));
		assertEquals("-1", unknown.update("DELETE FROM db1.t1"));
		assertTrue(mysql.search("SELECT nosuchcolumn FROM db1.t1").isEmpty());
		assertTrue(unknown.search("SELECT a FROM db1.t1").isEmpty());

		assertEquals("-1", unknown.update("DELETE FROM db1.t1", "db1", "t1"));
		assertNull(mysql.search("SELECT nosuchcolumn FROM db1.t1", "db1", "t1"));
		assertNull(unknown.search("SELECT a FROM db1.t1", "db1", "t1"));
		// Without the COUNT label, count gives "-1" too.
		assertEquals("-1", mysql.count("SELECT COUNT(*) FROM db1.t1", "db1", "t1"));
		assertEquals("-1", unknown.count("SELECT COUNT(*) AS COUNT FROM db1.t1", "db1", "t1"));
		// every locked call above gave the table back
		assertFalse(table("t1").isLock());

		// A known type whose connection never comes must also give the table back.
		assertEquals("-1", down.update("DELETE FROM db1.t2", "db1", "t2"));
		assertFalse(table("t2").isLock());
		assertNull(down.search("SELECT c2 FROM db1.t2", "db1", "t2"));
		assertFalse(table("t2").isLock());
		assertEquals("-1", down.count("SELECT COUNT(*) AS COUNT FROM db1.t2", "db1", "t2"));
		assertFalse(table("t2").isLock());
	}

	@Test
	public void helperClosesItsStatements() throws Exception {
		// A raw connection from the handle, driven through the helper directly and closed here by
		// the test.
		Connection connection = mysql.getCTHandle().getConnection();
		MySQLHelper helper = mysql.getMysqlHelper();
		helper.update(connection, "INSERT INTO db1.t1 (a) VALUES ('x')");
		helper.searchToCachedRowSet(connection, "SELECT a FROM db1.t1");
		helper.count(connection, "SELECT COUNT(*) AS COUNT FROM db1.t1");
		helper.count(connection, "SELECT COUNT(*) AS nosuchlabel FROM db1.t1");
		// Connector/J counts statements still open on the connection; zero means each helper call
		// closed its own, the failing count with the wrong label included.
		assertEquals(0, ((JdbcConnection) connection).getActiveStatementCount());
		connection.close();
	}

	@Test
	public void waitersGetTheTableInTurn() throws Exception {
		CTHandle holder = new CTHandle("mysql");
		// This handle takes t1 first, so every locked call on t1 below must wait.
		assertTrue(holder.isTableLocked("db1", "t1"));

		Thread first = insertInThread("t1", "first");
		// Waiting until the first thread is queued before starting the second fixes their order.
		awaitQueued(1);
		Thread second = insertInThread("t1", "second");
		awaitQueued(2);
		Thread otherTable = insertInThread("t2", "other");
		// A held t1 must not block a locked call on t2, and neither queued insert may have run
		// yet.
		otherTable.join(10000);
		assertFalse("a thread on another table is not held up", otherTable.isAlive());
		assertEquals("0", mysql.search("SELECT COUNT(*) AS COUNT FROM db1.t1").get(0).get("COUNT"));

		// Gives t1 to the first waiter; after its insert the table passes to the second, and with
		// the queue drained t1 ends unlocked.
		holder.unlockTable();
		first.join(10000);
		second.join(10000);
		assertFalse(first.isAlive() || second.isAlive());
		List<Map<String, String>> rows = mysql.search("SELECT a FROM db1.t1 ORDER BY id");
		assertEquals("first", rows.get(0).get("a"));
		assertEquals("second", rows.get(1).get("a"));
		assertFalse(table("t1").isLock());
	}

	private static Thread insertInThread(final String tableName, final String value) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String column = "t1".equals(tableName) ? "a" : "c2";
				new MySQL("mysql").update("INSERT INTO db1." + tableName + " (" + column + ") VALUES ('" + value + "')",
						"db1", tableName);
			}
		});
		thread.start();
		return thread;
	}

	private static TPTable table(String tableName) {
		// Every lock check goes through this lookup with type mysql and database db1.
		return TPHandelManager.getTPManager().getTPTable("mysql", "db1", tableName);
	}

	/**
	 * Polls every 10 ms for up to 10 s until t1's queue holds size handles, reading the size while
	 * holding the manager's monitor; past the deadline the assertion fails the test.
	 */
	private static void awaitQueued(int size) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			synchronized (TPHandelManager.getTPManager()) {
				if (table("t1").getTpHandleQueue().size() == size) {
					return;
				}
			}
			assertTrue("queue never reached " + size, System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}
}
