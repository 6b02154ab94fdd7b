/*
 * Hands out pooled tables to TPHandle callers through a single lazily created manager.
 * getTableName grants a table's name when it is free and marks it locked. If the table is locked
 * or already has waiters, it queues the handle and returns null. distribution runs in two modes:
 * with a queue it only enqueues the handle once. Without one, it releases the table, either
 * unlocking it when nobody waits or assigning its name to the oldest waiter and waking it. Both
 * methods synchronize on the same instance, so lock flags and queues change atomically.
 */
package cn.j.dataaccesss.database.ct.dbtable.manager;

import cn.j.dataaccesss.base.abs.AbstractBaseTPHandleManager;
import cn.j.dataaccesss.bean.TPTable;
import cn.j.dataaccesss.database.ct.dbtable.TPHandle;

import java.util.Queue;

import org.apache.log4j.Logger;

public class TPHandelManager extends AbstractBaseTPHandleManager {
	private static final Logger LOG = Logger.getLogger(TPHandelManager.class);

	private static TPHandelManager tpHandelManager;

	private TPHandelManager() {
	}

	/**
	 * Synchronized so concurrent first calls cannot create two managers.
	 */
	public static synchronized TPHandelManager getTPManager() {
		if (tpHandelManager == null) {
			tpHandelManager = new TPHandelManager();
		}

		return tpHandelManager;
	}

	/**
	 * Returns the table name when granted, null when the caller must wait for weakUp, and
	 * "dbtype_error" when getTPTable finds no table.
	 */
	public synchronized String getTableName(String dbTypeName, String dbName, String tableName, TPHandle tpHandle) {
		TPTable tpTable = getTPTable(dbTypeName, dbName, tableName);
		if (tpTable != null) {
			Queue<TPHandle> tpHandleQueue = tpTable.getTpHandleQueue();
			if (tpHandleQueue.isEmpty()) {
				boolean isTableLock = tpTable.isLock();
				if (isTableLock) {
					LOG.debug("TPTable " + tableName + "'s handle queue is empty and the table is locked");
					// 把自己放到队列里等待空闲的连接的到来
					tpHandle.setInQueue(true);

					// The inQueue flag is set before enqueuing so that a later distribution call
					// for this handle does not add it a second time.
					tpHandleQueue.add(tpHandle);
					return null;
				} else {
					// 如果该数据表没有被锁，则lock且分配给这个handle
					tpTable.setLock(true);
					// 因为没有锁的话就不会出现在队列里了，所以可以直接分配
					return tpTable.getName();
				}
			} else {
				// 队列中已有等待者，把该handle也加入队列等待
				return distribution(null, null, null, tpHandle, tpHandleQueue);
			}

		} else {
			// This marker string reaches the caller in place of a table name, so callers must
			// compare against it before using the value.
			return "dbtype_error";
		}
	}

	public synchronized String distribution(String dbTypeName, String dbName, String tableName, TPHandle tpHandle,
			Queue<TPHandle> tpHandleQueue) {
		Long threadId = Thread.currentThread().getId();
		// A non-null queue means enqueue mode; the name arguments are ignored, which is why
		// getTableName passes nulls.
		if (tpHandleQueue != null) {
			// 检测这个handle是否在队列中，如果有则不加，否则再加入该队列
			boolean isInQueue = tpHandle.isInQueue();
			if (!isInQueue) {
				LOG.debug("Handle queue is empty, Add to table pool handle queue: " + threadId);
				// 标记为已在队列中
				tpHandle.setInQueue(true);

				tpHandleQueue.add(tpHandle);

			}

			// Null tells the caller it holds no table yet, both when the handle is newly queued
			// and when it was already waiting.
			return null;
		} else {
			// 未传入handle队列时，取该数据表自己的handle队列
			TPTable tpTable = getTPTable(dbTypeName, dbName, tableName);

			// Release mode looks the table up by its three names, so these must name an existing
			// pool table.
			Queue<TPHandle> otpHandleQueue = tpTable.getTpHandleQueue();

			// 如果队列是空的，那就说明没有更多的连接在等待了，unlock
			if (otpHandleQueue.isEmpty()) {

				LOG.debug("'" + dbTypeName + "." + dbName + "." + tableName + "' handle queue is empty, unlock table, thread: " + threadId);


				tpTable.setLock(false);
				// Returning the name signals that the table was unlocked rather than handed over.
				return tpTable.getName();
			} else {
				LOG.debug("'" + dbTypeName + "." + dbName + "." + tableName + "' handle queue not empty, distribution table, thread: " + threadId);


				// 在队列中有此等待者，把连接分配给它,同时自己还是继续活着
				TPHandle otpHandel = otpHandleQueue.poll();

				// 先设置表分配给它
				otpHandel.setAssignedTableName(tpTable.getName());
				// 后唤醒它
				otpHandel.weakUp();
				// The table stays locked because ownership passed to the polled waiter; the name
				// is set on it before weakUp so it sees the name when it wakes.
				return null;
			}
		}
	}
}
