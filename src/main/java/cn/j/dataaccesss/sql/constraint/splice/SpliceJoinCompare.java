/*
 * One join condition whose text is fixed at creation; splice may append it any number of times.
 */
package cn.j.dataaccesss.sql.constraint.splice;

import cn.j.dataaccesss.sql.constraint.bean.SpliceJoinParamsBean;

public class SpliceJoinCompare {
	private String compare;

	private SpliceJoinCompare(String compare) {
		this.compare = compare;
	}

	/**
	 * For example db1.t1.c1 against db1.t2.c2 gives `db1`.`t1`.`c1` = `db1`.`t2`.`c2`.
	 */
	public static SpliceJoinCompare eq(SpliceJoinParamsBean left, SpliceJoinParamsBean right) {
		return new SpliceJoinCompare(column(left) + " = " + column(right));
	}

	public void splice(StringBuilder sql) {
		sql.append(compare);
	}

	private static String column(SpliceJoinParamsBean params) {
		return "`" + params.getDatabase() + "`.`" + params.getTable() + "`.`" + params.getColumn() + "`";
	}
}
