/*
 * Part of the stand-in server (see StubServer): the online URL check of the browser protection
 * (safe_browsing_url, service/BrowserProtector): GET /safe_browsing?url=... answers "1" when the
 * URL's host or one of its parent domains is a listed malicious host, "0" otherwise. The list is
 * stubs/server/data/safe_browsing.txt (relative to the working directory; one host a line, '#'
 * comments).
 */
package com.jalnerel.mobilecare.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

public class SafeBrowsingRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        Map<String, Object> hosts = server.table("malicious_hosts");
        try {
            for (String line : Files.readAllLines(new File("stubs/server/data/safe_browsing.txt").toPath(),
                    StandardCharsets.UTF_8)) {
                line = line.trim().toLowerCase(Locale.ROOT);
                if (!line.isEmpty() && !line.startsWith("#")) {
                    hosts.put(line, Boolean.TRUE);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("no malicious host list", e);
        }

        server.route("/safe_browsing", request -> {
            String url = request.param("url");
            if (url == null || url.isEmpty()) {
                return StubServer.Response.text(400, "no url");
            }
            for (String host = host(url); !host.isEmpty(); host = parent(host)) {
                if (hosts.containsKey(host)) {
                    return StubServer.Response.text(200, "1");
                }
            }
            return StubServer.Response.text(200, "0");
        });
    }

    /** "http://www.a.example:80/x?y" -> "www.a.example". */
    static String host(String url) {
        String s = url.toLowerCase(Locale.ROOT);
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        }
        for (char end : new char[] {'/', '?', '#', ':'}) {
            int i = s.indexOf(end);
            if (i >= 0) {
                s = s.substring(0, i);
            }
        }
        int at = s.lastIndexOf('@');
        return at >= 0 ? s.substring(at + 1) : s;
    }

    private static String parent(String host) {
        int dot = host.indexOf('.');
        return dot < 0 ? "" : host.substring(dot + 1);
    }
}
