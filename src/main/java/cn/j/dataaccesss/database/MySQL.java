/*
 * Runs MySQL statements through a CTHandle connection and the inherited MySQLHelper. The
 * three-argument update, search and count first call isTableLocked for the named table and execute
 * only when it returns true. After executing they close the connection and then call unlockTable;
 * a null connection also leads to unlockTable. The one-argument update and search skip the table
 * check and only open and close a connection. Failures give "-1" for update and count, null for
 * the table-checked search, and an empty list for the plain search.
 */
package cn.j.dataaccesss.database;

import cn.j.dataaccesss.base.abs.AbstractDatabase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MySQL extends AbstractDatabase {
    private static final Logger LOG = Logger.getLogger(MySQL.class);

    public MySQL(String dbType) {
        super(dbType);
    }

    /**
     * 更新数据表, 数据表同时会被lock
     * 
     * @param sql
     *            需要执行的sql语句
     * @param dbName
     *            数据库名
     * @param tableName
     *            数据表名
     * @return	"-1": 默认的错误编码
     */
    @Override
    public String update(String sql, String dbName, String tableName) {
        String result = null;

        // The connection is taken before the table check, so it is requested on every path,
        // including the path where the table check fails.
        Connection connection = ctHandle.getConnection();

        // Only a true result lets the statement run, and every branch inside it calls unlockTable,
        // whether or not a connection was obtained.
        boolean isTableLocked = ctHandle.isTableLocked(dbName, tableName);
        if (isTableLocked) {
            if (connection != null) {
                // The helper's String result is passed back unchanged; "-1" is produced here only
                // for a null connection or a failed table check.
                result = mysqlHelper.update(connection, sql);

                ctHandle.closeConnection(connection);

                ctHandle.unlockTable();
            } else {
                LOG.error(dbName + "." + tableName + ", " + "do update, connection were null");
                ctHandle.unlockTable();
                result = "-1";
            }
        } else {
            // table were locked, error result
            LOG.error(dbName + "." + tableName + ", " + "do update, were locket, update error");
            result = "-1";
        }

        return result;

    }

    /**
     * 更新数据表
     * 
     * @param sql
     *            需要执行的sql语句
     * @return	"-1": 默认的错误编码
     */
    @Override
    public String update(String sql) {
        String result = null;

        Connection connection = ctHandle.getConnection();

        if (connection != null) {
            // No table check is made here, so unlockTable is never called on this path.
            result = mysqlHelper.update(connection, sql);

            ctHandle.closeConnection(connection);
        } else {
            LOG.error("connection were null");
            result = "-1";
        }

        return result;

    }

    /**
     * 查询数据表, 数据表同时会被lock
     * 
     * @param sql
     *            需要执行的sql语句
     * @param dbName
     *            数据库名
     * @param tableName
     *            数据表名
     */
    @Override
    public Object search(String sql, String dbName, String tableName) {
        Object result = null;

        Connection connection = ctHandle.getConnection();

        boolean isTableLocked = ctHandle.isTableLocked(dbName, tableName);
        if (isTableLocked) {
            if (connection != null) {
                // A CachedRowSet is requested because its rows remain readable after the
                // connection is closed on the next line.
                result = mysqlHelper.searchToCachedRowSet(connection, sql);

                ctHandle.closeConnection(connection);

                ctHandle.unlockTable();
            } else {
                LOG.error(dbName + "." + tableName + ", " + "do search, connection were null");
                // Unlike update and count, this failure path leaves result null, so callers must
                // check for null.
                ctHandle.unlockTable();
            }
        } else {
            // table were lock, search error
            LOG.error(dbName + "." + tableName + ", " + "do search, were locked, update error");
        }

        return result;
    }

    /**
     * 查询数据表
     * 
     * @param sql
     *            需要执行的sql语句
     */
    @Override
    public List<Map<String, String>> search(String sql) {
        // Every path below assigns a non-null list, so callers can iterate the result without a
        // null check.
        List<Map<String, String>> result = null;

        Connection connection = ctHandle.getConnection();

        if (connection != null) {
            ResultSet resultSet = mysqlHelper.searchToRowSet(connection, sql);

            // resultSetToList closes the ResultSet before the connection is closed. A null
            // ResultSet from the helper becomes an empty list.
            result = resultSet != null ? resultSetToList(resultSet) : new ArrayList<Map<String, String>>();

            ctHandle.closeConnection(connection);
        } else {
            LOG.error("connection were null");
            result = new ArrayList<Map<String, String>>();
        }

        return result;
    }

    /**
     * 查询数据表结果数量, 数据表同时会被lock
     * 
     * @param sql
     *            需要执行的sql语句
     * @param dbName
     *            数据库名
     * @param tableName
     *            数据表名
     * @return	"-1": 默认的错误编码
     */
    @Override
    public String count(String sql, String dbName, String tableName) {
        String result = null;

        Connection connection = ctHandle.getConnection();

        boolean isTableLocked = ctHandle.isTableLocked(dbName, tableName);
        if (isTableLocked) {
            if (connection != null) {
                // The int count is turned into text, for example 42 becomes "42". Any value the
                // helper returns, including a negative one, is passed through as its digits.
                result = mysqlHelper.count(connection, sql) + "";

                ctHandle.closeConnection(connection);

                ctHandle.unlockTable();
            } else {
                LOG.error(dbName + "." + tableName + ", " + "search count, connection were null");
                ctHandle.unlockTable();
                result = "-1";
            }
        } else {
            // table were lock, count error
            LOG.error(dbName + "." + tableName + ", " + "search count, were locket, update error");
            result = "-1";
        }

        return result;
    }

}
