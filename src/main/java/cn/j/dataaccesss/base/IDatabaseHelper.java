/*
 * Declares operations run against a caller-supplied JDBC Connection: an update returning a String,
 * two query forms returning row sets, and an integer count.
 */
package cn.j.dataaccesss.base;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.rowset.CachedRowSet;

public interface IDatabaseHelper {

    public String update(Connection connection, String sql);

    public CachedRowSet searchToCachedRowSet(Connection connection, String sql);

    public ResultSet searchToRowSet(Connection connection, String sql);

    public int count(Connection connection, String sql);

}
