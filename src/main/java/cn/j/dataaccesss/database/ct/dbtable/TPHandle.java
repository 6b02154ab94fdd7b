/*
 * One-shot signal between a thread waiting for a table and the thread handing it over, carrying
 * the assigned table name.
 */
package cn.j.dataaccesss.database.ct.dbtable;

import org.apache.log4j.Logger;

public class TPHandle {
	private static final Logger LOG = Logger.getLogger(TPHandle.class);

	private boolean inQueue;
	private String assignedTableName;
	private boolean wokenUp;

	public boolean isInQueue() {
		return inQueue;
	}

	public void setInQueue(boolean inQueue) {
		this.inQueue = inQueue;
	}

	public void setAssignedTableName(String assignedTableName) {
		this.assignedTableName = assignedTableName;
	}

	public synchronized void weakUp() {
		// The flag is set under the monitor before notifying and is never reset, so once woken,
		// every later waitWeakUp returns at once.
		wokenUp = true;
		notifyAll();
	}

	// 等待weakUp(), 在等待开始前的weakUp()也不会丢失; 返回分配给它的数据表名
	public synchronized String waitWeakUp() {
		boolean interrupted = false;
		// The loop also absorbs spurious wakeups; an interrupt is swallowed, then restored once
		// woken.
		while (!wokenUp) {
			try {
				wait();
			} catch (InterruptedException e) {
				LOG.debug("interrupted while waiting for table, still waiting", e);
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}

		return assignedTableName;
	}
}
