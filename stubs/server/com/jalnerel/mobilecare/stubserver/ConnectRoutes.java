/*
 * Part of the stand-in server (see StubServer): the remote commands of the connect library
 * (com.bd.android.connect.remote.RemoteClient), under connect_url + "/remote". A JSON POST with
 * "type" ack, status or data is kept per app id (or command id for acks): the last status of each
 * command, the data sent and the commands acknowledged. The reply tells how many reports the
 * server now holds for that app.
 */
package com.jalnerel.mobilecare.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectRoutes implements StubServer.Routes {

    public static final String PATH = "/connect/remote";

    @Override
    public void register(StubServer server) {
        server.route(PATH, request -> {
            if (!"POST".equals(request.method)) {
                return StubServer.Response.text(405, "POST only");
            }
            JsonObject body = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
            String type = body.has("type") ? body.get("type").getAsString() : "";
            if (!type.equals("ack") && !type.equals("status") && !type.equals("data")) {
                return StubServer.Response.text(400, "unknown type");
            }
            String key = body.has("app_id") && !body.get("app_id").isJsonNull() ? body.get("app_id").getAsString() : "unknown";
            @SuppressWarnings("unchecked")
            List<JsonObject> reports = (List<JsonObject>) server.table("connect")
                    .computeIfAbsent(key, k -> new CopyOnWriteArrayList<JsonObject>());
            reports.add(body);
            if (type.equals("status")) {
                server.table("connect_status").put(key + "/" + body.get("command").getAsString(),
                        body.get("status").getAsString());
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("result", StubServer.RESULT_OK);
            reply.addProperty("count", reports.size());
            return StubServer.Response.json(reply);
        });
    }
}
