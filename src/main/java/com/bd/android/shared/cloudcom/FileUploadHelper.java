/*
 * Uploads a file in two steps. First an "add" request to the manager service describes the file:
 * its MD5, size, target service and name. When that answers 200 with a non-empty "uri", the file
 * bytes are sent to that URI and that second response is returned. Otherwise the add response is
 * returned as is, and a JSON error while building the payload gives status -106 with body "{}".
 */
package com.bd.android.shared.cloudcom;

import c.h1_2;

import com.bd.android.shared.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadHelper {

    private static final String LOG_TAG = "j";
    private static final String MANAGER_SERVICE = "katastif/manager";

    private static JSONObject buildUploadPayload(String path, File file, JSONObject metadata) throws JSONException {

        JSONObject payload = new JSONObject();
        payload.put("md5", FileUtils.md5(file.getAbsolutePath()));
        payload.put("file_size", file.length());
        payload.put("service", path);

        // Copied through its JSON text, so the caller's object is not changed; content_type and
        // file_name overwrite any keys with the same names.
        JSONObject inMetadata = metadata != null ? new JSONObject(metadata.toString()) : new JSONObject();
        inMetadata.put("content_type", "application/octet-stream");
        inMetadata.put("file_name", file.getName());

        payload.put("metadata", inMetadata);

        return payload;
    }

    /**
     * @param file the file to be uploaded
     * @return the server response, or null if the add request got no response
     */
    @h1_2
    public static CloudResponse upload(String uploadPath, File file, JSONObject metadata) {

        // With no extra params, the payload metadata holds only content_type and file_name.
        return uploadFile(uploadPath, file, metadata, null);
    }

    @h1_2
    public static CloudResponse uploadFile(String uploadPath, File file, JSONObject metadata, JSONObject extraParams) {

        CloudClient cloudClient = new CloudClient();
        CloudResponse response;

        try {
            // extraParams, not metadata, goes into the payload; metadata is passed separately to
            // post.
            JSONObject jsonPayload = buildUploadPayload(uploadPath, file, extraParams);
            response = cloudClient.post(MANAGER_SERVICE, "add", jsonPayload, metadata);

            if (response == null)
                return null;

            if (response.getStatusCode() == 200) {
                JSONObject jsonBody = response.getJsonBody();

                if (jsonBody != null) {
                    // optString gives "" for a missing key, so it is the length check that skips
                    // the upload.
                    String uri = jsonBody.optString("uri");

                    if (uri != null && uri.length() > 0) {
                        // FILE UPLOAD
                        response = cloudClient.uploadFile(uri, file);
                    }
                }
            }
        } catch (JSONException e) {
            return new CloudResponse(-106, "{}");
        }
        return response;
    }
}
