/*
 * Commands of the server stand-in (see ApiServer) for settings, shifts, couriers and workmates, messages to couriers, records, step ranking and the robot helper.
 * The area's own data (server/staff.json): each courier's usual day by weekday (records), each
 * account's usual steps by weekday (steps), the operation log, the robot's questions and chat
 * lines; feedback and messages are kept while the server runs. Today's steps of the accounts are
 * the home area's (HomeCommands.HomeData.steps, which STEPUPLOAD fills).
 */
package server;

import com.cyrafen.sdk.common.req.ShiftsSettingReq;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.cyrafen.sdk.manage.req.ManageDetailReq;
import com.cyrafen.sdk.manage.req.ManagePushReq;
import com.cyrafen.sdk.manage.req.UserStepReq;
import com.cyrafen.sdk.manage.resp.CourierResp;
import com.cyrafen.sdk.manage.resp.ManageDetailResp;
import com.cyrafen.sdk.manage.resp.ManageHomePageResp;
import com.cyrafen.sdk.manage.resp.ManageRecentResp;
import com.cyrafen.sdk.manage.resp.ManagerUserOperationResp;
import com.cyrafen.sdk.manage.resp.RobotResp;
import com.cyrafen.sdk.manage.resp.UserRankResp;
import com.cyrafen.sdk.manage.resp.UserStepResp;
import com.cyrafen.sdk.manage.resp.YeYingData;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StaffCommands {

    /** The area's data (server/staff.json). */
    public static class StaffData {
        /** A courier's usual day, by weekday (Monday first). */
        public static class Week {
            public int[] sign;
            public int[] collect;
            public int[] question;
        }

        /** An operation on a courier's account: type 2 released (left), 3 device unlocked. */
        public static class Operation {
            public Byte type;
            public String operatorAccount;
            public String jobNo;
            public String orgCode;
            public Date operationTime;
        }

        /** A question the robot knows, with the words that point to it. */
        public static class Answer {
            public String question;
            public String answer;
            public List<String> keywords;
        }

        /** A message sent to couriers. */
        public static class Message {
            public String sender;
            public List<String> jobNos;
            public String content;
            public Date time;
        }

        /** A feedback text. */
        public static class Feedback {
            public String mobile;
            public String content;
            public Date time;
        }

        public Map<String, Week> records = new HashMap<>();
        public Map<String, int[]> steps = new HashMap<>();
        public List<Operation> operations = new ArrayList<>();
        public List<Answer> robot = new ArrayList<>();
        public List<Answer> chat = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
        public List<Feedback> feedback = new ArrayList<>();
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static void register(ApiServer server, ServerData data) {
        StaffData staff = data.section("staff", StaffData.class);
        Map<String, Integer> todaySteps = data.section("home", HomeCommands.HomeData.class).steps;

        // FEEDBACK: commonParam = the text
        server.register("0111", (request, account) -> {
            StaffData.Feedback feedback = new StaffData.Feedback();
            feedback.mobile = account.getMobile();
            feedback.content = request.param("commonParam");
            feedback.time = new Date();
            staff.feedback.add(feedback);
            return ApiServer.ok();
        });
        // MYWORKMATE: the approved managers of the account's station
        server.register("0112", (request, account) -> {
            List<ManagerInfo> list = new ArrayList<>();
            for (ManagerInfo other : data.accounts) {
                if (account.getOrgCode().equals(other.getOrgCode())
                        && Enumerate.ManagerStatus.VERIFY.getType().equals(other.getStatus())) {
                    ManagerInfo workmate = new ManagerInfo();
                    workmate.setJobNo(other.getJobNo());
                    workmate.setName(other.getName());
                    workmate.setMobile(other.getMobile());
                    workmate.setOrgCode(other.getOrgCode());
                    workmate.setOrgName(other.getOrgName());
                    workmate.setRole(other.getRole());
                    list.add(workmate);
                }
            }
            return ApiServer.page(list, request);
        });
        // MYCOURIER, GETBRANCHWORKNUMBER: the couriers under the account's org who have not left
        server.register("0113", (request, account) -> ApiServer.page(couriers(data, account.getOrgCode()), request));
        server.register("0303", (request, account) -> ApiServer.page(couriers(data, account.getOrgCode()), request));
        // RESETCOURIER: commonParam = job number of a courier who left; logged as operation type 2
        server.register("0114", (request, account) -> {
            ServerData.Courier courier = courier(data, account.getOrgCode(), request.param("commonParam"));
            if (courier == null) {
                return ApiServer.fail(CodeEnum.C1081);
            }
            courier.left = true;
            logOperation(data, (byte) 2, account, courier.jobNo, courier.orgCode);
            return ApiServer.ok();
        });
        // SEVENDATE: collected and signed counts of the seven days up to yesterday
        server.register("0204", (request, account) -> {
            ManageDetailReq req = request.obj(ManageDetailReq.class);
            String orgCode = req != null && req.getOrgCode() != null ? req.getOrgCode() : account.getOrgCode();
            ManageRecentResp resp = new ManageRecentResp();
            String[] dates = new String[7];
            Integer[] collect = new Integer[7];
            Integer[] send = new Integer[7];
            LocalDate day = LocalDate.now().minusDays(7);
            for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
                int[] sum = sum(data, staff, orgCode, null, day, day);
                dates[i] = day.format(DateTimeFormatter.ofPattern("MM-dd"));
                collect[i] = sum[1];
                send[i] = sum[0];
            }
            resp.setDates(dates);
            resp.setCollectNos(collect);
            resp.setSendNos(send);
            return ApiServer.ok(resp);
        });
        // SHOPHISTORY: the record of an org over a date range, by courier / sub-org or by day
        server.register("0205", (request, account) -> shopHistory(data, staff, account, request));
        // SENDMESSAGE: type 0 all couriers, type 1 the job numbers in queryType (comma separated)
        server.register("0302", (request, account) -> {
            ManagePushReq req = request.obj(ManagePushReq.class);
            List<String> jobNos = new ArrayList<>();
            if (req.getType() != null && req.getType() == 0) {
                for (CourierResp courier : couriers(data, account.getOrgCode())) {
                    jobNos.add(courier.getJobNo());
                }
            } else {
                for (String jobNo : req.getQueryType().split(",")) {
                    ServerData.Courier courier = courier(data, account.getOrgCode(), jobNo.trim());
                    if (courier == null) {
                        return ApiServer.fail(CodeEnum.C1081.getCode(), CodeEnum.C1081.getDesc() + "：" + jobNo.trim());
                    }
                    jobNos.add(courier.jobNo);
                }
            }
            StaffData.Message message = new StaffData.Message();
            message.sender = account.getMobile();
            message.jobNos = jobNos;
            message.content = req.getContent();
            message.time = new Date();
            staff.messages.add(message);
            return ApiServer.ok();
        });
        // TIMESETTING: one shift's reminder (shifts 0 morning, 1 midday)
        server.register("0304", (request, account) -> {
            ShiftsSettingReq req = request.obj(ShiftsSettingReq.class);
            if (req.getShifts() == 0) {
                account.setMorShiftSwitch(req.getOnOff());
                account.setMorDEndT(req.getSendEndTime());
                account.setMorSEndT(req.getSignEndTime());
            } else {
                account.setMidShiftSwitch(req.getOnOff());
                account.setMidDEndT(req.getSendEndTime());
                account.setMidSEndT(req.getSignEndTime());
            }
            return ApiServer.ok();
        });
        // TIMESWITCHBTN: commonParam = "true" / "false", the reminders' master switch
        server.register("0320", (request, account) -> {
            account.setMainSwitch(Boolean.parseBoolean(request.param("commonParam")));
            return ApiServer.ok();
        });
        // STEPRANKLIST: today's ranking in the station, the company and everywhere
        server.register("0315", (request, account) -> ApiServer.ok(stepRank(data, todaySteps, account, request.obj(UserStepReq.class))));
        // STEPRANKHISTORY: the account's steps per day over a date range, newest first
        server.register("0321", (request, account) -> {
            UserStepReq req = request.obj(UserStepReq.class);
            int[] week = staff.steps.get(account.getMobile());
            List<UserRankResp> list = new ArrayList<>();
            if (week != null) {
                for (LocalDate day : days(req.getBeginTime(), req.getEndTime())) {
                    UserRankResp rank = new UserRankResp(account.getName(), week[day.getDayOfWeek().getValue() - 1]);
                    rank.setJobNo(account.getJobNo());
                    rank.setCountTime(date(day));
                    list.add(0, rank);
                }
            }
            return ApiServer.page(list, request);
        });
        // OPERATIONSEARCH: commonParam = job number; its operations under the account's org, newest first
        server.register("0328", (request, account) -> {
            List<ManagerUserOperationResp> list = new ArrayList<>();
            for (StaffData.Operation operation : staff.operations) {
                if (operation.jobNo.equals(request.param("commonParam")) && data.under(operation.orgCode, account.getOrgCode())) {
                    ManagerUserOperationResp resp = new ManagerUserOperationResp();
                    resp.setType(operation.type);
                    resp.setOperatorAccount(operation.operatorAccount);
                    resp.setJobNo(operation.jobNo);
                    resp.setOperationTime(operation.operationTime);
                    list.add(resp);
                }
            }
            list.sort(Comparator.comparing(ManagerUserOperationResp::getOperationTime).reversed());
            return ApiServer.page(list, request);
        });
        // GETROBOTANSWER: commonParam = the question
        server.register("0329", (request, account) -> robotAnswer(staff, request.param("commonParam")));
    }

    /** The couriers under an org who have not left. */
    private static List<CourierResp> couriers(ServerData data, String orgCode) {
        List<CourierResp> list = new ArrayList<>();
        for (ServerData.Courier courier : data.couriers) {
            if (!courier.left && data.under(courier.orgCode, orgCode)) {
                CourierResp resp = new CourierResp();
                resp.setJobNo(courier.jobNo);
                resp.setName(courier.name);
                resp.setOrgCode(courier.orgCode);
                resp.setOrgName(data.org(courier.orgCode).orgName);
                resp.setLat(courier.lat);
                resp.setLng(courier.lng);
                list.add(resp);
            }
        }
        return list;
    }

    /** A courier under an org who has not left, by job number. */
    private static ServerData.Courier courier(ServerData data, String orgCode, String jobNo) {
        for (ServerData.Courier courier : data.couriers) {
            if (!courier.left && courier.jobNo.equals(jobNo) && data.under(courier.orgCode, orgCode)) {
                return courier;
            }
        }
        return null;
    }

    /** The days from begin to end (yyyy-MM-dd), at most up to yesterday. */
    private static List<LocalDate> days(String begin, String end) {
        List<LocalDate> days = new ArrayList<>();
        LocalDate last = LocalDate.parse(end, DAY);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        if (last.isAfter(yesterday)) {
            last = yesterday;
        }
        for (LocalDate day = LocalDate.parse(begin, DAY); !day.isAfter(last); day = day.plusDays(1)) {
            days.add(day);
        }
        return days;
    }

    private static Date date(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** Signed, collected and problem counts of the couriers under an org (or of one courier) over a range. */
    private static int[] sum(ServerData data, StaffData staff, String orgCode, String jobNo, LocalDate from, LocalDate to) {
        int[] sum = new int[3];
        for (ServerData.Courier courier : data.couriers) {
            StaffData.Week week = staff.records.get(courier.jobNo);
            if (week == null || (jobNo != null ? !jobNo.equals(courier.jobNo) : !data.under(courier.orgCode, orgCode))) {
                continue;
            }
            for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
                int weekday = day.getDayOfWeek().getValue() - 1;
                sum[0] += week.sign[weekday];
                sum[1] += week.collect[weekday];
                sum[2] += week.question[weekday];
            }
        }
        return sum;
    }

    private static ManageDetailResp detail(int[] sum) {
        ManageDetailResp detail = new ManageDetailResp();
        detail.setSignCount(sum[0]);
        detail.setCollectCount(sum[1]);
        detail.setQuestionCount(sum[2]);
        return detail;
    }

    /**
     * SHOPHISTORY: the org is req.orgCode or the account's. Grouped by day, one row a day (newest
     * first); otherwise one row a courier when the query is a station's (queryType courier or
     * branch), else one row a sub-org. The totals cover the whole range.
     */
    private static CResponseBody<?> shopHistory(ServerData data, StaffData staff, ManagerInfo account, ApiServer.Request request) {
        ManageDetailReq req = request.obj(ManageDetailReq.class);
        String orgCode = req.getOrgCode() != null ? req.getOrgCode() : account.getOrgCode();
        List<LocalDate> days = days(req.getBeginTime(), req.getEndTime());
        List<ManageDetailResp> rows = new ArrayList<>();
        int[] total = new int[3];
        if (!days.isEmpty()) {
            LocalDate from = days.get(0);
            LocalDate to = days.get(days.size() - 1);
            total = sum(data, staff, orgCode, null, from, to);
            if (Enumerate.GroupByDataType.DAY.getType().equals(req.getType())) {
                for (LocalDate day : days) {
                    ManageDetailResp row = detail(sum(data, staff, orgCode, null, day, day));
                    row.setDate(date(day));
                    rows.add(0, row);
                }
            } else if (req.getQueryType() == null || req.getQueryType() <= Enumerate.ManagerRole.branchCode.getCode()) {
                for (ServerData.Courier courier : data.couriers) {
                    if (data.under(courier.orgCode, orgCode) && staff.records.containsKey(courier.jobNo)) {
                        ManageDetailResp row = detail(sum(data, staff, null, courier.jobNo, from, to));
                        row.setType(Enumerate.RespDataType.JOBNO.getType());
                        row.setCode(courier.jobNo);
                        row.setName(courier.name);
                        rows.add(row);
                    }
                }
            } else {
                for (ServerData.Org org : data.orgs) {
                    if (orgCode.equals(org.parentCode)) {
                        ManageDetailResp row = detail(sum(data, staff, org.orgCode, null, from, to));
                        row.setType(Enumerate.RespDataType.ORGCODE.getType());
                        row.setCode(org.orgCode);
                        row.setName(org.orgName);
                        rows.add(row);
                    }
                }
            }
        }
        CResponseBody<ManageDetailResp> page = ApiServer.page(rows, request);
        ManageHomePageResp resp = new ManageHomePageResp();
        resp.setOrgCode(orgCode);
        resp.setSignCount(total[0]);
        resp.setCollectCount(total[1]);
        resp.setQuestionCount(total[2]);
        resp.setDetailList(page.getLst());
        return ApiServer.withExt(ApiServer.ok(resp), "totalCount", page.getExtMap().get("totalCount"));
    }

    /** One person in a ranking. */
    private static UserRankResp ranked(String name, String jobNo, String orgCode, String headPic, int steps) {
        UserRankResp rank = new UserRankResp(name, steps);
        rank.setJobNo(jobNo);
        rank.setOrgCode(orgCode);
        rank.setHeadPic(headPic);
        return rank;
    }

    /**
     * STEPRANKLIST: the account's steps today are the larger of what its app sends now and what it
     * sent before (here or by STEPUPLOAD); it is ranked with the couriers and the other accounts that sent steps today, in
     * its station (terminal), its company (branch) and everywhere (all); each list keeps showNo.
     */
    private static UserStepResp stepRank(ServerData data, Map<String, Integer> todaySteps, ManagerInfo account, UserStepReq req) {
        int sent = req.getStepNo() == null ? 0 : req.getStepNo();
        int steps = Math.max(sent, todaySteps.getOrDefault(account.getMobile(), 0));
        todaySteps.put(account.getMobile(), steps);
        ServerData.Org station = data.org(account.getOrgCode());
        String company = station.role != null && station.role <= Enumerate.ManagerRole.branchCode.getCode() && station.parentCode != null
                ? station.parentCode : station.orgCode;

        List<UserRankResp> all = new ArrayList<>();
        for (ServerData.Courier courier : data.couriers) {
            if (!courier.left && courier.steps != null) {
                all.add(ranked(courier.name, courier.jobNo, courier.orgCode, null, courier.steps));
            }
        }
        UserRankResp me = null;
        for (ManagerInfo other : data.accounts) {
            Integer today = todaySteps.get(other.getMobile());
            if (today != null) {
                UserRankResp rank = ranked(other.getName(), other.getJobNo(), other.getOrgCode(), other.getHeadPic(), today);
                all.add(rank);
                if (other == account) {
                    me = rank;
                }
            }
        }
        all.sort(Comparator.comparing(UserRankResp::getStepNo).reversed());
        List<UserRankResp> terminal = new ArrayList<>();
        List<UserRankResp> branch = new ArrayList<>();
        for (UserRankResp rank : all) {
            if (rank.getOrgCode().equals(station.orgCode)) {
                terminal.add(rank);
            }
            if (data.under(rank.getOrgCode(), company)) {
                branch.add(rank);
            }
        }
        int showNo = req.getShowNo() == null ? all.size() : req.getShowNo();
        UserStepResp resp = new UserStepResp();
        resp.setOrgCode(account.getOrgCode());
        resp.setJobNo(account.getJobNo());
        resp.setUsername(account.getName());
        resp.setHeadPic(account.getHeadPic());
        resp.setProvinceCode(account.getProvinceCode());
        resp.setTerminalCode(station.orgCode);
        resp.setBranchCode(company);
        resp.setStepNo(steps);
        resp.setRealStepNo(steps > sent ? steps : null);
        resp.setTerminalRank(terminal.indexOf(me) + 1);
        resp.setBranchRank(branch.indexOf(me) + 1);
        resp.setAllRank(all.indexOf(me) + 1);
        resp.setTerminalList(new ArrayList<>(terminal.subList(0, Math.min(showNo, terminal.size()))));
        resp.setBranchList(new ArrayList<>(branch.subList(0, Math.min(showNo, branch.size()))));
        resp.setAllList(new ArrayList<>(all.subList(0, Math.min(showNo, all.size()))));
        return resp;
    }

    private static String normalize(String text) {
        return text == null ? "" : text.replaceAll("[\\s?？。!！,，.]", "");
    }

    private static YeYingData answer(String question, String answer) {
        YeYingData item = new YeYingData();
        item.setQuestion(question);
        item.setAnswer(answer);
        return item;
    }

    /**
     * GETROBOTANSWER: the same question gives its answer (COMPLETE); questions whose words all
     * appear give those questions (HIGH), else those with some of their words (MIDDLE, most words
     * first); else a chat line whose words appear (CHAT); else C5016.
     */
    private static CResponseBody<?> robotAnswer(StaffData staff, String question) {
        String asked = normalize(question);
        RobotResp resp = new RobotResp();
        List<YeYingData> list = new ArrayList<>();
        for (StaffData.Answer known : staff.robot) {
            if (!asked.isEmpty() && normalize(known.question).equals(asked)) {
                list.add(answer(known.question, known.answer));
                resp.setMatchLevel(Enumerate.BaiduAiEnum.COMPLETE.getCode());
                resp.setList(list);
                return ApiServer.ok(resp);
            }
        }
        List<StaffData.Answer> high = new ArrayList<>();
        List<StaffData.Answer> middle = new ArrayList<>();
        Map<StaffData.Answer, Integer> hits = new HashMap<>();
        for (StaffData.Answer known : staff.robot) {
            int count = 0;
            for (String keyword : known.keywords) {
                if (asked.contains(keyword)) {
                    count++;
                }
            }
            hits.put(known, count);
            if (count == known.keywords.size()) {
                high.add(known);
            } else if (count > 0) {
                middle.add(known);
            }
        }
        middle.sort(Comparator.comparing((StaffData.Answer known) -> hits.get(known)).reversed());
        List<StaffData.Answer> found = high.isEmpty() ? middle : high;
        if (!found.isEmpty()) {
            for (StaffData.Answer known : found) {
                list.add(answer(known.question, null));
            }
            resp.setMatchLevel((high.isEmpty() ? Enumerate.BaiduAiEnum.MIDDLE : Enumerate.BaiduAiEnum.HIGH).getCode());
            resp.setList(list);
            return ApiServer.ok(resp);
        }
        for (StaffData.Answer chat : staff.chat) {
            for (String keyword : chat.keywords) {
                if (asked.contains(keyword)) {
                    list.add(answer(null, chat.answer));
                    resp.setMatchLevel(Enumerate.BaiduAiEnum.CHAT.getCode());
                    resp.setList(list);
                    return ApiServer.ok(resp);
                }
            }
        }
        return ApiServer.fail(CodeEnum.C5016);
    }

    /** Logs an operation on an employee (type 2 released, 3 device unlocked) for OPERATIONSEARCH. */
    static synchronized void logOperation(ServerData data, byte type, ManagerInfo operator, String jobNo, String orgCode) {
        StaffData.Operation operation = new StaffData.Operation();
        operation.type = type;
        operation.operatorAccount = operator.getMobile();
        operation.jobNo = jobNo;
        operation.orgCode = orgCode;
        operation.operationTime = new Date();
        data.section("staff", StaffData.class).operations.add(operation);
    }
}
