/*
 * Data of the server stand-in (see ApiServer): read from server/seed.json at start (accounts,
 * stations, couriers, app version), with each area's own data in server/<area>.json (see
 * section), then changed by the requests (register adds an account, log-in opens a session, ...).
 */
package server;

import com.cyrafen.sdk.manage.ManagerInfo;
import com.cyrafen.sdk.utils.GsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ServerData {

    /** The newest app version and the configuration handed out with it. */
    public static class AppVersion {
        public int versionCode;
        public String version;
        public String description;
        public boolean forceUpdate;
        public int uploadInterval;
        public Long adId;
    }

    /** A station (网点) or a company / province above it. */
    public static class Org {
        public String orgCode;
        public String orgName;
        public Byte role;
        public String parentCode;
        public String provinceCode;
        public String cityCode;
    }

    /** A courier of a station. */
    public static class Courier {
        public String jobNo;
        public String name;
        public String mobile;
        public String orgCode;
        public Double lat;
        public Double lng;
        public Integer steps;
        public boolean left;
    }

    /** A session: the account it belongs to, and when another device took it over. */
    public static class Session {
        public String mobile;
        public Date kickedAt;
    }

    public AppVersion app;
    public List<ManagerInfo> accounts = new ArrayList<>();
    public List<Org> orgs = new ArrayList<>();
    public List<Courier> couriers = new ArrayList<>();
    public Map<String, Session> sessions = new HashMap<>();
    /** Files the server hands out at /files/NAME: the app's package, uploaded pictures. */
    public transient Map<String, byte[]> files = new ConcurrentHashMap<>();
    private transient Map<String, Object> sections;

    public static ServerData load() {
        return read("seed", ServerData.class);
    }

    /** The file name of the newest app package. */
    public String packageName() {
        return "walkermanager-" + app.version + ".apk";
    }

    /** An area's own data, read once from server/<name>.json. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T section(String name, Class<T> type) {
        if (sections == null) {
            sections = new HashMap<>();
        }
        return (T) sections.computeIfAbsent(name, n -> read(n, type));
    }

    private static <T> T read(String name, Class<T> type) {
        try (InputStream in = ServerData.class.getResourceAsStream("/server/" + name + ".json")) {
            return GsonUtil.getBean(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Opens a session for the account; the account's other sessions are taken over (kicked). */
    public synchronized String openSession(String mobile) {
        for (Session session : sessions.values()) {
            if (session.mobile.equals(mobile) && session.kickedAt == null) {
                session.kickedAt = new Date();
            }
        }
        Session session = new Session();
        session.mobile = mobile;
        String uuid = UUID.randomUUID().toString();
        sessions.put(uuid, session);
        return uuid;
    }

    public ManagerInfo account(String mobile) {
        for (ManagerInfo account : accounts) {
            if (account.getMobile().equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    /** The account of a request's session, or null when the uuid names no live session. */
    public ManagerInfo sessionAccount(String uuid) {
        Session session = uuid == null ? null : sessions.get(uuid);
        return session == null || session.kickedAt != null ? null : account(session.mobile);
    }

    /** Whether orgCode is the org ancestor or lies below it. */
    public boolean under(String orgCode, String ancestor) {
        for (String code = orgCode; code != null; ) {
            if (code.equals(ancestor)) {
                return true;
            }
            Org org = org(code);
            code = org == null ? null : org.parentCode;
        }
        return false;
    }

    public Courier courier(String jobNo) {
        for (Courier courier : couriers) {
            if (courier.jobNo.equals(jobNo)) {
                return courier;
            }
        }
        return null;
    }

    public Org org(String orgCode) {
        for (Org org : orgs) {
            if (org.orgCode.equals(orgCode)) {
                return org;
            }
        }
        return null;
    }
}
