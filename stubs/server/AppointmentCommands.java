/*
 * Commands of the server stand-in (see ApiServer) for appointment lists, searches and statistics.
 * The appointment orders are in server/appointment.json: each has a day relative to today (0 today,
 * -3 three days ago), a time slot and the times it was created, assigned, signed or cancelled; an
 * order is kept (履约) when it was signed within its slot. Lists and statistics are computed from
 * these orders for the org or courier asked about.
 */
package server;

import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.cyrafen.sdk.manage.req.ManageDetailReq;
import com.cyrafen.sdk.manage.req.OrderReq;
import com.cyrafen.sdk.manage.resp.AppointReportDetailResp;
import com.cyrafen.sdk.manage.resp.AppointReportResp;
import com.cyrafen.sdk.manage.resp.AppointmentOrderResp;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class AppointmentCommands {

    /** server/appointment.json */
    public static class AppointmentData {
        public List<Order> orders = new ArrayList<>();
    }

    /** One appointment order; times are HH:mm on its day, null when it never happened. */
    public static class Order {
        public String mailNo;
        public String orgCode;
        public String jobNo;
        public byte status;
        public int day;
        public String slot;
        public String receiverName;
        public String receiverAddress;
        public Double lat;
        public Double lng;
        public Byte paymentType;
        public Double freightMoney;
        public Double collectionMoney;
        public String remark;
        public String created;
        public String assigned;
        public String signed;
        public String cancelled;

        LocalDate date() {
            return LocalDate.now().plusDays(day);
        }

        String slotStart() {
            return slot.split("-")[0];
        }

        String slotEnd() {
            return slot.split("-")[1];
        }

        /** 1 when signed within the slot, 0 when signed outside it, null while not signed. */
        Byte compliance() {
            if (status != Enumerate.AppointmentStatus.normal_signed.getType() || signed == null) {
                return null;
            }
            return signed.compareTo(slotStart()) >= 0 && signed.compareTo(slotEnd()) <= 0 ? (byte) 1 : (byte) 0;
        }

        Date at(String time) {
            return time == null ? null
                    : Date.from(date().atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant());
        }
    }

    /** The counts of a set of orders, as the lists' extMap and the statistics carry them. */
    static class Counts {
        double sum, noAssign, assign, sign, cancel, performance, failed;

        Counts(List<Order> orders) {
            for (Order order : orders) {
                sum++;
                if (order.status == Enumerate.AppointmentStatus.not_assigned.getType()) {
                    noAssign++;
                } else if (order.status == Enumerate.AppointmentStatus.assigned.getType()) {
                    assign++;
                } else if (order.status == Enumerate.AppointmentStatus.normal_signed.getType()) {
                    sign++;
                } else if (order.status == Enumerate.AppointmentStatus.cancel.getType()) {
                    cancel++;
                }
                Byte compliance = order.compliance();
                if (compliance != null) {
                    if (compliance == 1) {
                        performance++;
                    } else {
                        failed++;
                    }
                }
            }
        }

        /** 履约率: kept orders among the signed ones. */
        double rate() {
            return performance + failed == 0 ? 0d : performance / (performance + failed);
        }
    }

    public static void register(ApiServer server, ServerData data) {
        // LISTAPPOINTMENT: today's orders
        server.register("0216", (request, account) -> list(data, request, account, false));
        // LISTAPPOINTMENTHISTORY: the orders of the days beginTime..endTime
        server.register("0217", (request, account) -> list(data, request, account, true));
        // APPOINTSTATISTIC: today's figures of an org and of each org or courier under it
        server.register("0401", (request, account) -> statistic(data, request, account, false));
        // APPOINTSTATISTICHISTORY: the same over beginTime..endTime
        server.register("0403", (request, account) -> statistic(data, request, account, true));
    }

    private static List<Order> orders(ServerData data) {
        return data.section("appointment", AppointmentData.class).orders;
    }

    private static Predicate<Order> inDays(LocalDate begin, LocalDate end) {
        return order -> (begin == null || !order.date().isBefore(begin)) && (end == null || !order.date().isAfter(end));
    }

    private static LocalDate localDate(Date date) {
        return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static LocalDate localDate(String text) {
        return text == null || text.isEmpty() ? null : LocalDate.parse(text);
    }

    /**
     * An order list: the orders of the org (or the courier, or else the account's own org) on the
     * days asked, in the time window and with the waybill number if given; extMap carries the
     * counts of these, and the status and kept filters then pick the page.
     */
    private static CResponseBody<?> list(ServerData data, ApiServer.Request request, ManagerInfo account, boolean history) {
        OrderReq req = request.obj(OrderReq.class);
        if (req == null) {
            req = new OrderReq();
        }
        Predicate<Order> scope;
        if (!isEmpty(req.getOrgCode())) {
            String orgCode = req.getOrgCode();
            scope = order -> data.under(order.orgCode, orgCode);
        } else if (!isEmpty(req.getJobNo())) {
            String jobNo = req.getJobNo();
            scope = order -> jobNo.equals(order.jobNo);
        } else {
            scope = order -> data.under(order.orgCode, account.getOrgCode());
        }
        Predicate<Order> days = history ? inDays(localDate(req.getBeginTime()), localDate(req.getEndTime()))
                : inDays(LocalDate.now(), LocalDate.now());
        String windowStart = req.getAppointTimeStart();
        String windowEnd = req.getAppointTimeEnd();
        String mailNo = req.getMailNo();
        List<Order> matched = new ArrayList<>();
        for (Order order : orders(data)) {
            if (scope.test(order) && days.test(order)
                    && (isEmpty(windowStart) || order.slotStart().compareTo(windowStart) >= 0)
                    && (isEmpty(windowEnd) || order.slotEnd().compareTo(windowEnd) <= 0)
                    && (isEmpty(mailNo) || mailNo.equals(order.mailNo))) {
                matched.add(order);
            }
        }
        matched.sort(Comparator.comparing((Order order) -> order.date()).reversed()
                .thenComparing(order -> order.slot).thenComparing(order -> order.mailNo));

        List<AppointmentOrderResp> shown = new ArrayList<>();
        for (Order order : matched) {
            if ((req.getStatus() == null || req.getStatus() == order.status)
                    && (req.getIsCompliance() == null || req.getIsCompliance().equals(order.compliance()))) {
                shown.add(resp(data, order));
            }
        }
        Counts counts = new Counts(matched);
        CResponseBody<AppointmentOrderResp> body = ApiServer.page(shown, request);
        ApiServer.withExt(body, "sumCount", counts.sum);
        ApiServer.withExt(body, "noAssignCount", counts.noAssign);
        ApiServer.withExt(body, "assignCount", counts.assign);
        ApiServer.withExt(body, "signCount", counts.sign);
        ApiServer.withExt(body, "cancelCount", counts.cancel);
        ApiServer.withExt(body, "performanceCount", counts.performance);
        ApiServer.withExt(body, "failedPerformCount", counts.failed);
        return ApiServer.withExt(body, "executionRate", counts.rate());
    }

    private static AppointmentOrderResp resp(ServerData data, Order order) {
        AppointmentOrderResp resp = new AppointmentOrderResp();
        resp.setMailNo(order.mailNo);
        resp.setOrderStatus(order.status);
        resp.setJobNo(order.jobNo);
        ServerData.Courier courier = data.courier(order.jobNo);
        if (courier != null) {
            resp.setUserName(courier.name);
            resp.setPhone(ParcelCommands.encryptPhone(courier.mobile));
        }
        resp.setReceiverName(order.receiverName);
        resp.setReceiverAddress(order.receiverAddress);
        resp.setLat(order.lat);
        resp.setLng(order.lng);
        resp.setAppointDay(new SimpleDateFormat("yyyy-MM-dd").format(order.at("00:00")));
        resp.setAppointTimeStart(order.slotStart());
        resp.setAppointTimeEnd(order.slotEnd());
        resp.setPaymentType(order.paymentType);
        resp.setFreightMoney(order.freightMoney);
        resp.setCollectionMoney(order.collectionMoney);
        resp.setIsCompliance(order.compliance());
        resp.setRemark(order.remark);
        resp.setCreateTime(order.at(order.created));
        resp.setdCreateTime(order.at(order.assigned));
        resp.setSignTime(order.at(order.signed));
        resp.setUpdateTime(order.at(order.cancelled != null ? order.cancelled
                : order.signed != null ? order.signed : order.assigned != null ? order.assigned : order.created));
        return resp;
    }

    /**
     * The figures of one org (or the account's own) on the days asked, with one row for each org
     * under it, or, for a station (queryType branch), for each of its couriers.
     */
    private static CResponseBody<?> statistic(ServerData data, ApiServer.Request request, ManagerInfo account, boolean history) {
        ManageDetailReq req = request.obj(ManageDetailReq.class);
        if (req == null) {
            req = new ManageDetailReq();
        }
        String orgCode = isEmpty(req.getOrgCode()) ? account.getOrgCode() : req.getOrgCode();
        ServerData.Org org = data.org(orgCode);
        if (org == null) {
            return ApiServer.fail(CodeEnum.C1069.getCode(), "没有找到机构" + orgCode);
        }
        Byte level = req.getQueryType() != null ? req.getQueryType() : org.role;
        Predicate<Order> days = history ? inDays(localDate(req.getBeginTime()), localDate(req.getEndTime()))
                : inDays(LocalDate.now(), LocalDate.now());
        List<Order> orders = new ArrayList<>();
        for (Order order : orders(data)) {
            if (days.test(order) && data.under(order.orgCode, orgCode)) {
                orders.add(order);
            }
        }

        List<AppointReportDetailResp> rows = new ArrayList<>();
        if (level == Enumerate.ManagerRole.branchCode.getCode()) {
            for (ServerData.Courier courier : data.couriers) {
                if (orgCode.equals(courier.orgCode) && !courier.left) {
                    List<Order> own = new ArrayList<>();
                    for (Order order : orders) {
                        if (courier.jobNo.equals(order.jobNo)) {
                            own.add(order);
                        }
                    }
                    AppointReportDetailResp row = row(Enumerate.RespDataType.JOBNO.getType(), courier.jobNo, courier.name, new Counts(own));
                    row.setPhone(ParcelCommands.encryptPhone(courier.mobile));
                    rows.add(row);
                }
            }
        } else {
            for (ServerData.Org child : data.orgs) {
                if (orgCode.equals(child.parentCode)) {
                    List<Order> own = new ArrayList<>();
                    for (Order order : orders) {
                        if (data.under(order.orgCode, child.orgCode)) {
                            own.add(order);
                        }
                    }
                    rows.add(row(Enumerate.RespDataType.ORGCODE.getType(), child.orgCode, child.orgName, new Counts(own)));
                }
            }
        }

        Counts counts = new Counts(orders);
        AppointReportResp report = new AppointReportResp();
        report.setOrgCode(orgCode);
        report.setTotalCount(counts.sum);
        report.setNoAssignCount(counts.noAssign);
        report.setAssignCount(counts.assign);
        report.setSignCount(counts.sign);
        report.setCancelCount(counts.cancel);
        report.setPerformanceCount(counts.performance);
        report.setFailedPerformCount(counts.failed);
        report.setExecutionRate(counts.rate());
        long pageSize = ApiServer.parse(request.param("pageSize"), Integer.MAX_VALUE);
        long from = Math.min(rows.size(), Math.max(0, (ApiServer.parse(request.param("pageNo"), 1) - 1) * pageSize));
        report.setDetailList(new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + pageSize))));
        return ApiServer.withExt(ApiServer.ok(report), "totalCount", (double) rows.size());
    }

    private static AppointReportDetailResp row(Byte type, String code, String name, Counts counts) {
        AppointReportDetailResp row = new AppointReportDetailResp();
        row.setType(type);
        row.setCode(code);
        row.setName(name);
        row.setNoAssignCount(counts.noAssign);
        row.setAssignCount(counts.assign);
        row.setSignCount(counts.sign);
        row.setCancelCount(counts.cancel);
        row.setPerformanceCount(counts.performance);
        row.setFailedPerformCount(counts.failed);
        row.setExecutionRate(counts.rate());
        return row;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
