import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP fetch: GET when post is null, otherwise POST of the bytes. "http://" is added when the URL
 * has no scheme. The proxy flag (the "Ðai lý" mode) changes nothing here.
 */
public final class HttpClient {

    /** The body on HTTP 200; null on another status or an IOException. */
    public static byte[] fetch(String url, byte[] post, boolean proxy) {
        if (url.indexOf("://") == -1) {
            url = "http://" + url;
        }
        HttpConnection con = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            con = (HttpConnection) Connector.open(url);
            if (post == null) {
                con.setRequestMethod(HttpConnection.GET);
            } else {
                con.setRequestMethod(HttpConnection.POST);
                con.setRequestProperty("Content-Type", "application/octet-stream");
                con.setRequestProperty("Content-Length", String.valueOf(post.length));
                out = con.openOutputStream();
                out.write(post);
                out.flush();
            }
            if (con.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            in = con.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            return body.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(out);
            BaseMidlet.closeQuietly(in);
            BaseMidlet.closeQuietly(con);
        }
    }
}
