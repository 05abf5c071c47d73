/*
 * Commands of the server stand-in (see ApiServer), registered by command code
 * (com.talnelin.walkermanager.api.ApiConfig.ApiCommand).
 */
package server;

import com.cyrafen.sdk.common.resp.AppConfigResp;
import com.cyrafen.sdk.common.resp.CheckVersionResp;
import com.cyrafen.sdk.common.resp.LoginStatusResp;
import com.cyrafen.sdk.constant.Enumerate;

import java.nio.charset.StandardCharsets;

public class Commands {

    public static void register(ApiServer server, ServerData data) {
        server.register("0301", request -> ApiServer.ok(checkUpdate(server, data, request)));
        AccountCommands.register(server, data);
        HomeCommands.register(server, data);
        StaffCommands.register(server, data);
        ParcelCommands.register(server, data);
        AppointmentCommands.register(server, data);
        FigureCommands.register(server, data);
        ApprovalCommands.register(server, data);
    }

    /** CHECKUPDATE: commonParam = the app's versionCode; a newer version gets its download url. */
    private static CheckVersionResp checkUpdate(ApiServer server, ServerData data, ApiServer.Request request) {
        CheckVersionResp resp = new CheckVersionResp();
        ServerData.AppVersion app = data.app;
        if (ApiServer.parse(request.param("commonParam"), 0) < app.versionCode) {
            // The download is only a short UTF-8 text naming the app and its version, stored once
            // under the package name, so the app is sent a file but not an installable package.
            data.files.putIfAbsent(data.packageName(), ("walkermanager " + app.version).getBytes(StandardCharsets.UTF_8));
            resp.setDownloadUrl(server.fileUrl(data.packageName()));
        }
        resp.setVersion(app.version);
        resp.setDescription(app.description);
        resp.setIsForceUpdate(app.forceUpdate);
        resp.setAdId(app.adId);
        AppConfigResp config = new AppConfigResp();
        config.setUploadInterval(app.uploadInterval);
        resp.setAppConfigResp(config);
        LoginStatusResp status = new LoginStatusResp();
        ServerData.Session session = request.uuid == null ? null : data.sessions.get(request.uuid);
        if (session != null && session.kickedAt != null) {
            status.setStatusCode(Enumerate.LoginStatus.kicked.getCode());
            status.setTickedTime(session.kickedAt);
        } else {
            status.setStatusCode(Enumerate.LoginStatus.normal.getCode());
        }
        resp.setLoginStatusResp(status);
        return resp;
    }
}
