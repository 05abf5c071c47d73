/*
 * Holds two fixed catalogues: message templates and menu entries. Each message template has a byte
 * type, a short title and a format-string body. Each menu entry pairs a code and a flag with an
 * icon resource and a label. Templates are found by a linear scan on title plus type, while menu
 * entries are plain data read through getters.
 */
package com.talnelin.walkermanager.api;

import com.talnelin.walkermanager.R;

/**
 * 消息类型控制类
 */
public class MessageTypes {

	/**
	 * 消息模版类型匹配
	 */
	public enum NotifyTemplate{
		/**
		 * Titles such as 联系客户 repeat under different type bytes, so a lookup needs both title and
		 * type; each title and type pair is unique in this list.
		 */
		TOSIGN2((byte)1,"催促派送","你好，请尽快派送(%s)的快件，单号为(%s)！"),
		TOSIGN1((byte)1,"联系客户","你好，请联系(%s)单号为(%s)的收件人！"),
		TOSIGN3((byte)1,"快件召回","你好，请将(%s)单号为(%s)的快件带回网点！"),
		SIGNED1((byte)2,"联系客户","你好，请联系(%s)单号为(%s)的收件人！"),
		SIGNED2((byte)2,"签收疑问","你好，(%s)单号为(%s)的快件签收有疑问，请联系网点客服！"),
		/**
		 * The type-3 and type-6 bodies have one %s, while the others have two. Calling
		 * String.format on a two-slot body with only one argument throws
		 * MissingFormatArgumentException.
		 */
		TOTAKE1((byte)3,"联系客户","你好，请联系(%s)的寄件人！"),
		TOTAKE2((byte)3,"订单疑问","你好，(%s)的待取件有疑问，请联系网点客服！"),
		TAKED1((byte)4,"联系客户","你好，请联系(%s)单号为(%s)的寄件人！"),
		TAKED2((byte)4,"取件疑问","你好，(%s)单号为(%s)的已取件有疑问，请联系网点客服！"),
		EXCEPTIONSIGN1((byte)5,"联系客户","你好，请联系(%s)异常签收订单(%s)的收件人！"),
		EXCEPTIONSIGN2((byte)5,"订单疑问","你好，(%s)单号为(%s)的异常签收订单有疑问，请联系网点客服！"),
		CANCEL1((byte)6,"联系客户","你好，请联系(%s)的寄件人！"),
		CANCEL2((byte)6,"订单疑问","你好，(%s)的取消件有疑问，请联系网点客服！"),
		APPOINT_ASSIGNED2((byte)7,"催促派送","你好，请在预约时间派送(%s)的快件，单号为(%s)！"),
		APPOINT_ASSIGNED1((byte)7,"联系客户","你好，请联系(%s)单号为(%s)的收件人！"),
		APPOINT_ASSIGNED3((byte)7,"快件召回","你好，请将(%s)单号为(%s)的预约件带回网点！"),
		APPOINT_SIGNED1((byte)8,"联系客户","你好，请联系(%s)单号为(%s)的收件人！"),
		APPOINT_SIGNED2((byte)8,"签收疑问","你好，(%s)单号为(%s)的预约件签收有疑问，请联系网点客服！"),
		APPOINT_CANCEL1((byte)9,"联系客户","你好，请联系(%s)单号为(%s)的收件人！"),
		APPOINT_CANCEL2((byte)9,"订单疑问","你好，(%s)取消的单号为(%s)的预约件有疑问，请联系网点客服！");
		private byte type;
		private String title;
		private String content;

		NotifyTemplate(byte type,String title, String content){
			this.type = type;
			this.title = title;
			this.content = content;
		}

		/**
		 * Returns the body of the first constant whose title equals the argument and whose type
		 * byte matches, or null if none does. For example, title 签收疑问 with type 2 gives the
		 * SIGNED2 body. A null title never matches, so it yields null.
		 */
		public static String findContent(String title,byte type){
			for(NotifyTemplate en : NotifyTemplate.values()){
				if(en.getTitle().equals(title)&&en.getType()==type){
					return en.getContent();
				}
			}
			return null;
		}

		public byte getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

	}
	/**
	 * 菜单项：编号、标志、图标与名称
	 */
	public enum MenuItem {

		/**
		 * The codes are distinct but don't follow declaration order: MYWORKMATE is 0 and
		 * ACCOUNTVERIFY is 1. A code therefore can't stand in for ordinal(). Flags here are 2, 0
		 * or -1.
		 */
		ACCOUNTVERIFY((byte)1,(byte)2, R.drawable.icon_setting_verify,"行者管理账号审核"),
		APPOINTSTATISTIC((byte)10,(byte)-1, R.drawable.icon_appoint_today,"预约派送件概况"),
		DELIVERYSTATISTIC((byte)11,(byte)0, R.drawable.icon_setting_mydelivery,"寄件统计"),
		COLLECTSTATISTIC((byte)13,(byte)0, R.drawable.icon_setting_collect,"揽收统计"),
		SMSTEMPLET((byte)12,(byte)-1, R.drawable.icon_setting_templet,"模板审核"),
		COURIERLEAVE((byte)2,(byte)0, R.drawable.icon_leave,"解除离职员工信息"),
		UNLOCKDEVICE((byte)3,(byte)0, R.drawable.icon_setting_unlock,"解除员工设备锁定"),
		ELECTRICSITUATION((byte)6,(byte)0, R.drawable.icon_setting_mailbalance,"电子面单使用概况"),
		SIGNEDLIST((byte)5,(byte)0, R.drawable.icon_setting_yi,"签收上传金刚异常"),
		UNSIGNEDLIST((byte)9,(byte)0, R.drawable.icon_setting_unsign,"行者签收金刚未签收"),
		PROBLEMSEARCH((byte)7,(byte)0, R.drawable.icon_setting_problem,"问题件查询"),
		ANNOUNCEANDMESSAGE((byte)8,(byte)-1, R.drawable.icon_announcement_message,"历史公告和消息"),
		MYWORKMATE((byte)0,(byte)-1, R.drawable.icon_setting_myworkmate,"我的同事");
		
		private byte code;
		private byte flag;
		/**
		 * This is a drawable resource ID from R, to be resolved through the app's resources.
		 */
		private int icon;
		private String label;
		
		
		MenuItem(byte code, byte flag, int icon, String label) {
			this.code = code;
			this.flag = flag;
			this.icon = icon;
			this.label = label;
		}

		public byte getCode() {
			return code;
		}

		public byte getFlag() {
			return flag;
		}

		public int getIcon() {
			return icon;
		}

		public String getLabel() {
			return label;
		}
		
		
	}
}
