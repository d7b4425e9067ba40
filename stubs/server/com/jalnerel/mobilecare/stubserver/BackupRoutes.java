/*
 * Part of the stand-in server (see StubServer): the cloud backup of contacts and call logs
 * (activity/ContactsManagerActivity through helper/BackupHelper and RestoreHelper): "newbackup"
 * (api.BackupRequest) keeps the uploaded contacts file (file0) and call log file (file1) of the
 * signed-in account and answers their download addresses; "getbackuplist" (api.GetBackupListRequest)
 * answers the account's addresses and the time of its last backup; "deletebackup"
 * (api.DeleteCloudBackupRequest) drops the contacts ("0") and/or call log ("1") backup. The files
 * are served under BACKUP_PATH. A request without a valid sign-in token is refused (result 5).
 */
package com.jalnerel.mobilecare.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackupRoutes implements StubServer.Routes {

    static final String BACKUP_PATH = "/backup";
    static final int TOKEN_ERROR = 5;
    static final String[] KINDS = {"contact", "calllog"};

    /** One account's backup: the files by kind and their addresses, the time of the last upload. */
    static final class Backup {
        final Map<String, byte[]> files = new ConcurrentHashMap<>();
        final Map<String, String> urls = new ConcurrentHashMap<>();
        long time;
    }

    private static String text(JsonObject message, String name) {
        return message.has(name) && !message.get(name).isJsonNull() ? message.get(name).getAsString() : "";
    }

    @Override
    public void register(StubServer server) {
        Map<String, Object> tokens = server.table("account_tokens");
        Map<String, Object> backups = server.table("backups");
        Map<String, Object> files = server.table("backup_files");

        server.apiType("newbackup", (message, request) -> {
            String user = user(tokens, message);
            Backup backup = (Backup) backups.computeIfAbsent(user, u -> new Backup());
            backup.time = System.currentTimeMillis();
            JsonObject reply = new JsonObject();
            for (int i = 0; i < KINDS.length; i++) {
                byte[] data = request.files.get("file" + i);
                if (data != null) {
                    String name = Integer.toHexString(user.hashCode()) + "-" + backup.time + "-" + KINDS[i];
                    String old = backup.urls.put(KINDS[i], StubServer.baseUrl() + BACKUP_PATH + "/" + name);
                    if (old != null) {
                        files.remove(old.substring(old.lastIndexOf('/') + 1));
                    }
                    files.put(name, data);
                    reply.addProperty(String.valueOf(i), backup.urls.get(KINDS[i]));
                }
            }
            return reply;
        });

        server.apiType("getbackuplist", (message, request) -> {
            Backup backup = (Backup) backups.get(user(tokens, message));
            JsonObject reply = new JsonObject();
            if (backup != null) {
                for (String kind : KINDS) {
                    if (backup.urls.containsKey(kind)) {
                        reply.addProperty(kind, backup.urls.get(kind));
                    }
                }
                reply.addProperty("lastbackuptime", String.valueOf(backup.time / 1000));
            }
            return reply;
        });

        server.apiType("deletebackup", (message, request) -> {
            Backup backup = (Backup) backups.get(user(tokens, message));
            for (int i = 0; backup != null && i < KINDS.length; i++) {
                if (message.has(String.valueOf(i)) && message.get(String.valueOf(i)).getAsBoolean()) {
                    String url = backup.urls.remove(KINDS[i]);
                    if (url != null) {
                        files.remove(url.substring(url.lastIndexOf('/') + 1));
                    }
                }
            }
            return null;
        });

        server.route(BACKUP_PATH, request -> {
            byte[] data = (byte[]) files.get(request.path.substring(request.path.lastIndexOf('/') + 1));
            return data == null ? StubServer.Response.text(404, "no such backup")
                    : new StubServer.Response(200, "application/octet-stream", data);
        });
    }

    private static String user(Map<String, Object> tokens, JsonObject message) throws StubServer.ApiError {
        Object user = tokens.get(text(message, "token"));
        if (user == null) {
            throw new StubServer.ApiError(TOKEN_ERROR, "not signed in");
        }
        return (String) user;
    }
}
