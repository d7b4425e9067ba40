/*
 * Part of the stand-in server (see StubServer): ads-promo's hot deals list (recommand_url), which
 * AppRecommendActivity splits into its tabs by category (n newest, g games, the rest apps).
 *   GET  /recommend -> the app list held (root type "app_list", rows in app_list)
 *   POST /recommend -> publishes a new list (the body)
 * Held at start: stubs/server/data/promotion/apps.json (relative to the working directory).
 */
package com.jalnerel.mobilecare.stubserver;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class PromotionRoutes implements StubServer.Routes {

    public static final String RECOMMEND_PATH = "/recommend";

    @Override
    public void register(StubServer server) {
        Map<String, Object> lists = server.table("promotion");
        try {
            lists.put("apps", Files.readAllBytes(new File("stubs/server/data/promotion/apps.json").toPath()));
        } catch (Exception e) {
            // no list is offered until one is published
        }
        server.route(RECOMMEND_PATH, request -> {
            if ("POST".equals(request.method)) {
                lists.put("apps", request.body);
                return StubServer.Response.text(200, "ok");
            }
            byte[] apps = (byte[]) lists.get("apps");
            return apps == null ? StubServer.Response.text(404, "no list")
                    : new StubServer.Response(200, "application/json; charset=utf-8", apps);
        });
    }
}
