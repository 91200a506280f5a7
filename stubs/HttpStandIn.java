/*
 * Stand-in, not the real service: a plain HTTP server on 127.0.0.1 for the licence server and the
 * billing server, which cannot be had. The licence server always refuses; billing always answers
 * unpaid. Reply formats are the ones LoginRequest and PaymentTask read.
 * Start: java -cp target/classes:target/test-classes:$(cat target/classpath.txt) HttpStandIn [port]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import org.bouncycastle.crypto.engines.RC6Engine;

public final class HttpStandIn {
    /** The one reason the licence stand-in gives. */
    public static final String REFUSAL = "账号未授权";

    /** The one answer billing gives to a card post. */
    public static final String UNPAID = "未到账";

    private final HttpServer server;

    public HttpStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        byte[] body = readAll(ex.getRequestBody());
        System.out.println("[http] " + ex.getRequestMethod() + " " + path + " (" + body.length + " bytes)");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int status = 200;
        if (path.startsWith("/auxiliary/testLogin/") && body.length >= 16) {
            // body: short length, that many bytes of encoded server ids, then the 16-byte reply key
            byte[] key = new byte[16];
            System.arraycopy(body, body.length - 16, key, 0, 16);
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            new DataOutputStream(plain).writeUTF(REFUSAL);
            byte[] sealed;
            try {
                sealed = new CryptoCodec(new BcBlock(new RC6Engine()), key).encrypt(plain.toByteArray());
            } catch (Exception e) {
                throw new IOException(e.toString());
            }
            out.writeShort(sealed.length);
            out.write(sealed);
        } else if (path.startsWith("/gamePay/supportedType/")) {
            out.writeByte(1);
            out.writeUTF("card");
            out.writeUTF("充值卡");
            out.writeUTF(""); // no expiry: the account is unpaid
        } else if (path.startsWith("/gamePay/showForm/card/")) {
            out.writeByte(0);
            out.writeUTF("充值卡");
            out.writeUTF("10000");
            out.writeByte(1);
            out.writeShort(1);
            out.writeInt(1);
            out.writeUTF("S1");
            out.writeByte(1);
            out.writeUTF("VT");
            out.writeUTF("Viettel");
            out.writeByte(2);
            out.writeShort(10);
            out.writeUTF("10K");
            out.writeShort(20);
            out.writeUTF("20K");
        } else if (path.startsWith("/gamePay/postForm/")) {
            out.writeByte(0);
            out.writeUTF(UNPAID);
        } else {
            status = 404;
        }
        byte[] reply = bytes.toByteArray();
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream os = ex.getResponseBody();
        os.write(reply);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0;) {
            all.write(buf, 0, n);
        }
        return all.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        HttpStandIn stub = new HttpStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("[http] licence and billing stand-in on 127.0.0.1:" + stub.port());
    }
}
