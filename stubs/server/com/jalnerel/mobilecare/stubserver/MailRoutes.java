/*
 * Part of the stand-in server (see StubServer): the password-recovery mail (API type "sendemail",
 * api.SendEmailRequest, sent by the anti-theft and privacy password-by-email screens). The server
 * sends no mail: each request with an address, a subject and a body is kept in the "mail" table
 * (the outbox), one list per address; a request missing any of them is refused.
 */
package com.jalnerel.mobilecare.stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MailRoutes implements StubServer.Routes {

    private static String field(JsonObject message, String name) {
        return message.has(name) && !message.get(name).isJsonNull() ? message.get(name).getAsString().trim() : "";
    }

    @Override
    public void register(StubServer server) {
        server.apiType("sendemail", (message, request) -> {
            String email = field(message, "email");
            if (email.isEmpty() || field(message, "subject").isEmpty() || field(message, "content").isEmpty()) {
                throw new StubServer.ApiError(StubServer.RESULT_SERVER_ERROR, "incomplete mail");
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("subject", field(message, "subject"));
            mail.addProperty("content", field(message, "content"));
            @SuppressWarnings("unchecked")
            List<JsonObject> outbox = (List<JsonObject>) server.table("mail")
                    .computeIfAbsent(email, k -> new CopyOnWriteArrayList<JsonObject>());
            outbox.add(mail);
            JsonObject reply = new JsonObject();
            reply.addProperty("count", outbox.size());
            return reply;
        });
    }
}
