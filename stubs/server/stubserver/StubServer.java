/*
 * Stand-in for the app's outside servers, run in-process by the tests and the start launcher:
 *
 *     StubServer server = StubServer.start();   // sets the system property brideria.server
 *     ...
 *     server.stop();                             // clears it
 *
 * Addresses, all on 127.0.0.1, with P a free port chosen at start:
 *   brideria.server = "http://127.0.0.1:P"   the one setting the app reads
 *   http://127.0.0.1:P/                      REST backend (Retrofit base URL = the property + "/")
 *   http://127.0.0.1:P/   POST + X-Amz-Target Cognito Identity (GetId, GetCredentialsForIdentity)
 *                                            and Firehose (PutRecordBatch); S3 objects path-style
 *                                            at /<bucket>/<key>; thumbnails at /thumbs/<id>/<id>.jpg
 *   ws://127.0.0.1:(P+1)/app/<pusher key>    Pusher protocol 5 (the app: host of the property, port + 1)
 *   https://127.0.0.1:(P+2)/                 Branch API (the app: https, host of the property, port + 2);
 *                                            its certificate is made at start and trusted by this JVM's
 *                                            HttpsURLConnection default socket factory
 * All state (users, tokens, rooms, links, records, uploads) is in memory and ends with stop().
 * The media server (MediaServer, ws://127.0.0.1:M/) starts and stops with it; room/join hands out its URL.
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Starts every local service on three adjacent ports picked together, wires Backend, Aws,
 * PusherSocket and MediaServer to one another, and points the system property and the JVM-wide
 * HTTPS default socket factory at them until stop() restores both; the static TLS context is built
 * once per JVM.
 */
public final class StubServer {

    /** The system property the app's clients read; unset, they keep their own hosts. */
    public static final String PROPERTY = "brideria.server";

    private static final String HOST = "127.0.0.1";

    private final String mBase;
    private final Backend mBackend;
    private final Aws mAws;
    private final BranchApi mBranch;
    private final HttpPort mHttp;
    private final HttpPort mHttps;
    private final PusherSocket mPusher;
    private final SSLSocketFactory mPreviousSocketFactory;
    private final MediaServer mMedia;
    /** Made once: keytool is slow, and one certificate serves every start in this JVM. */
    private static SSLContext sTls;

    public static StubServer start() throws IOException {
        return new StubServer();
    }

    private StubServer() throws IOException {
        InetAddress loopback = InetAddress.getByName(HOST);
        if (sTls == null) {
            sTls = tlsContext();
        }
        SSLContext tls = sTls;
        ServerSocket http = null;
        ServerSocket https = null;
        int port = 0;
        for (int attempt = 0; https == null; attempt++) {
            http = new ServerSocket(0, 50, loopback);
            port = http.getLocalPort();
            try (ServerSocket probe = new ServerSocket(port + 1, 50, loopback)) {
                https = tls.getServerSocketFactory().createServerSocket(port + 2, 50, loopback);
            } catch (IOException busy) {
                http.close();
                if (attempt == 20) {
                    throw busy;
                }
            }
        }
        mBase = "http://" + HOST + ":" + port;
        mPusher = new PusherSocket(HOST, port + 1);
        mBackend = new Backend(mBase, mPusher);
        mPusher.setBackend(mBackend);
        mAws = new Aws(mBackend);
        mBackend.setAws(mAws);
        mBranch = new BranchApi("https://" + HOST + ":" + (port + 2));
        mPusher.start();
        mHttp = new HttpPort(http, this::route);
        mHttps = new HttpPort(https, mBranch::handle);
        mMedia = MediaServer.start();
        mBackend.setMediaServer(mMedia.url());
        mMedia.setBackend(mBackend);

        mPreviousSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty(PROPERTY, mBase);
    }

    /** "http://127.0.0.1:P", the value of the system property. */
    public String base() {
        return mBase;
    }

    /** The WebRTC media server that room/join hands out. */
    public MediaServer media() {
        return mMedia;
    }

    /** How long issued access tokens stay valid (default one hour). */
    public void setAccessTokenLifetime(long amount, TimeUnit unit) {
        mBackend.setAccessTokenLifetimeMillis(unit.toMillis(amount));
    }

    /** The records Firehose received for the stream, each decoded as UTF-8 text, oldest first. */
    public List<String> firehoseRecords(String streamName) {
        return mAws.records(streamName);
    }

    /** The OneSignal user id that user/push/device registered for the user; null before. */
    public String pushUserId(String userId) {
        Backend.User user = mBackend.userById(userId);
        return user == null ? null : user.oneSignalUserId;
    }

    public void stop() {
        System.clearProperty(PROPERTY);
        HttpsURLConnection.setDefaultSSLSocketFactory(mPreviousSocketFactory);
        mHttp.close();
        mHttps.close();
        mMedia.stop();
        try {
            mPusher.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private HttpPort.Response route(HttpPort.Request request) throws Exception {
        // One port serves every AWS service, chosen first by the X-Amz-Target header and then by
        // the first path segment, where AWS gives each service its own host.
        String target = request.header("X-Amz-Target");
        if (target != null) {
            return mAws.json(target, request);
        }
        List<String> segments = request.segments;
        if (!segments.isEmpty() && segments.get(0).equals(Backend.THUMBS_BUCKET)) {
            return mAws.s3(request);
        }
        if (!segments.isEmpty() && segments.get(0).equals("thumbs") && "GET".equals(request.method)) {
            return mAws.thumbnail(segments);
        }
        return mBackend.handle(request);
    }

    /**
     * A self-signed certificate for 127.0.0.1 (made with the JDK's keytool), served by the Branch
     * port and trusted, next to the default trust, by the context's client side.
     */
    private static SSLContext tlsContext() throws IOException {
        File dir = Files.createTempDirectory("stubserver").toFile();
        File keystore = new File(dir, "tls.p12");
        char[] password = "stubserver".toCharArray();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "7", "-dname", "CN=" + HOST, "-ext", "SAN=ip:" + HOST,
                "-storetype", "PKCS12", "-keystore", keystore.getPath(),
                "-storepass", new String(password), "-keypass", new String(password))
                .redirectErrorStream(true).start();
        try {
            process.getInputStream().readAllBytes();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);

            X509Certificate own = (X509Certificate) keys.getCertificate("stub");
            TrustManagerFactory defaults = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            defaults.init((KeyStore) null);
            X509TrustManager system = (X509TrustManager) defaults.getTrustManagers()[0];
            X509TrustManager trust = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    system.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // Unlike the default trust manager, which rejects a self-signed certificate,
                    // this one passes any chain whose first certificate is the generated one
                    // without further checks, and hands every other chain to the system trust.
                    if (chain.length == 0 || !chain[0].equals(own)) {
                        system.checkServerTrusted(chain, authType);
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return system.getAcceptedIssuers();
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), new TrustManager[]{trust}, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } finally {
            keystore.delete();
            dir.delete();
        }
    }
}
