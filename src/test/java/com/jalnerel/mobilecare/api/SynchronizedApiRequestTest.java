package com.jalnerel.mobilecare.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The API client's request and its error paths (SynchronizedApiRequest, HttpClient,
 * BaseApiResult) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
// The requests need no part of the app beyond an Application and the EventBus MobileCare registers.
@Config(application = android.app.Application.class)
public class SynchronizedApiRequestTest {

    @Before
    public void registerEventBus() {
        EventBus.getInstance().register(RuntimeEnvironment.getApplication());
    }

    @BeforeClass
    public static void startServer() {
        StubServer server = StubServer.start();
        // A message type of this test: keeps each note under the sender's token and answers with
        // how many the server holds for it.
        server.apiType("testnote", (message, request) -> {
            String token = message.has("token") ? message.get("token").getAsString() : "";
            if ("expired".equals(token)) {
                throw new StubServer.ApiError(BaseApiResult.ERROR_NUM_TOKEN_ERROR, "token");
            }
            @SuppressWarnings("unchecked")
            List<String> notes = (List<String>) server.table("testnote")
                    .computeIfAbsent(token, k -> new ArrayList<String>());
            notes.add(message.get("text").getAsString());
            JsonObject reply = new JsonObject();
            reply.addProperty("count", notes.size());
            return reply;
        });
    }

    static class NoteEntity extends BaseApiParamEntity {
        String text;
    }

    static class NoteReply extends BaseApiResultEntity {
        int count;
    }

    static class NoteResult extends BaseApiResult {
        int count = -1;

        @Override
        protected void parse(String json) {
            count = mParser.fromJson(json, NoteReply.class).count;
        }
    }

    static class NoteRequest extends SynchronizedApiRequest {
        private final NoteEntity entity = new NoteEntity();
        private final String url;

        NoteRequest(String type, String text, String url) {
            super(RuntimeEnvironment.getApplication());
            entity.setType(type);
            entity.text = text;
            this.url = url;
        }

        @Override
        protected void buildUrl() {
            super.buildUrl();
            if (url != null) {
                mUrl = url;
            }
        }

        @Override
        protected void buildParam() {
            mParamEntity = entity;
        }

        @Override
        public void createApiResult() {
            mApiResult = new NoteResult();
        }

        int count() {
            return ((NoteResult) mApiResult).count;
        }
    }

    private static NoteRequest send(String type, String text, String url) {
        NoteRequest request = new NoteRequest(type, text, url);
        request.perform();
        return request;
    }

    @Test
    public void postsToTheApiUrlAndParsesTheAnswer() {
        send("testnote", "first", null);
        NoteRequest second = send("testnote", "second", null);

        assertTrue(second.getApiResult().isSuccess());
        // The server holds both notes of this sender, so the second answer counts two.
        assertEquals(2, second.count());
    }

    @Test
    public void serverErrorCodeIsKeptAndTheBodyIsNotParsed() {
        NoteRequest request = send("nosuchtype", "x", null);

        assertEquals(BaseApiResult.ERROR_NUM_SERVER, request.getApiResult().getErrorNum());
        assertEquals(-1, request.count());
    }

    @Test
    public void unreachableServerIsANetworkError() {
        NoteRequest request = send("testnote", "x", "http://127.0.0.1:1/api");

        assertTrue(request.isNetworkError());
    }

    @Test
    public void bodyThatIsNoApiAnswerIsAProcessError() {
        // The stats path answers a plain-text 400 to a request without an event name.
        NoteRequest request = send("testnote", "x", StubServer.baseUrl() + "/stats");

        assertEquals(BaseApiResult.ERROR_NUM_PROCESS, request.getApiResult().getErrorNum());
    }

    @Test
    public void tokenErrorSignsTheAccountOut() {
        AccountInfo account = new AccountInfo();
        account.email = "user@example.com";
        account.token = "expired";
        AccountPreferences.getInstance().saveAccount(account);

        NoteRequest request = send("testnote", "x", null);

        assertEquals(BaseApiResult.ERROR_NUM_TOKEN_ERROR, request.getApiResult().getErrorNum());
        assertFalse(AccountPreferences.getInstance().isLoggedIn());
    }
}
