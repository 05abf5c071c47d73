/*
 * Defines the fixed codes exchanged with the server for roles, statuses, order kinds, sources and
 * ranges. Each enum stores one code in a private field set by its constructor. The codes are
 * explicit literals, not ordinals, so the value used is whatever literal is written beside the
 * constant. No enum offers a reverse lookup, so turning a received code back into a constant means
 * scanning values() and comparing with equals.
 */
package com.cyrafen.sdk.constant;

/**
 * 业务枚举。每个枚举的值（getCode 或 getType）就是接口里传的值，Byte 类型的与返回对象里的
 * Byte 字段直接 equals 比较。
 */
public class Enumerate {

	/**
	 * 管理员角色，也是查询层级
	 */
	public enum ManagerRole {
		/**
		 * Codes rise from courier (1) to province (4); ManageDetailReq.queryType and
		 * ManagerInfo.role carry these values.
		 */
		courier((byte) 1), // 快递员
		branchCode((byte) 2), // 网点
		companyCode((byte) 3), // 分公司
		provinceCode((byte) 4); // 省区

		/**
		 * Boxed Byte; Byte.equals returns false for an Integer or Short of the same number, so
		 * compare only against Byte fields.
		 */
		private Byte code;

		ManagerRole(Byte code) {
			this.code = code;
		}

		public Byte getCode() {
			return code;
		}
	}

	/**
	 * 管理员账号审核状态
	 */
	public enum ManagerStatus {
		/**
		 * Codes start at 0, unlike the enums here that start at 1.
		 */
		WAIT_VERIFY((byte) 0), // 待审核
		VERIFY((byte) 1), // 已审核
		CLOSE((byte) 2); // 已关闭

		private Byte type;

		ManagerStatus(Byte type) {
			this.type = type;
		}

		public Byte getType() {
			return type;
		}
	}

	/**
	 * 登录状态
	 */
	public enum LoginStatus {
		normal((byte) 0), // 正常
		kicked((byte) 1); // 被踢下线

		private Byte code;

		LoginStatus(Byte code) {
			this.code = code;
		}

		public Byte getCode() {
			return code;
		}
	}

	/**
	 * 客户端平台
	 */
	public enum PlatformType {
		android((byte) 1); // 安卓

		private Byte type;

		PlatformType(Byte type) {
			this.type = type;
		}

		public Byte getType() {
			return type;
		}
	}

	/**
	 * 图片验证码类型
	 */
	public enum ImageCaptchaType {
		LOGIN((byte) 1); // 登录

		private Byte type;

		ImageCaptchaType(Byte type) {
			this.type = type;
		}

		public Byte getType() {
			return type;
		}
	}

	/**
	 * 短信验证码类型
	 */
	public enum ManageCaptchaType {
		LOGIN((byte) 1); // 登录

		private Byte type;

		ManageCaptchaType(Byte type) {
			this.type = type;
		}

		public Byte getType() {
			return type;
		}
	}

	/**
	 * 预约件状态。0 在列表筛选里表示“全部”，所以没有取 0 的状态
	 */
	public enum AppointmentStatus {
		/**
		 * The two open states use negative codes and the two closed ones use positive codes.
		 */
		not_assigned((byte) -2), // 未指派
		assigned((byte) -1), // 已指派
		normal_signed((byte) 1), // 已签收
		cancel((byte) 2); // 已取消

		private Byte type;

		AppointmentStatus(Byte type) {
			this.type = type;
		}

		public Byte getType() {
			return type;
		}
	}

	/**
	 * 取派类型
	 */
	public enum DCType {
		/**
		 * DELIVERY is 1 and COLLECT is 2; CollectOrderType also uses 1 and 2 with other meanings,
		 * so a code means something only together with its enum.
		 */
		DELIVERY((byte) 1), // 派件
		COLLECT((byte) 2); // 取件

		private Byte code;

		DCType(Byte code) {
			this.code = code;
		}

		public Byte getCode() {
			return code;
		}
	}

	/**
	 * 派件状态
	 */
	public enum DeliveryOrderStatus {
		sending((byte) 1), // 派件中
		normalSign((byte) 2), // 正常签收
		unusualSign((byte) 3); // 异常签收

		private Byte type;

		DeliveryOrderStatus(Byte type) {
			this.type = type;
		}

		public Byte getType() {
			return type;
		}
	}

	/**
	 * 取件订单状态
	 */
	public enum CollectOrderStatus {
		ACCEPTED_WAIT_COLLECT((byte) 1), // 已接单待取件
		COLLECTED((byte) 2), // 已取件
		CANCEL((byte) 3); // 已取消

		private Byte code;

		CollectOrderStatus(Byte code) {
			this.code = code;
		}

		public Byte getCode() {
			return code;
		}
	}

	/**
	 * 取件订单类型
	 */
	public enum CollectOrderType {
		GRAB((byte) 1), // 抢单
		SYSTEM((byte) 2); // 系统指派

		private Byte code;

		CollectOrderType(Byte code) {
			this.code = code;
		}

		public Byte getCode() {
			return code;
		}
	}

	/**
	 * 订单来源渠道
	 */
	public enum OrderSourceEnum {
		/**
		 * Codes run from 1 to 20 without gaps and fill CollectOrder.channelType.
		 */
		MOBILETEST((byte) 1), // 移动官网
		WEIXINTEST((byte) 2), // 微信
		ANDROIDTEST((byte) 3), // 安卓客户端
		IOSTEST((byte) 4), // iOS客户端
		C5TEST((byte) 5), // C5
		ALIPAYTEST((byte) 6), // 支付宝
		MYTOTEST((byte) 7), // 会员
		YTOWEBTEST((byte) 8), // 官网
		BAIDUTEST((byte) 9), // 百度
		GUOGUO((byte) 10), // 裹裹
		CALL400((byte) 11), // 400电话
		BNet((byte) 12), // B网
		DINGDING((byte) 13), // 钉钉
		HAIER((byte) 14), // 海尔
		XIAOSHANGJIA((byte) 15), // 小商家
		KOOIDI((byte) 16), // 酷递
		NOORDER((byte) 17), // 三剑（无订单）
		PROTOCOL((byte) 18), // 协议客户
		COURIER_QR((byte) 19), // 行者二维码
		COURIER_QD((byte) 20); // 行者抢单

		private Byte code;

		OrderSourceEnum(Byte code) {
			this.code = code;
		}

		public Byte getCode() {
			return code;
		}
	}

	/**
	 * 面单类型
	 */
	public enum ExpressType {
		ELECTRONIC((byte) 1); // 电子面单

		private Byte code;

		ExpressType(Byte code) {
			this.code = code;
		}

		public Byte getCode() {
			return code;
		}
	}

	/**
	 * 寄件状态
	 */
	public enum SendMailStatus {
		/**
		 * Codes 1 to 4 follow a parcel from pickup to signature, and 5 covers anything else;
		 * CollectOrder.sendMailStatus holds these.
		 */
		COLLECTED((byte) 1), // 已取件
		TRANSPORTING((byte) 2), // 运输中
		DELIVERYING((byte) 3), // 派送中
		SIGNED((byte) 4), // 已签收
		OTHER((byte) 5); // 其他

		private Byte code;

		SendMailStatus(Byte code) {
			this.code = code;
		}

		public Byte getCode() {
			return code;
		}
	}

	/**
	 * 统计明细的数据类型
	 */
	public enum RespDataType {
		ORGCODE((byte) 1), // 网点
		JOBNO((byte) 2); // 快递员

		private Byte type;

		RespDataType(Byte type) {
			this.type = type;
		}

		public Byte getType() {
			return type;
		}
	}

	/**
	 * 业绩记录的分组方式
	 */
	public enum GroupByDataType {
		JOBNOORREGION((byte) 1), // 按工号或区域
		DAY((byte) 2); // 按天

		private Byte type;

		GroupByDataType(Byte type) {
			this.type = type;
		}

		public Byte getType() {
			return type;
		}
	}

	/**
	 * 步数排行范围
	 */
	public enum StepQueryType {
		/**
		 * Codes grow as the range narrows, the reverse of ManagerRole, where a higher code means a
		 * wider level.
		 */
		all((byte) 1), // 全国
		province((byte) 2), // 省区
		branch((byte) 3), // 网点
		terminal((byte) 4); // 终端点

		private Byte code;

		StepQueryType(Byte code) {
			this.code = code;
		}

		public Byte getCode() {
			return code;
		}
	}

	/**
	 * 机器人回答的匹配等级
	 */
	public enum BaiduAiEnum {
		/**
		 * Each code string equals the constant's name, so getCode() and name() return the same
		 * text; comparisons on it are case-sensitive.
		 */
		COMPLETE("COMPLETE"), // 完全匹配
		HIGH("HIGH"), // 高度匹配
		MIDDLE("MIDDLE"), // 中度匹配
		CHAT("CHAT"); // 闲聊

		private String code;

		BaiduAiEnum(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}
}
