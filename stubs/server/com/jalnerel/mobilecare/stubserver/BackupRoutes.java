/*
 * Part of the stand-in server (see StubServer): the cloud backup of contacts and call logs
 * (activity/ContactsManagerActivity through helper/BackupHelper and RestoreHelper). The app uploads
 * only the records that the cloud copy lacks (gzip, one JSON record a line); the server adds them to
 * the account's backup and serves the whole backup as one gzip file whose first line is {"count":N}
 * (what helper/BaseCloudDataHandleHelper reads). "newbackup" (api.BackupRequest) takes the contacts
 * file (file0) and the call log file (file1) and answers their download addresses; "getbackuplist"
 * (api.GetBackupListRequest) answers the account's addresses and the time of its last backup;
 * "deletebackup" (api.DeleteCloudBackupRequest) drops the contacts ("0") and/or call log ("1")
 * backup. The records are kept in the table "backup_records" under "<account>/contact" and
 * "<account>/calllog"; the files are served under BACKUP_PATH. A request without a valid sign-in
 * token is refused (result 5).
 */
package com.jalnerel.mobilecare.stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class BackupRoutes implements StubServer.Routes {

    static final String BACKUP_PATH = "/backup";
    static final int TOKEN_ERROR = 5;
    static final String[] KINDS = {"contact", "calllog"};

    private static String text(JsonObject message, String name) {
        return message.has(name) && !message.get(name).isJsonNull() ? message.get(name).getAsString() : "";
    }

    @Override
    public void register(StubServer server) {
        Map<String, Object> tokens = server.table("account_tokens");
        Map<String, Object> records = server.table("backup_records");
        Map<String, Object> times = server.table("backup_times");

        server.apiType("newbackup", (message, request) -> {
            String user = user(tokens, message);
            JsonObject reply = new JsonObject();
            for (int i = 0; i < KINDS.length; i++) {
                byte[] data = request.files.get("file" + i);
                if (data != null) {
                    @SuppressWarnings("unchecked")
                    List<String> lines = (List<String>) records.computeIfAbsent(user + "/" + KINDS[i],
                            k -> new ArrayList<String>());
                    synchronized (lines) {
                        for (String line : unzip(data).split("\n")) {
                            if (!line.trim().isEmpty()) {
                                lines.add(line);
                            }
                        }
                    }
                    reply.addProperty(String.valueOf(i), url(user, KINDS[i]));
                }
            }
            times.put(user, System.currentTimeMillis());
            return reply;
        });

        server.apiType("getbackuplist", (message, request) -> {
            String user = user(tokens, message);
            JsonObject reply = new JsonObject();
            for (String kind : KINDS) {
                if (records.containsKey(user + "/" + kind)) {
                    reply.addProperty(kind, url(user, kind));
                }
            }
            if (times.containsKey(user)) {
                reply.addProperty("lastbackuptime", String.valueOf((Long) times.get(user) / 1000));
            }
            return reply;
        });

        server.apiType("deletebackup", (message, request) -> {
            String user = user(tokens, message);
            for (int i = 0; i < KINDS.length; i++) {
                if (message.has(String.valueOf(i)) && message.get(String.valueOf(i)).getAsBoolean()) {
                    records.remove(user + "/" + KINDS[i]);
                }
            }
            return null;
        });

        // <BACKUP_PATH>/<account>/<kind>/<time>: the time only makes each address new.
        server.route(BACKUP_PATH, request -> {
            String[] parts = request.path.substring(BACKUP_PATH.length() + 1).split("/");
            @SuppressWarnings("unchecked")
            List<String> lines = parts.length < 2 ? null : (List<String>) records.get(parts[0] + "/" + parts[1]);
            if (lines == null) {
                return StubServer.Response.text(404, "no such backup");
            }
            StringBuilder file = new StringBuilder();
            synchronized (lines) {
                file.append("{\"count\":").append(lines.size()).append("}\n");
                for (String line : lines) {
                    file.append(line).append('\n');
                }
            }
            return new StubServer.Response(200, "application/octet-stream", zip(file.toString()));
        });
    }

    private static String url(String user, String kind) {
        return StubServer.baseUrl() + BACKUP_PATH + "/" + user + "/" + kind + "/" + System.currentTimeMillis();
    }

    private static String unzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static byte[] zip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static String user(Map<String, Object> tokens, JsonObject message) throws StubServer.ApiError {
        Object user = tokens.get(text(message, "token"));
        if (user == null) {
            throw new StubServer.ApiError(TOKEN_ERROR, "not signed in");
        }
        return (String) user;
    }
}
