/*
 * Part of the stand-in server (see StubServer): the event channel of the account
 * (api.EventConnector, EventClient, BaseEventRecv). While anti-theft is on, the app keeps a TCP
 * connection to event_url:event_url_port (127.0.0.1:38518, EVENT_PORT) and sends a blank as its
 * heartbeat; the server writes "n" on every open connection when events wait. The app then asks
 * for them (API type "recvevent": the events of the account whose token it sends) and confirms
 * each one it handled ("confirmevent" with its eventid, which removes it).
 * The account's console adds an event: POST or GET /event/add?token=...&eventname=...&value=...
 * (answers the new eventid). Open connections are listed in the table "event_connections".
 */
package com.jalnerel.mobilecare.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class EventRoutes implements StubServer.Routes {

    public static final int EVENT_PORT = 38518;

    private Map<String, Object> mConnections;
    private final AtomicInteger mNextId = new AtomicInteger(1);

    @Override
    public void register(StubServer server) {
        @SuppressWarnings("unchecked")
        Map<String, Object> events = server.table("events");
        mConnections = server.table("event_connections");

        server.apiType("recvevent", (message, request) -> {
            JsonArray list = new JsonArray();
            for (JsonObject event : queue(events, text(message, "token"))) {
                list.add(event);
            }
            JsonObject reply = new JsonObject();
            reply.add("eventlist", list);
            return reply;
        });

        server.apiType("confirmevent", (message, request) -> {
            String id = text(message, "eventid");
            List<JsonObject> queue = queue(events, text(message, "token"));
            if (!queue.removeIf(e -> id.equals(e.get("eventid").getAsString()))) {
                throw new StubServer.ApiError(StubServer.RESULT_SERVER_ERROR, "no event " + id);
            }
            return null;
        });

        server.route("/event/add", request -> {
            String name = request.param("eventname");
            if (name == null || name.isEmpty()) {
                return StubServer.Response.text(400, "no eventname");
            }
            JsonObject event = new JsonObject();
            String id = String.valueOf(mNextId.getAndIncrement());
            event.addProperty("eventid", id);
            event.addProperty("eventname", name);
            event.addProperty("value", request.param("value") == null ? "" : request.param("value"));
            event.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            String token = request.param("token");
            queue(events, token == null ? "" : token).add(event);
            notifyConnections("n");
            return StubServer.Response.text(200, id);
        });

        listen();
    }

    /** The events waiting for the account of a token (an empty token: the device signed in to none). */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> queue(Map<String, Object> events, String token) {
        return (List<JsonObject>) events.computeIfAbsent(token, k -> new CopyOnWriteArrayList<JsonObject>());
    }

    private static String text(JsonObject message, String name) {
        return message.has(name) && !message.get(name).isJsonNull() ? message.get(name).getAsString() : "";
    }

    private void notifyConnections(String command) {
        for (Object open : mConnections.values()) {
            Socket socket = (Socket) open;
            try {
                OutputStream out = socket.getOutputStream();
                out.write(command.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                mConnections.values().remove(socket);
            }
        }
    }

    /** Accepts the app's connections; each is read (heartbeats) until the app closes it. */
    private void listen() {
        final ServerSocket server;
        try {
            server = new ServerSocket(EVENT_PORT, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("event channel can't listen on 127.0.0.1:" + EVENT_PORT, e);
        }
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    mConnections.put(String.valueOf(socket.getPort()), socket);
                    daemon(() -> drain(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private void drain(Socket socket) {
        try (InputStream in = socket.getInputStream()) {
            byte[] buf = new byte[64];
            while (in.read(buf) >= 0) {
                // heartbeat
            }
        } catch (IOException e) {
            // closed by the app
        } finally {
            mConnections.remove(String.valueOf(socket.getPort()));
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stub-server-event");
        t.setDaemon(true);
        t.start();
    }
}
