/*
 * Builds SQL fragments for a single column. Each static factory fills only the insert, update or
 * search fields of a fresh SpliceColumnsBean. The caller then invokes the matching method, passing
 * a running column count and the StringBuilders it shares across columns. Values and labels are
 * quoted and escaped with escapeString, and column keys are wrapped in backticks.
 */
package cn.j.dataaccesss.sql.constraint.splice;

import cn.j.dataaccesss.sql.constraint.bean.SpliceColumnsBean;
import cn.j.dataaccesss.sql.constraint.bean.SpliceJoinParamsBean;

public class SpliceColumns {
	private SpliceColumnsBean spliceColumnsBean;

	private SpliceColumns(SpliceColumnsBean spliceColumnsBean) {
		this.spliceColumnsBean = spliceColumnsBean;
	}

	public static SpliceColumns insertColumns(String key, String value) {
		SpliceColumnsBean spliceColumnsBean = new SpliceColumnsBean();
		spliceColumnsBean.setInsertKey(key);
		spliceColumnsBean.setInsertValue(value);
		return new SpliceColumns(spliceColumnsBean);
	}

	public static SpliceColumns updateColumns(String key, String value) {
		SpliceColumnsBean spliceColumnsBean = new SpliceColumnsBean();
		spliceColumnsBean.setUpdateKey(key);
		spliceColumnsBean.setUpdateValue(value);
		return new SpliceColumns(spliceColumnsBean);
	}

	public static SpliceColumns searchColumns(String key, String label) {
		SpliceColumnsBean spliceColumnsBean = new SpliceColumnsBean();
		spliceColumnsBean.setSearchKey(key);
		spliceColumnsBean.setSearchLabel(label);
		return new SpliceColumns(spliceColumnsBean);
	}

	public static SpliceColumns joinSearchColumns(SpliceJoinParamsBean joinParams, String label) {
		SpliceColumnsBean spliceColumnsBean = new SpliceColumnsBean();
		// Builds a qualified key. For database "db", table "t" and column "c" it gives
		// `db`.`t`.`c`; a null or empty column gives `db`.`t`.* instead.
		spliceColumnsBean.setSearchKey("`" + joinParams.getDatabase() + "`.`" + joinParams.getTable() + "`."
				+ (joinParams.getColumn() == null ? "*"
						: joinParams.getColumn().isEmpty() ? "*" : "`" + joinParams.getColumn() + "`"));
		spliceColumnsBean.setSearchLabel(label);

		return new SpliceColumns(spliceColumnsBean);
	}

	public void insert(int insertColumnCount, StringBuilder insertColumnNames, StringBuilder insertColumnValues) {
		// The count is one-based here: the first column passes 1 and gets no separator, the second
		// passes 2 and is preceded by ", ".
		if (insertColumnCount > 1) {
			insertColumnNames.append(", ");
			insertColumnValues.append(", ");
		}
		insertColumnNames.append("`").append(spliceColumnsBean.getInsertKey()).append("`");
		String insertValue = spliceColumnsBean.getInsertValue();
		// Null and empty values both become SQL null, so an empty string cannot be written as ''.
		if (insertValue != null && !insertValue.isEmpty()) {
			insertColumnValues.append("'").append(escapeString(insertValue)).append("'");
		} else {
			insertColumnValues.append("null");
		}
	}

	public void update(int updateColumnCount, StringBuilder updateColumns) {
		if (updateColumnCount > 1) {
			updateColumns.append(", ");
		}
		// The key is wrapped in backticks without escaping, while the value is escaped.
		updateColumns.append("`").append(spliceColumnsBean.getUpdateKey()).append("`=");
		String updateValue = spliceColumnsBean.getUpdateValue();
		if (updateValue != null && !updateValue.isEmpty()) {
			updateColumns.append("'").append(escapeString(updateValue)).append("'");
		} else {
			updateColumns.append("null");
		}
	}

	public void search(int searchColumnCount, StringBuilder searchColumns) {
		String searchLabel = spliceColumnsBean.getSearchLabel();

		// The label is rewritten in the bean itself: null becomes "" and "total" becomes " AS
		// 'total'", while an empty label is left as is.
		if (searchLabel == null) {
			spliceColumnsBean.setSearchLabel("");
		} else if (!searchLabel.isEmpty()) {
			spliceColumnsBean.setSearchLabel(" AS '" + escapeString(searchLabel) + "'");
		}

		// Unlike insert and update, the count here is zero-based: 0 means first column, with no
		// leading comma.
		if (searchColumnCount < 1) {
			searchColumns.append("`" + spliceColumnsBean.getSearchKey() + "`" + spliceColumnsBean.getSearchLabel());
		} else {
			searchColumns.append(", `" + spliceColumnsBean.getSearchKey() + "`" + spliceColumnsBean.getSearchLabel());
		}
	}

	public void joinSearch(int joinSearchColumnCount, StringBuilder joinSearchColumns) {
		String searchLabel = spliceColumnsBean.getSearchLabel();

		if (searchLabel == null) {
			spliceColumnsBean.setSearchLabel("");
		} else if (!searchLabel.isEmpty()) {
			spliceColumnsBean.setSearchLabel(" AS '" + escapeString(searchLabel) + "'");
		}

		if (joinSearchColumnCount < 1) {
			// The key is appended without extra backticks because joinSearchColumns already quoted
			// each part.
			joinSearchColumns.append(spliceColumnsBean.getSearchKey() + spliceColumnsBean.getSearchLabel());
		} else {
			joinSearchColumns.append(", " + spliceColumnsBean.getSearchKey() + spliceColumnsBean.getSearchLabel());
		}
	}

	private static String escapeString(String value) {
		// Backslashes are doubled first so the backslashes added for quotes and NUL are not
		// doubled again. For example, O'Brien becomes O''Brien and a NUL character becomes \0.
		return value.replace("\\", "\\\\").replace("'", "''").replace("\0", "\\0");
	}

}
