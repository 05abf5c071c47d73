/*
 * Commands of the server stand-in (see ApiServer) for parcel lists and details, traces, searches, problem items and e-waybill usage.
 * The area's own data (server/parcel.json): the parcels (YT1000000001..) with the day they belong
 * to (0 today, -1 yesterday) and the times (HH:mm) they were taken, collected, scanned for
 * delivery, signed or cancelled; the trace legs before a parcel reached its station, and the
 * whole trace of the appointment (YT2..) and sent (YT3..) orders; the points where a courier
 * signed (2, 3 unusual) or collected (1) a waybill; the appointment records; the problem items
 * with their handling; each courier's e-waybill balance. Lists, counts and traces are computed
 * from these for the org, courier or waybill asked about; an e-waybill use is a collected parcel
 * of express type 1.
 */
package server;

import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.cyrafen.sdk.manage.req.DeliveryQueryReq;
import com.cyrafen.sdk.manage.req.ManageDetailReq;
import com.cyrafen.sdk.manage.req.OrderOperationReq;
import com.cyrafen.sdk.manage.req.OrderReq;
import com.cyrafen.sdk.manage.resp.AppointmentOrderOperationResp;
import com.cyrafen.sdk.manage.resp.DealResp;
import com.cyrafen.sdk.manage.resp.DeliverySignRecoveryResp;
import com.cyrafen.sdk.manage.resp.ExpIssueResp;
import com.cyrafen.sdk.manage.resp.ExpressNoStatResp;
import com.cyrafen.sdk.manage.resp.JgUnconfirmedOrderResp;
import com.cyrafen.sdk.manage.resp.ManageDetailResp;
import com.cyrafen.sdk.manage.resp.ManageHomePageResp;
import com.cyrafen.sdk.manage.resp.OrderOperationResp;
import com.cyrafen.sdk.manage.resp.OrderResp;
import com.cyrafen.sdk.manage.resp.TrajectoryResp;
import com.cyrafen.sdk.utils.GsonUtil;
import com.frame.walker.crypto.CryptoUtil;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ParcelCommands {

    /** server/parcel.json */
    public static class ParcelData {
        public List<Parcel> parcels = new ArrayList<>();
        public Map<String, List<Event>> traces = new HashMap<>();
        public List<Point> points = new ArrayList<>();
        public Map<String, List<Event>> appointments = new HashMap<>();
        public List<Issue> issues = new ArrayList<>();
        public Map<String, Integer> balances = new HashMap<>();
    }

    /** A parcel as the app sees it, with its day and the times (HH:mm) of what happened to it. */
    public static class Parcel extends OrderResp {
        public int day;
        public String received;
        public String collected;
        public String scanned;
        public String signed;
        public String cancelled;
        /** Signed here but not yet in Jingang. */
        public boolean jgUnsigned;
        /** The upload of the sign to Jingang failed (failReason may be empty). */
        public boolean signFail;
        public String failReason;
    }

    /** A trace line or appointment record at a time (HH:mm) of a day. */
    public static class Event {
        public int day;
        public String at;
        public String info;
    }

    /** Where a waybill was signed (type 2, 3 unusual) or collected (type 1). */
    public static class Point {
        public String mailNo;
        public byte type;
        public double lat;
        public double lng;
    }

    /** A problem item registered on a waybill, with what was done about it. */
    public static class Issue {
        public String mailNo;
        public String orgCode;
        public String type;
        public String desc;
        public String userCode;
        public String userName;
        public int day;
        public String at;
        public List<Deal> deals = new ArrayList<>();
    }

    public static class Deal {
        public String orgCode;
        public String content;
        public String userCode;
        public String userName;
        public int day;
        public String at;
    }

    private static final byte DELIVERY = Enumerate.DCType.DELIVERY.getCode();
    private static final byte COLLECT = Enumerate.DCType.COLLECT.getCode();
    private static final byte SENDING = Enumerate.DeliveryOrderStatus.sending.getType();
    private static final byte SIGNED = Enumerate.DeliveryOrderStatus.normalSign.getType();
    private static final byte UNUSUAL = Enumerate.DeliveryOrderStatus.unusualSign.getType();
    private static final byte WAIT_COLLECT = Enumerate.CollectOrderStatus.ACCEPTED_WAIT_COLLECT.getCode();
    private static final byte COLLECTED = Enumerate.CollectOrderStatus.COLLECTED.getCode();

    public static void register(ApiServer server, ServerData data) {
        // SEARCHTODAY / SEARCHHISTORY: one child org or courier of orgCode by code, with its figures
        server.register("0208", (request, account) -> searchCode(data, request, account, true));
        server.register("0209", (request, account) -> searchCode(data, request, account, false));
        // LISTCOLECTION / LISTDELIVERY / LISTEXCEPTION: an org's or courier's parcels
        server.register("0211", (request, account) -> list(data, request, account, COLLECT, false));
        server.register("0212", (request, account) -> list(data, request, account, DELIVERY, false));
        server.register("0213", (request, account) -> list(data, request, account, DELIVERY, true));
        // LISTSIGNED: signs whose upload to Jingang failed (commonParam = waybill number)
        server.register("0218", (request, account) -> signFailures(data, request, account));
        // TODAYELECTRIC / HISTORYELECTRIC / DETAILELECTRIC: e-waybill use per courier, and one courier's
        server.register("0219", (request, account) -> electricToday(data, request, account));
        server.register("0220", (request, account) -> electricHistory(data, request, account));
        server.register("0221", (request, account) -> electricDetail(data, request));
        // ORDEROPERATIONPOI: where a waybill was signed or collected
        server.register("0222", (request, account) -> operationPoint(data, request));
        // GETTRAIL: a waybill's trace, newest first (commonParam = waybill number; no session)
        server.register("0305", request -> trail(data, request));
        // PROBLEMSEARCH: the problem items of a waybill
        server.register("0316", (request, account) -> problems(data, request));
        // JGUNSIGNED: signed here but not in Jingang (commonParam = waybill number)
        server.register("0319", (request, account) -> jgUnsigned(data, request, account));
        // APPOINTMENTSTATUS: a waybill's appointment records, newest first (commonParam = waybill number)
        server.register("0405", (request, account) -> appointmentStatus(data, request));
    }

    public static ParcelData parcels(ServerData data) {
        return data.section("parcel", ParcelData.class);
    }

    // ---------------------------------------------------------------- lists

    private static CResponseBody<?> list(ServerData data, ApiServer.Request request, ManagerInfo account, byte dcType,
            boolean exceptions) {
        OrderReq req = request.obj(OrderReq.class);
        if (req == null) {
            req = new OrderReq();
        }
        Predicate<Parcel> scope = scope(data, req.getJobNo(), req.getOrgCode(), account);
        List<Parcel> found = new ArrayList<>();
        for (Parcel parcel : parcels(data).parcels) {
            // the exception list is the unusual signs, whatever status the request carries
            boolean status = exceptions ? parcel.getStatus() == UNUSUAL
                    : req.getStatus() == null || req.getStatus().equals(parcel.getStatus());
            if (parcel.getDcType() == dcType && status && scope.test(parcel)
                    && contains(parcel.getExpressNo(), req.getMailNo())
                    && inRange(statusTime(parcel), req.getBeginTime(), req.getEndTime())) {
                found.add(parcel);
            }
        }
        found.sort(Comparator.comparing(ParcelCommands::statusTime).reversed());
        List<OrderResp> rows = new ArrayList<>();
        for (Parcel parcel : found) {
            rows.add(orderResp(data, parcel));
        }
        return ApiServer.page(rows, request);
    }

    private static CResponseBody<?> jgUnsigned(ServerData data, ApiServer.Request request, ManagerInfo account) {
        Predicate<Parcel> scope = scope(data, null, null, account);
        List<JgUnconfirmedOrderResp> rows = new ArrayList<>();
        for (Parcel parcel : newestFirst(data)) {
            if (parcel.jgUnsigned && parcel.getStatus() == SIGNED && scope.test(parcel)
                    && contains(parcel.getExpressNo(), request.param("commonParam"))) {
                JgUnconfirmedOrderResp row = new JgUnconfirmedOrderResp();
                row.setMailNo(parcel.getExpressNo());
                row.setJobNo(parcel.getJobNo());
                ServerData.Courier courier = data.courier(parcel.getJobNo());
                row.setUsername(courier == null ? null : courier.name);
                row.setReceiverAddress(parcel.getReceiverAddress());
                row.setSignTime(at(parcel.day, parcel.signed));
                rows.add(row);
            }
        }
        return ApiServer.page(rows, request);
    }

    private static CResponseBody<?> signFailures(ServerData data, ApiServer.Request request, ManagerInfo account) {
        Predicate<Parcel> scope = scope(data, null, null, account);
        List<DeliverySignRecoveryResp> rows = new ArrayList<>();
        for (Parcel parcel : newestFirst(data)) {
            if (parcel.signFail && scope.test(parcel) && contains(parcel.getExpressNo(), request.param("commonParam"))) {
                DeliverySignRecoveryResp row = new DeliverySignRecoveryResp();
                row.setExpressNo(parcel.getExpressNo());
                row.setSignTime(format(at(parcel.day, parcel.signed)));
                row.setFailReason(parcel.failReason);
                rows.add(row);
            }
        }
        return ApiServer.page(rows, request);
    }

    // ---------------------------------------------------------------- search by code

    private static CResponseBody<?> searchCode(ServerData data, ApiServer.Request request, ManagerInfo account,
            boolean today) {
        ManageDetailReq req = request.obj(ManageDetailReq.class);
        String orgCode = req.getOrgCode() == null || req.getOrgCode().isEmpty() ? account.getOrgCode() : req.getOrgCode();
        String key = req.getKey() == null ? "" : req.getKey().trim();
        Date begin = today ? new Date() : parseDay(req.getBeginTime());
        Date end = today ? new Date() : parseDay(req.getEndTime());
        List<ManageDetailResp> rows = new ArrayList<>();
        if (Enumerate.ManagerRole.branchCode.getCode().equals(req.getQueryType())) {
            // a station's rows are its couriers, found by job number
            for (ServerData.Courier courier : data.couriers) {
                if (!courier.left && orgCode.equals(courier.orgCode) && courier.jobNo.startsWith(key)) {
                    ManageDetailResp row = figures(data, p -> courier.jobNo.equals(p.getJobNo()), begin, end, today);
                    row.setType(Enumerate.RespDataType.JOBNO.getType());
                    row.setCode(courier.jobNo);
                    row.setName(courier.name);
                    row.setPhone(encryptPhone(courier.mobile));
                    rows.add(row);
                }
            }
        } else {
            // above a station the rows are the child orgs, found by org code
            for (ServerData.Org org : data.orgs) {
                if (orgCode.equals(org.parentCode) && org.orgCode.startsWith(key)) {
                    ManageDetailResp row = figures(data, scope(data, null, org.orgCode, account), begin, end, today);
                    row.setType(Enumerate.RespDataType.ORGCODE.getType());
                    row.setCode(org.orgCode);
                    row.setName(org.orgName);
                    int couriers = 0;
                    for (ServerData.Courier courier : data.couriers) {
                        if (!courier.left && data.under(courier.orgCode, org.orgCode)) {
                            couriers++;
                        }
                    }
                    row.setCourierCount(couriers);
                    rows.add(row);
                }
            }
        }
        ManageHomePageResp page = new ManageHomePageResp();
        page.setOrgCode(orgCode);
        page.setDetailList(rows);
        return ApiServer.ok(page);
    }

    /**
     * The figures of the parcels in scope: signed, unusual signs and collected within the days;
     * waiting deliveries and pickups today are all those still open, in history those of the days.
     * Every command that shows today's figures (MAINTOTAL, TODAYDETAIL, SEARCHTODAY) counts them here.
     */
    static ManageDetailResp figures(ServerData data, Predicate<Parcel> scope, Date begin, Date end, boolean today) {
        int sign = 0, waitSign = 0, question = 0, collect = 0, waitCollect = 0;
        for (Parcel parcel : parcels(data).parcels) {
            if (!scope.test(parcel)) {
                continue;
            }
            byte status = parcel.getStatus();
            boolean open = parcel.getDcType() == DELIVERY ? status == SENDING : status == WAIT_COLLECT;
            if (!(open && today) && !inRange(statusTime(parcel), begin, end)) {
                continue;
            }
            if (parcel.getDcType() == DELIVERY) {
                if (status == SIGNED) {
                    sign++;
                } else if (status == UNUSUAL) {
                    question++;
                } else if (status == SENDING) {
                    waitSign++;
                }
            } else if (status == COLLECTED) {
                collect++;
            } else if (status == WAIT_COLLECT) {
                waitCollect++;
            }
        }
        ManageDetailResp row = new ManageDetailResp();
        row.setSignCount(sign);
        row.setWaitSignCount(waitSign);
        row.setQuestionCount(question);
        row.setCollectCount(collect);
        row.setWaitCollectCount(waitCollect);
        return row;
    }

    // ---------------------------------------------------------------- e-waybills

    private static CResponseBody<?> electricToday(ServerData data, ApiServer.Request request, ManagerInfo account) {
        List<ExpressNoStatResp> rows = new ArrayList<>();
        for (ServerData.Courier courier : couriersUnder(data, account.getOrgCode())) {
            ExpressNoStatResp row = new ExpressNoStatResp();
            row.setJobNo(courier.jobNo);
            row.setUserName(courier.name);
            row.setTodayMailNoNum(electricUses(data, courier.jobNo, new Date(), new Date()).size());
            row.setMailBalance(parcels(data).balances.getOrDefault(courier.jobNo, 0));
            rows.add(row);
        }
        return ApiServer.page(rows, request);
    }

    private static CResponseBody<?> electricHistory(ServerData data, ApiServer.Request request, ManagerInfo account) {
        OrderReq req = request.obj(OrderReq.class);
        List<ExpressNoStatResp> rows = new ArrayList<>();
        for (ServerData.Courier courier : couriersUnder(data, account.getOrgCode())) {
            ExpressNoStatResp row = new ExpressNoStatResp();
            row.setJobNo(courier.jobNo);
            row.setUserName(courier.name);
            row.setTotal((double) electricUses(data, courier.jobNo, req.getBeginTime(), req.getEndTime()).size());
            rows.add(row);
        }
        return ApiServer.page(rows, request);
    }

    /** One courier's e-waybill uses in the days asked, or today without days. */
    private static CResponseBody<?> electricDetail(ServerData data, ApiServer.Request request) {
        OrderReq req = request.obj(OrderReq.class);
        boolean today = req.getBeginTime() == null && req.getEndTime() == null;
        List<OrderResp> rows = new ArrayList<>();
        for (Parcel parcel : electricUses(data, req.getJobNo(), today ? new Date() : req.getBeginTime(),
                today ? new Date() : req.getEndTime())) {
            rows.add(orderResp(data, parcel));
        }
        return ApiServer.page(rows, request);
    }

    private static List<Parcel> electricUses(ServerData data, String jobNo, Date begin, Date end) {
        List<Parcel> uses = new ArrayList<>();
        for (Parcel parcel : newestFirst(data)) {
            if (parcel.getDcType() == COLLECT && parcel.getStatus() == COLLECTED && "1".equals(parcel.getExpressType())
                    && parcel.getJobNo().equals(jobNo) && inRange(statusTime(parcel), begin, end)) {
                uses.add(parcel);
            }
        }
        return uses;
    }

    // ---------------------------------------------------------------- one waybill

    private static CResponseBody<?> operationPoint(ServerData data, ApiServer.Request request) {
        OrderOperationReq req = request.obj(OrderOperationReq.class);
        for (Point point : parcels(data).points) {
            if (point.mailNo.equals(req.getMailNo()) && req.getOperationType() != null
                    && point.type == req.getOperationType()) {
                OrderOperationResp resp = new OrderOperationResp();
                resp.setOperationLat(point.lat);
                resp.setOperationLng(point.lng);
                return ApiServer.ok(resp);
            }
        }
        return ApiServer.ok((OrderOperationResp) null);
    }

    /** The stored legs of the trace and what the parcel's own times say, newest first. */
    private static CResponseBody<?> trail(ServerData data, ApiServer.Request request) {
        String mailNo = request.param("commonParam");
        List<Event> events = new ArrayList<>(parcels(data).traces.getOrDefault(mailNo, new ArrayList<>()));
        Parcel parcel = parcel(data, mailNo);
        if (parcel != null) {
            ServerData.Courier courier = data.courier(parcel.getJobNo());
            String name = courier == null ? "" : courier.name;
            ServerData.Org org = courier == null ? null : data.org(courier.orgCode);
            String station = "【" + (org == null ? "" : org.orgName) + "】";
            if (parcel.getDcType() == DELIVERY) {
                events.add(event(parcel.day, parcel.scanned, station + "派件人：" + name + " 正在派件"));
                events.add(event(parcel.day, parcel.signed, station + (parcel.getStatus() == UNUSUAL ? "快件异常签收" : "快件已签收")));
            } else {
                events.add(event(parcel.day, parcel.received, station + "快递员" + name + "已接单"));
                events.add(event(parcel.day, parcel.collected, station + "快递员" + name + "已揽收"));
                events.add(event(parcel.day, parcel.cancelled, station + "寄件人已取消订单"));
            }
        }
        List<TrajectoryResp> rows = new ArrayList<>();
        for (Event event : newestFirst(events)) {
            TrajectoryResp row = new TrajectoryResp();
            row.setUpload_Time(format(at(event.day, event.at)));
            row.setProcessInfo(event.info);
            rows.add(row);
        }
        return ApiServer.page(rows, request);
    }

    private static CResponseBody<?> appointmentStatus(ServerData data, ApiServer.Request request) {
        List<Event> events = parcels(data).appointments.getOrDefault(request.param("commonParam"), new ArrayList<>());
        List<AppointmentOrderOperationResp> rows = new ArrayList<>();
        for (Event event : newestFirst(events)) {
            AppointmentOrderOperationResp row = new AppointmentOrderOperationResp();
            row.setOperateTime(format(at(event.day, event.at)));
            row.setOperation(event.info);
            rows.add(row);
        }
        return ApiServer.page(rows, request);
    }

    /** The problem items of the waybill, newest first, each with its handling in order. */
    private static CResponseBody<?> problems(ServerData data, ApiServer.Request request) {
        DeliveryQueryReq req = request.obj(DeliveryQueryReq.class);
        String mailNo = req == null || req.getExpressNo() == null ? "" : req.getExpressNo().trim();
        List<ExpIssueResp> rows = new ArrayList<>();
        for (Issue issue : parcels(data).issues) {
            if (issue.mailNo.equalsIgnoreCase(mailNo)) {
                ExpIssueResp row = new ExpIssueResp();
                row.setMailNo(issue.mailNo);
                row.setOrgCode(issue.orgCode);
                row.setOrgName(orgName(data, issue.orgCode));
                row.setIssueTypeName(issue.type);
                row.setIssueDesc(issue.desc);
                row.setCreateUserCode(issue.userCode);
                row.setCreateUserName(issue.userName);
                row.setCreateTime(format(at(issue.day, issue.at)));
                List<DealResp> deals = new ArrayList<>();
                for (Deal deal : issue.deals) {
                    DealResp dealResp = new DealResp();
                    dealResp.setDealContent(deal.content);
                    dealResp.setCreateOrgCode(deal.orgCode);
                    dealResp.setCreateOrgName(orgName(data, deal.orgCode));
                    dealResp.setCreateUserCode(deal.userCode);
                    dealResp.setCreateUserName(deal.userName);
                    dealResp.setCreateTime(at(deal.day, deal.at));
                    deals.add(dealResp);
                }
                row.setDealResps(deals);
                rows.add(0, row);
            }
        }
        return ApiServer.page(rows, request);
    }

    // ---------------------------------------------------------------- helpers

    /** The parcel as OrderResp, with its times as dates and its courier's name and (encrypted) phone. */
    private static OrderResp orderResp(ServerData data, Parcel parcel) {
        OrderResp resp = GsonUtil.getBean(GsonUtil.toJson(parcel), OrderResp.class);
        resp.setReceiveTime(at(parcel.day, parcel.received));
        resp.setCollectTime(at(parcel.day, parcel.collected));
        resp.setJgCreateTime(at(parcel.day, parcel.scanned));
        resp.setSignTime(at(parcel.day, parcel.signed));
        resp.setCreateTime(at(parcel.day, parcel.getDcType() == DELIVERY ? parcel.scanned : parcel.received));
        resp.setUpdateTime(statusTime(parcel));
        ServerData.Courier courier = data.courier(parcel.getJobNo());
        if (courier != null) {
            resp.setUserName(courier.name);
            resp.setPhone(encryptPhone(courier.mobile));
        }
        return resp;
    }

    /** As the app decodes it (AppUtils.decodeAndDecrypt): Base64 of CryptoUtil's text under the empty key. */
    /** Phones travel encrypted, as the app's AppUtils.decodeAndDecrypt (with its key) reads them. */
    static String encryptPhone(String mobile) {
        try {
            String encrypted = CryptoUtil.encrypt(mobile, "");
            return Base64.getEncoder().encodeToString(encrypted.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The time of the parcel's present status. */
    static Date statusTime(Parcel parcel) {
        String time;
        if (parcel.getDcType() == DELIVERY) {
            time = parcel.getStatus() == SENDING ? parcel.scanned : parcel.signed;
        } else {
            byte status = parcel.getStatus();
            time = status == WAIT_COLLECT ? parcel.received : status == COLLECTED ? parcel.collected : parcel.cancelled;
        }
        return at(parcel.day, time);
    }

    /** By job number, else by org (and the orgs under it), else the account's org. */
    static Predicate<Parcel> scope(ServerData data, String jobNo, String orgCode, ManagerInfo account) {
        if (jobNo != null && !jobNo.isEmpty()) {
            return parcel -> jobNo.equals(parcel.getJobNo());
        }
        String org = orgCode == null || orgCode.isEmpty() ? account.getOrgCode() : orgCode;
        return parcel -> {
            ServerData.Courier courier = data.courier(parcel.getJobNo());
            return courier != null && data.under(courier.orgCode, org);
        };
    }

    private static List<ServerData.Courier> couriersUnder(ServerData data, String org) {
        List<ServerData.Courier> couriers = new ArrayList<>();
        for (ServerData.Courier courier : data.couriers) {
            if (!courier.left && data.under(courier.orgCode, org)) {
                couriers.add(courier);
            }
        }
        return couriers;
    }

    private static Parcel parcel(ServerData data, String mailNo) {
        for (Parcel parcel : parcels(data).parcels) {
            if (parcel.getExpressNo().equals(mailNo)) {
                return parcel;
            }
        }
        return null;
    }

    private static String orgName(ServerData data, String orgCode) {
        ServerData.Org org = data.org(orgCode);
        return org == null ? null : org.orgName;
    }

    private static List<Parcel> newestFirst(ServerData data) {
        List<Parcel> parcels = new ArrayList<>(parcels(data).parcels);
        parcels.sort(Comparator.comparing(ParcelCommands::statusTime).reversed());
        return parcels;
    }

    private static List<Event> newestFirst(List<Event> events) {
        List<Event> sorted = new ArrayList<>();
        for (Event event : events) {
            if (event.at != null) {
                sorted.add(event);
            }
        }
        sorted.sort(Comparator.comparing((Event e) -> at(e.day, e.at)).reversed());
        return sorted;
    }

    private static Event event(int day, String at, String info) {
        Event event = new Event();
        event.day = day;
        event.at = at;
        event.info = info;
        return event;
    }

    private static boolean contains(String text, String part) {
        return part == null || part.trim().isEmpty() || text.contains(part.trim());
    }

    /** Whether the time's day lies in the days of begin..end (either may be missing). */
    private static boolean inRange(Date time, Date begin, Date end) {
        LocalDate day = day(time);
        return (begin == null || !day.isBefore(day(begin))) && (end == null || !day.isAfter(day(end)));
    }

    private static LocalDate day(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The time (HH:mm) on the day that many days from today; null without a time. */
    static Date at(int day, String time) {
        if (time == null) {
            return null;
        }
        return Date.from(LocalDate.now().plusDays(day).atTime(LocalTime.parse(time))
                .atZone(ZoneId.systemDefault()).toInstant());
    }

    private static Date parseDay(String day) {
        return day == null || day.isEmpty() ? null
                : Date.from(LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static String format(Date date) {
        return date == null ? null : new SimpleDateFormat(GsonUtil.DATE_FORMAT).format(date);
    }
}
