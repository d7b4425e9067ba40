/*
 * Asks the Facebook Graph API for the email tied to the given access token and logs in through the
 * fragment's accountService with the email and token. When no email comes back, it sends message
 * 34 to the fragment's handler instead.
 */
package com.jalnerel.mobilecare.privacy;

import com.jalnerel.mobilecare.net.HttpClientFactory;
import com.jalnerel.mobilecare.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookEmailTask implements Runnable {

    final AccountFragment fragment;

    final String accessToken;

    FacebookEmailTask(AccountFragment fragment, String facebookToken) {
        this.fragment = fragment;
        this.accessToken = facebookToken;
    }

    @Override
    public void run() {
        String email = "";
        String url = "https://graph.facebook.com/v2.3/me?fields=email&access_token=" + accessToken;
        HttpClientFactory httpFactory = HttpClientFactory.getInstance();
        // A null or empty body, a reply without an "email" key (getString throws and email stays
        // "") and an empty email value all end in the same message 34.
        String response = httpFactory.fetchString(httpFactory.createClient(3000), url);
        if (response == null || response.length() <= 0) {
            fragment.handler.sendEmptyMessage(34);
            Logger.logError("授权失败");
        } else {
            try {
                JSONObject json = new JSONObject(response);
                email = json.getString("email");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (email != null && !"".equals(email)) {
                Logger.logInfo("授权成功：" + email);
                fragment.accountService.login(email, accessToken, 2);
            } else {
                fragment.handler.sendEmptyMessage(34);
                Logger.logError("授权失败");
            }
        }
    }
}
