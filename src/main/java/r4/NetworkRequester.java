package r4;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalnerel.mobilecare.framework.net.core.ResponseListener;
import com.jalnerel.mobilecare.framework.util.AppContextHolder;

/**
 * The app's Volley request queue (scoreguide/ScoreGuideHelper's config request): a GET of a URL
 * whose body comes back as text.
 */
public class NetworkRequester {

    private static NetworkRequester instance;

    private final RequestQueue queue = Volley.newRequestQueue(AppContextHolder.getContext());

    public static synchronized NetworkRequester getInstance() {
        if (instance == null) {
            instance = new NetworkRequester();
        }
        return instance;
    }

    public void requestString(String url, final ResponseListener<String> listener) {
        queue.add(new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }));
    }
}
