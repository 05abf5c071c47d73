/*
 * Commands of the server stand-in (see ApiServer) for today overview, courier positions, sent-parcel and collect statistics.
 * Today's figures are counted from the parcels as the home page and the parcel lists count them
 * (ParcelCommands.figures); server/figure.json holds the couriers who bound Alipay, the hours in
 * which courier positions may be shown, and the sent orders (YT3000000001..) with the day they were
 * collected on (0 today, -1 yesterday). Figures are counted for the org or courier asked about, over
 * the shared ServerData orgs and couriers: work done counts for every courier, while couriers who
 * left get no row and are not counted as couriers.
 */
package server;

import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.CollectOrder;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.cyrafen.sdk.manage.req.ManageDetailReq;
import com.cyrafen.sdk.manage.req.OrderReq;
import com.cyrafen.sdk.manage.resp.CourierResp;
import com.cyrafen.sdk.manage.resp.ManageDetailResp;
import com.cyrafen.sdk.manage.resp.ManageHomePageResp;
import com.cyrafen.sdk.manage.resp.MySendResp;
import com.cyrafen.sdk.utils.GsonUtil;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FigureCommands {

    /** server/figure.json */
    public static class FigureData {
        /** Courier positions may be shown from the first hour until before the second. */
        public int[] locationHours = {8, 19};
        public List<String> alipayBound = new ArrayList<>();
        public List<SentOrder> orders = new ArrayList<>();
    }

    /** A sent order as the app sees it, collected collectDay days from today at collectAt (HH:mm). */
    public static class SentOrder extends CollectOrder {
        public int collectDay;
        public String collectAt;

        LocalDateTime collected() {
            return LocalDate.now().plusDays(collectDay).atTime(LocalTime.parse(collectAt));
        }
    }

    /** One row of a statistic: an org (with the couriers under it) or one courier. */
    static class Group {
        Byte type;
        String code;
        String name;
        String phone;
        List<ServerData.Courier> couriers = new ArrayList<>();

        boolean has(String jobNo) {
            for (ServerData.Courier courier : couriers) {
                if (courier.jobNo.equals(jobNo)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static void register(ApiServer server, ServerData data) {
        // TODAYDETAIL: today's figures of the org, one row per child org or courier
        server.register("0202", (request, account) -> todayDetail(data, request, account));
        // TODAYMAPCOURIERLIST: positions of a station's couriers (commonParam = station name or code)
        server.register("0312", (request, account) -> courierPositions(data, request));
        // DELIVERYSTATISTIC: sent orders of beginT..endT counted per child org or courier (key: code the rows start with)
        server.register("0406", (request, account) -> deliveryStatistic(data, request, account));
        // DELIVERYLIST: sent orders of an org or courier, by status, dates and waybill number
        server.register("0407", (request, account) -> deliveryList(data, request, account));
    }

    private static FigureData figures(ServerData data) {
        return data.section("figure", FigureData.class);
    }

    // ---------------------------------------------------------------- TODAYDETAIL

    private static CResponseBody<?> todayDetail(ServerData data, ApiServer.Request request, ManagerInfo account) {
        ManageDetailReq req = request.obj(ManageDetailReq.class);
        String orgCode = req == null || req.getOrgCode() == null ? account.getOrgCode() : req.getOrgCode();
        Byte queryType = req == null ? null : req.getQueryType();
        List<ManageDetailResp> rows = new ArrayList<>();
        for (Group group : groups(data, orgCode, queryType)) {
            ManageDetailResp row = new ManageDetailResp();
            row.setType(group.type);
            row.setCode(group.code);
            row.setName(group.name);
            row.setPhone(group.phone);
            row.setBindPay(bindPay(figures(data), group));
            today(data, group, row);
            rows.add(row);
        }
        CResponseBody<ManageDetailResp> page = ApiServer.page(rows, request);
        Group scope = new Group();
        scope.couriers = couriersOf(data, orgCode, atStation(queryType), true);
        ManageDetailResp total = new ManageDetailResp();
        today(data, scope, total);
        ManageHomePageResp resp = new ManageHomePageResp();
        resp.setOrgCode(orgCode);
        resp.setSignCount(total.getSignCount());
        resp.setWaitSignCount(total.getWaitSignCount());
        resp.setQuestionCount(total.getQuestionCount());
        resp.setCollectCount(total.getCollectCount());
        resp.setWaitCollectCount(total.getWaitCollectCount());
        resp.setCourierCount(total.getCourierCount());
        FigureData figures = figures(data);
        int hour = LocalTime.now().getHour();
        resp.setShowLocation(hour >= figures.locationHours[0] && hour < figures.locationHours[1]);
        resp.setDetailList(page.getLst());
        return ApiServer.withExt(ApiServer.ok(resp), "totalCount", page.getExtMap().get("totalCount"));
    }

    /** The group's figures of today (counted from its couriers' parcels), and its couriers still working. */
    private static void today(ServerData data, Group group, ManageDetailResp row) {
        int couriers = 0;
        for (ServerData.Courier courier : group.couriers) {
            if (!courier.left) {
                couriers++;
            }
        }
        ManageDetailResp today = ParcelCommands.figures(data, parcel -> group.has(parcel.getJobNo()), new Date(), new Date(), true);
        row.setSignCount(today.getSignCount());
        row.setWaitSignCount(today.getWaitSignCount());
        row.setQuestionCount(today.getQuestionCount());
        row.setCollectCount(today.getCollectCount());
        row.setWaitCollectCount(today.getWaitCollectCount());
        row.setCourierCount(couriers);
    }

    /** 1 when the courier bound Alipay, 0 when not; null for org rows. */
    private static Byte bindPay(FigureData figures, Group group) {
        if (!Enumerate.RespDataType.JOBNO.getType().equals(group.type)) {
            return null;
        }
        return figures.alipayBound.contains(group.code) ? (byte) 1 : (byte) 0;
    }

    // ---------------------------------------------------------------- TODAYMAPCOURIERLIST

    private static CResponseBody<?> courierPositions(ServerData data, ApiServer.Request request) {
        String param = request.param("commonParam");
        ServerData.Org station = null;
        for (ServerData.Org org : data.orgs) {
            if (org.orgCode.equals(param) || org.orgName.equals(param)) {
                station = org;
            }
        }
        List<CourierResp> list = new ArrayList<>();
        if (station != null) {
            for (ServerData.Courier courier : data.couriers) {
                if (!courier.left && courier.orgCode.equals(station.orgCode) && courier.lat != null && courier.lng != null) {
                    CourierResp resp = new CourierResp();
                    resp.setJobNo(courier.jobNo);
                    resp.setName(courier.name);
                    resp.setOrgCode(station.orgCode);
                    resp.setOrgName(station.orgName);
                    resp.setLat(courier.lat);
                    resp.setLng(courier.lng);
                    list.add(resp);
                }
            }
        }
        CResponseBody<CourierResp> body = ApiServer.ok(null);
        body.setLst(list);
        return body;
    }

    // ---------------------------------------------------------------- DELIVERYSTATISTIC

    private static CResponseBody<?> deliveryStatistic(ServerData data, ApiServer.Request request, ManagerInfo account) {
        ManageDetailReq req = request.obj(ManageDetailReq.class);
        String orgCode = req == null || req.getOrgCode() == null ? account.getOrgCode() : req.getOrgCode();
        Date begin = req == null ? null : req.getBeginT();
        Date end = req == null ? null : req.getEndT();
        Byte queryType = req == null ? null : req.getQueryType();
        String key = req == null || req.getKey() == null ? "" : req.getKey().trim();
        List<MySendResp> rows = new ArrayList<>();
        for (Group group : groups(data, orgCode, queryType)) {
            if (!group.code.startsWith(key)) {
                continue;
            }
            List<SentOrder> orders = new ArrayList<>();
            for (SentOrder order : figures(data).orders) {
                if (group.has(order.getJobNo()) && inRange(order, begin, end)) {
                    orders.add(order);
                }
            }
            if (orders.isEmpty()) {
                continue;
            }
            MySendResp row = new MySendResp();
            row.setType(group.type);
            row.setCode(group.code);
            row.setName(group.name);
            row.setPhone(group.phone);
            row.setBindPay(bindPay(figures(data), group));
            // 揽收数: every order collected in the days, as the collect list shows them
            row.setCollectCount(orders.size());
            row.setTransportCount(count(orders, Enumerate.SendMailStatus.TRANSPORTING));
            row.setSendingCount(count(orders, Enumerate.SendMailStatus.DELIVERYING));
            row.setSignedCount(count(orders, Enumerate.SendMailStatus.SIGNED));
            row.setOtherCount(count(orders, Enumerate.SendMailStatus.OTHER));
            rows.add(row);
        }
        Group scope = new Group();
        scope.couriers = couriersOf(data, orgCode, atStation(queryType), true);
        List<SentOrder> all = new ArrayList<>();
        for (SentOrder order : figures(data).orders) {
            if (scope.has(order.getJobNo()) && inRange(order, begin, end)) {
                all.add(order);
            }
        }
        return withSummary(ApiServer.page(rows, request), all);
    }

    // ---------------------------------------------------------------- DELIVERYLIST

    private static CResponseBody<?> deliveryList(ServerData data, ApiServer.Request request, ManagerInfo account) {
        OrderReq req = request.obj(OrderReq.class);
        if (req == null) {
            req = new OrderReq();
        }
        List<ServerData.Courier> couriers;
        if (req.getJobNo() != null && !req.getJobNo().isEmpty()) {
            couriers = new ArrayList<>();
            for (ServerData.Courier courier : data.couriers) {
                if (courier.jobNo.equals(req.getJobNo())) {
                    couriers.add(courier);
                }
            }
        } else {
            String orgCode = req.getOrgCode() == null ? account.getOrgCode() : req.getOrgCode();
            couriers = couriersOf(data, orgCode, Enumerate.ManagerRole.branchCode.getCode().equals(req.getRole()), true);
        }
        Group scope = new Group();
        scope.couriers = couriers;
        List<SentOrder> matched = new ArrayList<>();
        for (SentOrder order : figures(data).orders) {
            if (scope.has(order.getJobNo()) && inRange(order, req.getBeginTime(), req.getEndTime())
                    && (req.getMailNo() == null || order.getExpressNo().contains(req.getMailNo()))) {
                matched.add(order);
            }
        }
        List<CollectOrder> list = new ArrayList<>();
        for (SentOrder order : matched) {
            if (req.getStatus() == null || req.getStatus().equals(order.getSendMailStatus())) {
                list.add(toCollectOrder(data, order));
            }
        }
        return withSummary(ApiServer.page(list, request), matched);
    }

    /** The order as the app gets it: a plain CollectOrder with its collect time and courier name. */
    private static CollectOrder toCollectOrder(ServerData data, SentOrder order) {
        CollectOrder resp = GsonUtil.getBean(GsonUtil.toJson(order), CollectOrder.class);
        resp.setCollectTime(Date.from(order.collected().atZone(ZoneId.systemDefault()).toInstant()));
        for (ServerData.Courier courier : data.couriers) {
            if (courier.jobNo.equals(order.getJobNo())) {
                resp.setUserName(courier.name);
            }
        }
        return resp;
    }

    // ---------------------------------------------------------------- shared

    /** extMap sm*Count: the orders in scope and range by status (any status filter left out). */
    private static <T extends Serializable> CResponseBody<T> withSummary(CResponseBody<T> body, List<SentOrder> orders) {
        ApiServer.withExt(body, "smtotalCount", (double) orders.size());
        ApiServer.withExt(body, "smcollectedCount", (double) count(orders, Enumerate.SendMailStatus.COLLECTED));
        ApiServer.withExt(body, "smtransportCount", (double) count(orders, Enumerate.SendMailStatus.TRANSPORTING));
        ApiServer.withExt(body, "smsendingCount", (double) count(orders, Enumerate.SendMailStatus.DELIVERYING));
        ApiServer.withExt(body, "smsignedCount", (double) count(orders, Enumerate.SendMailStatus.SIGNED));
        return ApiServer.withExt(body, "smotherCount", (double) count(orders, Enumerate.SendMailStatus.OTHER));
    }

    private static int count(List<SentOrder> orders, Enumerate.SendMailStatus status) {
        int count = 0;
        for (SentOrder order : orders) {
            if (status.getCode().equals(order.getSendMailStatus())) {
                count++;
            }
        }
        return count;
    }

    /** Collected on a day from begin to end (dates at midnight, both days included); null = open. */
    private static boolean inRange(SentOrder order, Date begin, Date end) {
        LocalDate day = order.collected().toLocalDate();
        return (begin == null || !day.isBefore(localDate(begin))) && (end == null || !day.isAfter(localDate(end)));
    }

    private static LocalDate localDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Station level (or below): the rows are the couriers placed at the org itself. */
    private static boolean atStation(Byte queryType) {
        return queryType == null || queryType <= Enumerate.ManagerRole.branchCode.getCode();
    }

    /**
     * The rows of a statistic of orgCode at the query level queryType: at station level the
     * station's own working couriers; above it one row per child org with all couriers under it,
     * and a row under the org's own code for couriers placed directly at the org (直属网点).
     */
    private static List<Group> groups(ServerData data, String orgCode, Byte queryType) {
        List<Group> groups = new ArrayList<>();
        if (atStation(queryType)) {
            for (ServerData.Courier courier : couriersOf(data, orgCode, true, false)) {
                Group group = new Group();
                group.type = Enumerate.RespDataType.JOBNO.getType();
                group.code = courier.jobNo;
                group.name = courier.name;
                group.phone = ParcelCommands.encryptPhone(courier.mobile);
                group.couriers.add(courier);
                groups.add(group);
            }
            return groups;
        }
        ServerData.Org self = data.org(orgCode);
        List<ServerData.Courier> direct = couriersOf(data, orgCode, true, true);
        if (self != null && !direct.isEmpty()) {
            groups.add(orgGroup(self, direct));
        }
        for (ServerData.Org org : data.orgs) {
            if (orgCode != null && orgCode.equals(org.parentCode)) {
                groups.add(orgGroup(org, couriersOf(data, org.orgCode, false, true)));
            }
        }
        return groups;
    }

    private static Group orgGroup(ServerData.Org org, List<ServerData.Courier> couriers) {
        Group group = new Group();
        group.type = Enumerate.RespDataType.ORGCODE.getType();
        group.code = org.orgCode;
        group.name = org.orgName;
        group.couriers = couriers;
        return group;
    }

    /** The couriers of an org: only those placed at it (direct) or all under it; with those who left or not. */
    private static List<ServerData.Courier> couriersOf(ServerData data, String orgCode, boolean direct, boolean withLeft) {
        List<ServerData.Courier> list = new ArrayList<>();
        for (ServerData.Courier courier : data.couriers) {
            if ((withLeft || !courier.left) && (direct ? courier.orgCode.equals(orgCode) : data.under(courier.orgCode, orgCode))) {
                list.add(courier);
            }
        }
        return list;
    }
}
