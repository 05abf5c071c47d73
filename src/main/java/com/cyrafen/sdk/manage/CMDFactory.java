/*
 * Keeps a two-way table between reply classes and the small integer cmd written into
 * CResponseBody. A static block fills both maps through register before any lookup can run.
 * buildRespTypeTokenByCmd turns a received cmd into a Gson TypeToken for CResponseBody of that
 * class, and cmdOf goes the other way for the sender. Both maps are only read after class
 * initialization.
 */
package com.cyrafen.sdk.manage;

import com.cyrafen.sdk.common.resp.CheckVersionResp;
import com.cyrafen.sdk.common.resp.StatisticResp;
import com.cyrafen.sdk.manage.resp.AdvertisingResp;
import com.cyrafen.sdk.manage.resp.AlipayUserResp;
import com.cyrafen.sdk.manage.resp.AppointReportResp;
import com.cyrafen.sdk.manage.resp.AppointmentOrderOperationResp;
import com.cyrafen.sdk.manage.resp.AppointmentOrderResp;
import com.cyrafen.sdk.manage.resp.AuthImageResp;
import com.cyrafen.sdk.manage.resp.CourierResp;
import com.cyrafen.sdk.manage.resp.DeliverySignRecoveryResp;
import com.cyrafen.sdk.manage.resp.ExpIssueResp;
import com.cyrafen.sdk.manage.resp.ExpressNoStatResp;
import com.cyrafen.sdk.manage.resp.JgUnconfirmedOrderResp;
import com.cyrafen.sdk.manage.resp.LoginAuthCodeResp;
import com.cyrafen.sdk.manage.resp.LoginRecordResp;
import com.cyrafen.sdk.manage.resp.ManageHomePageResp;
import com.cyrafen.sdk.manage.resp.ManageRecentResp;
import com.cyrafen.sdk.manage.resp.ManagerUserOperationResp;
import com.cyrafen.sdk.manage.resp.MySendResp;
import com.cyrafen.sdk.manage.resp.OrderOperationResp;
import com.cyrafen.sdk.manage.resp.OrderResp;
import com.cyrafen.sdk.manage.resp.RobotResp;
import com.cyrafen.sdk.manage.resp.TrajectoryResp;
import com.cyrafen.sdk.manage.resp.UserRankResp;
import com.cyrafen.sdk.manage.resp.UserStepResp;
import com.cyrafen.sdk.manage.resp.WeatherResp;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 返回数据类型表
 * <p>
 * 返回体的 cmd 标明 obj 或 lst 元素的类型，一个 cmd 对应一个类。这个 cmd 不是请求的接口分类：
 * 同一分类的接口会返回不同的类（如登录成功返回 ManagerInfo，需要验证码时返回 LoginAuthCodeResp）。
 * 客户端按 cmd 还原泛型类型，服务端用 cmdOf 查出要放进返回体的 cmd。cmd 按字节读取，取值 1..127。
 */
public class CMDFactory {

	private static final Map<Integer, Class<?>> CMD_TO_CLASS = new HashMap<Integer, Class<?>>();

	/**
	 * Inverse of CMD_TO_CLASS, read by cmdOf; register keeps the two maps in step.
	 */
	private static final Map<Class<?>, Integer> CLASS_TO_CMD = new HashMap<Class<?>, Integer>();

	static {
		// 账号
		register(1, CheckVersionResp.class);
		// Groups sit in decades with gaps left free (9, 16 to 19, 30 to 39); every value used lies
		// within the 1 to 127 byte range.
		register(2, ManagerInfo.class);
		register(3, LoginAuthCodeResp.class);
		register(4, AuthImageResp.class);
		register(5, AlipayUserResp.class);
		register(6, LoginRecordResp.class);
		register(7, DeviceInfo.class);
		register(8, ManagerUserOperationResp.class);
		// 统计
		register(10, ManageHomePageResp.class);
		register(11, StatisticResp.class);
		register(12, ManageRecentResp.class);
		register(13, AppointReportResp.class);
		register(14, MySendResp.class);
		register(15, ExpressNoStatResp.class);
		// 快件
		register(20, OrderResp.class);
		register(21, CollectOrder.class);
		register(22, AppointmentOrderResp.class);
		register(23, AppointmentOrderOperationResp.class);
		register(24, TrajectoryResp.class);
		register(25, OrderOperationResp.class);
		register(26, JgUnconfirmedOrderResp.class);
		register(27, DeliverySignRecoveryResp.class);
		register(28, ExpIssueResp.class);
		register(29, CourierResp.class);
		// 其他
		register(40, UserStepResp.class);
		register(41, UserRankResp.class);
		register(42, WeatherResp.class);
		register(43, AdvertisingResp.class);
		register(44, RobotResp.class);
	}

	/**
	 * Writes both directions. A second call with the same cmd overwrites the forward entry but
	 * leaves the old class mapped back to that cmd.
	 */
	private static void register(int cmd, Class<?> replyClass) {
		CMD_TO_CLASS.put(cmd, replyClass);
		CLASS_TO_CMD.put(replyClass, cmd);
	}

	/**
	 * 按返回体的 cmd 给出 CResponseBody&lt;类&gt; 的类型；cmd 未登记时给出无类型的 CResponseBody。
	 */
	public static TypeToken<?> buildRespTypeTokenByCmd(Integer cmd) {
		// A null or unregistered cmd, such as 9, falls through to the raw type.
		Class<?> replyClass = cmd == null ? null : CMD_TO_CLASS.get(cmd);
		if (replyClass == null) {
			return TypeToken.get(CResponseBody.class);
		}
		// Example: cmd 11 yields CResponseBody<StatisticResp>, so Gson decodes obj and each lst
		// element as StatisticResp.
		return TypeToken.getParameterized(CResponseBody.class, replyClass);
	}

	/**
	 * 返回对象（obj 或 lst 元素）的类对应的 cmd；未登记的类返回 null，这时返回体不带 cmd。
	 */
	public static Integer cmdOf(Class<?> replyClass) {
		// Lookup is by exact class: a subclass of a registered class has no entry and gets null.
		return replyClass == null ? null : CLASS_TO_CMD.get(replyClass);
	}
}
