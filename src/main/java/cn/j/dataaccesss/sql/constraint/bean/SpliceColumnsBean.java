/*
 * Plain mutable holder of column data: a key and value for insert, a key and value for update, and
 * a key and label for search.
 */
package cn.j.dataaccesss.sql.constraint.bean;

public class SpliceColumnsBean {
	/**
	 * All six start null and each setter stores its argument unchanged; the pairs are independent,
	 * so one bean can carry data for every operation at once.
	 */
	private String insertKey;
	private String insertValue;
	private String updateKey;
	private String updateValue;
	private String searchKey;
	private String searchLabel;

	public String getInsertKey() {
		return insertKey;
	}

	public void setInsertKey(String insertKey) {
		this.insertKey = insertKey;
	}

	public String getInsertValue() {
		return insertValue;
	}

	public void setInsertValue(String insertValue) {
		this.insertValue = insertValue;
	}

	public String getUpdateKey() {
		return updateKey;
	}

	public void setUpdateKey(String updateKey) {
		this.updateKey = updateKey;
	}

	public String getUpdateValue() {
		return updateValue;
	}

	public void setUpdateValue(String updateValue) {
		this.updateValue = updateValue;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public String getSearchLabel() {
		return searchLabel;
	}

	public void setSearchLabel(String searchLabel) {
		this.searchLabel = searchLabel;
	}
}
