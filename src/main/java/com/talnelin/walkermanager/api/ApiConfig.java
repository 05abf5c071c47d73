package com.talnelin.walkermanager.api;

/**
 * Each ApiCommand pairs a category number with a four-digit code string; the first two digits
 * follow the section comments (01 registration, 02 home page, 04 appointment statistics). Codes
 * must stay unique, since categoryOf takes the first match.
 */
public class ApiConfig {

    /**
     * Not final, so it can be reassigned at runtime; it ends with a slash.
     */
    public static String baseUrl = "http://server.example:80/"; // 服务器地址

    // http接口命令
    public enum ApiCommand {

        /*注册*/
        GETCAPTCHA(39, "0102"), // 获取注册图片验证码
        VALIDATECAPTCHA(39, "0103"), // 验证注册图片验证码
        REGISTER(39, "0104"), // 注册
        GETSHOPINFO(0, "0105"), // 获取网点信息
        GETUSERDETAIL(0, "0106"), // 获取用户信息
        PWDGETCODE(39, "0107"), // 获取找回密码图片验证码
        PWDVALIDATECODE(39, "0108"), // 验证找回密码图片验证码
        RETRIEVEPWD(39, "0109"), // 找回密码
        UPDATEPWD(39, "0110"), // 修改密码
        FEEDBACK(44, "0111"), // 意见反馈
        MYWORKMATE(0, "0112"), // 我的工友查询
        MYCOURIER(45, "0113"), // 我的快递员查询
        RESETCOURIER(0, "0114"), // 重置快递员密码
        GETIMAGECAPTCHA(55, "0116"),//注册获取图片验证码
        GETPHONECAPTCHA(55, "0117"),//注册获取手机验证码
        MODIFY(39, "0118"),// 操作结果推送
        CHECKACCOUNT(0, "0119"),// 验证账号[OK，已注册；Error，没注册]
        CHECKJOBNO(0, "0120"),// 工号验证[OK：已验证;Error：未验证]
        REGISTERVERIFY(39, "0121"),// 请求注册结果校验[1:支付宝实名校验请求成功，已提交到支付宝校验；2:系统出错，短信发送失败；3:系统出错，支付宝实名校验请求失败；4:系统出错，短信内容校验失败]
        ALIAUTH(73, "0122"),// 调用支付宝实名认证
        REQUESTALIAUTHRESULT(73, "0123"),// 请求支付宝实名认证结果
        VERIFYALIAUTHSTATUS(73, "0124"),// 轮询认证状态
        MODIFYREGISTERINFO(73, "0125"),// 修改已经提交的注册信息
        UPDATEAUTHSTATUS(73, "0126"), // 自动返回上一个页面，修改注册状态
        LOGININFO(0, "0127"), // 登录信息返回
        LOGIN(53, "0128"), // APP登录
        DEVICEALIAUTHRESULT(53, "0129"), // APP设备支付宝认证



        /*首页*/
        MAINTOTAL(0, "0201"), // 查询首页统计
        TODAYDETAIL(41, "0202"), // 查询首页今日详情
        MYSHOP(0, "0203"), // 我的网点
        SEVENDATE(41, "0204"), // 查询七个日期的时间列表
        SHOPHISTORY(41, "0205"), // 查询本网历史记录
        LISTTODAYSIGNED(49, "0206"), // 网点已签收列表
        LISTHISTORYSIGNED(49, "0207"), // 网点历史签收列表

        /**
         * Declaration order need not follow code order; "0210" sits before "0208", and lookups go
         * by code, not position.
         */
        LISTTODAYTOSIGN(49, "0210"), // 网点当日未签收列表
        SEARCHTODAY(41, "0208"), // 查询本网网内当天
        SEARCHHISTORY(41, "0209"), // 查询本网网内历史
        LISTCOLECTION(50, "0211"), // 揽件列表
        LISTDELIVERY(50, "0212"), // 派件列表
        LISTEXCEPTION(50, "0213"), // 异常件查询
        LOCKDEVICE(0, "0214"), // 锁定设备
        UNLOCKDEVICE(57, "0215"), // 解锁设备
        LISTAPPOINTMENT(50, "0216"), // 未签收预约件列表
        LISTAPPOINTMENTHISTORY(50, "0217"), // 未签收预约件历史记录列表
        LISTSIGNED(0, "0218"), // 首次交互返回登录已签收列表
        TODAYELECTRIC(0, "0219"), // 上次代收款记录
        HISTORYELECTRIC(50, "0220"), // 代收款历史记录
        DETAILELECTRIC(50, "0221"), // 代收款详情
        ORDEROPERATIONPOI(78, "0222"), // 返回上一个页面推送的地址列表



        CHECKUPDATE(0, "0301"), // 版本更新
        SENDMESSAGE(43, "0302"), // 语音收件
        GETBRANCHWORKNUMBER(0, "0303"), // 获取网点运单号
        TIMESETTING(52, "0304"), // 时间设定
        GETTRAIL(0, "0305"), // 获取行走路线
        VERIFYPERMIT(39, "0306"),// 小站验证身份授权
        VERIFYHISTORY(0, "0307"),// 小站验证历史分页
        VERIFYCLOSE(39, "0308"),// 小站验证码关闭
        VERIFYSEARCH(39, "0309"),// 小站验证搜索
        VERIFYLIST(0, "0310"),// 小站验证初始队列
        VERIFYSEARCHMOBILE(39, "0311"),// 小站验证手机搜索

        TODAYMAPCOURIERLIST(0, "0312"),// 查询当日地图快递员列表
        STEPUPLOAD(0, "0314"),// 计步数上传
        STEPRANKLIST(62, "0315"),// 计步排行榜
        GETWEATHER(0, "0313"),// 获取天气状况

        //    -----------问题件查询------------
        PROBLEMSEARCH(67, "0316"),
//        ---------------短信群发--------------
        GETANNOUNCEMENT(68, "0317"), // 安装快递员登录获取消息推送
        GETHISTORYANNOUNCEMENT(0, "0318"), //短信群发历史获取
        JGUNSIGNED(0, "0319"), // 极光推送未签收
        TIMESWITCHBTN(0, "0320"), // 网点时间设置开机按钮状态获取
        STEPRANKHISTORY(62, "0321"), // 歩数排行榜历史查询
        VERIFYLISTSEARCH(39, "0322"), // 新增短信验证搜索
        SMSTEMPLET(0, "0323"),// 短信群发摸板初始页查询	查询当前网点短信摸板初始队列
        SMSTEMPLETSEARCH(0, "0324"),// 短信群发摸板初始页搜索摸板名查询
        SMSTEMPLETPOST(0, "0325"),// 保持摸板
        SMSTEMPLETDETAIL(0, "0326"),// 短信群发码摸板详情查询
        SMSTEMPLETDETAILSEARCH(0, "0327"),// 短信群发摸板详情页对分组内容进行搜索
        OPERATIONSEARCH(39, "0328"), // 操作地址查询
        GETROBOTANSWER(0, "0329"), //获取机器人



        /*预约统计*/
        APPOINTSTATISTIC(41, "0401"), // 预约揽件统计
        APPOINTQUERY(0, "0402"), // 预约揽件查询
        APPOINTSTATISTICHISTORY(41, "0403"), // 预约揽件历史统计
        APPOINTHISTORYQUERY(0, "0404"),  // 预约揽件历史查询

        APPOINTMENTSTATUS(0, "0405"), // 预约状态查询
        DELIVERYSTATISTIC(41,"0406"), // 小能手接单统计
        DELIVERYLIST(50,"0407"), // 查询接单件列表
        COLLECTSTATISTIC(0,"0408"),// 揽件统计
        COLLECTLIST(0, "0409")// 查询已揽件列表
        ;

        /**
         * code is what categoryOf matches against; category is the number it returns.
         */
        private String code; // 命令
        private int category; // 分类

        /**
         * Linear scan over values(). An unknown code returns 0, the same as the many commands
         * whose category is 0, so 0 cannot tell them apart; a null code throws
         * NullPointerException. Example: "0128" gives 53, "9999" gives 0.
         */
        public static int categoryOf(String code) {
            int category = 0;
            for (ApiCommand c : values()) {
                if (code.equals(c.getCode())) {
                    category = c.category;
                    break;
                }
            }
            return category;
        }


        /**
         * Category comes first in the argument list, before the code.
         */
        ApiCommand(int category, String code) {

            this.category = category;
            this.code = code;

        }

        public String getCode() {
            return code;
        }


    }

}
