/*
 * Part of the stand-in server (see StubServer): the anti-theft locate command's relay. The lost
 * phone uploads where it is (API type "setphonelocation", api.UpPhoneLocationRequesst: its number
 * and a map link, or "1"/"2" when it cannot locate itself); the owner's phone polls for it
 * ("getphonelocation", api.LoadPhoneLocationRequesst, by that number) and gets the latest upload.
 * The remote "get location" event has a signed-in phone upload its position to its account
 * ("setlocation", api.SetLocationRequest: latitude and longitude in microdegrees, radius), kept as a
 * map link by the account of its token; a lookup of a number with no upload of its own answers the
 * position of the asking token's account. A lookup with nothing to answer is refused, so the
 * owner's phone asks again.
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
        Map<String, Object> accountLocations = server.table("accountlocation");
        Map<String, Object> tokens = server.table("account_tokens");
        server.apiType("setphonelocation", (message, request) -> {
            String phone = field(message, "phone");
            String location = field(message, "location");
            if (phone.isEmpty() || location.isEmpty()) {
                throw new StubServer.ApiError(StubServer.RESULT_SERVER_ERROR, "no phone or location");
            }
            locations.put(phone, location);
            return null;
        });
        server.apiType("setlocation", (message, request) -> {
            Object user = tokens.get(field(message, "token"));
            if (user == null) {
                throw new StubServer.ApiError(AccountRoutes.TOKEN_ERROR, "not signed in");
            }
            if (!message.has("latitude") || !message.has("longitude")) {
                throw new StubServer.ApiError(StubServer.RESULT_SERVER_ERROR, "no position");
            }
            accountLocations.put((String) user, "http://maps.google.com/maps?q="
                    + message.get("latitude").getAsInt() / 1e6 + "," + message.get("longitude").getAsInt() / 1e6);
            return null;
        });
        server.apiType("getphonelocation", (message, request) -> {
            Object location = locations.get(field(message, "phone"));
            Object user = tokens.get(field(message, "token"));
            if (location == null && user != null) {
                location = accountLocations.get(user);
            }
            if (location == null) {
                throw new StubServer.ApiError(StubServer.RESULT_SERVER_ERROR, "no location yet");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("location", (String) location);
            return reply;
        });
    }
}
