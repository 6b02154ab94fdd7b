/*
 * Builds and runs one query through the fluent DAQuery chain: it selects column a of db1.t1, inner
 * joins db1.t2 where t1.c1 equals t2.c2, and applies paging with arguments 1 and 10.
 */
package cn.j.dataaccesss.test;

import cn.j.dataaccesss.bean.Parameters;
import cn.j.dataaccesss.sql.DAQuery;
import cn.j.dataaccesss.sql.constraint.bean.SpliceJoinParamsBean;
import cn.j.dataaccesss.sql.constraint.bean.SpliceJoinTableBean;
import cn.j.dataaccesss.sql.constraint.splice.SpliceColumns;
import cn.j.dataaccesss.sql.constraint.splice.SpliceJoinCompare;
import cn.j.dataaccesss.sql.constraint.splice.SpliceJoinTable;
import cn.j.dataaccesss.sql.constraint.splice.SplicePage;

public class TTTTTest {
	/**
	 * Names the same database and table, db1 and t1, that the column and join beans below refer
	 * to.
	 */
	private static Parameters params = new Parameters("db1" , "t1");

	public static void main(String[] args) {
		// executeSearch comes last because it runs whatever the earlier chained calls have
		// assembled.
		DAQuery.search(params)
		.addJoinSearchColumn(
				SpliceColumns.joinSearchColumns(
						new SpliceJoinParamsBean("db1" , "t1" , "a") , "a"))
		.joinTable(SpliceJoinTable.innerJoin(new SpliceJoinTableBean("db1" , "t2"))
				.andCondition(SpliceJoinCompare.eq(
						new SpliceJoinParamsBean("db1" , "t1" , "c1") , new SpliceJoinParamsBean("db1" , "t2" , "c2"))))
		.addPaging(SplicePage.addPage(1 , 10)).executeSearch();
	}
}
