/*
 * Builds one INNER JOIN clause and its conditions in its own buffer, which splice appends to a
 * query.
 */
package cn.j.dataaccesss.sql.constraint.splice;

import cn.j.dataaccesss.sql.constraint.bean.SpliceJoinTableBean;

public class SpliceJoinTable {
	private StringBuilder joinTable;
	private int conditionCount;

	private SpliceJoinTable(String joinTable) {
		this.joinTable = new StringBuilder(joinTable);
	}

	public static SpliceJoinTable innerJoin(SpliceJoinTableBean joinTableBean) {
		return new SpliceJoinTable(" INNER JOIN `" + joinTableBean.getDatabase() + "`.`" + joinTableBean.getTable() + "`");
	}

	public SpliceJoinTable andCondition(SpliceJoinCompare compare) {
		// The first condition gets ON, later ones AND: count 0 passes 0 < 1, count 1 fails 1 < 1.
		// With no condition, no ON is written.
		joinTable.append(conditionCount++ < 1 ? " ON " : " AND ");
		compare.splice(joinTable);

		return this;
	}

	public void splice(StringBuilder sql) {
		sql.append(joinTable);
	}
}
