/*
 * Part of the stand-in server (see StubServer): the requests core itself sends. The usage
 * statistics (stats_url + "<event>?deviceid=...&...", helper/StatisticHelper) are recorded per
 * device and event; the reply tells how many of that event the server now holds for the device.
 * The install report (stats_url itself + "?os=...&deviceid=...&operate=...", statistic/InstallTracker)
 * is kept as the event "install" and answered "ok", the answer that marks it sent.
 */
package com.jalnerel.mobilecare.stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoreRoutes implements StubServer.Routes {

    public static final String STATS_PATH = "/stats";

    @Override
    public void register(StubServer server) {
        server.route(STATS_PATH, request -> {
            String event = request.path.substring(Math.min(request.path.length(), STATS_PATH.length() + 1));
            boolean installReport = event.isEmpty() && request.query.containsKey("operate");
            if (installReport) {
                event = "install";
            } else if (event.isEmpty()) {
                return StubServer.Response.text(400, "no event");
            }
            String device = String.valueOf(request.query.get("deviceid"));
            @SuppressWarnings("unchecked")
            List<Map<String, String>> events = (List<Map<String, String>>) server.table("stats")
                    .computeIfAbsent(device + "/" + event, k -> new CopyOnWriteArrayList<Map<String, String>>());
            events.add(request.query);
            if (installReport) {
                return StubServer.Response.text(200, "ok");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("result", StubServer.RESULT_OK);
            reply.addProperty("event", event);
            reply.addProperty("count", events.size());
            return StubServer.Response.json(reply);
        });
    }
}
