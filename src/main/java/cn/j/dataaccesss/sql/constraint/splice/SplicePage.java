/*
 * Appends a MySQL LIMIT offset, count; page 2 of 10 rows gives offset (2 - 1) * 10 = 10, so "
 * LIMIT 10, 10".
 */
package cn.j.dataaccesss.sql.constraint.splice;

public class SplicePage {
	private int page;
	private int rows;

	private SplicePage(int page, int rows) {
		this.page = page;
		this.rows = rows;
	}

	// page从1开始, 每页rows行
	public static SplicePage addPage(int page, int rows) {
		return new SplicePage(page, rows);
	}

	public void splice(StringBuilder sql) {
		sql.append(" LIMIT ").append((page - 1) * rows).append(", ").append(rows);
	}
}
