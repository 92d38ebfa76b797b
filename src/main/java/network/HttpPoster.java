/*
 * Routes form POSTs to HttpsClient or HttpClient through one lazily created shared instance,
 * always encoding parameters as UTF-8.
 */
package network;

import log.Logger2;

import java.util.Map;

public class HttpPoster {

    private final String tag = HttpPoster.class.getSimpleName();

    private static HttpPoster poster;

    private HttpPoster() {
    }

    public synchronized static HttpPoster getInstance() {
        if (poster == null) {
            poster = new HttpPoster();
        }
        return poster;
    }

    /**
     * A new client is created per call, so each request's connection field stays separate. The
     * prefix test is case-sensitive.
     */
    public String post(String url, Map<String, String> params, int timeoutSeconds) {
        String res = "";
        try {
            // Only a URL whose scheme is "https" is sent through HttpsClient.
            if (url.startsWith("https:")){
                HttpsClient client = new HttpsClient();
                res = client.post(url, timeoutSeconds, params, "UTF-8");
            }else{
                HttpClient client = new HttpClient();
                res = client.post(url, timeoutSeconds, params, "UTF-8");
            }
        } catch (Exception e) {
            Logger2.e(tag, "post exception " + e.toString());
            e.printStackTrace();
        }
        return res;
    }
}
