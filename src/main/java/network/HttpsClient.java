/*
 * Sends the same form-encoded POST as HttpClient, but over HttpsURLConnection and without ever
 * throwing: each exception is printed and post returns an empty string. The parameters become the
 * body, httpsConn carries the request, and readStream turns the response into a string. The
 * finally block closes both streams and disconnects.
 */
package network;

import log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpsClient {

    /**
     * Reads in 1024-byte chunks until -1, logs the byte count, and decodes with the platform
     * default charset; an IOException gives an empty string.
     */
    private String readStream(InputStream inputStream) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i;
        try {
            byte[] buffer = new byte[1024];
            while ((i = inputStream.read(buffer)) != -1) {
                bo.write(buffer, 0, i);
            }
            byte[] bytes = bo.toByteArray();
            Logger2.d("HttpsPost", "byteArray.length" + bytes.length);
            inputStream.close();
            bo.close();
            return new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private HttpsURLConnection httpsConn = null;

    public String post(String path, int timeoutSeconds, Map<String, String> params, String encode) {
        OutputStream outStream = null;
        InputStream inptStream = null;
        // Starts empty so that a failure before the body is read returns an empty string.
        String resList = new String();
        try {
            // 拼装请求参数
            StringBuffer data = new StringBuffer();
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry != null) {
                        data.append(entry.getKey()).append('=');
                        // A null value or the text "null" becomes an empty string in the caller's
                        // map.
                        if (entry.getValue() == null || entry.getValue().equals("null")) {
                            entry.setValue("");
                        }
                        data.append(URLEncoder.encode(entry.getValue(), encode)).append('&');
                    }
                }
                // Removes the final '&', so {k="v"} gives "k=v"; an empty map sends an empty body.
                data.deleteCharAt(data.length() - 1);
            }

            // conn and httpsConn name the same object. A URL that does not open an HTTPS
            // connection makes this cast throw, and the catch turns that into an empty result.
            URLConnection conn = httpsConn = (HttpsURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(timeoutSeconds * 1000);// 连接超时 单位毫秒
            conn.setReadTimeout(timeoutSeconds * 1000);// 读取超时 单位毫秒
            httpsConn.setRequestMethod("POST");// 请求方式
            httpsConn.setDoInput(true);
            httpsConn.setDoOutput(true);
            String paramsDesc = data.toString();
            Logger2.d("HttpsPost", "发送参数   " + path + " \n" + data.toString());

            byte[] raw = paramsDesc.getBytes();
            httpsConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");// 设置参数类型是表单格式
            httpsConn.setRequestProperty("Content-Length", String.valueOf(raw.length));
            // getOutputStream opens the connection itself, so no separate connect call is made.
            outStream = httpsConn.getOutputStream();
            outStream.write(raw);

            outStream.flush();
            // A non-200 status is only logged. For error statuses getInputStream throws, which
            // leaves resList empty.
            if (httpsConn.getResponseCode() != 200) {
                Logger2.e("HttpsPost", "conn.getResponseCode() = " + httpsConn.getResponseCode() + "  网络异常");
            }
            inptStream = httpsConn.getInputStream();
            resList = readStream(inptStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null)
                    outStream.close();
                if (inptStream != null)
                    inptStream.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            if (httpsConn != null) {
                httpsConn.disconnect();
            }
        }
        Logger2.d("HttpsPost", resList);

        return resList;
    }
}
