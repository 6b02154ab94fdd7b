/*
 * State of one table in a database: whether some handle holds it, and the handles waiting for it
 * in arrival order.
 */
package cn.j.dataaccesss.bean;

import cn.j.dataaccesss.database.ct.dbtable.TPHandle;

import java.util.LinkedList;
import java.util.Queue;

public class TPTable {
	private String name;
	private boolean lock;
	// 等待该数据表的handle, 先到先得
	private Queue<TPHandle> tpHandleQueue = new LinkedList<TPHandle>();

	public TPTable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	/**
	 * Returns the field itself, so changes made by callers are seen here.
	 */
	public Queue<TPHandle> getTpHandleQueue() {
		return tpHandleQueue;
	}
}
