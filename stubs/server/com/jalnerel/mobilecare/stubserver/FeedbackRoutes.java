/*
 * Part of the stand-in server (see StubServer): the feedback FeedbackActivity sends (API type
 * "feedback", api.FeedbackRequest). Each feedback is kept with the names of its attached files;
 * empty feedback is refused. The reply tells how many the server now holds.
 */
package com.jalnerel.mobilecare.stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedbackRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        server.apiType("feedback", (message, request) -> {
            String content = message.has("content") && !message.get("content").isJsonNull()
                    ? message.get("content").getAsString() : "";
            if (content.trim().isEmpty()) {
                throw new StubServer.ApiError(StubServer.RESULT_SERVER_ERROR, "empty feedback");
            }
            JsonObject kept = message.deepCopy();
            kept.remove("token");
            kept.addProperty("files", String.join(",", request.files.keySet()));
            @SuppressWarnings("unchecked")
            List<JsonObject> all = (List<JsonObject>) server.table("feedback")
                    .computeIfAbsent("all", k -> new CopyOnWriteArrayList<JsonObject>());
            all.add(kept);
            JsonObject reply = new JsonObject();
            reply.addProperty("count", all.size());
            return reply;
        });
    }
}
