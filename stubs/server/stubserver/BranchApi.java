/*
 * Stand-in for the Branch link service's API (the HTTPS port of StubServer; the app's Branch
 * client is pointed at it with Branch.setAPIUrl).
 *   POST /v1/url               makes a short link <base>/l/<code> and keeps the link's data
 *                              (channel, feature, tags, campaign, stage and the "data" object);
 *   POST /v1/install, /v1/open starts a session; when the request names a stored link (its code
 *                              as link_identifier, or its URL in external_intent_uri or
 *                              android_app_link_url), "data" holds that link's data with
 *                              "+clicked_branch_link": true, else "+clicked_branch_link": false;
 *   GET /l/<code>              the link's data as JSON;
 *   any other POST under /v1 or /v2 (events, close, logout ...) is acknowledged with "{}".
 * Every POST must carry a "branch_key" starting with "key_".
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class BranchApi {

    private static final String[] LINK_FIELDS = {"link_identifier", "external_intent_uri", "android_app_link_url"};

    private final String mBase;
    private final Map<String, JSONObject> mLinks = new HashMap<>();
    private int mNextLink = 1;
    private int mNextSession = 1;

    BranchApi(String base) {
        mBase = base;
    }

    synchronized HttpPort.Response handle(HttpPort.Request request) throws JSONException {
        List<String> s = request.segments;
        // A short link here answers a GET with the link's stored data as JSON, while a real Branch
        // short link sends a browser on to the app or a web page.
        if ("GET".equals(request.method) && s.size() == 2 && s.get(0).equals("l")) {
            JSONObject link = mLinks.get(s.get(1));
            return link == null ? answer(404, error(404, "link not found")) : answer(200, link);
        }
        if (!"POST".equals(request.method) || s.isEmpty() || !(s.get(0).equals("v1") || s.get(0).equals("v2"))) {
            return answer(404, error(404, "not found"));
        }
        JSONObject body = new JSONObject(request.body.length == 0 ? "{}" : request.text());
        // Any branch_key that begins with "key_" is accepted; the real Branch service also rejects
        // keys that belong to no registered app.
        if (!body.optString("branch_key").startsWith("key_")) {
            return answer(400, error(400, "Invalid or missing app id, Branch key, or secret"));
        }
        String path = request.path();
        if (path.equals("v1/url")) {
            return answer(200, new JSONObject().put("url", createLink(body)));
        }
        if (path.equals("v1/install") || path.equals("v1/open")) {
            JSONObject link = linkNamedIn(body);
            JSONObject data = link == null ? new JSONObject().put("+clicked_branch_link", false) : new JSONObject(link.toString());
            data.put("+is_first_session", path.equals("v1/install"));
            String session = String.valueOf(mNextSession++);
            return answer(200, new JSONObject()
                    .put("session_id", session)
                    .put("identity_id", body.optString("identity_id", "id" + session))
                    .put("device_fingerprint_id", body.optString("device_fingerprint_id", "fp" + session))
                    .put("link", mBase + "/l/identity-" + session)
                    .put("data", data.toString()));
        }
        return answer(200, new JSONObject());
    }

    private String createLink(JSONObject body) throws JSONException {
        String code = Integer.toString(mNextLink++, 36) + Backend.randomHex(3);
        String url = mBase + "/l/" + code;
        Object custom = body.opt("data");
        JSONObject data = custom instanceof JSONObject ? new JSONObject(custom.toString())
                : custom instanceof String && !((String) custom).isEmpty() ? new JSONObject((String) custom) : new JSONObject();
        data.put("+clicked_branch_link", true)
                .put("~referring_link", url)
                .put("~id", code)
                .put("~channel", body.optString("channel"))
                .put("~feature", body.optString("feature"))
                .put("~campaign", body.optString("campaign"))
                .put("~stage", body.optString("stage"))
                .put("~tags", body.optJSONArray("tags") == null ? new JSONArray() : body.getJSONArray("tags"))
                .put("~creation_source", 2);
        mLinks.put(code, data);
        return url;
    }

    /** The stored link the open or install request names, if any. */
    private JSONObject linkNamedIn(JSONObject body) {
        for (String field : LINK_FIELDS) {
            String value = body.optString(field);
            if (value.isEmpty()) {
                continue;
            }
            if (mLinks.containsKey(value)) {
                return mLinks.get(value);
            }
            for (Iterator<Map.Entry<String, JSONObject>> links = mLinks.entrySet().iterator(); links.hasNext(); ) {
                Map.Entry<String, JSONObject> link = links.next();
                String url = mBase + "/l/" + link.getKey();
                if (value.equals(url) || value.startsWith(url + "?") || value.startsWith(url + "#")) {
                    return link.getValue();
                }
            }
        }
        return null;
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
    }

    private static HttpPort.Response answer(int status, JSONObject body) {
        return HttpPort.Response.text(status, "application/json; charset=utf-8", body.toString());
    }
}
