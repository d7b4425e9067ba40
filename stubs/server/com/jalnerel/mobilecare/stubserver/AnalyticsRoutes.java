/*
 * Part of the stand-in server (see StubServer): app-shell's reports from statistic/AnalyticsSender.
 *   POST /crash_report   (crash_report_url; multipart: version, file = the zipped crash.log)
 *                        -> "0" once kept, "1" without a file
 *   POST /action_tracker (action_tracker_url; multipart: json = the counted user actions)
 *                        -> "ok" once kept, "empty" without json
 * Each report is kept in arrival order (tables "crash_report" and "action_tracker", key "all").
 */
package com.jalnerel.mobilecare.stubserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsRoutes implements StubServer.Routes {

    public static final String CRASH_PATH = "/crash_report";
    public static final String ACTION_PATH = "/action_tracker";

    @Override
    public void register(StubServer server) {
        server.route(CRASH_PATH, request -> {
            byte[] file = request.files.get("file");
            if (file == null || file.length == 0) {
                return StubServer.Response.text(200, "1");
            }
            all(server, "crash_report").add(new Object[] {request.param("version"), file});
            return StubServer.Response.text(200, "0");
        });
        server.route(ACTION_PATH, request -> {
            String json = request.param("json");
            if (json == null || json.isEmpty()) {
                return StubServer.Response.text(200, "empty");
            }
            all(server, "action_tracker").add(json);
            return StubServer.Response.text(200, "ok");
        });
    }

    @SuppressWarnings("unchecked")
    public static List<Object> all(StubServer server, String table) {
        return (List<Object>) server.table(table).computeIfAbsent("all", k -> new CopyOnWriteArrayList<Object>());
    }
}
