/*
 * Commands of the server stand-in (see ApiServer) for account approval, SMS templates and announcements,
 * and the page of a link announcement at /notice/<id>?token=<the session uuid as the app encrypts it>.
 */
package server;

import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.cyrafen.sdk.manage.req.AdvertisingReq;
import com.cyrafen.sdk.manage.resp.AdvertisingResp;
import com.frame.walker.crypto.CryptoUtil;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class ApprovalCommands {

    /** This area's data, server/approval.json. */
    public static class ApprovalData {
        /** How many approved manager accounts one org may hold; further applicants do not qualify. */
        public int maxOpenPerOrg;
        /** Accounts awaiting approval besides the seed's; they join the core accounts on first use. */
        public List<ManagerInfo> applicants = new ArrayList<>();
        /** Who approved or closed an account, and when; one per account, the latest. */
        public List<Record> records = new ArrayList<>();
        public List<Templet> templets = new ArrayList<>();
        public List<Announcement> announcements = new ArrayList<>();
        private transient boolean merged;
    }

    /** The last approval or closing of an account. */
    public static class Record {
        public String mobile;
        public String operationName;
        public Date operationTime;
        public String disableReason;
        public Date closeTime;
    }

    /**
     * An SMS or voice template a courier handed in. status: 0 awaiting the station's review,
     * 1 passed, 2 awaiting head office, 3 refused.
     */
    public static class Templet implements Serializable {
        public long id;
        public String title;
        public String type;
        public String content;
        public String courierName;
        public String jobNo;
        public String orgCode;
        public Date submitTime;
        public byte status;
        public Date verifyTime;
    }

    /** An announcement; a content starting with {baseUrl} is a link to this server's page of its title and text. */
    public static class Announcement {
        public long id;
        public String title;
        public String content;
        public String text;
        public Date time;
    }

    /** The key AnnouncementActivity encrypts the session uuid of a link's token with. */
    private static final String TOKEN_KEY = "2546";

    private static final Byte WAIT = Enumerate.ManagerStatus.WAIT_VERIFY.getType();
    private static final Byte VERIFY = Enumerate.ManagerStatus.VERIFY.getType();
    private static final Byte CLOSE = Enumerate.ManagerStatus.CLOSE.getType();

    public static void register(ApiServer server, ServerData data) {
        // VERIFYLIST: the accounts awaiting the approver's review
        server.register("0310", (request, approver) ->
                ApiServer.page(rows(data, approver, a -> WAIT.equals(a.getStatus())), request));
        // VERIFYLISTSEARCH: the same, by mobile or by org code
        server.register("0322", (request, approver) -> {
            ManagerInfo query = request.obj(ManagerInfo.class);
            return ApiServer.page(rows(data, approver, a -> WAIT.equals(a.getStatus()) && matches(a, query)), request);
        });
        // VERIFYHISTORY: approved (commonParam 1) or closed (2) accounts, latest operation first
        server.register("0307", (request, approver) -> {
            Byte status = Byte.valueOf(request.param("commonParam"));
            List<ManagerInfo> rows = rows(data, approver, a -> status.equals(a.getStatus()));
            rows.sort(Comparator.comparing(ManagerInfo::getOperationTime, Comparator.nullsLast(Comparator.reverseOrder())));
            return ApiServer.page(rows, request);
        });
        // VERIFYSEARCH / VERIFYSEARCHMOBILE: accounts in one status, by org code / by mobile
        server.register("0309", (request, approver) -> search(data, approver, request));
        server.register("0311", (request, approver) -> search(data, approver, request));
        server.register("0306", (request, approver) -> permit(data, approver, request.obj(ManagerInfo.class)));
        server.register("0308", (request, approver) -> close(data, approver, request.obj(ManagerInfo.class)));

        // SMSTEMPLET: templates awaiting review at the account's org and below, newest first
        server.register("0323", (request, account) -> {
            List<Templet> list = templets(data, account, t -> t.status == 0);
            list.sort(Comparator.comparing((Templet t) -> t.submitTime).reversed());
            return ApiServer.page(list, request);
        });
        // SMSTEMPLETDETAIL: templates already reviewed, latest review first
        server.register("0326", (request, account) -> {
            List<Templet> list = templets(data, account, t -> t.status != 0);
            list.sort(Comparator.comparing((Templet t) -> t.verifyTime).reversed());
            return ApiServer.page(list, request);
        });

        // GETANNOUNCEMENT: one announcement by id; an unknown id has none
        server.register("0317", (request, account) -> {
            AdvertisingReq req = request.obj(AdvertisingReq.class);
            for (Announcement announcement : approval(data).announcements) {
                if (req != null && req.getAdId() != null && announcement.id == req.getAdId()) {
                    return ApiServer.ok(resp(server, announcement));
                }
            }
            return ApiServer.ok((AdvertisingResp) null);
        });
        // GETHISTORYANNOUNCEMENT: every announcement, newest first
        server.register("0318", (request, account) -> {
            List<AdvertisingResp> list = new ArrayList<>();
            for (Announcement announcement : approval(data).announcements) {
                list.add(resp(server, announcement));
            }
            list.sort(Comparator.comparing(AdvertisingResp::getTime).reversed());
            return ApiServer.page(list, request);
        });
        server.handle("/notice/", exchange -> notice(data, exchange));
    }

    /** A link announcement's page: its title and text for a token of a live session, else 403 (404: no such page). */
    private static void notice(ServerData data, HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/notice/".length());
        String query = exchange.getRequestURI().getRawQuery();
        // the app puts the Base64 token in unescaped: a '+' in it is a plus, not a space
        String token = query == null || !query.startsWith("token=") ? ""
                : URLDecoder.decode(query.substring("token=".length()).replace("+", "%2B"), StandardCharsets.UTF_8);
        String uuid;
        try {
            uuid = CryptoUtil.decrypt(token, TOKEN_KEY);
        } catch (Exception e) {
            uuid = null;
        }
        for (Announcement announcement : approval(data).announcements) {
            if (announcement.text == null || !String.valueOf(announcement.id).equals(id)) {
                continue;
            }
            if (data.sessionAccount(uuid) == null) {
                exchange.sendResponseHeaders(403, -1);
                exchange.close();
                return;
            }
            byte[] page = ("<html><head><meta charset=\"utf-8\"><title>" + announcement.title + "</title></head><body><h3>"
                    + announcement.title + "</h3><p>" + announcement.text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
            return;
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    /** The area's data; the first call adds its applicants to the core accounts. */
    private static synchronized ApprovalData approval(ServerData data) {
        ApprovalData approval = data.section("approval", ApprovalData.class);
        if (!approval.merged) {
            for (ManagerInfo applicant : approval.applicants) {
                if (data.account(applicant.getMobile()) == null) {
                    data.accounts.add(applicant);
                }
            }
            approval.merged = true;
        }
        return approval;
    }

    /** An approver reviews the accounts of the orgs right under his own (company: stations, province: companies). */
    private static boolean reviews(ServerData data, ManagerInfo approver, ManagerInfo account) {
        ServerData.Org org = data.org(account.getOrgCode());
        return org != null && approver.getOrgCode().equals(org.parentCode);
    }

    /** The approver's accounts that pass the filter, as list rows. */
    private static List<ManagerInfo> rows(ServerData data, ManagerInfo approver, Predicate<ManagerInfo> filter) {
        ApprovalData approval = approval(data);
        List<ManagerInfo> rows = new ArrayList<>();
        for (ManagerInfo account : new ArrayList<>(data.accounts)) {
            if (reviews(data, approver, account) && filter.test(account)) {
                rows.add(row(data, approval, account));
            }
        }
        return rows;
    }

    /** The query's mobile (exact) or else its org code (exact). */
    private static boolean matches(ManagerInfo account, ManagerInfo query) {
        if (query == null) {
            return false;
        }
        if (query.getMobile() != null) {
            return query.getMobile().equals(account.getMobile());
        }
        return query.getOrgCode() != null && query.getOrgCode().equals(account.getOrgCode());
    }

    private static CResponseBody<ManagerInfo> search(ServerData data, ManagerInfo approver, ApiServer.Request request) {
        ManagerInfo query = request.obj(ManagerInfo.class);
        Byte status = query == null ? null : query.getStatus();
        return ApiServer.page(rows(data, approver, a -> a.getStatus().equals(status) && matches(a, query)), request);
    }

    /**
     * A list row: the account without its secrets, with openCount (approved accounts of its org),
     * signCount (its org's signed parcels today, as the today overview counts them), isOpen (1 when
     * approved, or when its org is below maxOpenPerOrg so it may be approved) and the last approval
     * or closing.
     */
    private static ManagerInfo row(ServerData data, ApprovalData approval, ManagerInfo account) {
        ManagerInfo row = new ManagerInfo();
        row.setMobile(account.getMobile());
        row.setName(account.getName());
        row.setJobNo(account.getJobNo());
        row.setOrgCode(account.getOrgCode());
        row.setOrgName(account.getOrgName());
        row.setRole(account.getRole());
        row.setStatus(account.getStatus());
        int open = openCount(data, account.getOrgCode());
        row.setOpenCount(open);
        row.setSignCount(ParcelCommands.figures(data, ParcelCommands.scope(data, null, account.getOrgCode(), account),
                new Date(), new Date(), true).getSignCount());
        row.setIsOpen((byte) (qualifies(data, approval, account) ? 1 : 0));
        Record record = record(approval, account.getMobile());
        if (record != null) {
            row.setOperationName(record.operationName);
            row.setOperationTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(record.operationTime));
            row.setDisableReason(record.disableReason);
            row.setCloseTime(record.closeTime);
        }
        return row;
    }

    private static int openCount(ServerData data, String orgCode) {
        int count = 0;
        for (ManagerInfo account : data.accounts) {
            if (VERIFY.equals(account.getStatus()) && account.getOrgCode().equals(orgCode)) {
                count++;
            }
        }
        return count;
    }

    private static boolean qualifies(ServerData data, ApprovalData approval, ManagerInfo account) {
        return VERIFY.equals(account.getStatus()) || openCount(data, account.getOrgCode()) < approval.maxOpenPerOrg;
    }

    private static Record record(ApprovalData approval, String mobile) {
        for (Record record : approval.records) {
            if (record.mobile.equals(mobile)) {
                return record;
            }
        }
        return null;
    }

    /** Replaces the account's record with this operation by the approver, now. */
    private static Record operate(ApprovalData approval, ManagerInfo approver, String mobile) {
        approval.records.remove(record(approval, mobile));
        Record record = new Record();
        record.mobile = mobile;
        record.operationName = approver.getName();
        record.operationTime = new Date();
        approval.records.add(record);
        return record;
    }

    /** VERIFYPERMIT: an awaiting or closed account of the approver's that qualifies becomes approved. */
    private static CResponseBody<Serializable> permit(ServerData data, ManagerInfo approver, ManagerInfo query) {
        ApprovalData approval = approval(data);
        ManagerInfo account = query == null ? null : data.account(query.getMobile());
        if (account == null) {
            return ApiServer.fail(CodeEnum.C1081);
        }
        if (!reviews(data, approver, account)) {
            return ApiServer.fail(CodeEnum.C5004);
        }
        if (VERIFY.equals(account.getStatus()) || !qualifies(data, approval, account)) {
            return ApiServer.fail(CodeEnum.C4007);
        }
        account.setStatus(VERIFY);
        operate(approval, approver, account.getMobile());
        return ApiServer.ok();
    }

    /** VERIFYCLOSE: an awaiting or approved account of the approver's is closed with the reason given. */
    private static CResponseBody<Serializable> close(ServerData data, ManagerInfo approver, ManagerInfo query) {
        ApprovalData approval = approval(data);
        ManagerInfo account = query == null ? null : data.account(query.getMobile());
        if (account == null) {
            return ApiServer.fail(CodeEnum.C1081);
        }
        if (!reviews(data, approver, account)) {
            return ApiServer.fail(CodeEnum.C5004);
        }
        if (CLOSE.equals(account.getStatus())) {
            return ApiServer.fail(CodeEnum.C4007);
        }
        account.setStatus(CLOSE);
        Record record = operate(approval, approver, account.getMobile());
        record.disableReason = query.getDisableReason();
        record.closeTime = record.operationTime;
        return ApiServer.ok();
    }

    /** The templates of couriers at the account's org or any org below it. */
    private static List<Templet> templets(ServerData data, ManagerInfo account, Predicate<Templet> filter) {
        List<Templet> list = new ArrayList<>();
        for (Templet templet : approval(data).templets) {
            if (data.under(templet.orgCode, account.getOrgCode()) && filter.test(templet)) {
                list.add(templet);
            }
        }
        return list;
    }

    private static AdvertisingResp resp(ApiServer server, Announcement announcement) {
        AdvertisingResp resp = new AdvertisingResp();
        resp.setTitle(announcement.title);
        resp.setContent(announcement.content.replace("{baseUrl}", server.baseUrl()));
        resp.setTime(announcement.time);
        return resp;
    }
}
