package mongotools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bson.RawBsonDocument;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoClientURI;

/**
 * Shared part of the stand-ins for MongoDB's mongodump and mongorestore command-line tools
 * (DumpTool, RestoreTool): the options as the program passes them (--name=value, --flag and one
 * path), the connection, the timestamped log lines, and the BSON streams of the dump files.
 */
final class ToolArgs {

    /** The options that take no value. */
    private static final Set<String> FLAGS = Set.of("help", "version", "ssl", "sslAllowInvalidCertificates",
            "sslAllowInvalidHostnames", "gzip", "drop");

    /**
     * The connection options both tools accept, as ShellArguments builds them; no client
     * certificate (--sslPEMKeyFile), which the program then does not pass.
     */
    static final List<String> CONNECTION = List.of("help", "version", "host", "port", "username", "password",
            "authenticationDatabase", "authenticationMechanism", "ssl", "sslCAFile", "sslAllowInvalidCertificates",
            "sslAllowInvalidHostnames");

    /** Keeps the driver's own INFO lines out of the output that the program reads. */
    private static final Logger DRIVER_LOG = Logger.getLogger("org.mongodb.driver");

    static {
        DRIVER_LOG.setLevel(Level.WARNING);
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    interface Body {
        void run(ToolArgs args, MongoClient client) throws Exception;
    }

    private final Map<String, String> options = new HashMap<>();
    /** The one argument that is not an option: a dump folder or file. */
    String path;

    boolean has(String name) {
        return options.containsKey(name);
    }

    String get(String name) {
        return options.get(name);
    }

    /** Parses the arguments, answers --help and --version, else runs the body; exits 1 on a failure. */
    static void run(String tool, String[] args, List<String> accepted, Body body) {
        ToolArgs t = new ToolArgs();
        try {
            for (String a : args) {
                if (!a.startsWith("--")) {
                    t.path = a;
                    continue;
                }
                int eq = a.indexOf('=');
                String name = a.substring(2, eq < 0 ? a.length() : eq);
                // Only --name=value and bare flags parse here; the real tools also take --name
                // value and short forms such as -u.
                if (!accepted.contains(name) || FLAGS.contains(name) != eq < 0) {
                    throw new IllegalArgumentException("error parsing command line options: " + a);
                }
                t.options.put(name, eq < 0 ? "" : a.substring(eq + 1));
            }
            if (t.has("help")) {
                System.out.println("Usage:\n  " + tool + " <options> [<path>]\n\nOptions:");
                accepted.forEach(o -> System.out.println("  --" + o + (FLAGS.contains(o) ? "" : "=<" + o + ">")));
                return;
            }
            if (t.has("version")) {
                System.out.println(tool + " version: r3.6.0 (stand-in through the MongoDB Java driver)");
                return;
            }
            try (MongoClient client = t.connect(tool)) {
                body.run(t, client);
            }
        } catch (Exception e) {
            log("Failed: " + (e instanceof NoSuchFileException ? "no such file: " : "") + e.getMessage());
            System.exit(1);
        }
    }

    static void log(String message) {
        // Log lines go to standard output here; the real tools write them to standard error.
        System.out.println(ZonedDateTime.now().format(TIME) + "\t" + message);
    }

    private MongoClient connect(String tool) throws Exception {
        String host = has("host") ? get("host") : "localhost";
        StringBuilder uri = new StringBuilder("mongodb://");
        if (has("username")) {
            uri.append(encode(get("username"))).append(has("password") ? ":" + encode(get("password")) : "").append('@');
        }
        uri.append(host).append(host.contains(":") || host.contains(",") || !has("port") ? "" : ":" + get("port")).append("/?");
        if (has("authenticationDatabase")) {
            uri.append("authSource=").append(encode(get("authenticationDatabase"))).append('&');
        }
        if (has("authenticationMechanism")) {
            uri.append("authMechanism=").append(encode(get("authenticationMechanism"))).append('&');
        }
        uri.append("appName=").append(encode(tool));
        MongoClientOptions.Builder settings = MongoClientOptions.builder().serverSelectionTimeout(10000);
        if (has("ssl")) {
            settings.sslEnabled(true).sslInvalidHostNameAllowed(has("sslAllowInvalidHostnames")).sslContext(sslContext());
        }
        return new MongoClient(new MongoClientURI(uri.toString(), settings));
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private SSLContext sslContext() throws Exception {
        TrustManager[] trust = null;
        if (has("sslAllowInvalidCertificates")) {
            trust = new TrustManager[] { new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            } };
        } else if (has("sslCAFile")) {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null);
            try (InputStream in = Files.newInputStream(Path.of(get("sslCAFile")))) {
                int i = 0;
                for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                    store.setCertificateEntry("ca" + i++, c);
                }
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(store);
            trust = factory.getTrustManagers();
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust, null);
        return context;
    }

    static OutputStream output(Path file, boolean gzip) throws IOException {
        OutputStream out = Files.newOutputStream(file);
        return new BufferedOutputStream(gzip ? new GZIPOutputStream(out) : out);
    }

    static DataInputStream input(Path file, boolean gzip) throws IOException {
        InputStream in = Files.newInputStream(file);
        return new DataInputStream(new BufferedInputStream(gzip ? new GZIPInputStream(in) : in));
    }

    static void write(OutputStream out, RawBsonDocument doc) throws IOException {
        ByteBuffer bytes = doc.getByteBuffer().asNIO();
        out.write(bytes.array(), bytes.arrayOffset() + bytes.position(), bytes.remaining());
    }

    /** The next document, or null at the end of the stream or at a terminator (length -1). */
    static RawBsonDocument read(DataInputStream in) throws IOException {
        byte[] length = new byte[4];
        try {
            in.readFully(length);
        } catch (EOFException e) {
            return null;
        }
        int size = ByteBuffer.wrap(length).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (size == -1) {
            return null;
        }
        byte[] doc = new byte[size];
        System.arraycopy(length, 0, doc, 0, 4);
        in.readFully(doc, 4, size - 4);
        return new RawBsonDocument(doc);
    }
}
