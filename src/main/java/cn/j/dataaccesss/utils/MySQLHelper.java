/*
 * Runs SQL strings on a Connection supplied by the caller: updates return a generated key or a row
 * count, queries return either a disconnected CachedRowSet or a live ResultSet, and counts return
 * one integer. The statement and result set live in instance fields that every method overwrites,
 * so one instance should serve one call at a time. Failures are logged and turned into -1, "-1" or
 * null.
 */
package cn.j.dataaccesss.utils;

import cn.j.dataaccesss.base.IDatabaseHelper;

import com.sun.rowset.CachedRowSetImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.rowset.CachedRowSet;

import org.apache.log4j.Logger;

public class MySQLHelper implements IDatabaseHelper {
	private static final Logger LOG = Logger.getLogger(MySQLHelper.class);

	private PreparedStatement preparedStatement = null;
	private ResultSet resultSet = null;

	@Override
	public String update(Connection connection, String sql) {
		String result = null;
		try {
			preparedStatement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

			//得到所需要的结果
			int updateCount = preparedStatement.executeUpdate();
			ResultSet rs = preparedStatement.getGeneratedKeys();
			LOG.debug("The update data is successful, rs not null");
			// A key is returned only when rows changed and the driver reported one. For example,
			// inserting one row with auto key 42 gives "42", while updating 3 rows with no keys
			// gives "3".
			if (updateCount > 0 && rs.next()) {
				String id = rs.getString(1);
				LOG.debug("The update data is successful, rs not null, updateCount > 0, GeneratedKeys is " + id);
				result = id;
			} else {
				LOG.debug("The update data is successful, rs not null, updateCount: " + updateCount);
				result = String.valueOf(updateCount);
			}
		} catch (Exception e) {
			LOG.error(e , e);
			// "-1" marks failure, which keeps it apart from "0" for no rows affected.
			result = "-1";
		} finally {
			closePreparedStatement();
		}
		return result;
	}

	@Override
	public CachedRowSet searchToCachedRowSet(Connection connection, String sql) {
		try {
			CachedRowSet rowSet = new CachedRowSetImpl();
			preparedStatement = connection.prepareStatement(sql);
			resultSet = preparedStatement.executeQuery();
			// populate copies the rows, so they stay readable after the finally block closes the
			// statement.
			rowSet.populate(resultSet);
			resultSet.close();
			return rowSet;
		} catch (Exception e) {
			LOG.error(e , e);
			return null;
		} finally {
			closePreparedStatement();
		}
	}

	@Override
	public ResultSet searchToRowSet(Connection connection, String sql) {
		try {
			// The statement is left open here, since closing it would also close the returned
			// ResultSet.
			preparedStatement = connection.prepareStatement(sql);
			resultSet = preparedStatement.executeQuery();
			return resultSet;
		} catch (SQLException e) {
			LOG.error(e , e);
			return null;
		}
	}

	@Override
	public int count(Connection connection, String sql) {
		int count = -1;
		try {
			preparedStatement = connection.prepareStatement(sql);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				// The SQL must label its count column COUNT. If no row comes back, the result
				// stays -1.
				count = resultSet.getInt("COUNT");
			}
			resultSet.close();
		} catch (Exception e) {
			LOG.error(e , e);
			count = -1;
		} finally {
			closePreparedStatement();
		}
		return count;
	}

	// 关闭statement, 它的result set也随之关闭
	private void closePreparedStatement() {
		try {
			// The field is null until a method has prepared a statement.
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		} catch (SQLException e) {
			LOG.error(e , e);
		}
	}

}
