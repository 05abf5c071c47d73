/*
 * Commands of the server stand-in (see ApiServer) for log-in, registration, passwords, real-name
 * checks, review state, device locks and log-in records. Accounts and sessions are the core data
 * (ServerData); this area's own data (server/account.json, read as AccountData) holds the staff
 * register, trusted devices, device locks and log-in records, and at run time the codes handed out
 * (SMS codes, image captchas, Alipay auth codes) and the wrong-password counts.
 */
package server;

import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.DeviceInfo;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.cyrafen.sdk.manage.req.AlipayReq;
import com.cyrafen.sdk.manage.req.CaptchaReq;
import com.cyrafen.sdk.manage.req.LoginReq;
import com.cyrafen.sdk.manage.resp.AlipayUserResp;
import com.cyrafen.sdk.manage.resp.AuthImageResp;
import com.cyrafen.sdk.manage.resp.LoginAuthCodeResp;
import com.cyrafen.sdk.manage.resp.LoginRecordResp;
import com.cyrafen.sdk.utils.GsonUtil;
import com.cyrafen.sdk.utils.KeyUtil;
import com.frame.walker.crypto.CryptoUtil;
import com.frame.walker.crypto.Md5Utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AccountCommands {

    /** 短信验证码、图片验证码的有效期 */
    static final long CAPTCHA_TTL = 5 * 60 * 1000L;
    /** 支付宝授权码的有效期 */
    static final long AUTH_CODE_TTL = 10 * 60 * 1000L;
    /** 密码连续输错后设备锁定的时长 */
    static final long LOCK_TIME = 30 * 60 * 1000L;
    /** 连续输错这么多次后要图片验证码、短信验证码，再错就锁定设备 */
    static final int IMAGE_AFTER = 3;
    static final int PHONE_AFTER = 4;
    static final int LOCK_AFTER = 5;

    /** An employee of the staff register (人资系统), used by the real-name checks. */
    public static class Staff {
        public String jobNo;
        public String name;
        public String orgCode;
    }

    /** A locked device of an employee; a lock without until stays until a manager unlocks it. */
    public static class Lock {
        public String jobNo;
        public String username;
        public String deviceNo;
        public String phoneInfo;
        public Date until;
    }

    /** A city, for naming where a log-in came from. */
    public static class City {
        public String name;
        public double lat;
        public double lng;
    }

    /** A code handed out: an SMS code, an image captcha or an Alipay auth code. */
    public static class Code {
        public String value;
        public long issued;
        public String mobile;
        public String jobNo;
        public String orgCode;
        public String realName;
    }

    /** This area's data (server/account.json), changed by the requests. */
    public static class AccountData {
        /** Employees who have no account yet; accounts and couriers are employees too. */
        public List<Staff> staff = new ArrayList<>();
        /** Trusted devices by mobile: a log-in from another device needs the Alipay check. */
        public Map<String, List<String>> devices = new HashMap<>();
        public List<Lock> locks = new ArrayList<>();
        /** Log-in records by mobile, newest first. */
        public Map<String, List<LoginRecordResp>> records = new HashMap<>();
        public List<City> cities = new ArrayList<>();
        /** SMS codes and image captchas by purpose + ":" + mobile (register, retrieve, login, image). */
        public Map<String, Code> captchas = new HashMap<>();
        /** Alipay auth codes by their value. */
        public Map<String, Code> authCodes = new HashMap<>();
        /** Wrong passwords in a row by mobile + "|" + device. */
        public Map<String, Integer> fails = new HashMap<>();
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(ApiServer server, ServerData data) {
        AccountData d = data.section("account", AccountData.class);
        server.register("0102", request -> registerCaptcha(data, d, request.obj(ManagerInfo.class)));
        server.register("0104", request -> register(data, d, request));
        server.register("0105", request -> shopInfo(data, request.param("commonParam")));
        server.register("0106", (request, account) -> ApiServer.ok(copy(account)));
        server.register("0107", request -> retrieveCode(data, d, request.obj(ManagerInfo.class)));
        server.register("0108", request -> validateRetrieveCode(d, request.obj(ManagerInfo.class)));
        server.register("0109", request -> retrievePassword(data, d, request.obj(ManagerInfo.class)));
        server.register("0110", (request, account) -> updatePassword(account, request.obj(ManagerInfo.class)));
        server.register("0116", request -> imageCaptcha(d, request.obj(CaptchaReq.class)));
        server.register("0117", request -> phoneCaptcha(data, d, request.obj(CaptchaReq.class)));
        server.register("0119", request -> checkAccount(data, request.param("commonParam")));
        server.register("0120", request -> checkJobNo(data, d, request.param("commonParam")));
        server.register("0122", request -> aliAuth(data, d, request));
        server.register("0125", (request, account) -> modifyRegisterInfo(data, d, account, request.obj(AlipayReq.class)));
        server.register("0126", (request, account) -> updateAuthStatus(d, account, request.obj(AlipayReq.class)));
        server.register("0127", (request, account) -> ApiServer.page(
                d.records.getOrDefault(account.getMobile(), new ArrayList<>()), request));
        server.register("0128", request -> login(data, d, request));
        server.register("0129", request -> deviceAliAuth(data, d, request.param("commonParam")));
        server.register("0214", (request, account) -> lockedDevices(data, d, account, request));
        server.register("0215", (request, account) -> unlockDevice(data, d, account, request.obj(DeviceInfo.class)));
    }

    // ---------------------------------------------------------------- log-in

    /** LOGIN: password (encrypted under KeyUtil.buildKey(time, account)), codes, locks, devices. */
    private static CResponseBody<?> login(ServerData data, AccountData d, ApiServer.Request request) {
        LoginReq req = request.obj(LoginReq.class);
        if (req == null || isEmpty(req.getAccount())) {
            return ApiServer.fail(CodeEnum.C1080);
        }
        if (isEmpty(req.getPassword()) || req.getTime() == null) {
            return ApiServer.fail(CodeEnum.C1009);
        }
        String device = request.param("device") == null ? "" : request.param("device");
        if (!secret(req, device).equals(request.param("commonSecret"))) {
            return ApiServer.fail(CodeEnum.C1106);
        }
        ManagerInfo account = data.account(req.getAccount());
        if (account == null) {
            return ApiServer.fail(CodeEnum.C1081);
        }
        Lock lock = lock(d, account.getJobNo(), device);
        if (lock != null) {
            return locked(lock);
        }
        String mobile = account.getMobile();
        String failKey = mobile + "|" + device;
        int fails = d.fails.getOrDefault(failKey, 0);
        if (fails >= IMAGE_AFTER) {
            Code image = d.captchas.remove("image:" + mobile);
            CodeEnum wrong = check(image, req.getAuthCode(), CodeEnum.C1112, CodeEnum.C1111, CodeEnum.C1110);
            if (wrong != null) {
                return needCodes(wrong, fails);
            }
        }
        if (fails >= PHONE_AFTER) {
            CodeEnum wrong = check(d.captchas.get("login:" + mobile), req.getPhoneAuthCode(),
                    CodeEnum.C1008, CodeEnum.C1103, CodeEnum.C2007);
            if (wrong != null) {
                return needCodes(wrong, fails);
            }
        }
        String password;
        try {
            password = CryptoUtil.decrypt(req.getPassword(), KeyUtil.buildKey(req.getTime(), req.getAccount()));
        } catch (Exception e) {
            password = null;
        }
        if (!account.getPassword().equals(password)) {
            fails++;
            if (fails >= LOCK_AFTER) {
                d.fails.remove(failKey);
                Lock newLock = new Lock();
                newLock.jobNo = account.getJobNo();
                newLock.username = account.getName();
                newLock.deviceNo = device;
                newLock.phoneInfo = phoneInfo(request);
                newLock.until = new Date(System.currentTimeMillis() + LOCK_TIME);
                d.locks.add(newLock);
                return locked(newLock);
            }
            d.fails.put(failKey, fails);
            return needCodes(CodeEnum.C1072, fails);
        }
        List<String> trusted = d.devices.computeIfAbsent(mobile, key -> new ArrayList<>());
        if (!trusted.isEmpty() && !trusted.contains(device)) {
            Code auth = isEmpty(req.getAlipayAuthCode()) ? null : d.authCodes.remove(req.getAlipayAuthCode());
            if (auth == null || expired(auth, AUTH_CODE_TTL) || !mobile.equals(auth.mobile)) {
                return ApiServer.fail(CodeEnum.C2026);
            }
        }
        if (!trusted.contains(device)) {
            trusted.add(device);
        }
        d.fails.remove(failKey);
        d.captchas.remove("login:" + mobile);
        addRecord(d, mobile, request);
        ManagerInfo reply = copy(account);
        reply.setUuid(data.openSession(mobile));
        return ApiServer.ok(reply);
    }

    /** The commonSecret LoginRequestBuilder.buildSecretParams makes. */
    private static String secret(LoginReq req, String device) {
        String last2 = device.length() >= 2 ? device.substring(device.length() - 2) : "00";
        String account = req.getAccount();
        String last4 = account.length() > 4 ? account.substring(account.length() - 4) : account;
        return Md5Utils.md5(Enumerate.PlatformType.android.getType().toString() + last2
                + new SimpleDateFormat("ss").format(req.getTime()) + last4 + req.getPassword());
    }

    /** A failed log-in, telling the app which code rows it must show now. */
    private static CResponseBody<?> needCodes(CodeEnum code, int fails) {
        LoginAuthCodeResp resp = new LoginAuthCodeResp();
        resp.setNeedImageAuthCode(fails >= IMAGE_AFTER);
        resp.setNeedPhoneCode(fails >= PHONE_AFTER);
        resp.setNeedAlipayAuthCode(false);
        CResponseBody<LoginAuthCodeResp> body = ApiServer.ok(resp);
        body.setCode(code.getCode());
        body.setPrompt(code.getDesc());
        return body;
    }

    /** C1102 with extMap commonParam = the seconds left (a lock without an end has none). */
    private static CResponseBody<?> locked(Lock lock) {
        CResponseBody<Serializable> body = ApiServer.fail(CodeEnum.C1102);
        if (lock.until != null) {
            double seconds = Math.ceil((lock.until.getTime() - System.currentTimeMillis()) / 1000.0);
            ApiServer.withExt(body, "commonParam", seconds);
        }
        return body;
    }

    /** The live lock of an employee's device. */
    private static Lock lock(AccountData d, String jobNo, String device) {
        for (Lock lock : d.locks) {
            if (live(lock) && lock.jobNo.equals(jobNo) && lock.deviceNo.equals(device)) {
                return lock;
            }
        }
        return null;
    }

    private static boolean live(Lock lock) {
        return lock.until == null || lock.until.getTime() > System.currentTimeMillis();
    }

    private static void addRecord(AccountData d, String mobile, ApiServer.Request request) {
        LoginRecordResp record = new LoginRecordResp();
        record.setDeviceInfo(phoneInfo(request));
        record.setLoginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        record.setLoginCity(city(d, request.param("latitude"), request.param("longitude")));
        d.records.computeIfAbsent(mobile, key -> new ArrayList<>()).add(0, record);
    }

    private static String phoneInfo(ApiServer.Request request) {
        String brand = request.param("phoneBrand") == null ? "" : request.param("phoneBrand");
        String model = request.param("phoneModel") == null ? "" : request.param("phoneModel");
        String info = (brand + " " + model).trim();
        return info.isEmpty() ? null : info;
    }

    /** The nearest city within 100 km of the request's location, or null. */
    private static String city(AccountData d, String lat, String lng) {
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(lat);
            longitude = Double.parseDouble(lng);
        } catch (RuntimeException e) {
            return null;
        }
        String name = null;
        double best = 100;
        for (City city : d.cities) {
            double dy = (city.lat - latitude) * 111;
            double dx = (city.lng - longitude) * 111 * Math.cos(Math.toRadians(latitude));
            double km = Math.sqrt(dx * dx + dy * dy);
            if (km < best) {
                best = km;
                name = city.name;
            }
        }
        return name;
    }

    /** DEVICEALIAUTHRESULT: the Alipay check of an unusual device; the code goes with the next LOGIN. */
    private static CResponseBody<?> deviceAliAuth(ServerData data, AccountData d, String mobile) {
        ManagerInfo account = mobile == null ? null : data.account(mobile);
        if (account == null) {
            return ApiServer.fail(CodeEnum.C1081);
        }
        Code code = authCode(d);
        code.mobile = mobile;
        AlipayUserResp user = new AlipayUserResp();
        user.setRealName(account.getName());
        return ApiServer.withExt(ApiServer.ok(user), "commonParam", code.value);
    }

    // ---------------------------------------------------------------- captchas

    private static CResponseBody<?> imageCaptcha(AccountData d, CaptchaReq req) {
        if (req == null || isEmpty(req.getMobile())) {
            return ApiServer.fail(CodeEnum.C1080);
        }
        Code code = issue(d, "image:" + req.getMobile(), 4);
        AuthImageResp resp = new AuthImageResp();
        try {
            resp.setImageBytes(png(code.value));
        } catch (IOException e) {
            return ApiServer.fail(CodeEnum.C1109);
        }
        return ApiServer.ok(resp);
    }

    private static CResponseBody<?> phoneCaptcha(ServerData data, AccountData d, CaptchaReq req) {
        if (req == null || isEmpty(req.getMobile())) {
            return ApiServer.fail(CodeEnum.C1080);
        }
        if (data.account(req.getMobile()) == null) {
            return ApiServer.fail(CodeEnum.C1081);
        }
        issue(d, "login:" + req.getMobile(), 6);
        return ApiServer.withExt(ApiServer.ok(), "commonParam",
                String.format(CodeEnum.C1104.getDesc(), mask(req.getMobile())));
    }

    /** The captcha's digits drawn 3x5 dots each, scaled up, as a PNG. */
    static byte[] png(String digits) throws IOException {
        String[] font = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
                "101101111001001", "111100111001111", "111100111101111", "111001010010010",
                "111101111101111", "111101111001111"};
        int scale = 6;
        int width = (digits.length() * 4 + 1) * scale;
        int height = 7 * scale;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, 0xF0F0F0);
            }
        }
        for (int i = 0; i < digits.length(); i++) {
            String dots = font[digits.charAt(i) - '0'];
            for (int dot = 0; dot < 15; dot++) {
                if (dots.charAt(dot) == '1') {
                    int left = (1 + i * 4 + dot % 3) * scale;
                    int top = (1 + dot / 3) * scale;
                    for (int x = left; x < left + scale; x++) {
                        for (int y = top; y < top + scale; y++) {
                            image.setRGB(x, y, 0x2050A0);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Code issue(AccountData d, String key, int digits) {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            value.append(RANDOM.nextInt(10));
        }
        Code code = new Code();
        code.value = value.toString();
        code.issued = System.currentTimeMillis();
        d.captchas.put(key, code);
        return code;
    }

    private static Code authCode(AccountData d) {
        Code code = new Code();
        code.value = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        code.issued = System.currentTimeMillis();
        d.authCodes.put(code.value, code);
        return code;
    }

    /** Null when the typed code matches the issued one, otherwise why not. */
    private static CodeEnum check(Code issued, String typed, CodeEnum empty, CodeEnum expired, CodeEnum wrong) {
        if (isEmpty(typed)) {
            return empty;
        }
        if (issued == null || expired(issued, CAPTCHA_TTL)) {
            return expired;
        }
        return issued.value.equals(typed) ? null : wrong;
    }

    private static boolean expired(Code code, long ttl) {
        return System.currentTimeMillis() - code.issued > ttl;
    }

    // ---------------------------------------------------------------- registration

    /** CHECKACCOUNT: C1000 when the mobile is free to register. */
    private static CResponseBody<?> checkAccount(ServerData data, String mobile) {
        if (!isMobile(mobile)) {
            return ApiServer.fail(CodeEnum.C1002);
        }
        return data.account(mobile) != null ? ApiServer.fail(CodeEnum.C1003) : ApiServer.ok();
    }

    /** CHECKJOBNO: C1000 when the job number is a known employee's and has no account yet. */
    private static CResponseBody<?> checkJobNo(ServerData data, AccountData d, String jobNo) {
        if (accountByJobNo(data, jobNo) != null) {
            return ApiServer.fail(CodeEnum.C4003);
        }
        return person(data, d, jobNo) == null ? ApiServer.fail(CodeEnum.C1116) : ApiServer.ok();
    }

    /** GETSHOPINFO: extMap commonParam = the org's name. */
    private static CResponseBody<?> shopInfo(ServerData data, String orgCode) {
        ServerData.Org org = orgCode == null ? null : data.org(orgCode);
        if (org == null) {
            return ApiServer.fail(CodeEnum.C2018);
        }
        return ApiServer.withExt(ApiServer.ok(), "commonParam", org.orgName);
    }

    /**
     * ALIAUTH: the real-name check of a job number and org code (extMap jobNo, orgCode, and flag at
     * registration). The real name is the staff register's; the code goes with REGISTER,
     * MODIFYREGISTERINFO or UPDATEAUTHSTATUS.
     */
    private static CResponseBody<?> aliAuth(ServerData data, AccountData d, ApiServer.Request request) {
        String jobNo = request.param("jobNo");
        String orgCode = request.param("orgCode");
        if (orgCode == null || data.org(orgCode) == null) {
            return ApiServer.fail(CodeEnum.C1114);
        }
        Staff person = person(data, d, jobNo);
        if (person == null) {
            return ApiServer.fail(CodeEnum.C1116);
        }
        if (!orgCode.equals(person.orgCode)) {
            return ApiServer.fail(CodeEnum.C1115);
        }
        if (request.param("flag") != null && accountByJobNo(data, jobNo) != null) {
            return ApiServer.fail(CodeEnum.C4003);
        }
        Code code = authCode(d);
        code.jobNo = jobNo;
        code.orgCode = orgCode;
        code.realName = person.name;
        AlipayUserResp user = new AlipayUserResp();
        user.setRealName(person.name);
        return ApiServer.withExt(ApiServer.ok(user), "commonParam", code.value);
    }

    /** The auth code for this job number and org code, or why it can't be used. */
    private static Object authFor(AccountData d, String value, String jobNo, String orgCode) {
        if (isEmpty(value)) {
            return CodeEnum.C1121;
        }
        Code code = d.authCodes.get(value);
        if (code == null || expired(code, AUTH_CODE_TTL) || code.jobNo == null
                || !code.jobNo.equals(jobNo) || !code.orgCode.equals(orgCode)) {
            return CodeEnum.C1122;
        }
        d.authCodes.remove(value);
        return code;
    }

    /** GETCAPTCHA: the SMS code for registering a mobile. */
    private static CResponseBody<?> registerCaptcha(ServerData data, AccountData d, ManagerInfo info) {
        CResponseBody<?> wrong = checkAccount(data, info == null ? null : info.getMobile());
        if (!CodeEnum.C1000.getCode().equals(wrong.getCode())) {
            return wrong;
        }
        issue(d, "register:" + info.getMobile(), 6);
        return ApiServer.ok();
    }

    /** REGISTER: a new account awaiting review, logged in at once. */
    private static CResponseBody<?> register(ServerData data, AccountData d, ApiServer.Request request) {
        ManagerInfo info = request.obj(ManagerInfo.class);
        CResponseBody<?> wrong = checkAccount(data, info == null ? null : info.getMobile());
        if (!CodeEnum.C1000.getCode().equals(wrong.getCode())) {
            return wrong;
        }
        if (isEmpty(info.getPassword())) {
            return ApiServer.fail(CodeEnum.C1009);
        }
        String smsKey = "register:" + info.getMobile();
        CodeEnum badCode = check(d.captchas.get(smsKey), info.getCaptcha(), CodeEnum.C1008, CodeEnum.C1103, CodeEnum.C2007);
        if (badCode != null) {
            return ApiServer.fail(badCode);
        }
        if (accountByJobNo(data, info.getJobNo()) != null) {
            return ApiServer.fail(CodeEnum.C4003);
        }
        Object auth = authFor(d, info.getCode(), info.getJobNo(), info.getOrgCode());
        if (auth instanceof CodeEnum) {
            return ApiServer.fail((CodeEnum) auth);
        }
        d.captchas.remove(smsKey);
        ManagerInfo account = new ManagerInfo();
        account.setMobile(info.getMobile());
        account.setPassword(info.getPassword());
        account.setHeadPic("");
        account.setMainSwitch(false);
        account.setMorShiftSwitch(false);
        account.setMidShiftSwitch(false);
        setJob(data, account, (Code) auth);
        data.accounts.add(account);
        d.devices.computeIfAbsent(account.getMobile(), key -> new ArrayList<>())
                .add(request.param("device") == null ? "" : request.param("device"));
        ManagerInfo reply = copy(account);
        reply.setUuid(data.openSession(account.getMobile()));
        return ApiServer.ok(reply);
    }

    /** Job number, real name and org from a checked auth code; the account waits for review. */
    private static void setJob(ServerData data, ManagerInfo account, Code auth) {
        ServerData.Org org = data.org(auth.orgCode);
        account.setJobNo(auth.jobNo);
        account.setName(auth.realName);
        account.setOrgCode(org.orgCode);
        account.setOrgName(org.orgName);
        account.setRole(org.role);
        account.setProvinceCode(org.provinceCode);
        account.setCityCode(org.cityCode);
        account.setStatus(Enumerate.ManagerStatus.WAIT_VERIFY.getType());
        account.setAuthorizationStatus((byte) 1);
    }

    /** MODIFYREGISTERINFO: new job number and org code for an account not yet fully approved. */
    private static CResponseBody<?> modifyRegisterInfo(ServerData data, AccountData d, ManagerInfo account, AlipayReq req) {
        if (req == null) {
            return ApiServer.fail(CodeEnum.C1121);
        }
        if (Enumerate.ManagerStatus.VERIFY.getType().equals(account.getStatus())
                && Byte.valueOf((byte) 1).equals(account.getAuthorizationStatus())) {
            return ApiServer.fail(CodeEnum.C1113);
        }
        ManagerInfo holder = accountByJobNo(data, req.getJobNo());
        if (holder != null && holder != account) {
            return ApiServer.fail(CodeEnum.C4003);
        }
        Object auth = authFor(d, req.getCode(), req.getJobNo(), req.getOrgCode());
        if (auth instanceof CodeEnum) {
            return ApiServer.fail((CodeEnum) auth);
        }
        setJob(data, account, (Code) auth);
        return ApiServer.ok();
    }

    /** UPDATEAUTHSTATUS: the real-name check of the account's own job number passed. */
    private static CResponseBody<?> updateAuthStatus(AccountData d, ManagerInfo account, AlipayReq req) {
        if (req == null) {
            return ApiServer.fail(CodeEnum.C1121);
        }
        if (!account.getJobNo().equals(req.getJobNo()) || !account.getOrgCode().equals(req.getOrgCode())) {
            return ApiServer.fail(CodeEnum.C1115);
        }
        Object auth = authFor(d, req.getCode(), req.getJobNo(), req.getOrgCode());
        if (auth instanceof CodeEnum) {
            return ApiServer.fail((CodeEnum) auth);
        }
        account.setAuthorizationStatus((byte) 1);
        return ApiServer.ok();
    }

    // ---------------------------------------------------------------- passwords

    /** PWDGETCODE: the SMS code for resetting a forgotten password. */
    private static CResponseBody<?> retrieveCode(ServerData data, AccountData d, ManagerInfo info) {
        String mobile = info == null ? null : info.getMobile();
        if (!isMobile(mobile)) {
            return ApiServer.fail(CodeEnum.C1002);
        }
        if (data.account(mobile) == null) {
            return ApiServer.fail(CodeEnum.C1081);
        }
        issue(d, "retrieve:" + mobile, 6);
        return ApiServer.ok();
    }

    private static CResponseBody<?> validateRetrieveCode(AccountData d, ManagerInfo info) {
        if (info == null || info.getMobile() == null) {
            return ApiServer.fail(CodeEnum.C1002);
        }
        CodeEnum wrong = check(d.captchas.get("retrieve:" + info.getMobile()), info.getCaptcha(),
                CodeEnum.C1008, CodeEnum.C1103, CodeEnum.C2007);
        return wrong == null ? ApiServer.ok() : ApiServer.fail(wrong);
    }

    /** RETRIEVEPWD: sets the new password when the SMS code still holds. */
    private static CResponseBody<?> retrievePassword(ServerData data, AccountData d, ManagerInfo info) {
        CResponseBody<?> wrong = validateRetrieveCode(d, info);
        if (!CodeEnum.C1000.getCode().equals(wrong.getCode())) {
            return wrong;
        }
        ManagerInfo account = data.account(info.getMobile());
        if (account == null) {
            return ApiServer.fail(CodeEnum.C1081);
        }
        if (isEmpty(info.getPassword())) {
            return ApiServer.fail(CodeEnum.C1009);
        }
        d.captchas.remove("retrieve:" + info.getMobile());
        account.setPassword(info.getPassword());
        return ApiServer.ok();
    }

    private static CResponseBody<?> updatePassword(ManagerInfo account, ManagerInfo info) {
        if (info == null || !account.getPassword().equals(info.getOldPassword())) {
            return ApiServer.fail(CodeEnum.C1073);
        }
        if (isEmpty(info.getPassword())) {
            return ApiServer.fail(CodeEnum.C1009);
        }
        account.setPassword(info.getPassword());
        return ApiServer.ok();
    }

    // ---------------------------------------------------------------- device locks

    /** LOCKDEVICE: the locked devices of an employee (extMap commonParam = job number) in the manager's orgs. */
    private static CResponseBody<?> lockedDevices(ServerData data, AccountData d, ManagerInfo account, ApiServer.Request request) {
        String jobNo = request.param("commonParam");
        Staff person = person(data, d, jobNo);
        List<DeviceInfo> devices = new ArrayList<>();
        if (person != null) {
            if (!data.under(person.orgCode, account.getOrgCode())) {
                return ApiServer.fail(CodeEnum.C4002);
            }
            for (Lock lock : d.locks) {
                if (live(lock) && lock.jobNo.equals(jobNo)) {
                    devices.add(device(lock));
                }
            }
        }
        return ApiServer.page(devices, request);
    }

    private static CResponseBody<?> unlockDevice(ServerData data, AccountData d, ManagerInfo account, DeviceInfo info) {
        Staff person = info == null ? null : person(data, d, info.getJobNo());
        if (person == null || !data.under(person.orgCode, account.getOrgCode())) {
            return ApiServer.fail(CodeEnum.C4007);
        }
        for (Iterator<Lock> it = d.locks.iterator(); it.hasNext(); ) {
            Lock lock = it.next();
            if (lock.jobNo.equals(info.getJobNo()) && lock.deviceNo.equals(info.getDeviceNo())) {
                it.remove();
                StaffCommands.logOperation(data, (byte) 3, account, person.jobNo, person.orgCode);
                return ApiServer.ok();
            }
        }
        return ApiServer.fail(CodeEnum.C1069.getCode(), "该设备未被锁定");
    }

    private static DeviceInfo device(Lock lock) {
        DeviceInfo info = new DeviceInfo();
        info.setJobNo(lock.jobNo);
        info.setUsername(lock.username);
        info.setDeviceNo(lock.deviceNo);
        info.setPhoneInfo(lock.phoneInfo);
        return info;
    }

    // ---------------------------------------------------------------- helpers

    /** The employee with this job number: an account, a courier or one of the staff register. */
    private static Staff person(ServerData data, AccountData d, String jobNo) {
        if (jobNo == null) {
            return null;
        }
        Staff person = new Staff();
        ManagerInfo account = accountByJobNo(data, jobNo);
        if (account != null) {
            person.jobNo = jobNo;
            person.name = account.getName();
            person.orgCode = account.getOrgCode();
            return person;
        }
        for (ServerData.Courier courier : data.couriers) {
            if (jobNo.equals(courier.jobNo)) {
                person.jobNo = jobNo;
                person.name = courier.name;
                person.orgCode = courier.orgCode;
                return person;
            }
        }
        for (Staff staff : d.staff) {
            if (jobNo.equals(staff.jobNo)) {
                return staff;
            }
        }
        return null;
    }

    private static ManagerInfo accountByJobNo(ServerData data, String jobNo) {
        for (ManagerInfo account : data.accounts) {
            if (jobNo != null && jobNo.equals(account.getJobNo())) {
                return account;
            }
        }
        return null;
    }

    /** The account as the app gets it: without its password. */
    static ManagerInfo copy(ManagerInfo account) {
        ManagerInfo copy = GsonUtil.getBean(GsonUtil.toJson(account), ManagerInfo.class);
        copy.setPassword(null);
        return copy;
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[0-9]{10}");
    }

    private static String mask(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
