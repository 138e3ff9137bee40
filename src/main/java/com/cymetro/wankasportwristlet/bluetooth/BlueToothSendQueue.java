/*
 * A single worker thread sends BleEntity commands to the wristband one at a time from a bounded
 * queue. put and ReSendCurrentCMD enqueue and wake the worker through lockObject only when it is
 * idle, the queue has just reached size one, and TestSendBytesQueue's data type is 0x78. next()
 * clears the executing flag and wakes it again. Each pass sets that data type to the command's
 * byte at index 2 and arms a 30-second timeout that resets it to 0x78 and calls next(). An entity
 * stays current, and is resent with a rising fail count, until setCurrentSendBleEntity(null) (as
 * in init) or three failures let run take the next one.
 */
package com.cymetro.wankasportwristlet.bluetooth;

import android.content.Intent;
import android.util.Log;

import com.cymetro.wankasportwristlet.App;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 这个类的主要是创建蓝牙队列，所有往手环的数据都必须放进这个队列里面，实现了线程安全
 * 目前每发送一次命令超时时间都是30秒，如果成功会next下一条，超过三次才会放弃
 */
public class BlueToothSendQueue extends Thread{

    /**
     * Lazily created and started by getInstance; every caller shares this one worker thread.
     */
    public static BlueToothSendQueue blueToothSendQuery;

    public static final int isOutTime = 0xff;

    /**
     * Read each time addOutTime schedules, so a change affects only timeouts armed afterwards.
     */
    public static int OutTime = 1000*30;

    /**
     * Set true by run and cleared by next and clearQueue; put and ReSendCurrentCMD read it to
     * decide whether the worker needs a notify.
     */
    public static boolean isExcuting =false;    //队列是否正在被使用

    private  static Object isExcutingObject =new Object();

    /**
     * ArrayBlockingQueue.add throws IllegalStateException once 100 entities are waiting, so put
     * and ReSendCurrentCMD fail rather than block when it is full.
     */
    private static ArrayBlockingQueue<BleEntity> queue = new ArrayBlockingQueue<>(100);

    /**
     * The monitor the worker waits on at the end of each pass; put, ReSendCurrentCMD, next and
     * clearQueue notify it.
     */
    private static Object lockObject = new Object();

    /**
     * The entity last sent; run either retries it or replaces it, and ReSendCurrentCMD enqueues it
     * again.
     */
    private BleEntity currentSendBleEntity;

    /**
     * Created on the first addOutTime and then reused, so all timeout tasks run on one timer
     * thread.
     */
    private static Timer timer;

    private static TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Log.d("ming","超时了");
            TestSendBytesQueue.getInstance().setDataType((byte) 0x78);
            BlueToothSendQueue.getInstance().next();
        }
    };

    public void setCurrentSendBleEntity(BleEntity currentSendBleEntity) {
        this.currentSendBleEntity = currentSendBleEntity;
    }

    /**
     * Synchronized so concurrent first calls cannot create and start two worker threads.
     */
    public static synchronized BlueToothSendQueue getInstance() {
        if (blueToothSendQuery == null) {
            blueToothSendQuery = new BlueToothSendQueue();
            blueToothSendQuery.start();
        }
        return blueToothSendQuery;
    }

    /**
     * The worker is woken so it leaves wait; with the queue now empty it finds nothing to send and
     * waits again.
     */
    public void clearQueue() {
        synchronized (queue) {
            Log.d("ming","BlueToothSendQueue clearQueue");
            BlueTeethChatUtils.getInstance().clearRecvedData();  // 把接收队列中的值也清空
            queue.clear();
            TestSendBytesQueue.getInstance().clearQueue();
            synchronized (BlueToothSendQueue.lockObject) {
                BlueToothSendQueue.lockObject.notify();
            }
            isExcuting = false;
        }
    }

    /**
     * Resetting the type to 0x78 lets put and next wake the worker again, and dropping the current
     * entity makes the next pass take a fresh one from the queue.
     */
    public void init() {
        TestSendBytesQueue.getInstance().setDataType((byte) 0x78);  //初始化设置标志位
        BlueToothSendQueue.getInstance().setCurrentSendBleEntity(null);
        if (timerTask != null) {
            timerTask.cancel();
        }
        TestSendBytesQueue.getInstance().clearReceiveDataTime();
    }

    public void put(BleEntity bleEntity) {
        // put 的时候去判断是否能put 并将值petup
        Log.d("cymetro_rd62_Ota","塞入队列时候，isUpatingOTA" +BlueTeethChatServiceImpl.isUpatingOTA);
        // While an OTA update is flagged the entity is dropped, not held for later.
        if(!BlueTeethChatServiceImpl.isUpatingOTA) {
            synchronized (lockObject) {
                queue.add(bleEntity);
                synchronized (isExcutingObject) {
                    Log.d("cymetro_rd62_Ota","BlueToothsendQueue put isExcuting:" + isExcuting + "  size:" + queue.size());
                    // Example: an empty queue, an idle worker and type 0x78 give size 1 after add,
                    // so the worker is notified. Any later entity waits until next() wakes the
                    // worker.
                    if (!isExcuting && queue.size() == 1 && TestSendBytesQueue.getInstance().getDataType() == 0x78) {
                        lockObject.notify();
                    }
                }
            }
        }
    }

    public boolean getIsExcuting(){
        synchronized (isExcutingObject){
            return isExcuting;
        }
    }

    public int getSize() {
        synchronized (lockObject) {
            return queue.size();
        }
    }

    /**
     * The 2-second sleep runs on the caller's thread, which is the timer thread when a timeout
     * expires. The worker is woken only if the type is already 0x78, which the timeout task sets
     * before calling here.
     */
    public void next() {
        try {
            Log.d("ming","timer 被结束了");
            timerTask.cancel();
            try{
                 Thread.sleep(2000);
            }catch (Exception e){
                e.printStackTrace();
            }

            synchronized (isExcutingObject) {
                isExcuting = false;
            }


            synchronized (lockObject) {
                Log.d("cymetro_rd62_Ota","BlueToothSendQueue 调用下一个方法 dataType =120");
                if (TestSendBytesQueue.getInstance().getDataType() == 0x78)
                 lockObject.notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The current entity goes to the tail behind any queued entities. If it is null,
     * ArrayBlockingQueue.add throws NullPointerException.
     */
    public void ReSendCurrentCMD(){
        Log.d("cymetro_rd62_Ota","塞入队列时候，isUpatingOTA" +BlueTeethChatServiceImpl.isUpatingOTA);
        if(!BlueTeethChatServiceImpl.isUpatingOTA) {
            synchronized (lockObject) {
                queue.add(currentSendBleEntity);
                synchronized (isExcutingObject) {
                    Log.d("cymetro_rd62_Ota","BlueToothsendQueue put isExcuting:" + isExcuting + "  size:" + queue.size());
                    if (!isExcuting && queue.size() == 1 && TestSendBytesQueue.getInstance().getDataType() == 0x78) {
                        lockObject.notify();
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        while (true) {
            // The size is read without a lock. An empty queue falls through to wait(), which
            // checks the size again under the lock.
            boolean wasEmpty = queue.size() == 0;
            if (!wasEmpty) {
                try {
                    Log.d("cymetro_rd62_Ota","BlueToothSendQueue队列的队列长度 queue = " +queue.size());
                    synchronized (isExcutingObject) {
                        isExcuting = true;
                    }

                    // A new entity is taken from the queue when none is current or the current one
                    // has failed three times. One that failed three times with command byte 0x0A
                    // at index 2 also drops the connection.
                    if (currentSendBleEntity == null || currentSendBleEntity.getSendFailTimes() >= 3) {

                        if (currentSendBleEntity != null) {
                             if (currentSendBleEntity.getCmdBytes()[2] == 0x0A
                                     && currentSendBleEntity.getSendFailTimes() >= 3) {
                                 //这里主动断开连接
                                BluetoothLeService.blueTeethChatServiceImpl.disconnect();
                             }
                         }
                         currentSendBleEntity = queue.remove();
                    } else {
                        // Retry branch. It runs only when the queue is non-empty, because the
                        // whole block is skipped otherwise. The fail count rises before each
                        // resend: sends at counts 0, 1, 2 and 3, then the entity is replaced.
                        if (currentSendBleEntity != null && currentSendBleEntity.getCmdBytes()!= null && currentSendBleEntity.getCmdBytes().length >= 3) {
                            byte dataType = currentSendBleEntity.getCmdBytes()[2];
                            currentSendBleEntity.addFailTime();   //每发送一次失败次数都加1
                            // On a retry of an entity whose send count is 1, command bytes 4, 8, 9
                            // and 13 also broadcast ACTION_SETTING_FAILED.
                            if(currentSendBleEntity.getSendCount() == 1 ){
                                switch (dataType){
                                    case 4:
                                    case 13:
                                    case 9:
                                    case 8:

                                        Intent intent = new Intent("ACTION_SETTING_FAILED");
                                        App.getInstance().sendBroadcast(intent);
                                        break;
                                }
                            }
                        }
                    }

                    // While this type is anything other than 0x78, put and next leave the worker
                    // waiting.
                    if (currentSendBleEntity.getCmdBytes()!= null && currentSendBleEntity.getCmdBytes().length >= 3) {
                        TestSendBytesQueue.getInstance().setDataType(currentSendBleEntity.getCmdBytes()[2]);
                    }

                    if (currentSendBleEntity.getCmdBytes()!= null) {
                        Log.d("ming","timer 开始了");
                        // Each send gets a fresh task on the one Timer, firing after OutTime
                        // (30 000 ms). Expiry clears received data, resets dataType to 0x78 and
                        // calls next().
                        addOutTime();
                    }

                    // A send count of 0 uses the one-argument excute; otherwise the count is
                    // passed along.
                    if(currentSendBleEntity.getSendCount() == 0){
                        BlueTeethChatUtils.getInstance().excute(currentSendBleEntity);
                    } else {
                        BlueTeethChatUtils.getInstance().excute(currentSendBleEntity,currentSendBleEntity.getSendCount());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                synchronized (lockObject) {
                    // An entity put after the size check above found the worker idle, and its
                    // notify came before this wait: it is sent now instead.
                    if (!wasEmpty || queue.size() == 0 || TestSendBytesQueue.getInstance().getDataType() != 0x78) {
                        lockObject.wait();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The static timerTask reference is replaced, so next() and init() cancel the timeout armed
     * most recently.
     */
    private void addOutTime() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
               BlueTeethChatUtils.getInstance().clearRecvedData();
               TestSendBytesQueue.getInstance().setDataType((byte) 0x78);
               BlueToothSendQueue.getInstance().next();
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(timerTask,OutTime);
    }
}
