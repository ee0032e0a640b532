/*
 * Stand-in for the AWS services the app uses, all on the stand-in's HTTP port:
 *   Cognito Identity (JSON 1.1, X-Amz-Target AWSCognitoIdentityService.*): GetId and
 *     GetCredentialsForIdentity, for the developer identities the backend's auth/cognito issues
 *     (login "cognito-identity.amazonaws.com" = the token it gave) and for unauthenticated ones;
 *   S3, path-style: PUT and GET of /<bucket>/<key>, answered with the content's MD5 as ETag.
 *     A profile photo put at <thumbs_upload_prefix>/<id_hash>.jpg in the thumbs bucket becomes
 *     that user's thumbnail, served at /thumbs/<id>/<id>.jpg;
 *   Firehose (X-Amz-Target Firehose_20150804.PutRecordBatch): keeps each record per stream.
 * S3 and Firehose calls must carry a session token that GetCredentialsForIdentity issued;
 * signatures are not checked.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

final class Aws {

    private static final String COGNITO_LOGIN = "cognito-identity.amazonaws.com";
    private static final String AMZ_JSON = "application/x-amz-json-1.1";
    private static final int THUMB_SIZE = 200;
    private static final long CREDENTIALS_SECONDS = 3600;

    private final Backend mBackend;
    /** Cognito identity id of each user, and the developer tokens issued for each identity. */
    private final Map<String, String> mIdentityOfUser = new HashMap<>();
    private final Map<String, String> mIdentityOfToken = new HashMap<>();
    private final Set<String> mIdentities = new HashSet<>();
    private final Set<String> mSessionTokens = new HashSet<>();
    private final Map<String, byte[]> mObjects = new HashMap<>();
    private final Map<String, List<String>> mRecords = new HashMap<>();

    Aws(Backend backend) {
        mBackend = backend;
    }

    /** auth/cognito: the user's identity id and a new token for it. */
    synchronized JSONObject developerIdentity(Backend.User user) throws JSONException {
        String identity = mIdentityOfUser.get(user.id);
        if (identity == null) {
            identity = "us-east-1:" + UUID.randomUUID();
            mIdentityOfUser.put(user.id, identity);
            mIdentities.add(identity);
        }
        String token = Backend.randomHex(32);
        mIdentityOfToken.put(token, identity);
        return new JSONObject().put("identity_id", identity).put("token", token);
    }

    synchronized List<String> records(String stream) {
        List<String> records = mRecords.get(stream);
        return records == null ? Collections.<String>emptyList() : new ArrayList<>(records);
    }

    synchronized HttpPort.Response json(String target, HttpPort.Request request) throws JSONException {
        JSONObject body = new JSONObject(request.body.length == 0 ? "{}" : request.text());
        switch (target) {
            case "AWSCognitoIdentityService.GetId": {
                String identity = identityOfLogins(body.optJSONObject("Logins"), null);
                // An unknown developer token falls through to a new identity here; Cognito answers
                // NotAuthorizedException instead.
                if (identity == null) {
                    identity = "us-east-1:" + UUID.randomUUID();
                    mIdentities.add(identity);
                }
                return amz(200, new JSONObject().put("IdentityId", identity));
            }
            case "AWSCognitoIdentityService.GetCredentialsForIdentity": {
                String identity = body.optString("IdentityId");
                if (!mIdentities.contains(identity)) {
                    return error(400, "ResourceNotFoundException", "Identity '" + identity + "' not found.");
                }
                JSONObject logins = body.optJSONObject("Logins");
                if (logins != null && logins.length() > 0 && !identity.equals(identityOfLogins(logins, identity))) {
                    return error(400, "NotAuthorizedException", "Invalid login token.");
                }
                String sessionToken = Backend.randomHex(40);
                // Session tokens are kept for good, so Expiration is never enforced; AWS refuses
                // credentials past it.
                mSessionTokens.add(sessionToken);
                return amz(200, new JSONObject()
                        .put("IdentityId", identity)
                        .put("Credentials", new JSONObject()
                                .put("AccessKeyId", "ASIA" + Backend.randomHex(8).toUpperCase())
                                .put("SecretKey", Backend.randomHex(20))
                                .put("SessionToken", sessionToken)
                                .put("Expiration", System.currentTimeMillis() / 1000 + CREDENTIALS_SECONDS)));
            }
            case "Firehose_20150804.PutRecordBatch": {
                if (!mSessionTokens.contains(request.header("X-Amz-Security-Token"))) {
                    return error(400, "UnrecognizedClientException", "The security token included in the request is invalid.");
                }
                String stream = body.optString("DeliveryStreamName");
                JSONArray records = body.optJSONArray("Records");
                if (stream.isEmpty() || records == null) {
                    return error(400, "InvalidArgumentException", "DeliveryStreamName and Records are required.");
                }
                // Any stream name is accepted and created on first use; Firehose answers
                // ResourceNotFoundException for a stream that does not exist.
                List<String> kept = mRecords.computeIfAbsent(stream, name -> new ArrayList<>());
                JSONArray responses = new JSONArray();
                // No cap on the batch size here; Firehose rejects batches above 500 records.
                for (int i = 0; i < records.length(); i++) {
                    byte[] data = Base64.getDecoder().decode(records.getJSONObject(i).getString("Data"));
                    kept.add(new String(data, StandardCharsets.UTF_8));
                    responses.put(new JSONObject().put("RecordId", Backend.randomHex(28)));
                }
                return amz(200, new JSONObject()
                        .put("FailedPutCount", 0)
                        .put("Encrypted", false)
                        .put("RequestResponses", responses));
            }
            default:
                return error(400, "UnknownOperationException", target);
        }
    }

    /**
     * The identity the logins prove: a developer token under "cognito-identity.amazonaws.com",
     * or (the app's own login map) any provider mapped to the expected identity id itself.
     */
    private String identityOfLogins(JSONObject logins, String expected) {
        if (logins == null) {
            return null;
        }
        String token = logins.optString(COGNITO_LOGIN, null);
        if (token != null) {
            return mIdentityOfToken.get(token);
        }
        // Any provider passes when its value is the identity id itself; Cognito validates each
        // login token with its provider.
        for (java.util.Iterator<String> keys = logins.keys(); keys.hasNext(); ) {
            String value = logins.optString(keys.next());
            if (value.equals(expected) && mIdentityOfUser.containsValue(value)) {
                return value;
            }
        }
        return null;
    }

    /** S3 path-style object calls: /<bucket>/<key>. */
    synchronized HttpPort.Response s3(HttpPort.Request request) throws IOException {
        String key = String.join("/", request.segments.subList(1, request.segments.size()));
        String object = request.segments.get(0) + "/" + key;
        if (!mSessionTokens.contains(request.header("x-amz-security-token"))) {
            return s3Error(403, "InvalidToken", "The provided token is malformed or otherwise invalid.");
        }
        switch (request.method) {
            case "PUT": {
                byte[] data = decodeChunks(request);
                mObjects.put(object, data);
                String prefix = Backend.THUMBS_PREFIX + "/";
                if (key.startsWith(prefix) && key.endsWith(".jpg")) {
                    Backend.User user = mBackend.userByHash(key.substring(prefix.length(), key.length() - 4));
                    if (user != null) {
                        user.thumbnail = thumbnail(data);
                    }
                }
                return new HttpPort.Response(200, null, new byte[0]).header("ETag", "\"" + Crypto.md5Hex(data) + "\"");
            }
            case "GET":
            // HEAD is built the same as GET, body included; S3 answers HEAD with headers only.
            case "HEAD": {
                byte[] data = mObjects.get(object);
                // The type is always application/octet-stream; S3 returns the Content-Type given
                // at upload.
                return data == null ? s3Error(404, "NoSuchKey", "The specified key does not exist.")
                        : new HttpPort.Response(200, "application/octet-stream", data).header("ETag", "\"" + Crypto.md5Hex(data) + "\"");
            }
            // DELETE and every method but PUT, GET and HEAD get 405 here; S3 supports DELETE.
            default:
                return s3Error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    /** GET /thumbs/<id>/<id>.jpg */
    synchronized HttpPort.Response thumbnail(List<String> segments) {
        Backend.User user = segments.size() == 3 ? mBackend.userById(segments.get(1)) : null;
        if (user == null || user.thumbnail == null || !segments.get(2).equals(user.id + ".jpg")) {
            return HttpPort.Response.text(404, "text/plain", "no thumbnail");
        }
        return new HttpPort.Response(200, "image/jpeg", user.thumbnail);
    }

    /** The photo scaled to fit THUMB_SIZE pixels, as JPEG; the bytes as sent if they are no image. */
    private static byte[] thumbnail(byte[] photo) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo));
        if (image == null) {
            return photo;
        }
        double scale = Math.min(1.0, (double) THUMB_SIZE / Math.max(image.getWidth(), image.getHeight()));
        int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = thumb.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, width, height, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "jpg", out);
        return out.toByteArray();
    }

    /** The payload of an aws-chunked body ("<hex size>;chunk-signature=..\r\n<data>\r\n" ... "0;..\r\n\r\n"). */
    private static byte[] decodeChunks(HttpPort.Request request) {
        String sha = request.header("x-amz-content-sha256");
        if (sha == null || !sha.startsWith("STREAMING-")) {
            return request.body;
        }
        byte[] body = request.body;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int end = at;
            while (end + 1 < body.length && !(body[end] == '\r' && body[end + 1] == '\n')) {
                end++;
            }
            String header = new String(body, at, end - at, StandardCharsets.ISO_8859_1);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, end + 2, size);
            at = end + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static HttpPort.Response amz(int status, JSONObject body) {
        return HttpPort.Response.text(status, AMZ_JSON, body.toString()).header("x-amzn-RequestId", UUID.randomUUID().toString());
    }

    private static HttpPort.Response error(int status, String type, String message) throws JSONException {
        return amz(status, new JSONObject().put("__type", type).put("message", message))
                .header("x-amzn-ErrorType", type);
    }

    private static HttpPort.Response s3Error(int status, String code, String message) {
        return HttpPort.Response.text(status, "application/xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                        + "</Message><RequestId>" + Backend.randomHex(8) + "</RequestId></Error>");
    }
}
