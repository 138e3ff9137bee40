/*
 * Holds one system notification, filled either from a server JSON object or through setters, and
 * turns its numeric type code into display text and a title taken from the app's string resources.
 * parseJSONArr builds a list by passing each array element to the JSONObject constructor, which
 * also computes contentDisplay once at construction. getDisPlayContent is not a pure getter: for
 * some types it writes spare or createNickname. Duplicates are judged three ways: isRepeatMessage
 * uses sender, type and uid; equals and hashCode use msgId only; compareTo orders by createTime
 * with the newest first.
 */
package com.cymetro.wankasportwristlet.entity;

import android.text.TextUtils;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.sql.greendao.Family;
import com.cymetro.wankasportwristlet.sql.greendao.FamilyMemberMap;
import com.cymetro.wankasportwristlet.sql.table.FamilyManager;
import com.cymetro.wankasportwristlet.sql.table.MemberManager;
import com.cymetro.wankasportwristlet.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemNoticeMessage implements Comparable<SystemNoticeMessage> {

	public static final String OPERATION_TYPE_PROCESS_NEED_PROCESS = "";

	// 有拒绝和同意
	private static final int TYPE_FRIEND = 1;
	/**
	 * These codes are matched against the JSON "type" field in each switch below. A code not
	 * listed here falls to the default branch: empty content, the generic system_msg title, and no
	 * operation needed.
	 */
	private static final int TYPE_INVITE_JOIN_CICLE = 2;
	private static final int TYPE_INVITE_JOIN_ACTIVITY_TO_USER = 3;
	private static final int TYPE_AGREE_FRIND = 4;
	private static final int TYPE_REJECT_FRIND = 5;
	private static final int TYPE_AGREE_CIRCLE = 6;
	private static final int TYPE_REJECT_CRICLE = 7;
	private static final int TYPE_AGREE_ACTIVITY = 8;
	private static final int TYPE_REJECT_ACTIVITY = 9;
	private static final int TYPE_DELETE_FRIEND = 10;
	private static final int TYPE_CIRCLE_LET_PEOPLE_GO = 11;
	private static final int TYPE_ACTIVITY_LET_PEOPLE_GO = 12;
	private static final int TYPE_JOIN_CIRCLE_BY_SELF = 13;
	private static final int TYPE_JOIN_ACTIVITY_BY_SELF = 14;
	private static final int TYPE_QUIT_CIRCLE_BY_SELF = 15;
	private static final int TYPE_QUIT_ACTIVITY_BY_SELF = 16;
	private static final int TYPE_INVITE_JOIN_ACTIVITY_TO_CIRCLE = 17;

	private static final int TYPE_INVITE_JOIN_FAMILY=30;//邀请你加入别人家族
	private static final int TYPE_JOIN_FAMILY_BY_SELF=31;
	int typeOperation = 0;
	public String getContentDisplay() {
		return contentDisplay;
	}

	public void setContentDisplay(String contentDisplay) {
		this.contentDisplay = contentDisplay;
	}

	/**
	 * Cached display text: the JSON constructor sets it by calling getDisPlayContent, or
	 * setContentDisplay sets it. The no-arg constructor leaves it null.
	 */
	String contentDisplay;
	String content;
	String createNickname;
	String createTime;
	String createUserName;
	int isRead;
	String msgId;
	String title;
	int type;
	String uid;
	String username;
	String spare;

	
	public SystemNoticeMessage() {
	}

	/**
	 * Any missing key makes getString or getInt throw. The JSONException is caught and printed, so
	 * the object is still returned, with later fields left at their defaults and contentDisplay
	 * not computed. isRead always starts at 0, whatever the JSON holds.
	 */
	public SystemNoticeMessage(JSONObject jsn) {
		try {

			msgId = jsn.getString("id");
			type = jsn.getInt("type");
			content = jsn.getString("content");

			createNickname = jsn.getString("createNickname");
			createTime = jsn.getString("createTime");
			createUserName = jsn.getString("createUsername");
			isRead = 0;
			title = jsn.getString("title");
			uid = jsn.getString("uid");
			username = jsn.getString("username");
			// Runs last because getDisPlayContent reads type, createNickname, createUserName,
			// title, uid and content, all assigned above.
			contentDisplay = getDisPlayContent();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String id) {
		msgId = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateNickname() {
		return createNickname;
	}

	public void setCreateNickname(String createNickname) {
		this.createNickname = createNickname;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSpare() {
		return spare;
	}

	public void setSpare(String spare) {
		this.spare = spare;
	}

	/**
	 * The second clause applies to every type, TYPE_FRIEND included, so friend requests match on
	 * sender alone and other types also need equal uid. For example, two type-1 messages from the
	 * same createUserName with different uid give true, while two type-30 messages with different
	 * uid give false. A null createUserName or uid on this object gives false.
	 */
	public boolean isRepeatMessage(SystemNoticeMessage msg) {
		// 加好友 type相同 createname相同 最新消息覆盖就消息
		// 被邀加入家族 type相同 createname相同 uid相同 要不然无法区分是加入哪些家族的消息
		if ((type == TYPE_FRIEND && type == msg.type && createUserName != null && createUserName
				.equals(msg.createUserName))
				|| (type == msg.type && createUserName != null && createUserName
						.equals(msg.createUserName)
						&& uid!=null&&uid.equals(msg.uid)
				
				  )){
			
			return true;
		}
		return false;

	}

	/**
	 * Builds the text by joining the sender nickname, fixed resource strings and the title, chosen
	 * by type. When App.isTcl() is true, a trailing space is added to name. Types 11 and 12 show
	 * the server's content as is. Types 14 to 17 and unknown types give an empty string.
	 */
	public String getDisPlayContent() {
		String contentDisplay = "";
		String name=createNickname;
		if(App.isTcl())
			name=createNickname+" ";
		switch (type) {
		case TYPE_FRIEND:	//name添加添加好友
			contentDisplay = name+ App.getInstance().getString(R.string.add_my_to_friend);
			break;
		case TYPE_INVITE_JOIN_CICLE:
			// When the current user's id equals createUserName, the creator variant of the text is
			// shown and spare is set to the OPERATION_TYPE_PROCESS_COMPLETE resource string. Other
			// senders get the invitation text, and spare is left unchanged.
			if (App.getUserId_2().equals(createUserName)) {
				contentDisplay = App.getInstance().getString(R.string.gongxininchuangjian )+ title + App.getInstance().getString(R.string.quanzichenggong);
				spare = App.getInstance().getString(R.string.OPERATION_TYPE_PROCESS_COMPLETE);

			} else {
				contentDisplay =name+ App.getInstance().getString(R.string.yaoqingwojiaruzhutiwei)+title+ App.getInstance().getString(R.string.wanka_320);
			}
			break;
		case TYPE_INVITE_JOIN_ACTIVITY_TO_USER:
			if (App.getUserId_2().equals(createUserName)) {
				contentDisplay = App.getInstance().getString(R.string.gongxininchuangjian) + title
						+ App.getInstance().getString(R.string.huodongchenggong);
				spare = App.getInstance().getString(R.string.OPERATION_TYPE_PROCESS_COMPLETE);

			} else {
				contentDisplay = name
						+ App.getInstance().getString(R.string.yaoqingwojiaruzhutiwei)+title+ App.getInstance().getString(R.string.wanka_22);//运动
			}
			break;
		case TYPE_AGREE_FRIND:	//说你已成为他好友
			contentDisplay =name +App.getInstance().getString(R.string.yichengweinindehaoyou);
			break;
		case TYPE_REJECT_FRIND:
			contentDisplay =name+  App.getInstance().getString(R.string.jujuelenindehaoyouyaoqing);
			break;
		case TYPE_AGREE_CIRCLE:
			contentDisplay =name+ App.getInstance().getString(R.string.jiarule)+title+ App.getInstance().getString(R.string.wanka_320);
			break;
		case TYPE_REJECT_CRICLE:
			contentDisplay =name+ App.getInstance().getString(R.string.jujuejiaru)+title+ App.getInstance().getString(R.string.wanka_320);
			break;
		case TYPE_AGREE_ACTIVITY:	//活动
			contentDisplay =name+ App.getInstance().getString(R.string.jiarule)+title+ App.getInstance().getString(R.string.wanka_22);
			break;
		case TYPE_REJECT_ACTIVITY:
			contentDisplay =name+ App.getInstance().getString(R.string.jujuejiaru)+title+ App.getInstance().getString(R.string.wanka_22);
			break;
		case TYPE_DELETE_FRIEND:
			contentDisplay =name +App.getInstance().getString(R.string.shanchulehewodehaoyouguanxi);
			break;
		case TYPE_CIRCLE_LET_PEOPLE_GO:
			contentDisplay =  content;
			break;
		case TYPE_ACTIVITY_LET_PEOPLE_GO:
			contentDisplay =content;
			break;
		case TYPE_JOIN_CIRCLE_BY_SELF:
			contentDisplay = name+ App.getInstance().getString(R.string.jiarule)+title+ App.getInstance().getString(R.string.wanka_320);
			break;
		case TYPE_JOIN_ACTIVITY_BY_SELF:
			contentDisplay = "";//不显示，
			break;
		case TYPE_QUIT_CIRCLE_BY_SELF:
			contentDisplay = "";

			break;
		case TYPE_QUIT_ACTIVITY_BY_SELF:
			contentDisplay = "";

			break;
		case TYPE_INVITE_JOIN_ACTIVITY_TO_CIRCLE:
			contentDisplay = "";//不显示，

			break;
			
			
		case TYPE_INVITE_JOIN_FAMILY:
			contentDisplay =name +" "+App.getInstance().getString(R.string.invite_me_join)+title+App.getInstance().getString( R.string.family);
			break;
		case TYPE_JOIN_FAMILY_BY_SELF:
			// The local title hides the field title here. uid is compared with the stored family's
			// id turned into a string, so a familyId of 12 matches uid "12". Otherwise the
			// unknown_family resource string is shown.
			Family oldFamily=FamilyManager.getFamily();
			String title=App.getInstance().getString(R.string.unknown_family);
			if(uid.equals((oldFamily.getFamilyId()+"")))
				title=oldFamily.getFamilyName();
			// no nickname in the message: look it up in the family member table
			if(TextUtils.isEmpty(name)||TextUtils.isEmpty(name.trim())){
				 // createUserName must parse as an integer, or a NumberFormatException is thrown,
				 // which the constructor's JSONException handler does not catch. On a hit, the
				 // createNickname field itself is overwritten, so getCreateNickname returns the
				 // looked-up name afterwards.
				 FamilyMemberMap	map=MemberManager.getFamilyMemberMap(0, Integer.valueOf(createUserName));
					if(map!=null){
						createNickname=map.getNickName();
						name =createNickname;
						if(App.isTcl())
							name=createNickname+" ";
					}
				
			}
			// Formats with createNickname rather than name, so the TCL trailing space is not used
			// here.
			contentDisplay =App.getInstance().getString(R.string.xxx_t_you_from_xxx, createNickname, title) ;
			break;
		default:
			contentDisplay="";
			break;
		}
		
		return contentDisplay;
	}

	/**
	 * Chooses a title resource by type. Unlike getDisPlayContent, an unknown type gets the
	 * system_msg string rather than empty text, and no field is changed.
	 */
	public String getDisPlayTitle() {
		String titleDisplay = "";
		switch (type) {
		case TYPE_FRIEND:
			titleDisplay =	 App.getInstance().getString( R.string.TEXT_TYPE_FRIEND);//好友系统信息
			break;
		case TYPE_INVITE_JOIN_CICLE:
			titleDisplay=	 App.getInstance().getString( R.string.TEXT_TYPE_INVITE_JOIN_CICLE);
			break;
		case TYPE_INVITE_JOIN_ACTIVITY_TO_USER:

			titleDisplay =App.getInstance().getString( R.string.TEXT_TYPE_INVITE_JOIN_ACTIVITY_TO_USER);
		
			break;
		case TYPE_AGREE_FRIND:
			
			titleDisplay = App.getInstance().getString( R.string.TEXT_TYPE_AGREE_FRIND);
			break;
		case TYPE_REJECT_FRIND:
			titleDisplay = App.getInstance().getString( R.string.TEXT_TYPE_REJECT_FRIND);
			break;
		case TYPE_AGREE_CIRCLE:
			titleDisplay =App.getInstance().getString( R.string.TEXT_TYPE_AGREE_CIRCLE);
			break;
		case TYPE_REJECT_CRICLE:
			titleDisplay =App.getInstance().getString( R.string.TEXT_TYPE_REJECT_CRICLE);
			break;
		case TYPE_AGREE_ACTIVITY:
			titleDisplay =App.getInstance().getString( R.string.TEXT_TYPE_AGREE_ACTIVITY);
			break;
		case TYPE_REJECT_ACTIVITY:
			titleDisplay =App.getInstance().getString( R.string.TEXT_TYPE_REJECT_ACTIVITY);
			break;
		case TYPE_DELETE_FRIEND :
			titleDisplay =  App.getInstance().getString( R.string.TEXT_TYPE_DELETE_FRIEND);
			break;
		case TYPE_CIRCLE_LET_PEOPLE_GO:
			titleDisplay = App.getInstance().getString( R.string.TEXT_TYPE_CIRCLE_LET_PEOPLE_GO);
			break;
		case TYPE_ACTIVITY_LET_PEOPLE_GO:
			titleDisplay = App.getInstance().getString( R.string.TEXT_TYPE_ACTIVITY_LET_PEOPLE_GO);
			break;
		case TYPE_JOIN_CIRCLE_BY_SELF:
			titleDisplay = App.getInstance().getString( R.string.TEXT_TYPE_JOIN_CIRCLE_BY_SELF);
			break;
		case TYPE_JOIN_ACTIVITY_BY_SELF:
			titleDisplay = App.getInstance().getString( R.string.TEXT_TYPE_JOIN_ACTIVITY_BY_SELF);
			break;
		case TYPE_QUIT_CIRCLE_BY_SELF:
			titleDisplay = App.getInstance().getString( R.string.TEXT_TYPE_QUIT_CIRCLE_BY_SELF);
			break;
		case TYPE_QUIT_ACTIVITY_BY_SELF:
			titleDisplay =App.getInstance().getString( R.string.TEXT_TYPE_QUIT_ACTIVITY_BY_SELF);
			break;
		case TYPE_INVITE_JOIN_ACTIVITY_TO_CIRCLE:
			titleDisplay =App.getInstance().getString( R.string.TEXT_TYPE_INVITE_JOIN_ACTIVITY_TO_CIRCLE);
			break;
	
		case TYPE_INVITE_JOIN_FAMILY:
			titleDisplay =App.getInstance().getString(R.string.invite_join_family);
			break;
		case TYPE_JOIN_FAMILY_BY_SELF:
			titleDisplay =App.getInstance().getString(R.string.family_t_user) ;
			
			break;
		
			
		default:
			titleDisplay = App.getInstance().getString(R.string.system_msg);
			break;
		}
		return titleDisplay;
	}

	/**
	 * An unparsable outer string gives an empty list, and an element that is not an object is
	 * skipped. The constructor swallows its own JSONException, so an object with missing keys is
	 * still added, partly filled. The array order is kept.
	 */
	public static ArrayList<SystemNoticeMessage> parseJSONArr(String jsonStr) {
		ArrayList<SystemNoticeMessage> list = new ArrayList<SystemNoticeMessage>();
		JSONArray jsons;
		try {
			jsons = new JSONArray(jsonStr);
			int length = jsons.length();
			for (int idx = 0; idx < length; idx++) {
				JSONObject jsonObj;
				try {
					jsonObj = jsons.getJSONObject(idx);
					SystemNoticeMessage msg = new SystemNoticeMessage(jsonObj);
					list.add(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return list;
	}

	public boolean isNeedOperation() {
		// The starting true is always overwritten by the switch. Only types 1, 2, 3 and 30 end as
		// true; the default case gives false.
		boolean isNeedOperation = true;
		switch (type) {

		case TYPE_FRIEND:// 有拒绝和同意
			isNeedOperation = true;
			break;
		case TYPE_INVITE_JOIN_CICLE:
			isNeedOperation = true;
			break;
		case TYPE_INVITE_JOIN_ACTIVITY_TO_USER:
			isNeedOperation = true;
			break;
		case TYPE_AGREE_FRIND:// 同意请求加好友:
			isNeedOperation = false;
			break;
		case TYPE_REJECT_FRIND:// 拒绝请求加好友
			isNeedOperation = false;
			break;
		case TYPE_AGREE_CIRCLE:// 同意加入群体组:
			isNeedOperation = false;
			break;
		case TYPE_REJECT_CRICLE:// 拒绝加入群体组:
			isNeedOperation = false;
			break;
		case TYPE_AGREE_ACTIVITY:// 同意加入活动
			isNeedOperation = false;
			break;
		case TYPE_REJECT_ACTIVITY:// 拒绝加入活动:
			isNeedOperation = false;
			break;
		case TYPE_DELETE_FRIEND:// 你已被好友移除:
			isNeedOperation = false;
			break;
		case TYPE_CIRCLE_LET_PEOPLE_GO:
			isNeedOperation = false;
			break;
		case TYPE_ACTIVITY_LET_PEOPLE_GO:// 你在活动中被移除:
			isNeedOperation = false;
			break;
		case TYPE_JOIN_CIRCLE_BY_SELF:
			isNeedOperation = false;
			break;

		case TYPE_INVITE_JOIN_FAMILY:
			isNeedOperation = true;
			break;
		case TYPE_JOIN_FAMILY_BY_SELF:
			isNeedOperation = false;
			break;

		case TYPE_JOIN_ACTIVITY_BY_SELF:
			isNeedOperation = false;
			break;
		case TYPE_QUIT_CIRCLE_BY_SELF:
			isNeedOperation = false;
			break;
		case TYPE_QUIT_ACTIVITY_BY_SELF:
			isNeedOperation = false;
			break;
		case TYPE_INVITE_JOIN_ACTIVITY_TO_CIRCLE:
			isNeedOperation = false;
			break;

		default:
			isNeedOperation = false;
			break;
		}
		return isNeedOperation;
	}

	@Override
	public int hashCode() {
	
		// Uses only msgId, in step with equals. A null msgId hashes to 31, so messages with the
		// same id collapse in a HashSet whatever their content.
		return 31 + (msgId == null ? 0 : msgId.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		if (obj == null){
			return false;
		}
		if (getClass() != obj.getClass()){
			return false;
		}
		SystemNoticeMessage other = (SystemNoticeMessage) obj;
		if (msgId == null) {
			if (other.msgId != null){
				return false;
			}
		} else if (!msgId.equals(other.msgId)){
			return false;
		}
		return true;
	}

	/**
	 * Sorts in descending order of time: with thisTime 2000 and otherTime 1000 it returns -1, so
	 * this message comes first. Equal times give 0 whatever the msgIds are.
	 */
	@Override
	public int compareTo(SystemNoticeMessage another) {
		
		try {
			long thisTime = TimeUtil.string2Long(getCreateTime());
			long otherTime = TimeUtil.string2Long(another.getCreateTime());
			if (thisTime>otherTime)
				return -1;
			else if (thisTime < otherTime)
				return 1;
			else
				return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An unreadable createTime sorts as equal, the same in both directions.
		return 0;
	
	}
}
