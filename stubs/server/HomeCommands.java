/*
 * Commands of the server stand-in (see ApiServer) for the home screens: figures, weather, my station, step upload and the head picture.
 * Their data is server/home.json (HomeData): each station's daily collected/delivered counts and
 * the weather of the cities the server knows; today's figures are counted from the parcels
 * (ParcelCommands.figures); uploaded steps and head pictures (in ServerData.files) are kept at run time.
 */
package server;

import com.cyrafen.sdk.common.resp.DayBothResp;
import com.cyrafen.sdk.common.resp.StatisticResp;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.cyrafen.sdk.manage.resp.IndexResp;
import com.cyrafen.sdk.manage.resp.ManageDetailResp;
import com.cyrafen.sdk.manage.resp.ManageHomePageResp;
import com.cyrafen.sdk.manage.resp.WeatherResp;
import com.cyrafen.sdk.utils.GsonUtil;
import com.sun.net.httpserver.HttpExchange;
import com.talnelin.walkermanager.api.ApiConfig.ApiCommand;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class HomeCommands {

    /** The path (after android/) the app uploads the head picture to, as a multipart form. */
    public static final String UPLOAD_HEAD_PIC = "uploadHeadPic/postHeadPic";

    /** One station's collected and delivered counts per day: index 0 is yesterday, 1 the day before, ... */
    public static class StationHistory {
        public String orgCode;
        public int[] collect;
        public int[] delivery;
    }

    /** One day's forecast of a city. */
    public static class DayWeather {
        public String weather;
        public String wind;
        public int high;
        public int low;
        public String picture;
    }

    /** A city's weather: today first, then the next days. */
    public static class CityWeather {
        public String cityCode;
        public String city;
        public double lat;
        public double lng;
        public int current;
        public String pm25;
        public List<DayWeather> days = new ArrayList<>();
        public List<IndexResp> index = new ArrayList<>();
    }

    /** The home area's data (server/home.json), plus what the app uploads at run time. */
    public static class HomeData {
        public List<StationHistory> history = new ArrayList<>();
        public List<CityWeather> cities = new ArrayList<>();
        /** Today's step count of each account (by mobile), as STEPUPLOAD last sent it. */
        public Map<String, Integer> steps = new HashMap<>();
    }

    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static void register(ApiServer server, ServerData data) {
        HomeData home = data.section("home", HomeData.class);
        server.register(ApiCommand.MAINTOTAL.getCode(), (request, account) -> ApiServer.ok(homePage(data, account)));
        server.register(ApiCommand.MYSHOP.getCode(), (request, account) -> ApiServer.ok(myShop(data, home, account)));
        server.register(ApiCommand.GETWEATHER.getCode(), (request, account) -> weather(server, home, request, account));
        server.register(ApiCommand.STEPUPLOAD.getCode(), (request, account) -> {
            int steps = ApiServer.parse(request.param("commonParam"), -1);
            if (steps < 0) {
                return ApiServer.fail(CodeEnum.C1069);
            }
            home.steps.put(account.getMobile(), steps);
            return ApiServer.ok();
        });
        server.handle("/android/" + UPLOAD_HEAD_PIC, exchange -> upload(server, data, home, exchange));
    }

    /** The org and every org below it (companies, stations). */
    static Set<String> scope(ServerData data, String orgCode) {
        Set<String> codes = new HashSet<>();
        codes.add(orgCode);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (ServerData.Org org : data.orgs) {
                if (org.parentCode != null && codes.contains(org.parentCode) && codes.add(org.orgCode)) {
                    grown = true;
                }
            }
        }
        return codes;
    }

    /** MAINTOTAL: today's figures of the parcels of the account's org and the orgs below it, and its couriers. */
    private static ManageHomePageResp homePage(ServerData data, ManagerInfo account) {
        Set<String> scope = scope(data, account.getOrgCode());
        int couriers = 0;
        for (ServerData.Courier courier : data.couriers) {
            if (scope.contains(courier.orgCode) && !courier.left) {
                couriers++;
            }
        }
        ManageDetailResp today = ParcelCommands.figures(data, ParcelCommands.scope(data, null, account.getOrgCode(), account),
                new Date(), new Date(), true);
        ManageHomePageResp resp = new ManageHomePageResp();
        resp.setOrgCode(account.getOrgCode());
        resp.setWaitSignCount(today.getWaitSignCount());
        resp.setSignCount(today.getSignCount());
        resp.setQuestionCount(today.getQuestionCount());
        resp.setWaitCollectCount(today.getWaitCollectCount());
        resp.setCollectCount(today.getCollectCount());
        resp.setCourierCount(couriers);
        return resp;
    }

    /**
     * MYSHOP: the collected/delivered totals of the account's scope, those of this month (the 1st of
     * yesterday's month to yesterday), the average month count of a station of the same company,
     * and the last seven days (oldest first).
     */
    private static StatisticResp myShop(ServerData data, HomeData home, ManagerInfo account) {
        Set<String> scope = scope(data, account.getOrgCode());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        int monthDays = yesterday.get(Calendar.DAY_OF_MONTH);

        int collect = 0, delivery = 0, mCollect = 0, mDelivery = 0;
        int[] weekCollect = new int[7];
        int[] weekDelivery = new int[7];
        for (StationHistory station : home.history) {
            if (!scope.contains(station.orgCode)) {
                continue;
            }
            collect += sum(station.collect, station.collect.length);
            delivery += sum(station.delivery, station.delivery.length);
            mCollect += sum(station.collect, monthDays);
            mDelivery += sum(station.delivery, monthDays);
            for (int i = 0; i < 7; i++) {
                weekCollect[i] += station.collect[i];
                weekDelivery[i] += station.delivery[i];
            }
        }

        // 同公司网点的本月平均：网点看上级公司的网点，公司和省区看自己下面的网点
        ServerData.Org org = data.org(account.getOrgCode());
        boolean isStation = Enumerate.ManagerRole.branchCode.getCode().equals(account.getRole());
        String group = isStation && org != null && org.parentCode != null ? org.parentCode : account.getOrgCode();
        Set<String> peers = scope(data, group);
        int stations = 0, peerCollect = 0, peerDelivery = 0;
        for (StationHistory station : home.history) {
            if (peers.contains(station.orgCode)) {
                stations++;
                peerCollect += sum(station.collect, monthDays);
                peerDelivery += sum(station.delivery, monthDays);
            }
        }

        StatisticResp resp = new StatisticResp();
        resp.setCollectCount(collect);
        resp.setDeliveryCount(delivery);
        resp.setmCollectCount(mCollect);
        resp.setmDeliveryCount(mDelivery);
        resp.setmCollectAvgCount(stations == 0 ? 0.0 : (double) peerCollect / stations);
        resp.setmDeliveryAvgCount(stations == 0 ? 0.0 : (double) peerDelivery / stations);
        List<DayBothResp> days = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -(i + 1));
            DayBothResp both = new DayBothResp();
            both.setDate(startOfDay(day));
            both.setCollectCount(weekCollect[i]);
            both.setDeliveryCount(weekDelivery[i]);
            days.add(both);
        }
        resp.setDayBothList(days);
        return resp;
    }

    private static int sum(int[] counts, int days) {
        int total = 0;
        for (int i = 0; i < Math.min(days, counts.length); i++) {
            total += counts[i];
        }
        return total;
    }

    private static Date startOfDay(Calendar day) {
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    /**
     * GETWEATHER: the weather of the known city nearest to extMap latitude/longitude, or of the
     * account's city when the app sends no location; today first, with the current temperature,
     * PM2.5 and the life indexes, then the next days.
     */
    private static CResponseBody<?> weather(ApiServer server, HomeData home, ApiServer.Request request, ManagerInfo account) {
        CityWeather city = null;
        try {
            double lat = Double.parseDouble(request.param("latitude"));
            double lng = Double.parseDouble(request.param("longitude"));
            double best = Double.MAX_VALUE;
            for (CityWeather candidate : home.cities) {
                double distance = Math.hypot(candidate.lat - lat, candidate.lng - lng);
                if (distance < best) {
                    best = distance;
                    city = candidate;
                }
            }
        } catch (RuntimeException noLocation) {
            for (CityWeather candidate : home.cities) {
                if (candidate.cityCode.equals(account.getCityCode())) {
                    city = candidate;
                }
            }
        }
        if (city == null) {
            return ApiServer.fail(CodeEnum.C1069);
        }
        List<WeatherResp> list = new ArrayList<>();
        for (int i = 0; i < city.days.size(); i++) {
            DayWeather day = city.days.get(i);
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DAY_OF_MONTH, i);
            WeatherResp resp = new WeatherResp();
            resp.setCurrentCity(city.city);
            resp.setCurrentDate(startOfDay(date));
            resp.setDate(WEEKDAYS[date.get(Calendar.DAY_OF_WEEK) - 1]);
            resp.setWeather(day.weather);
            resp.setWind(day.wind);
            resp.setTemperature(day.high + " ~ " + day.low + "℃");
            resp.setDayPictureUrl(weatherIcon(server, day.picture, false));
            resp.setNightPictureUrl(weatherIcon(server, day.picture, true));
            if (i == 0) {
                resp.setCurrentTemperature(city.current + "℃");
                resp.setPm25(city.pm25);
                resp.setIndexResp(city.index.toArray(new IndexResp[0]));
            }
            list.add(resp);
        }
        CResponseBody<WeatherResp> body = ApiServer.ok(null);
        body.setLst(list);
        return body;
    }

    /**
     * A placeholder weather icon served at /files/: one solid disc, its colour telling the kind of
     * weather apart, darker at night.
     */
    private static String weatherIcon(ApiServer server, String picture, boolean night) {
        String name = "weather-" + (night ? "night-" : "day-") + picture + ".png";
        server.data().files.computeIfAbsent(name, n -> {
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor((picture.hashCode() & 0xff) / 255f, 0.7f, night ? 0.5f : 0.95f));
            g.fillOval(0, 0, 32, 32);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
        return server.fileUrl(name);
    }

    // ---------------------------------------------------------------- head picture upload

    /** Stores the picture of the session's account and answers its URL in extMap commonParam. */
    private static void upload(ApiServer server, ServerData data, HomeData home, HttpExchange exchange) throws IOException {
        CResponseBody<Serializable> body;
        try {
            Map<String, byte[]> parts = readParts(exchange);
            String uuid = parts.containsKey("uuid") ? new String(parts.get("uuid"), StandardCharsets.UTF_8) : null;
            ManagerInfo account = data.sessionAccount(uuid);
            byte[] picture = parts.get("picture");
            if (account == null) {
                body = server.noSession(uuid);
            } else if (picture == null || picture.length == 0) {
                body = ApiServer.fail(CodeEnum.C1069);
            } else {
                String name = "head-" + account.getMobile() + "-" + System.nanoTime() + ".jpg";
                data.files.put(name, picture);
                String url = server.fileUrl(name);
                account.setHeadPic(url);
                body = ApiServer.withExt(ApiServer.ok(), "commonParam", url);
            }
        } catch (Exception e) {
            body = ApiServer.fail(CodeEnum.C1069.getCode(), e.toString());
        }
        byte[] bytes = GsonUtil.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The parts of a multipart/form-data body, by their name. */
    private static Map<String, byte[]> readParts(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new IOException("not a multipart form");
        }
        byte[] boundary = ("--" + type.substring(at + "boundary=".length()).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] form = exchange.getRequestBody().readAllBytes();
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("name=\"([^\"]*)\"");
        Map<String, byte[]> parts = new HashMap<>();
        int pos = indexOf(form, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            if (start + 1 >= form.length || (form[start] == '-' && form[start + 1] == '-')) {
                break;
            }
            int headersEnd = indexOf(form, blankLine, start);
            int next = indexOf(form, boundary, headersEnd + blankLine.length);
            if (headersEnd < 0 || next < 0) {
                throw new IOException("broken multipart form");
            }
            Matcher name = namePattern.matcher(new String(form, start, headersEnd - start, StandardCharsets.UTF_8));
            if (name.find()) {
                // 内容到下一个分隔符前的 CRLF 为止
                parts.put(name.group(1), Arrays.copyOfRange(form, headersEnd + blankLine.length, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
