package cloudstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the SMS part of the app's cloud (message/get_msg_code and message/verify_msg_code
 * of app/api2/ApiUrls): sends a phone a new code (written to the server's output) and checks a code,
 * answering with the SMS token that resets a password. Codes: "100" done, "2" not a phone number,
 * "401" wrong code, "402" expired code.
 */
class MessageHandler extends CloudHandler {

    /** The key and vector app/util2/Base64Cipher encrypts the "data" field of a code request with. */
    private static final String KEY = "YOUR_AES_SECRET_KEY";
    private static final String IV = "2383134235141426";

    MessageHandler(CloudServer server) {
        super(server);
    }

    @Override
    protected String answer(String name, String body, HttpExchange exchange) throws Exception {
        Map<String, String> p = parseForm(body);
        if (p.containsKey("data")) {
            // app/account/BpCloudSync.requestVerifyCode sends all its fields encrypted as "data".
            JsonObject fields = JsonParser.parseString(decrypt(p.get("data"))).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
                p.put(e.getKey(), e.getValue().getAsString());
            }
        }
        String phone = p.get("PhoneNumber");
        if ("get_msg_code".equals(name)) {
            if (phone == null || !phone.matches("[0-9]{5,15}")) {
                return envelope(p, "2", null);
            }
            server.sendSms(phone, store.newSmsCode(phone));
            return envelope(p, "100", null);
        }
        if ("verify_msg_code".equals(name)) {
            String[] token = new String[1];
            String code = store.checkSmsCode(phone, p.get("VerifyCode"), token);
            return envelope(p, code, token[0] == null ? null : new JsonPrimitive(token[0]));
        }
        return null;
    }

    private static String decrypt(String data) throws Exception {
        StringBuilder key = new StringBuilder(KEY);
        while (key.length() < 32) {
            key.append('0');
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.toString().getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}
