package wechat;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the WeChat sign-in service's web API that WeChatLogin asks (a sign-in service, which
 * can't be had here): nothing leaves the machine, and every request ends as a failed one does, with
 * an empty body, so the app's own code takes its sign-in-failed path.
 */
public class HttpRequester {
    public String request(String url, Map<String, String> params, String encoding) throws IOException {
        return "";
    }
}
