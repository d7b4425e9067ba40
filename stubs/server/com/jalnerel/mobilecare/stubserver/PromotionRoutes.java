/*
 * Part of the stand-in server (see StubServer): ads-promo's promotion lists and configs.
 *   GET  /recommend -> the hot deals app list held (recommand_url; root type "app_list", rows in
 *                      app_list), which AppRecommendActivity splits into its tabs by category
 *                      (n newest, g games, the rest apps)
 *   GET  /product_promotion_config -> the main screen's title bar entries (product_promotion_config_url;
 *                      a JSON array of {type, version, content})
 *   GET  /others_promotion_config_<language> -> the clean result screen's promotion rows for that
 *                      language (others_promotion_config_url + "_" + language; {facebook_ad_switch,
 *                      weekly_report_switch, config_list}); a language with no config is not found
 *   GET  /new_product[_<language>] -> the new products (new_product_url; {applist: [...]}, each with
 *                      its positions, targets, buttons and store link)
 *   GET  /score_config -> the rating guide's config after a clean (score_config_url;
 *                      {target_country, target_version, content})
 *   GET  /recommend_banner -> the hot deals banner list (recommand_banner_url; the same app_list as
 *                      /recommend, banner rows of category "b", each icon_url one of the images below)
 *   GET  /<name>.png   -> a banner image, typed as a plain stream: the app takes URL.getContent() as
 *                      an InputStream, and the host JDK answers an image type with an image producer
 *   POST on any of them -> publishes a new copy (the body)
 * Held at start: stubs/server/data/promotion/apps.json for /recommend, every other
 * stubs/server/data/promotion/<name>.json for /<name> and every <name>.png there for /<name>.png
 * (relative to the working directory).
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
        File[] files = new File("stubs/server/data/promotion").listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (!name.endsWith(".json") && !name.endsWith(".png")) {
                    continue;
                }
                if (name.endsWith(".json")) {
                    name = name.substring(0, name.length() - ".json".length());
                }
                try {
                    lists.put(name, Files.readAllBytes(file.toPath()));
                } catch (Exception e) {
                    // not offered until one is published
                }
                if (!"apps".equals(name)) {
                    server.route("/" + name, request -> answer(lists, request.path.substring(1), request));
                }
            }
        }
        server.route(RECOMMEND_PATH, request -> answer(lists, "apps", request));
    }

    private static StubServer.Response answer(Map<String, Object> lists, String name, StubServer.Request request) {
        if ("POST".equals(request.method)) {
            lists.put(name, request.body);
            return StubServer.Response.text(200, "ok");
        }
        byte[] content = (byte[]) lists.get(name);
        return content == null ? StubServer.Response.text(404, "no " + name)
                : new StubServer.Response(200, name.endsWith(".png") ? "application/octet-stream"
                        : "application/json; charset=utf-8", content);
    }
}
