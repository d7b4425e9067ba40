/*
 * Part of the stand-in server (see StubServer): the anti-theft locate command's relay. The lost
 * phone uploads where it is (API type "setphonelocation", api.UpPhoneLocationRequesst: its number
 * and a map link, or "1"/"2" when it cannot locate itself); the owner's phone polls for it
 * ("getphonelocation", api.LoadPhoneLocationRequesst, by that number) and gets the latest upload.
 * A lookup with no upload yet is refused, so the owner's phone asks again.
 */
package com.jalnerel.mobilecare.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

public class AntiTheftRoutes implements StubServer.Routes {

    private static String field(JsonObject message, String name) {
        return message.has(name) && !message.get(name).isJsonNull() ? message.get(name).getAsString().trim() : "";
    }

    @Override
    public void register(StubServer server) {
        Map<String, Object> locations = server.table("phonelocation");
        server.apiType("setphonelocation", (message, request) -> {
            String phone = field(message, "phone");
            String location = field(message, "location");
            if (phone.isEmpty() || location.isEmpty()) {
                throw new StubServer.ApiError(StubServer.RESULT_SERVER_ERROR, "no phone or location");
            }
            locations.put(phone, location);
            return null;
        });
        server.apiType("getphonelocation", (message, request) -> {
            Object location = locations.get(field(message, "phone"));
            if (location == null) {
                throw new StubServer.ApiError(StubServer.RESULT_SERVER_ERROR, "no location yet");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("location", (String) location);
            return reply;
        });
    }
}
