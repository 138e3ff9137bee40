/*
 * Holds one Bluetooth command: a command header, up to two payloads, send and failure counters,
 * and a priority that orders entities when sorted. Constructors copy the given arrays, while
 * getters and setters share references with the caller.
 */
package com.cymetro.wankasportwristlet.bluetooth;

public class BleEntity implements Comparable<BleEntity>{
	private long priority;
	/**
	 * toString reads byte 2 of this array as the command type.
	 */
	byte[] cmdBytes;
	byte[] sendBytes;
	int sendCount = 0;
	
	byte[] sendBytes2;
	/**
	 * Incremented by addFailTime; nothing in this class resets it.
	 */
	int sendFailTimes = 0;

	boolean isDevSendToApp = false;
	public BleEntity(byte[] cmdBytes, byte[] sendBytes) {
		super();
		// A null argument leaves the field null instead of being copied.
		if (cmdBytes != null) {
			this.cmdBytes = cmdBytes.clone();
		}
		if (sendBytes != null) {
			this.sendBytes = sendBytes.clone();
		}
	}

	public BleEntity(byte[] cmdBytes, byte[] sendBytes, int sendCount) {
		super();
		if (cmdBytes != null) {
			this.cmdBytes = cmdBytes.clone();
		}
		if (sendBytes != null) {
			this.sendBytes = sendBytes.clone();
		}	
        this.sendCount = sendCount;
	}
	
	public BleEntity(byte[] cmdBytes, byte[] sendBytes, byte[] sendBytes2){
		super();
		if (cmdBytes != null) {
			this.cmdBytes = cmdBytes.clone();
		}
		if (sendBytes != null) {
			this.sendBytes = sendBytes.clone();
		}
		if(sendBytes2 != null){
			this.sendBytes2 = sendBytes2.clone();
		}
	}
	
	public long getPriority() {
		return priority;
	}

	  public void setPriority(long priority) {
	    this.priority = priority;
	  }

	  public void addFailTime(){
		  sendFailTimes++;
	  }
	  
	  public int getSendFailTimes(){
		  return sendFailTimes;
	  }
	public boolean isDevSendToApp() {
		return isDevSendToApp;
	}

	public void setDevSendToApp(boolean isDevSendToApp) {
		this.isDevSendToApp = isDevSendToApp;
	}

	public byte[] getSendBytes2() {
		return sendBytes2;
	}

	public void setSendBytes2(byte[] sendBytes2) {
		this.sendBytes2 = sendBytes2;
	}

	public int getSendCount() {
		return sendCount;
	}

	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
	}
	
	public byte[] getCmdBytes() {
		return cmdBytes;
	}

	public void setCmdBytes(byte[] cmdBytes) {
		this.cmdBytes = cmdBytes;
	}

	public byte[] getSendBytes() {
		return sendBytes;
	}

	public void setSendBytes(byte[] sendBytes) {
		this.sendBytes = sendBytes;
	}


	@Override
	public int compareTo(BleEntity another) {
		int ret;
		if (this.getPriority() > another.getPriority()){
			ret = 1;
		} else if (this.getPriority() < another.getPriority()){
			ret = -1;
		}else{
			ret = 0;
		}
		return ret;
    }
	
	@Override
	public String toString() {
		// Shows -100 when cmdBytes is null or shorter than three bytes, because the resulting
		// exception is caught.
		byte dataType = -100;
		try {
			dataType = getCmdBytes()[2];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "命令是：" + dataType;
	}
	
}
