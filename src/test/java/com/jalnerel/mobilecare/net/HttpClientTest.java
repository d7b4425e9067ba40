package com.jalnerel.mobilecare.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The API client's HTTP exchange (HttpClient over HttpManager) against the stand-in server: the
 * multipart POST with its "json" field and files and the answer read back (a failed exchange is
 * SynchronizedApiRequestTest's, which goes through this client).
 */
@RunWith(RobolectricTestRunner.class)
// The HTTP exchange needs no part of the app beyond an Application.
@Config(application = android.app.Application.class)
public class HttpClientTest {

    @BeforeClass
    public static void startServer() {
        StubServer server = StubServer.start();
        // A message type of this test: answers with the text it was sent and the size of the file
        // part "file0".
        server.apiType("testupload", (message, request) -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("text", message.get("text").getAsString());
            byte[] file = request.files.get("file0");
            reply.addProperty("size", file == null ? -1 : file.length);
            return reply;
        });
    }

    @Test
    public void postsTheJsonFieldAndAFileAndReadsTheAnswer() throws Exception {
        File upload = File.createTempFile("upload", ".bin");
        Files.write(upload.toPath(), "12345".getBytes(StandardCharsets.UTF_8));
        HttpClient client = new HttpClient(StubServer.baseUrl() + StubServer.API_PATH, 10000);
        client.open();
        client.addParam("json", "{\"type\":\"testupload\",\"text\":\"h\u00e9llo\"}");
        client.addPost("file0", upload);

        assertTrue(client.isOk());
        assertTrue(client.hasBody());
        JsonObject answer = JsonParser.parseString(client.getResponse()).getAsJsonObject();
        assertEquals(0, answer.get("result").getAsInt());
        assertEquals("h\u00e9llo", answer.get("text").getAsString());
        assertEquals(5, answer.get("size").getAsInt());
        assertEquals(200, client.getStatusCode());
    }
}
