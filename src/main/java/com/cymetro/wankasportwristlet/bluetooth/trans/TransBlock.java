/*
 * Splits an outgoing payload into one header packet plus fixed-size data packets, and rebuilds an
 * incoming payload from such packets. On the send side, toSubUnits builds a header at index 0 and
 * then one packet per 16-byte chunk at indices 1..n. The header carries the item count, item size,
 * CRC-16 of the payload, user id and an 8-byte reserved field. On the receive side,
 * appendRecvedSubUnit has to see the header first: it stores blockHeadPacket and copies the ids,
 * and later packets are appended until the header's declared payload size is reached. verify and
 * isLastSubUnit both read blockHeadPacket, so neither returns true before a header is stored.
 */
package com.cymetro.wankasportwristlet.bluetooth.trans;

import com.cymetro.wankasportwristlet.bluetooth.ota.CRC16;
import com.cymetro.wankasportwristlet.entity.Call_notice_struct;
import com.cymetro.wankasportwristlet.entity.Email_notice_struct;
import com.cymetro.wankasportwristlet.entity.Free_notice_struct;
import com.cymetro.wankasportwristlet.entity.Message_notice_struct;
import com.cymetro.wankasportwristlet.entity.Send_Alarm_Info_Struct;
import com.cymetro.wankasportwristlet.entity.Send_Bt_NeedPair_T;
import com.cymetro.wankasportwristlet.entity.Send_Dev_Setting_Struct;
import com.cymetro.wankasportwristlet.entity.Send_Time_Sync_Struct;
import com.cymetro.wankasportwristlet.entity.Send_User_Info_Struct;
import com.cymetro.wankasportwristlet.entity.Send_cheng_checkcode;
import com.cymetro.wankasportwristlet.entity.Send_cheng_userinfo;
import com.cymetro.wankasportwristlet.entity.Sport_value_struct;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含多个数据分片(包)的一个数据.
 */
public class TransBlock extends TransUnit {
	// order 0 : 包信息头部
	private TransPacket blockHeadPacket = null; // 块信息头

	/**
	 * Fixed size limits for one block. Only MAX_NUM_PACKET_OF_ABLOCK is used in this code.
	 */
	public static final int MAX_BLOCK_SIZE = 320;
	public static final int MAX_BLOCK_PAYLOAD_SIZE = 240;
	public static final int MAX_NUM_PACKET_OF_ABLOCK = 16;
	public static final int MAX_WAIT_ACK_TIMEOUT_MS = 5000; // 等待ack的超时时间
	public static final int MAX_TRANS_FAIL_TIMES = 1;

	public TransBlock() {

	}

	public TransBlock(short cmd_type, short data_type, byte[] payload) {
		super(cmd_type, data_type, payload);

	}

	public static TransBlock buildOne(short cmd_type, short data_type,
			byte[] payload) {
		return new TransBlock(cmd_type, data_type, payload);
	}

	/**
	 * Two blocks are equal when data_type, cmd_type and order all match; payload and product_id
	 * are not compared.
	 */
	@Override
	public boolean equals(Object otherObj) {

		boolean result = true;
		if (otherObj != this) {
			if (!(otherObj instanceof TransBlock)) {
				result = false;
			} else {
				TransBlock otherBlock = (TransBlock) otherObj;
				if (this.data_type != otherBlock.data_type
						|| this.cmd_type != otherBlock.cmd_type
						|| this.order != otherBlock.order) {
					result = false;
				}
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public synchronized void unpackFromBytes(byte[] bytes) {

	}

	/**
	 * Returns the header packet followed by the data packets, and keeps the header in
	 * blockHeadPacket so isLastSubUnit can compare indices against its total index.
	 */
	@Override
	public List<TransUnit> toSubUnits() {

		List<TransUnit> unitList = new ArrayList<TransUnit>();
		int payload_len = 0;
		if (this.payload != null) {
			payload_len = payload.length;
		}

		// The chunk count rounds up: a 40-byte payload gives 40/16 = 2, plus 1 for the 8-byte
		// remainder, so 3 data packets. A null or empty payload gives 0, leaving only the header.
		int usefull_packet_num = payload_len / MAX_NUM_PACKET_OF_ABLOCK
				+ (payload_len % MAX_NUM_PACKET_OF_ABLOCK > 0 ? 1 : 0);
		int total_packet_num = usefull_packet_num + 1; // 头部+数据部分的分片数
		byte[] argv = new byte[8];// 新增保留字段
		// The reserved field stays all zero except in two cases. For data_type 0x70, argv[0] holds
		// the Boolean stored under "enable" in exTra. For data_type 0x66 on product 3 with
		// cmd_type 2, the first 4 bytes of the array stored under that key are copied.
		if(data_type==0x70)
		{
			argv[0]=(byte)((Boolean)exTra.get("enable")?1:0);
		}else if(data_type==0x66&&product_id==3){
			if(cmd_type==2){
				System.arraycopy(exTra.get("enable"), 0, argv, 0, 4);
			}
		}
		
		// 改成动态获取(是否应该放到DataHead中产生)
		int data_crc16 = 0;
		// The CRC-16 covers only the real payload bytes, not the zero padding of the last chunk,
		// and it stays 0 for an empty payload.
		if (payload_len > 0) {
			CRC16 crc16 = new CRC16();
			data_crc16 = (int) crc16.crc16(payload);
		}
		// dataHead.data_crc16/item_size/data_num/data_len 四个字段
		// data_crc16-》计算获得
		// item_size/data_num/data_len=》相关协议(每条数据的大小,总共多少天的数据,全部数据的项数)
		int data_item_size = getDataItemSize();
		int data_item_num = 0;
		// The item count also rounds up: with 40 bytes and an item size of 12 it is 3 + 1 = 4.
		// Data types without a known size give size 0 and so count 0.
		if (data_item_size > 0) {
			data_item_num = payload_len / data_item_size
					+ (payload_len % data_item_size > 0 ? 1 : 0);
		} else {
			data_item_num = 0;
		}

		TransPacket.DataHead dataHead = new TransPacket.DataHead(
				(short) data_item_num, (short) data_item_size,
				(short) data_crc16, this.user_id, argv);

		// Header packet: index 0, with the number of data packets as its total index.
		TransPacket packet = new TransPacket(this.getProduct_id(), cmd_type,
				data_type, (short) usefull_packet_num, 0, dataHead);
		unitList.add(packet);
		blockHeadPacket = packet;

		// 剩余的每次读取一个payload内容
		int left = payload_len;
		int index = 0;
		while (left > 0) {
			int len = Math.min(MAX_NUM_PACKET_OF_ABLOCK, left);
			left -= len;
			// Every data packet carries a full 16-byte array, so a short last chunk is
			// zero-filled, e.g. 8 real bytes then 8 zeros.
			byte[] packet_payload = new byte[MAX_NUM_PACKET_OF_ABLOCK];
			// The source offset is index * 16, so chunk k starts at byte 16k of the payload.
			System.arraycopy(payload, index * MAX_NUM_PACKET_OF_ABLOCK,
					packet_payload, 0, len);

			// Data packets are numbered from 1, so the last one's index equals the header's total
			// index.
			TransPacket aPacket = new TransPacket(this.product_id, cmd_type,
					data_type, (short) usefull_packet_num, index + 1,
					packet_payload);
			unitList.add(aPacket);
			index++;
		}
		return unitList;
	}

	// 动态获取每条数据的大小, 用于计算 data_num
	private int getDataItemSize() {
		// Only product ids 1 and 3 are mapped, and the same code can map to different structs per
		// product (103 is Send_Dev_Setting_Struct on product 1 but Send_Time_Sync_Struct on
		// product 3). Anything else returns 0.
		int result = 0;
		if (this.product_id == 1) {
			switch (data_type) {
			case 102:
				result = Send_User_Info_Struct.getItemSize();
				break;
			case 107:
				result = Call_notice_struct.getItemSize();
				break;
			case 110:
				result = Send_Bt_NeedPair_T.getItemSize();
				break;
			case 103:
				result = Send_Dev_Setting_Struct.getItemSize();
				break;
			case 105:
				result = Send_Alarm_Info_Struct.getItemSize();
				break;
			case 115:
				result = Sport_value_struct.getItemSize();
				break;
			case 108:
				result = Free_notice_struct.getItemSize();

				break;
			case 106:
				result = Message_notice_struct.getItemSize();
				break;
			case 113:
				result = Email_notice_struct.getItemSize();
				break;
			case 104:
				result = Send_Time_Sync_Struct.getItemSize();
				break;
			default:

				break;
			}
		} else if (this.product_id == 3) {
			switch (data_type) {
			case 102:
				result = Send_cheng_userinfo.getItemSize();
				break;
			case 103:
				result = Send_Time_Sync_Struct.getItemSize();
				break;
			case 104:
				result = Send_cheng_checkcode.getItemSize();
				break;
			default:

				break;
			}
		}
		return result;
	}

	@Override
	public byte[] packToBytes() {
		return null;
	}

	// 收到一个分片数据,判断处理是否完成
	@Override
	public boolean appendRecvedSubUnit(TransUnit recvedSubUnit) {

		// Index 0 is the header: its ids overwrite this block's own. A header whose total index is
		// 0 announces no data packets, so the block is complete at once.
		TransPacket packet = (TransPacket) recvedSubUnit;
		boolean complete = false;
		if (packet.currentIndex() == 0) {
			// 开始收包
			if (packet.totalIndex() == 0) {
				complete = true;
			}
			blockHeadPacket = packet;
			this.data_type = blockHeadPacket.getData_type();
			this.cmd_type = blockHeadPacket.getCmd_type();
			this.product_id = blockHeadPacket.getProduct_id();
			this.user_id = blockHeadPacket.getUser_id();
		} else {
			// 接收一个包的有效数据
			complete = appendRecvedPayloadBytes(packet.getPayload());
		}
		return complete;
	}

	private boolean appendRecvedPayloadBytes(byte[] bytes) {

		boolean full = false;
		// A header must already be stored. Without one, or for an empty array, nothing is appended
		// and false is returned.
		if (blockHeadPacket != null && bytes.length > 0) {
			// 当前总payload size
			TransPacket.DataHead dataHead = blockHeadPacket.getDataHead();
			// The target size comes from the header's data head; need_len is what is still
			// missing.
			int totalPayloadSize = dataHead.getLeftPayloadSize();
			int need_len = totalPayloadSize - this.payload.length;
			if (need_len > 0) {
				// Bytes beyond the declared size are dropped. With 40 declared, 32 held and a
				// 16-byte padded last packet, need_len is 8, only 8 bytes are copied, and the
				// block is full at 40.
				int this_len = Math.min(need_len, bytes.length);

				int new_len = this.payload.length + this_len;
				byte[] new_payload = new byte[new_len];

				// 先拷贝原来的payload,再拷贝后来的字节
				System.arraycopy(payload, 0, new_payload, 0, payload.length);
				System.arraycopy(bytes, 0, new_payload, payload.length, this_len);
				// 赋值给payload, 多余的字节已丢弃
				payload = new_payload;

				// 结束
				if ((totalPayloadSize - payload.length) <= 0) {
					full = true;
				} else {
					full = false;
				}
			} else {
				// Already holding the declared size counts as full, so further packets add
				// nothing.
				full = true;
			}
		}

		return full;
	}

	// 校验数据是否完全
	@Override
	public boolean verify() {

		boolean result = false;
		// Passes only when a header is present and one of two things holds: it announces no data
		// packets, or the gathered payload has exactly the declared length and its CRC-16 equals
		// the header's.
		if (blockHeadPacket != null) {
			// 判断total_index
			if (blockHeadPacket.totalIndex() == 0) {
				result = true;
			} else {

				// 1获得payload总数目
				int totalPayloadSize = blockHeadPacket.getDataHead()
						.getLeftPayloadSize();
				if (totalPayloadSize == payload.length) {

					// 2获得offset crc
					int origin_crc = blockHeadPacket.getDataHead()
							.getData_crc16();

					// 3计算当前crc
					CRC16 crc16 = new CRC16();
					// Computed over the assembled, unpadded payload, the same bytes toSubUnits
					// took its CRC from.
					int cal_crc =  (int) crc16.crc16(payload);
					// 4判断是否相等
					if (origin_crc == cal_crc) {
						result = true;
					} else {
						result = false;
					}
				} else {
					result = false;
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public boolean isLastSubUnit(TransUnit subUnit) {

		// The last packet is the one whose index equals the header's total index, e.g. packet 3 of
		// a block with 3 data packets. Returns false until a header is stored.
		TransPacket packet = (TransPacket) subUnit;
		if (blockHeadPacket != null) {
			int total_index = blockHeadPacket.totalIndex();
			int cur_index = packet.currentIndex();
			if (total_index == cur_index) {
				return true;
			}
		}
		return false;
	}

	public synchronized TransPacket getBlockHeadPacket() {
		return blockHeadPacket;
	}

	public synchronized void setBlockHeadPacket(TransPacket blockHeadPacket) {
		this.blockHeadPacket = blockHeadPacket;
	}

}
