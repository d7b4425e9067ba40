/*
 * Part of the stand-in server (see StubServer): the account requests of the account screens
 * (API types "register", "login", "logout", "modifypassword", "getprofile": api.RegisterApiRequest,
 * LoginApiRequest, LogOutRequest, ModifyPwdApiRequest, GetProfileSynApiRequest) and the payment
 * guard's app submissions ("paymentappsubmit", api.PaymentAppSubmitRequest).
 * Accounts are kept by user name with the password hash the app sends and a token per sign-in;
 * the result codes are the app's (BaseApiResult): 2 user exists, 3 wrong password, 4 no such
 * account, 5 token not valid. The profile the server hands out is always a free one (licence
 * type 0, no trial, no expiry): nothing is sold here.
 */
package com.jalnerel.mobilecare.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountRoutes implements StubServer.Routes {

    static final int USER_EXIST = 2;
    static final int PASSWORD_ERROR = 3;
    static final int ACCOUNT_NOT_EXIST = 4;
    static final int TOKEN_ERROR = 5;

    @Override
    public void register(StubServer server) {
        @SuppressWarnings("unchecked")
        Map<String, Object> accounts = server.table("accounts");
        @SuppressWarnings("unchecked")
        Map<String, Object> tokens = server.table("account_tokens");

        server.apiType("register", (message, request) -> {
            String user = text(message, "username");
            if (user.isEmpty()) {
                throw new StubServer.ApiError(ACCOUNT_NOT_EXIST, "no user name");
            }
            JsonObject account = new JsonObject();
            account.addProperty("hash", text(message, "hash"));
            account.addProperty("deviceid", text(message, "deviceid"));
            if (accounts.putIfAbsent(user, account) != null) {
                throw new StubServer.ApiError(USER_EXIST, user + " exists");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("token", signIn(tokens, user));
            reply.add("profile", freeProfile());
            return reply;
        });

        server.apiType("login", (message, request) -> {
            String user = text(message, "username");
            JsonObject account = (JsonObject) accounts.get(user);
            if (account == null) {
                throw new StubServer.ApiError(ACCOUNT_NOT_EXIST, user + " has no account");
            }
            if (!account.get("hash").getAsString().equals(text(message, "hash"))) {
                throw new StubServer.ApiError(PASSWORD_ERROR, "wrong password");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("token", signIn(tokens, user));
            reply.add("profile", freeProfile());
            return reply;
        });

        server.apiType("logout", (message, request) -> {
            if (tokens.remove(text(message, "token")) == null) {
                throw new StubServer.ApiError(TOKEN_ERROR, "not signed in");
            }
            return null;
        });

        server.apiType("modifypassword", (message, request) -> {
            String user = userOf(tokens, message);
            if (!user.equals(text(message, "username"))) {
                throw new StubServer.ApiError(TOKEN_ERROR, "token of another account");
            }
            JsonObject account = (JsonObject) accounts.get(user);
            if (!account.get("hash").getAsString().equals(text(message, "oldhash"))) {
                throw new StubServer.ApiError(PASSWORD_ERROR, "wrong password");
            }
            account.addProperty("hash", text(message, "newhash"));
            tokens.remove(text(message, "token"));
            JsonObject reply = new JsonObject();
            reply.addProperty("token", signIn(tokens, user));
            return reply;
        });

        // A device without a sign-in gets the free profile too; a token must be a valid one.
        server.apiType("getprofile", (message, request) -> {
            if (!text(message, "token").isEmpty()) {
                userOf(tokens, message);
            }
            return freeProfile();
        });

        server.apiType("paymentappsubmit", (message, request) -> {
            JsonElement apps = message.get("apps");
            if (apps == null || !apps.isJsonArray() || apps.getAsJsonArray().size() == 0) {
                throw new StubServer.ApiError(StubServer.RESULT_SERVER_ERROR, "no apps");
            }
            @SuppressWarnings("unchecked")
            List<JsonElement> all = (List<JsonElement>) server.table("payment_apps")
                    .computeIfAbsent("all", k -> new CopyOnWriteArrayList<JsonElement>());
            for (JsonElement app : apps.getAsJsonArray()) {
                all.add(app);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("count", all.size());
            return reply;
        });
    }

    private static String signIn(Map<String, Object> tokens, String user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    private static String userOf(Map<String, Object> tokens, JsonObject message) throws StubServer.ApiError {
        Object user = tokens.get(text(message, "token"));
        if (user == null) {
            throw new StubServer.ApiError(TOKEN_ERROR, "not signed in");
        }
        return (String) user;
    }

    /** A free account's profile: licence type 0, no trial, nothing to expire. */
    private static JsonObject freeProfile() {
        JsonObject profile = new JsonObject();
        profile.addProperty("licencetype", 0);
        profile.addProperty("trialstatus", 0);
        profile.addProperty("codetype", 0);
        profile.addProperty("subscriptionid", "");
        profile.addProperty("expiretime", 0);
        profile.addProperty("lastbackuptime", 0);
        profile.addProperty("servertime", System.currentTimeMillis() / 1000);
        return profile;
    }

    private static String text(JsonObject message, String name) {
        JsonElement e = message.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
