/*
 * Part of the stand-in server (see StubServer): the payment page (payment_page_url) that
 * helper.PaymentIntentHelper downloads and activity.PaymentInfoActivity shows:
 *   GET /payment_page?lan=..&deviceid=..&version=..&market=.. -> stubs/server/data/payment/payment.html
 * (relative to the working directory). Its buttons call the page's bridge helper.PaymentJS
 * ("android"): purchase, freeTrial, useLicense. The page sells nothing by itself: the purchase goes
 * to the store, the trial and the licence code to the API, which refuses them.
 */
package com.jalnerel.mobilecare.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class PaymentPageRoutes implements StubServer.Routes {

    public static final String PAGE_PATH = "/payment_page";

    @Override
    public void register(StubServer server) {
        File page = new File("stubs/server/data/payment/payment.html");
        server.route(PAGE_PATH, request -> {
            try {
                return new StubServer.Response(200, "text/html; charset=utf-8", Files.readAllBytes(page.toPath()));
            } catch (IOException e) {
                return StubServer.Response.text(404, "no payment page");
            }
        });
    }
}
