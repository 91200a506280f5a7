import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The settings. They are static; an instance is the StoredObject that saves and loads them, and
 * the class also holds the string codec of the game protocol.
 */
public class Settings implements StoredObject {
    /** password */
    public static String password = "";
    /** server index into ConfigForm.servers */
    public static int server;
    /** role */
    public static int role;
    /** line */
    public static int line;
    /** unlock code */
    public static String unlock = "";
    /** channel flags, one bit a channel */
    public static byte channelFlags;
    /** one-shot: the next recorded route is a home route (not saved) */
    public static boolean recordHomeRoute;
    /** sale filter */
    public static String saleFilter = "";
    /** red potion choice, 1-based, <= 0 is off */
    public static int redChoice;
    /** blue potion choice, 1-based, <= 0 is off */
    public static int blueChoice;
    /** auto-repair */
    public static boolean autoRepair;
    /** auto-sell */
    public static boolean autoSell;
    /** auto-answer dialogs */
    public static boolean autoAnswer;
    /** accept a team invite from a friend */
    public static boolean acceptFriendInvite;
    /** session text, cleared by the connection (not saved) */
    public static String session;
    public static boolean speed;
    public static int channel;
    public static String sentence = "";
    public static int interval;

    public Settings() {
    }

    public static boolean isPremium() {
        return false;
    }

    /** Whether the connection starts with the preamble instead of the short in code128. */
    public static boolean sendsHeader() {
        return false;
    }

    /** Reads a string written by writeString. */
    public static String readString(DataInputStream in) throws IOException {
        return in.readUTF();
    }

    public static void writeString(DataOutputStream out, String s) throws IOException {
        out.writeUTF(s);
    }

    public String getName() {
        return "settings";
    }

    public void save(DataOutputStream out) throws IOException {
        writeString(out, password);
        out.writeInt(server);
        out.writeInt(role);
        out.writeInt(line);
        writeString(out, unlock);
        out.writeByte(channelFlags);
        writeString(out, saleFilter);
        out.writeInt(redChoice);
        out.writeInt(blueChoice);
        out.writeBoolean(autoRepair);
        out.writeBoolean(autoSell);
        out.writeBoolean(autoAnswer);
        out.writeBoolean(acceptFriendInvite);
        out.writeBoolean(speed);
        out.writeInt(channel);
        writeString(out, sentence);
        out.writeInt(interval);
        writeString(out, BaseMidlet.userName);
        out.writeBoolean(BaseMidlet.useProxy);
        out.writeBoolean(BaseMidlet.showBattleInfo);
    }

    public void load(DataInputStream in) throws IOException {
        password = readString(in);
        server = in.readInt();
        role = in.readInt();
        line = in.readInt();
        unlock = readString(in);
        channelFlags = in.readByte();
        saleFilter = readString(in);
        redChoice = in.readInt();
        blueChoice = in.readInt();
        autoRepair = in.readBoolean();
        autoSell = in.readBoolean();
        autoAnswer = in.readBoolean();
        acceptFriendInvite = in.readBoolean();
        speed = in.readBoolean();
        channel = in.readInt();
        sentence = readString(in);
        interval = in.readInt();
        BaseMidlet.userName = readString(in);
        BaseMidlet.useProxy = in.readBoolean();
        BaseMidlet.showBattleInfo = in.readBoolean();
    }
}
