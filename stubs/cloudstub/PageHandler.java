package cloudstub;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

/**
 * Stands in for the app cloud's web pages (h5/*): the data-permission page that getDataPower points
 * to, showing the account and the family members whose data it may see.
 */
class PageHandler extends CloudHandler {

    PageHandler(CloudServer server) {
        super(server);
    }

    @Override
    protected String contentType() {
        return "text/html; charset=utf-8";
    }

    @Override
    protected String answer(String name, String body, HttpExchange exchange) throws Exception {
        if (!"dataPower".equals(name)) {
            return null;
        }
        Map<String, String> q = parseForm(exchange.getRequestURI().getRawQuery());
        int id;
        try {
            id = Integer.parseInt(q.get("userId"));
        } catch (NumberFormatException e) {
            return null;
        }
        CloudStore.Account a = store.account(id);
        if (a == null) {
            return null;
        }
        StringBuilder page = new StringBuilder("<html><head><title>Data permission</title></head><body>");
        page.append("<h1>Data permission of ").append(escape(a.un)).append("</h1><p>This account may see the data of:</p><ul>");
        synchronized (store) {
            CloudStore.Family f = store.family(a);
            for (int memberId : f.memberIds) {
                CloudStore.Account m = store.account(memberId);
                String nick = m.profile.get("name").getAsString();
                page.append("<li>").append(escape(nick.length() > 0 ? nick : m.un))
                        .append(m.id == f.createrId ? " (family creator)" : "").append("</li>");
            }
        }
        return page.append("</ul></body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
