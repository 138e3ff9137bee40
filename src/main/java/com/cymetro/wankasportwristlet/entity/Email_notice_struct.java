/*
 * Packs one notification for the device into a fixed 16-byte record: a type byte, then a 6-byte
 * name and a 9-byte message taken from the strings' default-charset bytes, cut or zero-padded to
 * those lengths.
 */
package com.cymetro.wankasportwristlet.entity;

public class Email_notice_struct {
	public static final int REMAIND_MENU_CALL = 0;
	public static final int REMAIND_MENU_MESSAGE = 1;
	public static final int REMAIND_MENU_WECHAT = 2;
	public static final int REMAIND_MENU_FACEBOOK = 3;
	public static final int REMAIND_MENU_TWITTER = 4;
	public static final int REMAIND_MENU_INSTAGRAM = 5;
	public static final int REMAIND_MENU_SNAPCHAT = 6;
	public static final int REMAIND_MENU_WEIBO = 7;
	public static final int REMAIND_MENU_VIBER = 8;
	public static final int REMAIND_MENU_SKYPE = 9;
	public static final int REMAIND_MENU_WHATSAPP = 10;
	public static final int REMAIND_MENU_EMAIL = 11;
	public static final int REMAIND_MENU_ALARM = 12;
	public static final int REMAIND_MENU_SHUTDOWN = 13;
	public static final int REMAIND_MENU_MAX = 14;
	
	private byte[] message_name = new byte[6];// 信息或者邮件 显示名字 的本地化
	
	private byte[] messageBytes = new byte[9];// 信息或者邮件 显示信息内容 的本地化
	
	private byte type;// 标识 是那种类型进行显示
	
	public Email_notice_struct(int t_type, String name, String message) {
		
		// Only the low 8 bits are kept; the REMAIND_MENU values 0 to 14 fit unchanged.
		type = (byte) t_type;
		
		byte[] nameb = name.getBytes();
		// Text longer than the buffer is cut at the byte limit, which can split a multibyte
		// character; shorter text leaves trailing zero bytes.
		System.arraycopy(nameb, 0, message_name, 0, Math.min(nameb.length, message_name.length));

		byte[] messageb = message.getBytes();
		System.arraycopy(messageb, 0, messageBytes, 0, Math.min(messageb.length, messageBytes.length));

	}

	public byte[] getMessage_name() {
		return message_name;
	}

	public void setMessage_name(byte[] message_name) {
		this.message_name = message_name;
	}

	public byte[] getMessageBytes() {
		return messageBytes;
	}

	public void setMessageBytes(byte[] messageBytes) {
		this.messageBytes = messageBytes;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte[] getBytes() {

		byte[] bytes = new byte[1 + message_name.length + messageBytes.length];

		bytes[0] = type;
		System.arraycopy(message_name, 0, bytes, 1, message_name.length);
		// Offset 7 is 1 plus the 6-byte name. The layout and getItemSize's 16 hold only while the
		// setters keep the 6- and 9-byte lengths.
		System.arraycopy(messageBytes, 0, bytes, 7, messageBytes.length);

		return bytes;
	}

	public static int getItemSize() {
		return 9 + 6 + 1;
	}

}
