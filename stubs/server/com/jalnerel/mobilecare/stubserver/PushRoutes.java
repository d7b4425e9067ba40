/*
 * Part of the stand-in server (see StubServer): the push registration of the device (API type
 * "setdevice", api.GcmSendRegisterIdApiRequest, sent by activity.GcmRegisterTask): the server keeps
 * the device's GCM registration id under its device id in the table "devices", replacing an older
 * one; a request without a registration id or device id is refused.
 */
package com.jalnerel.mobilecare.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class PushRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        Map<String, Object> devices = server.table("devices");

        server.apiType("setdevice", (message, request) -> {
            String gcmid = text(message, "gcmid");
            String deviceid = text(message, "deviceid");
            if (gcmid.isEmpty() || deviceid.isEmpty()) {
                throw new StubServer.ApiError(StubServer.RESULT_SERVER_ERROR, "no registration id or device id");
            }
            devices.put(deviceid, gcmid);
            return new JsonObject();
        });
    }

    private static String text(JsonObject message, String name) {
        JsonElement e = message.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
