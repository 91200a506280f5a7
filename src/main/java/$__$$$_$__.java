import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The settings. They are static; an instance is the StoredObject that saves and loads them, and
 * the class also holds the string codec of the game protocol.
 */
public class $__$$$_$__ implements StoredObject {
    /** password */
    public static String $_$_$_$_$_ = "";
    /** server index into ConfigForm.servers */
    public static int $$_$_$_$__;
    /** role */
    public static int $_$_$_$$__;
    /** line */
    public static int $_$_$__$$_;
    /** unlock code */
    public static String $_$_$$$___ = "";
    /** channel flags, one bit a channel */
    public static byte $_$_$$__$_;
    /** one-shot: the next recorded route is a home route (not saved) */
    public static boolean $_$____$$$;
    /** sale filter */
    public static String $_$__$$$__ = "";
    /** red potion choice, 1-based, <= 0 is off */
    public static int $_$__$_$$_;
    /** blue potion choice, 1-based, <= 0 is off */
    public static int $_$__$_$_$;
    /** auto-repair */
    public static boolean $_$_$___$$;
    /** auto-sell */
    public static boolean $_$_$$_$__;
    /** auto-answer dialogs */
    public static boolean $_$_$__$_$;
    /** accept a team invite from a friend */
    public static boolean $_$__$$__$;
    /** session text, cleared by the connection (not saved) */
    public static String session;
    public static boolean speed;
    public static int channel;
    public static String sentence = "";
    public static int interval;

    public $__$$$_$__() {
    }

    public static boolean isPremium() {
        return false;
    }

    /** Whether the connection starts with the preamble instead of the short in code128. */
    public static boolean $$_$_$_$__() {
        return false;
    }

    /** Reads a string written by writeString. */
    public static String $$_$_$_$__(DataInputStream in) throws IOException {
        return in.readUTF();
    }

    public static void writeString(DataOutputStream out, String s) throws IOException {
        out.writeUTF(s);
    }

    public String getName() {
        return "settings";
    }

    public void save(DataOutputStream out) throws IOException {
        writeString(out, $_$_$_$_$_);
        out.writeInt($$_$_$_$__);
        out.writeInt($_$_$_$$__);
        out.writeInt($_$_$__$$_);
        writeString(out, $_$_$$$___);
        out.writeByte($_$_$$__$_);
        writeString(out, $_$__$$$__);
        out.writeInt($_$__$_$$_);
        out.writeInt($_$__$_$_$);
        out.writeBoolean($_$_$___$$);
        out.writeBoolean($_$_$$_$__);
        out.writeBoolean($_$_$__$_$);
        out.writeBoolean($_$__$$__$);
        out.writeBoolean(speed);
        out.writeInt(channel);
        writeString(out, sentence);
        out.writeInt(interval);
        writeString(out, BaseMidlet.userName);
        out.writeBoolean(BaseMidlet.initialized);
        out.writeBoolean(BaseMidlet.soundOn);
    }

    public void load(DataInputStream in) throws IOException {
        $_$_$_$_$_ = $$_$_$_$__(in);
        $$_$_$_$__ = in.readInt();
        $_$_$_$$__ = in.readInt();
        $_$_$__$$_ = in.readInt();
        $_$_$$$___ = $$_$_$_$__(in);
        $_$_$$__$_ = in.readByte();
        $_$__$$$__ = $$_$_$_$__(in);
        $_$__$_$$_ = in.readInt();
        $_$__$_$_$ = in.readInt();
        $_$_$___$$ = in.readBoolean();
        $_$_$$_$__ = in.readBoolean();
        $_$_$__$_$ = in.readBoolean();
        $_$__$$__$ = in.readBoolean();
        speed = in.readBoolean();
        channel = in.readInt();
        sentence = $$_$_$_$__(in);
        interval = in.readInt();
        BaseMidlet.userName = $$_$_$_$__(in);
        BaseMidlet.initialized = in.readBoolean();
        BaseMidlet.soundOn = in.readBoolean();
    }
}
