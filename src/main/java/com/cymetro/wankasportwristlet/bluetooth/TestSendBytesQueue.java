/*
 * A single worker thread sends queued byte arrays over BLE one at a time. put() adds an entry and
 * wakes the thread through lockObject when no send is in flight. run() takes one entry, sets
 * isExcuting, hands the entry to exc() for the write through BleDeviceProxy, then waits on
 * lockObject. The next entry goes out only after next() clears isExcuting and notifies, so next()
 * must be called once each write is done. clearQueue() stops the loop, empties the queue, cancels
 * the timer and drops the singleton; dataType is a separate setting that callers read and set and
 * that the timer task resets to 120.
 */
package com.cymetro.wankasportwristlet.bluetooth;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

/**
 *
 * 描述：发送数据的队列
 *
 */
public class TestSendBytesQueue extends Thread {

    /**
     * Holds at most 1000 pending writes; put() blocks while it is full, holding no lock, so run()
     * can still drain it.
     */
    private ArrayBlockingQueue<TestSendBytesEntity> queue = new ArrayBlockingQueue<TestSendBytesEntity>(1000);
    private Object lockObject = new Object();
    /**
     * True from the moment run() takes an entry until next() or clearQueue() resets it; while it
     * is true, put() does not notify.
     */
    public boolean isExcuting = false;
    public static TestSendBytesQueue testSendBytesQueue;
    private Object isExcutingObject = new Object();

    //用来表示当前是否正在发送什么广播，会一起决定是发什么数据
    private byte dataType = 120;

    private Timer receiveDataTimer;
    private TimerTask receiveDataTimerTask;
    private int OutTime = 10000;

    /**
     * Loop condition for run(); once clearQueue() sets it false this thread ends, and a later
     * getInstance() starts a new one.
     */
    private boolean isEnable = true;
    private boolean SendFinishCMDFlag;

    private TestSendBytesQueue() {
        initTimer();
    }

    /**
     * 只是用来区别到底是获取什么数据
     */
    public void setDataType(byte dataType) {
        // 120 is also the initial value; going back to it clears the bytes BlueTeethChatUtils
        // holds as sent before the field changes.
        if (dataType == 120) {
            BlueTeethChatUtils.getInstance().clearSendOutByte();
        }
        this.dataType = dataType;
    }

    public byte getDataType() {
        return dataType;
    }

    public boolean isSendFinishCMD() {
        return SendFinishCMDFlag;
    }

    public void setSendFinishCMDFlag(boolean sendFinishCMDFlag) {
        SendFinishCMDFlag = sendFinishCMDFlag;
    }

    /**
     * Synchronized so concurrent callers get one instance and one started thread; after
     * clearQueue() nulls the field, the next call builds and starts a fresh one.
     */
    public static synchronized TestSendBytesQueue getInstance() {
        if (testSendBytesQueue == null) {
            testSendBytesQueue = new TestSendBytesQueue();
            testSendBytesQueue.start();
        }
        return testSendBytesQueue;
    }

    public void clearQueue() {
        synchronized (lockObject) {
            Log.e("ming", "TestSendBytesQueue clearQueue");
            isEnable = false;
            queue.clear();
            lockObject.notify();
            isExcuting = false;
            // Drops the singleton so getInstance() builds a new queue, thread and timer.
            receiveDataTimer.cancel();
            testSendBytesQueue = null;
        }
    }

    public void put(byte[] sendBytes) {
        Log.d("ming", "TestSendBytesQueue put");
        TestSendBytesEntity testSendBytesEntity = new TestSendBytesEntity(false, sendBytes);
        try {
            Log.d("rd65", "塞入队列 j = " + queue.size());
            // If interrupted while waiting for room, the entry is not queued, but the notify below
            // still runs.
            queue.put(testSendBytesEntity);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Holding lockObject means run() is either waiting or has not yet checked the size, so the
        // entry just added is picked up.
        synchronized (lockObject) {
            synchronized (queue) {
                synchronized (isExcutingObject) {
                    // Wake the thread when nothing is in flight. Otherwise next() drives the
                    // following send.
                    if (!isExcuting) {
                        Log.d("rd65", "put notify size=" + queue.size());
                        lockObject.notify();
                    }
                }

            }

        }

    }

    /**
     * Entries with isOtaHead true are always written with the extra flag in exc(). Other entries
     * are written as they are, whether an OTA update is running or not.
     */
    public void put(byte[] sendBytes, boolean isOtaHead) {
        Log.d("cymetro_rd62_Ota", "把20个字节的Ota数据放到队列中等待");
        TestSendBytesEntity testSendBytesEntity = new TestSendBytesEntity(isOtaHead, sendBytes);
        try {
            queue.put(testSendBytesEntity);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        synchronized (lockObject) {
            synchronized (queue) {
                synchronized (isExcutingObject) {
                    if (!isExcuting) {
                        lockObject.notify();
                    }
                }

            }

        }

    }

    /**
     * Without this call the thread stays waiting after a write, and isExcuting stays true, so
     * later put() calls do not wake it either. If the queue is empty when woken, run() simply
     * waits again.
     */
    public void next() {
        try {
            Log.d("ming", "TestSendBytesQueue next");
            System.out.println("next: 1");
            Log.d("ming", "next: 2");
            isExcuting = false;
            synchronized (lockObject) {
                Log.d("ming", "next: 3");
                Log.d("cymetro_rd62_Ota", "吵醒数据发送队列线程 准备发送下一条20字节数据");
                lockObject.notify();
            }
            Log.d("ming", "next: 4");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        while (isEnable) {
            try {

                synchronized (lockObject) {
                    if (queue.size() > 0) {
                        synchronized (isExcutingObject) {
                            isExcuting = true;
                        }
                        synchronized (queue) {
                            // Does not block here: size was checked under lockObject, and only
                            // this thread and clearQueue(), both under lockObject, remove entries.
                            TestSendBytesEntity testSendBytesEntity = queue.take();
                            Log.e("rd65", "isEnable=" + isEnable+" queue.size="+queue.size());
                            if (isEnable) {
                                exc(testSendBytesEntity);
                            }
                        }

                    }
                    // The check and wait() both happen under lockObject, which clearQueue() also
                    // holds, so the thread cannot start waiting after clearQueue()'s notify has
                    // already fired.
                    if (isEnable) {
                        lockObject.wait();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * OTA head entries go to the two-argument write and all others to the one-argument write;
     * nothing is written once isEnable is false.
     */
    public void exc(TestSendBytesEntity testSendBytesEntity) {
        // 根据不同情况发不同类型数据
        if (testSendBytesEntity.isOtaHead()) {
            if (isEnable) {
                //写入特征值
                BleDeviceProxy.getInstance().write(testSendBytesEntity.getSendBytes(), true);
            }
        } else {
            if (!isSendFinishCMD()) {
                setSendFinishCMDFlag(false);
            }
            if (isEnable) {
                //写入特征值
                BleDeviceProxy.getInstance().write(testSendBytesEntity.getSendBytes());
            }

        }


    }


    private void initTimer() {
        // Runs on the Timer's own thread; it clears received data and sets dataType back to 120
        // through getInstance().
        receiveDataTimerTask = new TimerTask() {
            @Override
            public void run() {
                BlueTeethChatUtils.getInstance().clearRecvedData();

                TestSendBytesQueue.getInstance().setDataType((byte) 120);
            }
        };
        receiveDataTimer = new Timer();
    }

    private void addReceiveDataTime() {
        clearReceiveDataTime();
        receiveDataTimer.schedule(receiveDataTimerTask, OutTime);
    }

    public void clearReceiveDataTime() {
        if (receiveDataTimerTask != null) {
            try {
                receiveDataTimerTask.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
