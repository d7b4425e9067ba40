/*
 * Part of the stand-in server (see StubServer): app-shell's update feed (update_url), the app
 * packages and databases it offers, the language packages (language_package_down_url) and the FAQ
 * page (faq_url).
 *   GET  /update?lan=xx             -> the feed UpdateXmlParser reads (root amcupdate): the newest app
 *                                      release held (version 0 while there is none), every database and
 *                                      the "threaturl" element (ThreatConfigApplier): mode 1, the online
 *                                      URL check on, while SafeBrowsingRoutes lists hosts, else mode 0
 *   POST /update/app?version=N&min=M&tip=T -> publishes an app release (the body is its package; M the
 *                                      lowest version still served, T its notes, lines split by \n)
 *   GET  /update/app/<N>.apk        -> that release's package
 *   POST /update/db/<id>?version=V  -> publishes a database (the body); GET /update/db/<id> returns it
 *   GET  /language/<code>.zip       -> the language package held for that code
 *   POST /language/<code>.zip       -> publishes a package (the body)
 *   GET  /faq?lan=xx                -> the FAQ page of that language, else the English one
 * Held at start: the packages zipped from stubs/server/data/language/<code>/ and the pages
 * stubs/server/data/faq/<lan>.html (relative to the working directory).
 */
package com.jalnerel.mobilecare.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppShellRoutes implements StubServer.Routes {

    public static final String UPDATE_PATH = "/update";
    public static final String LANGUAGE_PATH = "/language";
    public static final String FAQ_PATH = "/faq";

    @Override
    public void register(StubServer server) {
        Map<String, Object> languages = server.table("language");
        File[] dirs = new File("stubs/server/data/language").listFiles(File::isDirectory);
        for (File dir : dirs == null ? new File[0] : dirs) {
            try {
                languages.put(dir.getName() + ".zip", zip(dir));
            } catch (Exception e) {
                // that package is not offered
            }
        }
        Map<String, Object> faq = server.table("faq");
        File[] pages = new File("stubs/server/data/faq").listFiles((d, n) -> n.endsWith(".html"));
        for (File page : pages == null ? new File[0] : pages) {
            try {
                faq.put(page.getName().replace(".html", ""), Files.readAllBytes(page.toPath()));
            } catch (Exception e) {
                // that page is not offered
            }
        }

        server.route(UPDATE_PATH, request -> {
            String sub = request.path.substring(UPDATE_PATH.length());
            Map<String, Object> releases = server.table("app_release");
            Map<String, Object> dbs = server.table("db");
            if (sub.isEmpty() || sub.equals("/")) {
                return new StubServer.Response(200, "text/xml; charset=utf-8",
                        feed(releases, dbs, server.table("malicious_hosts")).getBytes(StandardCharsets.UTF_8));
            }
            if (sub.equals("/app") && "POST".equals(request.method)) {
                int version = Integer.parseInt(request.param("version"));
                String min = request.param("min");
                releases.put("version", version);
                releases.put("min", min == null ? 0 : Integer.parseInt(min));
                releases.put("tip", request.param("tip") == null ? "" : request.param("tip"));
                releases.put("package", request.body);
                return StubServer.Response.text(200, md5(request.body));
            }
            if (sub.startsWith("/app/") && releases.containsKey("version")
                    && sub.equals("/app/" + releases.get("version") + ".apk")) {
                return new StubServer.Response(200, "application/vnd.android.package-archive", (byte[]) releases.get("package"));
            }
            if (sub.startsWith("/db/")) {
                String id = sub.substring(4);
                if ("POST".equals(request.method)) {
                    dbs.put(id, new Object[] {request.param("version"), request.body});
                    return StubServer.Response.text(200, md5(request.body));
                }
                Object[] db = (Object[]) dbs.get(id);
                if (db != null) {
                    return new StubServer.Response(200, "application/octet-stream", (byte[]) db[1]);
                }
            }
            return StubServer.Response.text(404, "unknown");
        });

        server.route(LANGUAGE_PATH, request -> {
            String name = request.path.substring(Math.min(request.path.length(), LANGUAGE_PATH.length() + 1));
            if ("POST".equals(request.method)) {
                languages.put(name, request.body);
                return StubServer.Response.text(200, md5(request.body));
            }
            byte[] pkg = (byte[]) languages.get(name);
            return pkg == null ? StubServer.Response.text(404, "no package " + name)
                    : new StubServer.Response(200, "application/zip", pkg);
        });

        server.route(FAQ_PATH, request -> {
            String lan = request.param("lan");
            if ("POST".equals(request.method)) {
                faq.put(lan, request.body);
                return StubServer.Response.text(200, "ok");
            }
            byte[] page = (byte[]) faq.get(lan == null ? "en" : lan);
            if (page == null) {
                page = (byte[]) faq.get("en");
            }
            return page == null ? StubServer.Response.text(404, "no page")
                    : new StubServer.Response(200, "text/html; charset=utf-8", page);
        });
    }

    /**
     * The feed of the release and the databases held; without a release every version is 0. The
     * online URL check is on while the safe browsing list holds hosts.
     */
    static String feed(Map<String, Object> releases, Map<String, Object> dbs, Map<String, Object> hosts) throws Exception {
        String base = StubServer.baseUrl() + UPDATE_PATH;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<amcupdate>\n");
        Object version = releases.getOrDefault("version", 0);
        String tip = escape((String) releases.getOrDefault("tip", ""));
        xml.append("<minversion>").append(releases.getOrDefault("min", 0)).append("</minversion>\n");
        xml.append("<mintip>").append(tip).append("</mintip>\n");
        xml.append("<maxversion>").append(version).append("</maxversion>\n");
        xml.append("<maxtip>").append(tip).append("</maxtip>\n");
        if (releases.containsKey("package")) {
            xml.append("<upgradeurl>").append(base).append("/app/").append(version).append(".apk</upgradeurl>\n");
            xml.append("<upgradeapk>").append(base).append("/app/").append(version).append(".apk</upgradeapk>\n");
            xml.append("<apkmd5>").append(md5((byte[]) releases.get("package"))).append("</apkmd5>\n");
        }
        for (Map.Entry<String, Object> e : dbs.entrySet()) {
            Object[] db = (Object[]) e.getValue();
            xml.append("<db><id>").append(escape(e.getKey())).append("</id><name>").append(escape(e.getKey()))
                    .append("</name><url>").append(base).append("/db/").append(escape(e.getKey()))
                    .append("</url><md5>").append(md5((byte[]) db[1])).append("</md5><version>")
                    .append(escape(String.valueOf(db[0]))).append("</version></db>\n");
        }
        xml.append("<element><name>threaturl</name><mode>").append(hosts.isEmpty() ? 0 : 1).append("</mode></element>\n");
        return xml.append("</amcupdate>\n").toString();
    }

    static byte[] zip(File dir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (File f : dir.listFiles(File::isFile)) {
                zip.putNextEntry(new ZipEntry(dir.getName() + "/" + f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
