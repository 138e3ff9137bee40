/*
 * Base for send queues that hand waiting transfer units, one at a time, to a subclass's sendUnit
 * and track what is in flight. Units wait in a priority queue. putForSend gives each unit a number
 * from a counter that falls with every call, while the immediate variants use Integer.MAX_VALUE.
 * checkAndSendNext only polls when lastSendFinish is true, and sendNext sets it false for each
 * unit it sends. When sendNext finds the queue empty, it sets the flag back and resets the
 * counter. Sent units are kept in sndUnitMap by key, and clear and chearByDataType remove entries
 * from the queue and both maps.
 */
package com.cymetro.wankasportwristlet.bluetooth.trans;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public abstract class TransQueue {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Callbacks for a unit that failed to send, a unit sent successfully, and a unit fully
	 * received.
	 */
	public interface TransQueueListener {

		public void transQueuSendUnitFullFailed(TransQueue data_queue,
				TransUnit failedData);

		public void transQueuSendUnitSuccess(TransQueue data_queue, TransUnit okData);

		public void transQueuRcvUnitSuccess(TransQueue data_queue,
				TransUnit rcvTransUnit);

	}

	public final static int MAX_PRIORITY_NUM = Integer.MAX_VALUE;
	public final static int MIN_PRIORITY_NUM = Integer.MIN_VALUE;

	/**
	 * Starts 5 below Integer.MAX_VALUE; nextGlobalPriority counts it down and resetGlobalPriority
	 * restores it.
	 */
	private volatile int globalPriorityCounter = MAX_PRIORITY_NUM - 5;
	protected PriorityQueue<TransUnit> sendQueue = new PriorityQueue<TransUnit>();

	/**
	 * One background thread and handler, started when the class loads and shared by every queue
	 * instance.
	 */
	public static HandlerThread transThread;
	public static Handler transHandler;
	static {
		transHandler = null;
		transThread = new HandlerThread("transThread");
		transThread.start();
		transHandler = new Handler(transThread.getLooper());
	}

	/**
	 * chearByDataType looks entries up with keys built as data_type + "connect" + product id.
	 */
	protected Map<String, TransUnit> rcvUnitMap = new HashMap<String, TransUnit>();

	protected Map<String, TransUnit> sndUnitMap = new HashMap<String, TransUnit>();

	/**
	 * The unit most recently taken from the queue by sendNext.
	 */
	protected volatile TransUnit curSendUnit = null;

	/**
	 * Starts true so the first putForSend sends at once. In this class it becomes true again only
	 * when sendNext finds the queue empty or clear runs.
	 */
	protected volatile boolean lastSendFinish = true;

	public TransQueue() {
	}

	/**
	 * Marks a send as in progress before calling sendUnit, then records the unit in sndUnitMap.
	 */
	public void sendNext() {

		if (sendQueue.size() > 0) {
			TransUnit polledOne = sendQueue.poll();
			if (polledOne != null) {

				if (this instanceof TransPacketQueue) {
					logd("取得一个packet，准备发送");
				} else if (this instanceof TransBlockQueue) {
					logd("取得一个block，准备发送");
				} else if (this instanceof TransDataQueue) {
					logd("取得一个data，准备发送");
				}

				curSendUnit = polledOne;
				this.setLastSendFinish(false);

				this.sendUnit(curSendUnit);

				saveToSendMap(curSendUnit);
			}
		} else {
			this.setLastSendFinish(true);
			logd("发送队列目前为空");
			resetGlobalPriority();
		}
	}

	/**
	 * Subclasses can override needSaveToSendMap to skip caching; a unit with the same key replaces
	 * the earlier entry.
	 */
	protected void saveToSendMap(TransUnit polledOne) {
		// 如果发送对象需要被缓存
		if (this.needSaveToSendMap(polledOne)) {
			sndUnitMap.put(polledOne.getKey(), polledOne);
		}
	}

	protected boolean needSaveToSendMap(TransUnit polledOne) {
		return true;
	}

	/**
	 * Does nothing while a send is in progress; queued units wait until the flag is true again.
	 */
	public void checkAndSendNext() {

		logd("checkAndSendNext, +lastSendFinish = " + isLastSendFinish());
		if (isLastSendFinish()) {
			sendNext();
		}
	}

	protected abstract void sendUnit(TransUnit unitToSend);

	public void start() {
	}

	public void putForSend(TransUnit toSendUnit) {
		// Each unit gets a fresh counter value, and its fail count and ack timeout are reset
		// before it joins the queue.
		toSendUnit.setPriority(nextGlobalPriority());
		toSendUnit.sendFaileTimes = 0;
		toSendUnit.clearWaitAckTimeout();
		sendQueue.add(toSendUnit);
		checkAndSendNext();
	}

	public void putForImediateSend(TransUnit toSendUnit) {
		toSendUnit.clearWaitAckTimeout();
		toSendUnit.sendFaileTimes = 0;
		// Integer.MAX_VALUE lies above anything the counter hands out, since the counter never
		// goes above MAX_VALUE - 5.
		toSendUnit.setPriority(Integer.MAX_VALUE);
		sendQueue.add(toSendUnit);
		checkAndSendNext();
	}

	// 若发送异常失败，立刻重发
	public void putForImediateReSend(TransUnit toSendUnit) {
		// Unlike putForImediateSend, sendFaileTimes is kept, so a resend still counts earlier
		// failures.
		toSendUnit.clearWaitAckTimeout();
		toSendUnit.setPriority(Integer.MAX_VALUE);
		sendQueue.add(toSendUnit);
		checkAndSendNext();
	}

	public void putForSend(List<TransUnit> unitList) {

		// Numbers are given in list order, so after a reset the units get MAX_VALUE - 6, MAX_VALUE
		// - 7, and so on.
		for (TransUnit unit : unitList) {
			unit.sendFaileTimes = 0;
			unit.clearWaitAckTimeout();
			unit.setPriority(nextGlobalPriority());
		}

		logd("putForSend--list --1");
		sendQueue.addAll(unitList);

		logd("putForSend--list --2");
		checkAndSendNext();
	}

	/**
	 * A linear scan of waiting units only; the unit in flight has already been polled out of
	 * sendQueue.
	 */
	public boolean containsDataType(int data_type) {
		Iterator<TransUnit> it = sendQueue.iterator();
		while (it.hasNext()) {
			TransUnit unit = it.next();
			if (unit.getData_type() == data_type) {
				return true;
			}
		}
		return false;
	}

	public void chearByDataType(int data_type, int pid) {

		// For data_type 102 and pid 1 the key is "102connect1".
		String key = data_type + "connect" + pid;
		TransUnit unit = sndUnitMap.get(key);
		if (unit != null) {
			unit.clearWaitAckTimeout();
		}
		sndUnitMap.remove(key);
		rcvUnitMap.remove(key);

		// Matches are collected first and removed afterwards, so the queue is not changed while it
		// is being iterated.
		List<TransUnit> removeUnits = new ArrayList<TransUnit>();
		Iterator<TransUnit> it = sendQueue.iterator();
		while (it.hasNext()) {
			TransUnit queued = it.next();
			if (key.equals(queued.getKey())) {
				removeUnits.add(queued);
			}
		}
		if (removeUnits.size() > 0) {
			sendQueue.removeAll(removeUnits);
		}
	}

	/**
	 * 3 removes product-3 units, 1 removes product-1 units, and 10008 empties the queue and both
	 * maps; any other value does nothing.
	 */
	public synchronized void clear(int clearWhat) {

		switch (clearWhat) {
		case 3:
			Log.e("trace", "-开始清除蓝牙称数据-");
			safeClear2();
			Log.e("trace", "-蓝牙称数据清除完成-");
			// 没有要发送的项目
			if (sndUnitMap.size() == 0) {
				// With no sent units left, the queue goes idle and the counter restarts; an empty
				// waiting queue also marks it idle.
				this.setLastSendFinish(true);
				resetGlobalPriority();
			}
			if (sendQueue.size() == 0) {
				this.setLastSendFinish(true);
			}
			break;
		case 1:
			Log.e("trace", "-开始清除手环数据-");
			safeClear();
			Log.e("trace", "-手环数据清除完成-");
			// 没有要发送的项目
			if (sndUnitMap.size() == 0) {
				// Same idle rules as the product-3 case.
				this.setLastSendFinish(true);
				resetGlobalPriority();
			}
			if (sendQueue.size() == 0) {
				this.setLastSendFinish(true);
			}
			break;
		case 10008:

			Log.e("trace", "-开始全部数据-");
			sendQueue.clear();
			rcvUnitMap.clear();
			// Pending ack timeouts are cleared before the map is emptied.
			for (TransUnit unit : sndUnitMap.values()) {
				unit.clearWaitAckTimeout();
			}
			sndUnitMap.clear();
			this.setLastSendFinish(true);
			resetGlobalPriority();
			break;
		default:
			break;
		}

	}

	/**
	 * Collects product-1 units from the queue and both maps, clearing ack timeouts of the mapped
	 * ones, then removes them in a second pass so no collection changes during its own iteration.
	 * values().remove drops one map entry holding that unit.
	 */
	private void safeClear() {
		ArrayList<TransUnit> temp1 = new ArrayList<TransUnit>();
		ArrayList<TransUnit> temp2 = new ArrayList<TransUnit>();
		ArrayList<TransUnit> temp3 = new ArrayList<TransUnit>();
		for (TransUnit sendUnit : sendQueue) {
			if (sendUnit.getProduct_id() == 1) {
				temp1.add(sendUnit);
			}
		}
		for (TransUnit unit : rcvUnitMap.values()) {
			if (unit.getProduct_id() == 1) {
				unit.clearWaitAckTimeout();
				temp2.add(unit);
			}
		}
		for (TransUnit unit : sndUnitMap.values()) {
			if (unit.getProduct_id() == 1) {
				unit.clearWaitAckTimeout();
				temp3.add(unit);
			}
		}
		Log.e("trace", "手环-temp1.size :" + temp1.size());
		Log.e("trace", "手环-temp2.size :" + temp2.size());
		Log.e("trace", "手环-temp3.size :" + temp3.size());
		for (int i = 0; i < temp1.size(); i++) {
			sendQueue.remove(temp1.get(i));
		}
		for (int i = 0; i < temp2.size(); i++) {
			rcvUnitMap.values().remove(temp2.get(i));
		}
		for (int i = 0; i < temp3.size(); i++) {
			sndUnitMap.values().remove(temp3.get(i));
		}
	}

	/**
	 * Same two-pass removal as safeClear, for product id 3.
	 */
	private void safeClear2() {
		ArrayList<TransUnit> temp1 = new ArrayList<TransUnit>();
		ArrayList<TransUnit> temp2 = new ArrayList<TransUnit>();
		ArrayList<TransUnit> temp3 = new ArrayList<TransUnit>();

		for (TransUnit sendUnit : sendQueue) {
			if (sendUnit.getProduct_id() == 3) {
				temp1.add(sendUnit);
			}
		}
		for (TransUnit unit : rcvUnitMap.values()) {
			if (unit.getProduct_id() == 3) {
				unit.clearWaitAckTimeout();
				temp2.add(unit);
			}
		}
		for (TransUnit unit : sndUnitMap.values()) {
			if (unit.getProduct_id() == 3) {
				unit.clearWaitAckTimeout();
				temp3.add(unit);
			}
		}
		Log.e("trace", "蓝牙称-temp1.size :" + temp1.size());
		Log.e("trace", "蓝牙称-temp2.size :" + temp2.size());
		Log.e("trace", "蓝牙称-temp3.size :" + temp3.size());
		for (int i = 0; i < temp1.size(); i++) {

			sendQueue.remove(temp1.get(i));
		}
		for (int i = 0; i < temp2.size(); i++) {
			rcvUnitMap.values().remove(temp2.get(i));
		}
		for (int i = 0; i < temp3.size(); i++) {
			sndUnitMap.values().remove(temp3.get(i));
		}
	}

	public void pasueSend() {
	}

	/**
	 * The head of the queue by the units' own ordering, left in place; null when the queue is
	 * empty.
	 */
	public TransUnit getMaxSendPriorityUnit() {
		return sendQueue.peek();
	}

	public synchronized TransUnit getCurSendUnit() {
		return curSendUnit;
	}

	public synchronized void setCurSendUnit(TransUnit curSendUnit) {
		this.curSendUnit = curSendUnit;
	}

	/**
	 * Counts down from MAX_VALUE - 5, so the first call after a reset returns MAX_VALUE - 6. On
	 * reaching MIN_VALUE it wraps back to MAX_VALUE - 5.
	 */
	protected synchronized int nextGlobalPriority() {
		globalPriorityCounter--;
		if (globalPriorityCounter == MIN_PRIORITY_NUM)
			globalPriorityCounter = MAX_PRIORITY_NUM - 5;
		return globalPriorityCounter;
	}

	protected synchronized void resetGlobalPriority() {
		globalPriorityCounter = MAX_PRIORITY_NUM - 5;
	}

	protected synchronized boolean isLastSendFinish() {
		return lastSendFinish;
	}

	protected synchronized void setLastSendFinish(boolean lastSendFinish) {
		this.lastSendFinish = lastSendFinish;
	}

	protected void logd(String msg) {
	}

	protected void loge(String errmsg) {
	}

}
