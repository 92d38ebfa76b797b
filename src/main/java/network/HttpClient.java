/*
 * Sends a form-encoded POST with HttpURLConnection and returns the whole response body as a
 * string. post builds the body from the parameter map, opens and configures the connection held in
 * con, writes the body, and passes the input stream to readStream. The finally block closes the
 * streams and disconnects, even when an IOException propagates to the caller.
 */
package network;

import log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClient {
    private HttpURLConnection con = null;

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, closes it, and decodes the
     * bytes with the platform default charset; any IOException yields an empty string.
     */
    public static String readStream(InputStream inputStream) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i;
        try {
            byte[] buffer = new byte[1024];
            while ((i = inputStream.read(buffer)) != -1) {
                bo.write(buffer, 0, i);
            }
            inputStream.close();
            bo.close();
            return new String(bo.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String post(String path, int timeoutSeconds, Map<String, String> params, String encode)
            throws IOException {
        OutputStream outStream = null;
        InputStream inptStream = null;
        String resList;
        try {
            // 拼装请求参数
            StringBuffer data = new StringBuffer();
            // Builds key=value pairs joined by '&', with only the values URL-encoded. For example,
            // {a="x y", b=null} in that iteration order becomes "a=x+y&b=".
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry != null) {
                        data.append(entry.getKey()).append('=');
                        // A null value or the text "null" is written back into the caller's map as
                        // an empty string.
                        if (entry.getValue() == null || entry.getValue().equals("null")) {
                            entry.setValue("");
                        }
                        data.append(URLEncoder.encode(entry.getValue(), encode)).append('&');
                    }
                }
                // Drops the trailing '&'; a null or empty map leaves the body empty.
                data.deleteCharAt(data.length() - 1);
            }
            con = (HttpURLConnection) new URL(path).openConnection();
            // Seconds become milliseconds, so 15 gives 15000; a value of 0 means no timeout.
            con.setConnectTimeout(timeoutSeconds * 1000);// 连接超时 单位毫秒
            con.setReadTimeout(timeoutSeconds * 1000);// 读取超时 单位毫秒
            con.setRequestMethod("POST");// 请求方式
            con.setDoInput(true);
            con.setDoOutput(true);
            String paramsDesc = data.toString();
            Logger2.d("HttpPost", "发送参数   " + path + " \n" + data.toString());

            byte[] raw = paramsDesc.getBytes();

            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");// 设置参数类型是表单格式
            con.setRequestProperty("Content-Length", String.valueOf(raw.length));
            con.connect();
            outStream = con.getOutputStream();
            outStream.write(raw);
            outStream.flush();
            // A non-200 status is only logged. For error statuses the following getInputStream
            // throws an IOException that leaves post.
            if (con.getResponseCode() != 200) {
                Logger2.e("HttpPost", "conn.getResponseCode() = " + con.getResponseCode() + "  网络异常");
            }
            inptStream = con.getInputStream();
            resList = readStream(inptStream);
        } finally {
            try {
                if (outStream != null)
                    outStream.close();
                if (inptStream != null)
                    inptStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (con != null) {
                con.disconnect();
            }
        }
        Logger2.d("HttpPost", "请求返回-->" + resList);
        return resList;

    }

}
