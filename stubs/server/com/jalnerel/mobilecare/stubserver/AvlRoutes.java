/*
 * Part of the stand-in server (see StubServer): the virus database of the antivirus part, under
 * update_url + "/avl" (cyroza engine framework/update/UpdateManager).
 *   GET  /update/avl/version  -> {"engine_version", "lib_version", "lib_size"} of the library held
 *   GET  /update/avl/avl.sig  -> the library file
 *   POST /update/avl/avl.sig  -> publishes a new library (the body); its "version" line names it
 *   POST /update/avl/feedback -> keeps a misinformation report (JSON) and answers how many it holds
 * The library held at start is stubs/server/data/avl.sig (relative to the working directory).
 */
package com.jalnerel.mobilecare.stubserver;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AvlRoutes implements StubServer.Routes {

    public static final String PATH = "/update/avl";
    /** The engine version the server offers: the stand-in engine's own. */
    static final String ENGINE_VERSION = "1.0.0";

    @Override
    public void register(StubServer server) {
        File seed = new File("stubs/server/data/avl.sig");
        if (seed.exists()) {
            try {
                server.table("avl").put("library", Files.readAllBytes(seed.toPath()));
            } catch (Exception e) {
                // no library to offer
            }
        }
        server.route(PATH, request -> {
            String name = request.path.substring(Math.min(request.path.length(), PATH.length() + 1));
            if ("avl.sig".equals(name) && "POST".equals(request.method)) {
                if (versionOf(request.body) == null) {
                    return StubServer.Response.text(400, "no version line");
                }
                server.table("avl").put("library", request.body);
                return StubServer.Response.text(200, versionOf(request.body));
            }
            if ("feedback".equals(name) && "POST".equals(request.method)) {
                @SuppressWarnings("unchecked")
                java.util.List<String> reports = (java.util.List<String>) server.table("avl")
                        .computeIfAbsent("feedback", k -> new java.util.concurrent.CopyOnWriteArrayList<String>());
                reports.add(new String(request.body, StandardCharsets.UTF_8));
                JsonObject reply = new JsonObject();
                reply.addProperty("result", StubServer.RESULT_OK);
                reply.addProperty("count", reports.size());
                return StubServer.Response.json(reply);
            }
            byte[] library = (byte[]) server.table("avl").get("library");
            if (library == null) {
                return StubServer.Response.text(404, "no library");
            }
            if ("version".equals(name)) {
                JsonObject reply = new JsonObject();
                reply.addProperty("engine_version", ENGINE_VERSION);
                reply.addProperty("lib_version", versionOf(library));
                reply.addProperty("lib_size", library.length);
                return StubServer.Response.json(reply);
            }
            if ("avl.sig".equals(name)) {
                return new StubServer.Response(200, "application/octet-stream", library);
            }
            return StubServer.Response.text(404, "unknown");
        });
    }

    /** The text after "version " on the library's version line, or null. */
    static String versionOf(byte[] library) {
        for (String line : new String(library, StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith("version ")) {
                return line.substring(8).trim();
            }
        }
        return null;
    }
}
