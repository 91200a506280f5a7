import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Socket connection base of GameConnection. The reader thread (start) hands every frame to
 * receive; a timer calls the tick about every 100 ms. A connection lost while not closed by the
 * user is logged, closed and handed to ReconnectTask.
 */
public abstract class SocketClient implements Runnable {
    /** the MIDlet */
    protected BaseMidlet midlet;
    private StreamConnection connection;
    private InputStream in;
    private OutputStream out;
    private Timer ticker;
    private volatile boolean closed;

    /**
     * Opens the URL ("socket://host:port") and its streams. An IOException comes out unchecked,
     * because GameConnection's constructor declares nothing.
     */
    public SocketClient(String url, boolean timeouts) {
        this.midlet = BaseMidlet.getInstance();
        try {
            this.connection = (StreamConnection) Connector.open(url, Connector.READ_WRITE, timeouts);
            this.in = this.connection.openInputStream();
            this.out = this.connection.openOutputStream();
        } catch (IOException e) {
            this.close();
            throw new RuntimeException(e.toString());
        }
    }

    /** Starts the reader thread and the tick; called after the subclass constructor. */
    public void start() {
        if (this.closed) {
            return;
        }
        this.ticker = new Timer();
        this.ticker.schedule(new TimerTask() {
            public void run() {
                tick();
            }
        }, 100L, 100L);
        new Thread(this).start();
    }

    /** Reader: one receive call per frame until closed. */
    public void run() {
        try {
            while (!this.closed) {
                this.receive(this.in);
            }
        } catch (Exception e) {
            if (!this.closed) {
                this.log("连接断开");
                this.close();
                ReconnectTask.scheduleReconnect(this.midlet);
            }
        }
    }

    /** Reads one frame. */
    protected abstract void receive(InputStream input) throws IOException;

    /** Raw write; on an IOException logs and closes. */
    protected synchronized void sendRaw(byte[] data) {
        try {
            this.out.write(data);
            this.out.flush();
        } catch (IOException e) {
            this.log(e.toString());
            this.close();
        }
    }

    /** Send hook; writes nothing (the subclass frames, encrypts and writes). */
    public void send(Message message) {
    }

    /** Log to the main form. */
    public void log(String s) {
        this.midlet.getMainForm().log(s);
    }

    /** Closes the connection; the login state goes back to -2. */
    public void close() {
        this.closed = true;
        BaseMidlet.state = -2;
        if (this.ticker != null) {
            this.ticker.cancel();
        }
        BaseMidlet.closeQuietly(this.in);
        BaseMidlet.closeQuietly(this.out);
        BaseMidlet.closeQuietly(this.connection);
    }

    /** Periodic tick. */
    protected void tick() {
    }
}
