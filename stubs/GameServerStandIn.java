/*
 * Stand-in, not the real service: the game server cannot be had, so this plain server speaks
 * GameConnection's framing and cipher on 127.0.0.1 and answers with a little plain test data
 * (one map, a few players, monsters, goods and two quests). It is not a game server.
 * Wire: the client first sends code128 raw (or the header when the settings' preamble flag is
 * set), then frames of short length + session-encrypted (sequence byte, opcode, fields). The
 * server sends frames of flag 1, short length, encrypted (sequence, 1, command, fields).
 * Start: java -cp target/classes:target/test-classes:$(cat target/classpath.txt) GameServerStandIn [port]
 * (default port 9099); the program reaches it through the login flow's connect step.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class GameServerStandIn {
    /** Server line commands: 238 plain, 239 / 242 / 255 logged, 245 (code -11) closes. */
    public static final int LINE = 238;
    public static final int CLOSE = 245;
    /** The roles of cmd 1 (role setting 0 picks the first). */
    public static final int ROLE_ID = 500;
    public static final String ROLE_NAME = "Hero";
    /** Map names of the two maps; the first state shows "map(20,20)". */
    public static final String[] MAPS = {"map", "map2"};
    private static final int SIZE = 40;

    private static CryptoCodec codec;

    private final ServerSocket server;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private volatile Socket client;
    private DataOutputStream out;
    private byte sequence;

    // per-login state (reset by code1)
    private final Map<Integer, String> names = new LinkedHashMap<Integer, String>();
    private final List<Integer> team = new ArrayList<Integer>();
    private final Map<Integer, Goods> goods = new LinkedHashMap<Integer, Goods>();
    private final Map<Integer, Quest> quests = new LinkedHashMap<Integer, Quest>();
    private final Map<Integer, Integer> monsters = new LinkedHashMap<Integer, Integer>();
    private final List<Integer> gathered = new ArrayList<Integer>();
    private int map;

    public GameServerStandIn(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "game-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public static void main(String[] args) throws Exception {
        GameServerStandIn s = new GameServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 9099);
        System.out.println("[game] listening on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Closes the listener and the connected client. */
    public void stop() {
        close(server);
        drop();
    }

    /** Closes only the connected client (the program sees a lost connection). */
    public void drop() {
        Socket c = client;
        if (c != null) {
            close(c);
        }
    }

    public boolean connected() {
        Socket c = client;
        return c != null && !c.isClosed();
    }

    /** Every request decoded so far, oldest first ("code138 channel=-3 text=hi"). */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    public void clearRequests() {
        log.clear();
    }

    /** The first logged request starting with prefix, waiting up to ms; null if none came. */
    public String waitFor(String prefix, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            synchronized (log) {
                for (String r : log) {
                    if (r.startsWith(prefix)) {
                        return r;
                    }
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Sends one server packet (command and its fields) to the connected client. */
    public synchronized void send(int cmd, byte[] body) throws IOException {
        if (out == null) {
            throw new IOException("no client");
        }
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        plain.write(sequence++);
        plain.write(1);
        plain.write(cmd);
        plain.write(body);
        byte[] sealed;
        try {
            sealed = codec().encrypt(plain.toByteArray());
        } catch (CipherException e) {
            throw new IOException(e.toString());
        }
        out.writeByte(1);
        out.writeShort(sealed.length);
        out.write(sealed);
        out.flush();
    }

    // ---- packet builders (fields after the command byte) ----

    /** cmd 92: a captcha image, a small PNG drawn here. */
    public static byte[] captcha() throws IOException {
        BufferedImage img = new BufferedImage(48, 16, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 48, 16);
        g.setColor(Color.BLACK);
        for (int i = 0; i < 4; i++) {
            g.fillRect(4 + i * 11, 3 + (i % 2) * 3, 6, 7);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        Body b = new Body();
        b.d.writeShort(png.size());
        b.d.write(png.toByteArray());
        return b.bytes();
    }

    /** cmd 19: a team invite from player id. */
    public static byte[] invite(int id, String text) throws IOException {
        Body b = new Body();
        b.d.writeInt(id);
        b.d.writeUTF(text);
        return b.bytes();
    }

    /** cmd 76: a dialog with its answer ids and labels. */
    public static byte[] dialog(int dialogId, int[] ids, String[] labels) throws IOException {
        Body b = new Body();
        b.d.writeShort(dialogId);
        b.d.write(ids.length);
        for (int i = 0; i < ids.length; i++) {
            b.d.writeInt(ids[i]);
            b.d.writeUTF(labels[i]);
        }
        return b.bytes();
    }

    /** cmd 83: a destination menu (label, amount). */
    public static byte[] destinations(String[] labels, int[] amounts) throws IOException {
        Body b = new Body();
        b.d.write(labels.length);
        for (int i = 0; i < labels.length; i++) {
            b.d.writeUTF(labels[i]);
            b.d.writeShort(i + 1);
            b.d.writeShort(amounts[i]);
        }
        return b.bytes();
    }

    /** cmd 91: an item list. */
    public static byte[] itemList(String[] names) throws IOException {
        Body b = new Body();
        b.d.write(names.length);
        for (int i = 0; i < names.length; i++) {
            b.d.writeUTF(names[i]);
        }
        return b.bytes();
    }

    /** cmd 238 and 239..255: one server line. */
    public static byte[] line(String text) throws IOException {
        Body b = new Body();
        b.d.writeUTF(text);
        return b.bytes();
    }

    /** cmd 138: a chat or system line from id ("[W]name:text" names a sender). */
    public static byte[] chat(int id, String text) throws IOException {
        Body b = new Body();
        b.d.writeInt(id);
        b.d.writeUTF(text);
        return b.bytes();
    }

    /** cmd 14: hp / mp of the role (ROLE_ID) or of a monster. */
    public static byte[] health(int id, int hp, int mp) throws IOException {
        Body b = new Body();
        b.d.writeInt(id);
        b.d.writeInt(hp);
        b.d.writeShort(mp);
        return b.bytes();
    }

    // ---- connection ----

    /** The session codec, built by GameConnection's key chain (placeholder key, steps "1021"). */
    static synchronized CryptoCodec codec() {
        if (codec == null) {
            String steps = "1021";
            byte[] key = "CIPHER_KEY".getBytes();
            for (int i = 0; i < steps.length(); i++) {
                try {
                    key = new CryptoCodec(GameConnection.createCipher(steps.charAt(i) - '0'), key).encrypt(key);
                } catch (CipherException e) {
                    throw new IllegalStateException(e.toString());
                }
            }
            codec = new CryptoCodec(GameConnection.createCipher(steps.charAt(steps.length() - 1) - '0'), key);
        }
        return codec;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                return;
            }
            drop();
            client = s;
            final Socket c = s;
            Thread reader = new Thread(new Runnable() {
                public void run() {
                    serve(c);
                }
            }, "game-stand-in-client");
            reader.setDaemon(true);
            reader.start();
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            synchronized (this) {
                out = new DataOutputStream(s.getOutputStream());
                sequence = 0;
            }
            if (Settings.sendsHeader()) {
                in.readFully(new byte[15]);
                record("code128 header host=" + in.readUTF() + " op=" + in.readUnsignedByte() + " version=" + in.readUTF());
            } else {
                int port = in.readUnsignedShort();
                record("code128 host=" + in.readUTF() + " port=" + port + " op=" + in.readUnsignedByte()
                        + " version=" + in.readUTF());
            }
            while (true) {
                byte[] sealed = new byte[in.readShort()];
                in.readFully(sealed);
                byte[] plain = codec().decrypt(sealed);
                try {
                    handle(new DataInputStream(new java.io.ByteArrayInputStream(plain, 1, plain.length - 1)),
                            plain.length - 1);
                } catch (IOException e) {
                    record("bad request " + e);
                }
            }
        } catch (Exception e) {
            System.out.println("[game] client gone: " + e);
        } finally {
            close(s);
            synchronized (this) {
                if (client == s) {
                    out = null;
                }
            }
        }
    }

    private void record(String request) {
        log.add(request);
        System.out.println("[game] " + request);
    }

    // ---- requests ----

    private void handle(DataInputStream in, int size) throws IOException {
        if (size == 1) {
            int op = in.read();
            record("bareOpcode " + op);
            if (op == 26) {
                sendFriends();
            } else if (op == 20) {
                team.clear();
                sendTeam();
            } else if (op == 91) {
                List<String> list = new ArrayList<String>();
                for (Quest q : quests.values()) {
                    list.add(q.name);
                }
                send(91, itemList(list.toArray(new String[0])));
            }
            return;
        }
        int op = in.read();
        switch (op) {
        case 0: {
            int x = in.readByte();
            int y = in.readByte();
            record("code0 x=" + x + " y=" + y);
            sendPlayers();
            break;
        }
        case 1: {
            String account = in.readUTF();
            String password = in.readUTF();
            in.readInt();
            record("code1 account=" + account + " password=" + password + " version=" + in.readUTF());
            reset();
            Body b = new Body();
            b.d.write(new byte[8]);
            b.d.write(2);
            b.d.writeInt(ROLE_ID);
            b.d.writeUTF(ROLE_NAME);
            b.d.write(0);
            b.d.writeInt(ROLE_ID + 1);
            b.d.writeUTF("Mage");
            b.d.write(0);
            send(1, b.bytes());
            break;
        }
        case 3: {
            record("code3 role=" + in.readInt());
            Body b = new Body();
            b.d.write(2);
            b.d.writeInt(1);
            b.d.writeUTF("Line 1");
            b.d.writeInt(2);
            b.d.writeUTF("Line 2");
            send(4, b.bytes());
            break;
        }
        case 4:
            record("code4 line=" + in.readInt());
            sendStats();
            sendState();
            sendPlayers();
            for (Quest q : quests.values()) {
                sendQuest(q);
            }
            sendGoods();
            sendTeam();
            break;
        case 7: {
            int n = in.read();
            int[] ids = new int[n];
            Body b = new Body();
            b.d.write(n);
            for (int i = 0; i < n; i++) {
                ids[i] = in.readInt();
                b.d.writeInt(ids[i]);
                b.d.writeUTF(names.containsKey(ids[i]) ? names.get(ids[i]) : "Player" + ids[i]);
                b.d.writeUTF("");
                b.d.writeUTF("");
                b.d.writeByte(1);
                b.d.writeByte(1);
                b.d.writeInt(0);
                b.d.writeShort(0);
            }
            record("code7 ids=" + Arrays.toString(ids));
            send(7, b.bytes());
            break;
        }
        case 11: {
            int level = in.readByte();
            int zone = in.readByte();
            int id = in.readInt();
            boolean flag = in.readBoolean();
            record("code11 target=" + id + " mode=" + in.readByte() + " flag=" + flag + " level=" + level + " zone=" + zone);
            attack(id);
            break;
        }
        case 17: {
            int id = in.readInt();
            record("code17 player=" + id);
            if (!team.contains(id)) {
                team.add(id);
            }
            sendTeam();
            break;
        }
        case 19: {
            int id = in.readInt();
            int answer = in.readByte();
            record("code19 player=" + id + " answer=" + answer);
            if (answer == 1 && !team.contains(id)) {
                team.add(id);
                sendTeam();
            }
            break;
        }
        case 21: {
            int id = in.readInt();
            record("code21 player=" + id);
            team.remove(Integer.valueOf(id));
            sendTeam();
            break;
        }
        case 22: {
            int id = in.readInt();
            record("code22 player=" + id);
            if (team.remove(Integer.valueOf(id))) {
                team.add(0, id);
            }
            sendTeam();
            break;
        }
        case 41:
            record("code41 id=" + in.readShort());
            break;
        case 42: {
            boolean submit = in.readBoolean();
            int id = in.readShort();
            record("code42 quest=" + id + " submit=" + submit);
            if (quests.remove(id) != null) {
                Quest next = new Quest(id + 10, 1, "Quest " + (id + 10), "Bring 5 pelts", 303, 0, 5);
                quests.put(next.id, next);
                sendQuest(next);
            }
            break;
        }
        case 47: {
            int n = in.read();
            StringBuilder sb = new StringBuilder();
            int mode = 0;
            for (int i = 0; i < n; i++) {
                int id = in.readInt();
                int kind = in.read();
                mode = in.read();
                sb.append(i == 0 ? "" : ",").append(id).append(':').append(kind);
                if (mode == 6) {
                    Goods g = goods.get(id);
                    if (g == null) {
                        goods.put(id, new Goods(id, kind, "Potion " + id, 20));
                    } else {
                        g.amount += 20;
                    }
                } else {
                    goods.remove(id);
                }
            }
            record("code47 mode=" + mode + " goods=[" + sb + "]");
            sendGoods();
            break;
        }
        case 71: {
            int id = in.readUnsignedShort();
            record("code71 point=" + id);
            gather(id);
            break;
        }
        case 77: {
            int dialogId = in.readShort();
            int[] ids = new int[in.read()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = in.readInt();
            }
            record("code77 dialog=" + dialogId + " ids=" + Arrays.toString(ids));
            break;
        }
        case 78: {
            int id = in.readInt();
            record("code78 goods=" + id);
            Goods g = goods.get(id);
            if (g != null && --g.amount <= 0) {
                goods.remove(id);
            }
            sendGoods();
            break;
        }
        case 80: {
            String code = in.readUTF();
            record("code80 code=" + code + " kind=" + in.readByte());
            send(LINE, line("unlock " + code + " accepted"));
            break;
        }
        case 82:
            record("code82 key=" + in.readShort() + " flag=" + in.readByte());
            break;
        case 83: {
            int npc = in.readShort();
            record("code83 npc=" + npc);
            send(83, destinations(new String[] {MAPS[1 - map] + " (", MAPS[map] + " ("}, new int[] {100, 0}));
            break;
        }
        case 84: {
            int a = in.readShort();
            int b = in.readShort();
            record("code84 a=" + a + " b=" + b);
            map = 1 - map;
            sendState();
            sendPlayers();
            break;
        }
        case 92:
            record("code92 answer=" + in.readUTF());
            break;
        case 100:
            record("code100 flags=" + in.readByte());
            break;
        case 109:
            record("code109 id=" + in.readInt());
            break;
        case 129:
            record("code129 kind=" + in.readByte());
            send(LINE, line("repaired"));
            break;
        case 138: {
            int channel = in.readInt();
            String text = in.readUTF();
            record("code138 channel=" + channel + " text=" + text);
            send(138, chat(ROLE_ID, "[C]" + ROLE_NAME + ":" + text));
            break;
        }
        default:
            record("unknown op=" + op + " bytes=" + size);
        }
    }

    private void reset() {
        names.clear();
        names.put(ROLE_ID, ROLE_NAME);
        names.put(1001, "Ana");
        names.put(1002, "Bao");
        names.put(2001, "Cuong");
        team.clear();
        team.add(1001);
        goods.clear();
        goods.put(301, new Goods(301, 1, "Red potion", 5));
        goods.put(302, new Goods(302, 1, "Blue potion", 3));
        goods.put(303, new Goods(303, 2, "Wolf pelt", 2));
        quests.clear();
        quests.put(1, new Quest(1, 2, "Quest One", "Bring 3 pelts", 303, 3, 3));
        quests.put(2, new Quest(2, 0, "Quest Two", "Talk to the courier", 0, 0, 0));
        monsters.clear();
        gathered.clear();
        map = 0;
    }

    private void attack(int id) throws IOException {
        Integer hp = monsters.get(id);
        if (hp == null || hp <= 0) {
            return;
        }
        hp = Math.max(0, hp - 100);
        monsters.put(id, hp);
        send(14, health(id, hp, 100));
        if (hp > 0) {
            return;
        }
        send(138, chat(0, "Kinh ngiệm+50."));
        for (Integer left : monsters.values()) {
            if (left > 0) {
                return;
            }
        }
        for (Map.Entry<Integer, Integer> e : monsters.entrySet()) {
            e.setValue(300);
        }
        send(63, new byte[0]);
    }

    private void gather(int id) throws IOException {
        if (!gathered.contains(id)) {
            gathered.add(id);
        }
        Body b = new Body();
        b.d.writeShort(id);
        send(69, b.bytes());
        send(LINE, line("gathered " + id));
        if (gathered.size() >= 3) {
            gathered.clear();
            send(70, new byte[0]);
        }
    }

    // ---- server packets ----

    private void sendStats() throws IOException {
        Body b = new Body();
        b.d.writeInt(ROLE_ID);
        b.d.writeUTF(ROLE_NAME);
        b.d.writeUTF("");
        b.d.write(new byte[3]);
        b.d.write(10);
        b.d.write(new byte[32]);
        b.d.writeInt(1000);
        b.d.writeInt(1000);
        b.d.writeShort(500);
        b.d.writeShort(500);
        b.d.write(new byte[22]);
        b.d.writeUTF("");
        send(6, b.bytes());
    }

    /** cmd 82: the map in the bit layout readMapData reads. */
    private void sendState() throws IOException {
        Bits m = new Bits();
        m.string(MAPS[map]);
        m.bits(7, SIZE);
        m.bits(7, SIZE);
        m.bits(1, 0);      // one layer
        m.bits(1, 0);
        m.bits(1, 0);      // two-bit run lengths
        m.bits(7, 0);
        m.bits(4, 1);      // one bit a tile
        m.bits(8, 0);
        m.bits(8, SIZE);   // map dimension: the start point is SIZE/2
        m.bits(4, 1);
        m.bits(7, 1);
        m.bits(7, 1);
        m.bits(13, 0);
        for (int cell = 0; cell < SIZE * SIZE; cell += 15) {
            m.bits(1, 1);  // empty tile
            m.bits(2, 3);
            m.bits(3, 7);  // run of 15 cells
        }
        m.bits(10, 0);     // no objects
        m.bits(3, 2);      // waypoints: cell, target, name, kind
        m.bits(13, 20 * SIZE + 30);
        m.bits(14, 1 - map);
        m.string("Gate East");
        m.bits(3, 1);
        m.bits(13, 20 * SIZE + 5);
        m.bits(14, 1 - map);
        m.string("Gate West");
        m.bits(3, 2);
        m.bits(6, 3);      // NPCs: code, name, type, x, y
        npc(m, 11, "Teleporter", 173, 10, 10);
        npc(m, 12, "Courier", 83, 12, 10);
        npc(m, 13, "Bán thực phẩm", 1, 15, 12);
        m.bits(7, 1);      // one monster group: name(level), mp, hp, members
        m.string("Wolf(5)");
        m.bits(16, 100);
        m.bits(20, 300);
        m.bits(6, 3);
        for (int i = 1; i <= 3; i++) {
            m.bits(13, i);
            m.bits(7, 22 + i * 2);
            m.bits(7, 24);
            monsters.put(i, 300);
        }
        m.bits(6, 2);      // gather points in groups 7 and 8
        m.bits(8, 7);
        m.bits(6, 2);
        slot(m, 21, 6, 30);
        slot(m, 22, 8, 30);
        m.bits(8, 8);
        m.bits(6, 1);
        slot(m, 23, 30, 6);
        byte[] data = m.bytes();
        Body b = new Body();
        b.d.writeShort(map + 1);   // state key
        b.d.writeByte(0);
        b.d.writeShort(data.length + 2);
        b.d.writeShort(map + 1);   // flag bit
        b.d.write(data);
        send(82, b.bytes());
    }

    private static void npc(Bits m, int code, String name, int type, int x, int y) {
        m.bits(15, code);
        m.string(name);
        m.bits(8, type);
        m.bits(7, x);
        m.bits(7, y);
        m.bits(21, 0);
        m.bits(7, 0);
    }

    private static void slot(Bits m, int id, int x, int y) {
        m.bits(11, id);
        m.bits(7, x);
        m.bits(7, y);
    }

    /** cmd 0: the players near the role. */
    private void sendPlayers() throws IOException {
        Body b = new Body();
        b.d.write(2);
        for (int id = 1001; id <= 1002; id++) {
            b.d.writeByte(18 + (id - 1001) * 3);
            b.d.writeByte(21);
            b.d.writeByte(0);
            b.d.writeInt(id);
            b.d.writeInt(0);
        }
        send(0, b.bytes());
    }

    private void sendTeam() throws IOException {
        Body b = new Body();
        b.d.write(team.size());
        for (Integer id : team) {
            b.d.writeInt(id);
        }
        send(18, b.bytes());
    }

    private void sendFriends() throws IOException {
        Body b = new Body();
        b.d.write(2);
        b.d.writeInt(2001);
        b.d.writeUTF("Cuong-1");
        b.d.write(1);
        b.d.writeInt(1002);
        b.d.writeUTF("Bao-2");
        b.d.write(1);
        send(26, b.bytes());
    }

    private void sendQuest(Quest q) throws IOException {
        Body b = new Body();
        b.d.writeByte(q.status);
        b.d.writeShort(q.id);
        b.d.writeUTF(q.name);
        b.d.writeUTF("");
        b.d.writeUTF(q.text);
        if (q.status == 1 || q.status == 2) {
            b.d.writeByte(1);
            b.d.writeShort(q.part);
            b.d.writeUTF("Wolf pelt");
            b.d.write(q.done);
            b.d.write(q.total);
        }
        b.d.writeByte(0);
        send(43, b.bytes());
    }

    /** cmd 44: the backpack (type 45 entries, level 1). */
    private void sendGoods() throws IOException {
        Body b = new Body();
        b.d.write(goods.size());
        for (Iterator<Goods> it = goods.values().iterator(); it.hasNext();) {
            Goods g = it.next();
            b.d.write(45);
            b.d.writeByte(g.kind);
            b.d.writeInt(g.id);
            b.d.writeShort(0);
            b.d.writeUTF(g.name);
            b.d.write(0);
            b.d.writeShort(2);
            b.d.writeShort(1);
            b.d.writeByte(g.amount);
        }
        send(44, b.bytes());
    }

    // ---- small helpers ----

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
        }
    }

    private static final class Body {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream d = new DataOutputStream(bytes);

        byte[] bytes() {
            return bytes.toByteArray();
        }
    }

    /** Bits most significant first; a string starts on a fresh byte (byte length, two-byte chars). */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        void bits(int n, int value) {
            for (int i = n - 1; i >= 0; i--) {
                current = (current << 1) | ((value >>> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
        }

        void string(String s) {
            flush();
            out.write(s.length());
            for (int i = 0; i < s.length(); i++) {
                out.write(s.charAt(i) >>> 8);
                out.write(s.charAt(i));
            }
        }

        private void flush() {
            if (count > 0) {
                out.write(current << (8 - count));
                current = 0;
                count = 0;
            }
        }

        byte[] bytes() {
            flush();
            return out.toByteArray();
        }
    }

    private static final class Goods {
        final int id;
        final int kind;
        final String name;
        int amount;

        Goods(int id, int kind, String name, int amount) {
            this.id = id;
            this.kind = kind;
            this.name = name;
            this.amount = amount;
        }
    }

    private static final class Quest {
        final int id;
        final int status;
        final String name;
        final String text;
        final int part;
        final int done;
        final int total;

        Quest(int id, int status, String name, String text, int part, int done, int total) {
            this.id = id;
            this.status = status;
            this.name = name;
            this.text = text;
            this.part = part;
            this.done = done;
            this.total = total;
        }
    }
}
