import java.util.Vector;

/**
 * Login flow run by BaseMidlet.run(): the licence login first, then the game connection.
 */
public final class $_$_$$_$__ {

    /**
     * Licence login to the gate. One reply string is a refusal (or a network error) and is
     * logged; an accepted reply holds the notice, the host and the port.
     */
    public static void $_$_$_$_$_() {
        BaseMidlet.state = 0;
        try {
            Vector reply = LoginRequest.login(BaseMidlet.gateAddress, BaseMidlet.appId, BaseMidlet.userName,
                    String.valueOf(Settings.server), BaseMidlet.useProxy);
            if (reply.size() < 3) {
                for (int i = 0; i < reply.size(); ++i) {
                    BaseMidlet.getInstance().getMainForm().log((String) reply.elementAt(i));
                }
                BaseMidlet.state = -2;
                return;
            }
            BackgroundTask.loginNotice = (String) reply.elementAt(0);
            connect((String) reply.elementAt(1), Integer.parseInt(((String) reply.elementAt(2)).trim()));
        } catch (Exception e) {
            BaseMidlet.getInstance().getMainForm().log(e.toString());
            BaseMidlet.state = -2;
        }
    }

    /**
     * Builds the game connection with the account and the saved password, makes it the MIDlet's
     * connection and starts its reader.
     */
    public static void connect(String host, int port) {
        BaseMidlet midlet = BaseMidlet.getInstance();
        try {
            SocketClient old = midlet.getConnection();
            if (old != null) {
                old.close();
            }
            BaseMidlet.state = 0;
            GameConnection c = new GameConnection("socket://" + host + ":" + port, true, host, port,
                    BaseMidlet.userName, Settings.password);
            midlet.connection = c;
            c.start();
        } catch (Exception e) {
            midlet.getMainForm().log(e.toString());
            BaseMidlet.state = -2;
        }
    }
}
