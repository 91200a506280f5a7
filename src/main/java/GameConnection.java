import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.bouncycastle.crypto.engines.RC2Engine;
import org.bouncycastle.crypto.engines.RC532Engine;
import org.bouncycastle.crypto.engines.RC6Engine;

public final class GameConnection extends SocketClient implements ItemAction, ValidationListener {
   private static final byte[] header;
   private byte sequence;
   private static String cipherKey;
   private static String cipherSteps;
   private static CryptoCodec altCipher;
   public static Vector currentItems;
   public static int pendingId;
   private Item[] menuEntries;
   public static Vector skillPool;
   public static Unit[] itemArray;
   public static Unit trackedItem;
   private Item requestMenu;
   private Item requestFallback;
   private Item pendingPurchase;
   private static Vector knownItems;
   public static Vector skillEntries;
   public static int targetId;
   public static int hp;
   public static int maxHp;
   public static int mp;
   public static int maxMp;
   public static long expGained;
   public static Vector itemTemplates;
   private static short stateKey;
   public static String lastPrompt;
   public static int posX;
   public static int posY;
   private String text;
   private static int accountType;
   private static byte gameMode;
   public static byte zoneId;
   public static byte levelId;
   public static long bitsLow;
   public static long bitsHigh;
   public static int money;
   public static Object[] itemNames;
   public static Vector tradeItems;
   private static Hashtable recordTable;
   public static Object[][] nameTable;
   private static byte cellWidth;
   public static Vector skillSlots;
   public static Object[][] entryTable;
   public static AttackMode screenRoot;
   public static AttackMode screenAlt;
   public static Vector screenStack;
   private static long lastSendMillis;
   private boolean ready;
   private static long connectStartMillis;
   public static long elapsedMillis;
   private static CryptoCodec sharedCipher;
   private CryptoCodec cipher;

   static {
      byte[] headerBytes = new byte[]{(byte)1, 0, 0, 0, 120, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
      header = headerBytes;
      cipherKey = "CIPHER_KEY";
      cipherSteps = "1021";
      currentItems = new Vector();
      skillPool = new Vector();
      knownItems = new Vector();
      skillEntries = new Vector();
      itemTemplates = new Vector();
      lastPrompt = "";
      tradeItems = new Vector();
      recordTable = new Hashtable();
      skillSlots = new Vector();
      entryTable = new Object[][]{{"google dịch như l0n", new Integer(0)}};
      screenRoot = AttackMode.NORMAL;
      screenStack = new Vector();
      screenStack.addElement(AttackMode.NORMAL);
   }

   public GameConnection(String name, boolean flag, String host, int port, String user, String password) {
      super(name, true);
      this.text = "";
      String key = cipherKey;
      String steps = cipherSteps;
      if (sharedCipher == null) {
         // each step digit selects a cipher mode; the key is re-encrypted once per step
         byte[] keyBytes = (new StringBuffer("")).append(key).append("").toString().getBytes();

         for(int i = 0; i < steps.length(); ++i) {
            int mode = steps.charAt(i) - '0';
            this.cipher = new CryptoCodec(createMode(mode), keyBytes);

            try {
               keyBytes = this.cipher.encrypt(keyBytes);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         int lastMode = steps.charAt(steps.length() - 1) - '0';
         this.cipher = new CryptoCodec(createMode(lastMode), keyBytes);
         sharedCipher = this.cipher;
      } else {
         this.cipher = sharedCipher;
      }

      knownItems.removeAllElements();
      if (Settings.useShortLength()) {
         this.sendRaw(header);
      }

      this.sendRaw(BinaryMessage.code128(host, port).getBytes());
      this.send(BinaryMessage.code1(user, password));
   }

   private void handlePacket(byte[] data) {
      ByteArrayInputStream bytes = null;
      DataInputStream input = null;

      try {
         bytes = new ByteArrayInputStream(data);
         input = new DataInputStream(bytes);
         input.readByte();
         if (input.readByte() == 0) {
            return;
         }

         int command;
         switch(command = input.read()) {
         case 0:
            if (connectStartMillis != 0L) {
               elapsedMillis = System.currentTimeMillis() - connectStartMillis;
            }

            connectStartMillis = 0L;
            this.readSkillList(input);
            break;
         case 1:
            this.readChooseIndex(input);
            break;
         case 4:
            this.readChooseMenu(input);
            break;
         case 5:
            input.readInt();
            input.readShort();
            posX = input.readByte();
            posY = input.readByte();
            sendPosition();
            input.readInt();
            input.readInt();
            input.readInt();
            input.readByte();
            input.readInt();
            input.readInt();
            input.readInt();
            input.readInt();
            Settings.readString(input);
            input.readByte();
            Settings.readString(input);
            Settings.readString(input);
            Settings.readString(input);
            Settings.readString(input);
            input.readShort();
            Settings.readString(input);
            break;
         case 6:
            readPlayerStats(input);
            break;
         case 7:
            this.readItemInfos(input);
            break;
         case 13:
            this.readItemRows(input);
            break;
         case 14: {
            int id = input.readInt();
            int hpValue = input.readInt();
            short mpValue = input.readShort();
            if (id == targetId) {
               hp = hpValue;
               mp = mpValue;
               if (maxHp < hp) {
                  maxHp = hp;
               }

               if (maxMp < mp) {
                  maxMp = mp;
               }
            } else {
               Unit item;
               if ((item = findTradeItem(id)) != null) {
                  item.bloodHave = hpValue;
                  item.energyHave = mpValue;
                  if (hpValue <= 0) {
                     item.active = false;
                  }
               }
            }
            break;
         }
         case 18:
            this.readCurrentItems(input);
            break;
         case 19: {
            int id = input.readInt();
            String message;
            int newline;
            if ((newline = (message = Settings.readString(input)).indexOf(10)) != -1) {
               message = message.substring(0, newline);
            }

            if (containsItem(id) && Settings.acceptFriendInvite) {
               this.log("");
               this.send(BinaryMessage.code19(id, 1));
            } else {
               this.requestMenu = new Item("");
               this.requestMenu.data = new int[]{id, 1};
               this.requestFallback = new Item("");
               this.requestFallback.data = new int[]{id, 0};
               this.midlet.getMainForm().prompt(message, this.requestMenu, this.requestFallback, this, 30000L);
            }
            break;
         }
         case 26:
            readItemArray(input);
            break;
         case 41:
            this.readSkillEffects(input);
            break;
         case 43:
            this.readSkill(input, 43);
            break;
         case 44:
            readSkillEntries(input);
            break;
         case 45:
            input.readInt();
            input.readByte();
            input.readShort();
            Settings.readString(input);
            break;
         case 46:
            this.readSkillResult(input);
            break;
         case 55:
            input.readShort();
            this.readSkill(input, input.read());
            break;
         case 56: {
            input.readShort();
            short skillId = input.readShort();
            Settings.readString(input);
            Task skill;
            if ((skill = findSkill(skillId)) != null) {
               skill.status = 2;
               this.log((new StringBuffer("")).append(skill.name).append(']').toString());
            }
            break;
         }
         case 60:
            this.readSkillTable(input);
            break;
         case 61:
            this.readItemUpdates(input);
            break;
         case 62:
            this.readRemovedItems(input);
            break;
         case 63:
            resetTradeItems();
            break;
         case 68:
            disableSkillSlots(input);
            break;
         case 69:
            disableSkillSlot(input);
            break;
         case 70:
            for(int i = 0; i < skillSlots.size(); ++i) {
               Unit slot;
               (slot = (Unit)skillSlots.elementAt(i)).active = true;
            }
            break;
         case 76:
            this.readDialog(input);
            break;
         case 82:
            this.readStateUpdate(input);
            break;
         case 83:
            this.readMenuEntries(input);
            break;
         case 91:
            this.readItemNames(input);
            break;
         case 92: {
            short length;
            if ((length = input.readShort()) <= 0) {
               break;
            }

            byte[] imageData = new byte[length];
            BaseMidlet.readFully(input, imageData);
            (new ValidationForm("", Display.getDisplay(this.midlet), this.midlet.getMainForm(), Image.createImage(imageData, 0, length), this, 120000L)).show();
            BaseMidlet.playMidi("/alert.mid", null);
            break;
         }
         case 107:
            this.readSkillGroups(input);
            break;
         case 108:
            readScreenInfo(input);
            break;
         case 113:
            skipInfoBlocks(input);
            break;
         case 136:
            posX = input.read();
            posY = input.read();
            sendPosition();
            break;
         case 138: {
            int id = input.readInt();
            String raw = Settings.readString(input).trim();
            String line = this.midlet.transform(raw);
            new Integer(id);
            if (line.startsWith("")) {
               Unit template;
               (template = new Unit()).id = id;
               int colon;
               if ((colon = line.indexOf(58)) != -1) {
                  template.name = line.substring(3, colon);
                  if (!itemTemplates.contains(template) && !containsItem(id)) {
                     itemTemplates.insertElementAt(template, 0);
                  }
               }
            }

            if (line.startsWith("Kinh ngiệm+")) {
               int gained = 0;
               int end;
               if ((end = line.lastIndexOf(46)) == -1) {
                  end = line.length();
               }

               try {
                  gained = Integer.parseInt(line.substring(11, end));
               } catch (Exception e) {
               }

               expGained += (long)gained;
            }

            if (line.startsWith("") && Settings.autoRepair) {
               if (!BattleTask.hasTownPoint()) {
                  this.log("\u00d0i\u1ec3m v\u1ec1 th\u00e0nh ch\u01b0a thi\u1ebft l\u1eadp, c\u00f3 th\u1ec3 ko auto sua \u0111\u1ed3");
               } else {
                  ((PollingTask)this.midlet.getCurrentPage()).setPendingName(BattleTask.townPoint);
               }
            }

            if (line.startsWith("") && Settings.autoSell) {
               if (!BattleTask.hasTownPoint()) {
                  this.log("\u00d0i\u1ec3m v\u1ec1 th\u00e0nh ch\u01b0a thi\u1ebft l\u1eadp, c\u00f3 th\u1ec3 ko auto b\u00e1n \u0111\u1ed3");
               } else {
                  ((PollingTask)this.midlet.getCurrentPage()).setPendingName(BattleTask.townPoint);
               }
            }

            this.log(line);
            break;
         }
         case 148:
            this.log("[警]未处理的解码");
            cipherKey = Settings.readString(input);
            break;
         case 149:
            this.log("[警]未处理的解码");
            cipherSteps = Settings.readString(input);
            break;
         case 226: {
            String encoded = Settings.readString(input);
            byte[] encodedBytes = encoded.getBytes("UTF-8");
            if (altCipher == null) {
               altCipher = new CryptoCodec(createMode(cipherSteps.charAt(0) - '0'), "ALT_CIPHER_KEY");
            }

            try {
               this.send(BinaryMessage.code226(altCipher.encrypt(encodedBytes)));
            } catch (Exception e) {
               this.log("crack lỗi!");
               e.printStackTrace();
            }
            break;
         }
         case 238:
            this.log(Settings.readString(input));
            break;
         case 239:
         case 242:
         case 245:
         case 255: {
            int code = command - 256;
            String message = Settings.readString(input);
            if ("\u00d0\u0103ng nh\u1eadp, vui l\u00f2ng truy c\u1eadp lai!".equals(message)) {
               Settings.session = null;
            }

            switch(code) {
            case -14:
            case -1:
               if (!"".equals(message)) {
                  this.log(message);
               }
               break;
            case -11:
               this.log(message);
               this.close();
               break;
            default:
               this.log(message);
            }
            break;
         }
         default:
            break;
         }
      } catch (Exception e) {
         e.printStackTrace();
         this.log((new StringBuffer("")).append(e).toString());
      } finally {
         BaseMidlet.closeQuietly(input);
         BaseMidlet.closeQuietly(bytes);
      }

   }

   private void readCurrentItems(DataInputStream input) throws IOException {
      Vector unknownIds = null;
      currentItems.removeAllElements();
      int count = input.read();

      for(int i = 0; i < count; ++i) {
         int id = input.readInt();
         Unit item;
         if ((item = findKnownItem(id)) != null) {
            currentItems.addElement(item);
         } else {
            item = new Unit();
            item.name = "Vô danh";
            item.id = id;
            item.x = posX;
            item.y = posY;
            item.active = true;
            knownItems.addElement(item);
            currentItems.addElement(item);
            if (unknownIds == null) {
               unknownIds = new Vector();
            }

            unknownIds.addElement(new Integer(id));
         }
      }

      if (unknownIds != null && unknownIds.size() > 0) {
         int[] ids = new int[unknownIds.size()];

         for(int i = 0; i < unknownIds.size(); ++i) {
            ids[i] = (Integer)unknownIds.elementAt(i);
         }

         this.send(BinaryMessage.code7(ids));
      }
   }

   private void readSkillTable(DataInputStream input) throws IOException {
      int count;
      if ((count = input.read()) <= 0) {
         return;
      }

      tradeItems.removeAllElements();
      if (count > 0) {
         entryTable = new Object[count][];
      }

      for(int i = 0; i < count; ++i) {
         String groupName = Settings.readString(input);
         int level = 0;
         int open = groupName.lastIndexOf(40);
         int close = groupName.indexOf(41, open + 1);
         if (open != -1 && close != -1) {
            // trailing "(N...)" holds a number; strip non-digit suffix before parsing
            try {
               String digits;
               for(char last = (digits = groupName.substring(open + 1, close)).charAt(digits.length() - 1); (last < '0' || last > '9') && digits.length() > 0; last = (digits = digits.substring(0, digits.length() - 1)).charAt(digits.length() - 1)) {
               }

               level = Integer.parseInt(digits);
            } catch (Exception e) {
               e.printStackTrace();
            }

            groupName = groupName.substring(0, open);
         }

         entryTable[i] = new Object[]{groupName, new Integer(level)};
         short mpValue = input.readShort();
         int hpValue = input.readInt();
         short memberCount;
         if ((memberCount = input.readShort()) > 0) {
            for(int j = 0; j < memberCount; ++j) {
               short memberId = input.readShort();
               Unit member;
               (member = new Unit()).id = memberId;
               member.name = groupName;
               member.group = level;
               int memberX = input.read();
               int memberY = input.read();
               member.bloodHave = hpValue;
               member.bloodAll = hpValue;
               member.energyHave = mpValue;
               member.energyAll = mpValue;
               member.x = memberX;
               member.y = memberY;
               member.active = true;
               tradeItems.addElement(member);
            }
         }
      }

      BaseForm screen;
      if ((screen = this.midlet.getMainForm().getSupplyForm()) != null) {
         screen.invalidate();
      }
   }

   private void readMenuEntries(DataInputStream input) throws IOException {
      int count;
      if ((count = input.read()) <= 0) {
         return;
      }

      this.menuEntries = new Item[count];

      for(int i = 0; i < count; ++i) {
         String label = Settings.readString(input);
         input.readShort();
         short amount = input.readShort();
         this.menuEntries[i] = new Item((new StringBuffer(String.valueOf(label))).append("").append(amount).append(')').toString());
         this.menuEntries[i].data = new int[]{i, amount};
      }

      this.midlet.getMainForm().showList(this.menuEntries, null, this);
   }

   private void readItemNames(DataInputStream input) throws IOException {
      int count;
      if ((count = input.read()) <= 0) {
         this.log("");
         return;
      }

      Item[] entries = new Item[count];

      for(int i = 0; i < count; ++i) {
         String name;
         if ((name = Settings.readString(input)) != null && name.trim().length() > 0) {
            entries[i] = new Item(name.trim());
         }
      }

      this.midlet.getMainForm().showList(entries, null, this);
   }

   private void readRemovedItems(DataInputStream input) throws IOException {
      int count = input.read();

      for(int i = 0; i < count; ++i) {
         short id;
         if ((id = input.readShort()) != 0) {
            this.send(BinaryMessage.code41(id));
         }
      }
   }

   private static Task findSkill(int id) {
      if (skillPool == null) {
         return null;
      }

      for(int i = 0; i < skillPool.size(); ++i) {
         Task skill;
         if ((skill = (Task)skillPool.elementAt(i)).key == id) {
            return skill;
         }
      }

      return null;
   }

   private void readSkillEffects(DataInputStream input) throws IOException {
      int count = input.read();

      for(int i = 0; i < count; ++i) {
         this.readSkill(input, input.read());
      }
   }

   private void readSkill(DataInputStream input, int type) throws IOException {
      if (type != 43) {
         return;
      }

      Task skill = new Task();
      byte kind = input.readByte();
      short id = input.readShort();
      String name = Settings.readString(input);
      Settings.readString(input);
      String rest = Settings.readString(input);
      StringBuffer plain = new StringBuffer();
      String description;

      // drop <...> markup, keeping the label of Wayfinding tags
      while(true) {
         int open;
         if ((open = rest.indexOf(60)) == -1) {
            plain.append(rest);
            description = plain.toString();
            break;
         }

         int close;
         if ((close = rest.indexOf(62, open + 1)) == -1) {
            plain.append(rest);
            description = plain.toString();
            break;
         }

         plain.append(rest.substring(0, open));
         String tag = rest.substring(open + 1, close);
         rest = rest.substring(close + 1);
         int comma;
         if (tag.startsWith("Wayfinding") && (comma = tag.indexOf(44)) != -1 && comma >= 3) {
            plain.append(tag.substring(2, comma));
         }
      }

      skill.name = name;
      skill.key = id;
      skill.status = kind;
      if (kind == 1 || kind == 2) {
         byte partCount = input.readByte();
         skill.steps = new Step[partCount];

         for(int i = 0; i < partCount; ++i) {
            short partId = input.readShort();
            String partName = Settings.readString(input);
            int current = input.read();
            int total = input.read();
            Step part;
            (part = new Step()).key = partId;
            part.name = partName;
            part.detail = current;
            part.total = total;
            skill.steps[i] = part;
         }
      }

      skill.description = description;
      if (name != null && name.trim().length() > 0) {
         Task existing;
         if ((existing = findSkill(id)) != null) {
            skillPool.removeElement(existing);
         }

         skillPool.addElement(skill);
      }

      if (kind != 4 && kind != 5 && kind != 6 && kind != 8 && kind != 10) {
         byte extraCount = input.readByte();

         for(int i = 0; i < extraCount; ++i) {
            input.readShort();
            Settings.readString(input);
            input.readByte();
            input.readByte();
         }
      }
   }

   private void readItemUpdates(DataInputStream input) throws IOException {
      int count = input.read();

      for(int i = 0; i < count; ++i) {
         int id = input.readUnsignedShort();
         Unit item;
         if ((item = findTradeItem(id)) != null) {
            item.active = false;
         }
      }
   }

   private static void disableSkillSlot(DataInputStream input) throws IOException {
      int id = input.readUnsignedShort();

      for(int i = 0; i < skillSlots.size(); ++i) {
         Unit slot;
         if ((slot = (Unit)skillSlots.elementAt(i)).id == id) {
            slot.active = false;
         }
      }
   }

   private static void disableSkillSlots(DataInputStream input) throws IOException {
      int count = input.read();

      for(int i = 0; i < count; ++i) {
         int id = input.readUnsignedShort();

         for(int j = 0; j < skillSlots.size(); ++j) {
            Unit slot;
            if ((slot = (Unit)skillSlots.elementAt(j)).id == id) {
               slot.active = false;
               break;
            }
         }
      }
   }

   private static void readItemArray(DataInputStream input) throws IOException {
      int count = input.read();
      itemArray = null;
      if (count <= 0) {
         return;
      }

      itemArray = new Unit[count];

      for(int i = 0; i < count; ++i) {
         int id = input.readInt();
         String name;
         int dash;
         if ((dash = (name = Settings.readString(input)).lastIndexOf(45)) != -1) {
            name = name.substring(0, dash);
         }

         input.readByte();
         Unit item;
         (item = new Unit()).name = name;
         item.id = id;
         itemArray[i] = item;
      }
   }

   public static Unit[] getEnabledItems() {
      Vector enabled = new Vector();

      for(int i = 0; i < knownItems.size(); ++i) {
         Unit item;
         if ((item = (Unit)knownItems.elementAt(i)).active) {
            enabled.addElement(item);
         }
      }

      if (enabled.isEmpty()) {
         return null;
      } else {
         Unit[] result = new Unit[enabled.size()];
         enabled.copyInto(result);
         return result;
      }
   }

   private void readItemInfos(DataInputStream input) throws IOException {
      int count = input.read();

      for(int i = 0; i < count; ++i) {
         int id = input.readInt();
         String name = Settings.readString(input);
         Settings.readString(input);
         Settings.readString(input);
         input.readByte();
         input.readByte();
         input.readInt();
         input.readShort();
         Unit item;
         if ((item = findKnownItem(id)) != null) {
            item.active = true;
            item.name = name;
         } else {
            item = new Unit();
            item.id = id;
            item.name = name;
            knownItems.addElement(item);
         }
      }
   }

   private static boolean containsItem(int id) {
      if (itemArray == null) {
         return false;
      }

      for(int i = 0; i < itemArray.length; ++i) {
         if (itemArray[i].id == id) {
            return true;
         }
      }

      return false;
   }

   private static void resetTradeItems() {
      for(int i = 0; i < tradeItems.size(); ++i) {
         Unit item;
         (item = (Unit)tradeItems.elementAt(i)).active = true;
         if (item.bloodHave <= 0) {
            item.bloodHave = item.bloodAll;
         }
      }
   }

   private void readDialog(DataInputStream input) throws IOException {
      short dialogId = input.readShort();
      int count;
      if ((count = input.read()) <= 0) {
         return;
      }

      int[] ids = new int[count];
      String[] labels = new String[count];

      for(int i = 0; i < count; ++i) {
         ids[i] = input.readInt();
         labels[i] = Settings.readString(input);
      }

      if (Settings.autoAnswer) {
         this.send(BinaryMessage.code77(dialogId, ids));
         return;
      }

      StringBuffer prompt = new StringBuffer("");

      for(int i = 0; i < count; ++i) {
         prompt.append(labels[i]).append('，');
      }

      prompt.deleteCharAt(prompt.length() - 1);
      this.pendingPurchase = new Item("");
      this.pendingPurchase.data = new Object[]{new Short(dialogId), ids};
      this.midlet.getMainForm().prompt(prompt.toString(), this.pendingPurchase, null, this, 15000L);
   }

   private static Unit findKnownItem(int id) {
      for(int i = 0; i < knownItems.size(); ++i) {
         Unit item;
         if ((item = (Unit)knownItems.elementAt(i)).id == id) {
            return item;
         }
      }

      return null;
   }

   private void readSkillList(DataInputStream input) throws IOException {
      int count = input.read();
      Vector unknownIds = null;
      clearEnabledItems();

      for(int i = 0; i < count; ++i) {
         byte x = input.readByte();
         byte y = input.readByte();
         input.readByte();
         int id = input.readInt();
         input.readInt();
         if (trackedItem != null && trackedItem.id == id) {
            posX = x;
            posY = y;
            sendPosition();
         }

         Unit item;
         if ((item = findKnownItem(id)) != null) {
            item.active = true;
            item.x = x;
            item.y = y;
         } else {
            item = new Unit();
            item.name = "Vô danh";
            item.id = id;
            item.x = x;
            item.y = y;
            item.active = true;
            knownItems.addElement(item);
            if (unknownIds == null) {
               unknownIds = new Vector();
            }

            unknownIds.addElement(new Integer(id));
         }
      }

      if (trackedItem != null && !trackedItem.active) {
         this.log((new StringBuffer("")).append(trackedItem.name).append(']').toString());
         trackedItem = null;
      }

      if (unknownIds != null && unknownIds.size() > 0) {
         int[] ids = new int[unknownIds.size()];

         for(int i = 0; i < unknownIds.size(); ++i) {
            ids[i] = (Integer)unknownIds.elementAt(i);
         }

         this.send(BinaryMessage.code7(ids));
      }
   }

   private static Unit findTradeItem(int id) {
      for(int i = 0; i < tradeItems.size(); ++i) {
         Unit item;
         if ((item = (Unit)tradeItems.elementAt(i)).id == id) {
            return item;
         }
      }

      return null;
   }

   private void readItemRows(DataInputStream input) throws IOException {
      input.readByte();
      int count;
      if ((count = input.read()) <= 0) {
         return;
      }

      int firstId = -1;
      Unit[] rows = new Unit[count];

      for(int i = 0; i < count; ++i) {
         int id = input.readInt();
         byte state = input.readByte();
         int hpValue = input.readInt();
         short mpValue = input.readShort();
         input.readInt();
         rows[i] = new Unit();
         rows[i].id = id;
         rows[i].bloodHave = hpValue;
         rows[i].energyHave = mpValue;
         rows[i].active = state == 0;
         if (firstId == -1) {
            firstId = id;
         }
      }

      for(int i = 0; i < count; ++i) {
         Unit row;
         int id = (int)(row = rows[i]).id;
         int hpValue = row.bloodHave;
         int mpValue = row.energyHave;
         Unit source = findTradeItem(firstId);
         if (id == targetId) {
            int lost = hp - hpValue;
            hp = hpValue;
            if (maxHp < hpValue) {
               maxHp = hpValue;
            }

            mp = mpValue;
            if (maxMp < mpValue) {
               maxMp = mpValue;
            }

            String sourceName = source == null ? "" : source.describe();
            if (lost > 0 && BaseMidlet.soundOn) {
               this.log((new StringBuffer("")).append(sourceName).append("").append(lost).append("").toString());
            }

            if (source != null) {
               source.active = true;
            }
         } else {
            Unit target;
            if ((target = findTradeItem(id)) != null) {
               int lost = target.bloodHave - hpValue;
               target.bloodHave = hpValue;
               target.energyHave = mpValue;
               if (firstId == targetId && lost > 0 && BaseMidlet.soundOn) {
                  this.log((new StringBuffer("")).append(target.describe()).append("]").append(lost).append("").toString());
               }

               if (hpValue <= 0) {
                  target.active = false;
               }
            }
         }
      }
   }

   private void readStateUpdate(DataInputStream input) throws IOException {
      stateKey = input.readShort();
      input.readByte();
      short length;
      if ((length = input.readShort()) > 0) {
         short code = input.readShort();
         byte bit;
         if ((bit = (byte)(code % 1000)) > 64) {
            bitsHigh |= 1L << bit - 65;
         } else {
            bitsLow |= 1L << bit - 1;
         }

         byte[] data = new byte[length - 2];
         BaseMidlet.readFully(input, data);
         ByteArrayInputStream bytes = null;
         DataInputStream dataInput = null;

         try {
            bytes = new ByteArrayInputStream(data);
            dataInput = new DataInputStream(bytes);
            this.readCompressedData(dataInput);
         } finally {
            BaseMidlet.closeQuietly(dataInput);
            BaseMidlet.closeQuietly(bytes);
         }
      } else {
         // no payload: restore the state cached under this key
         ItemData cached;
         if ((cached = (ItemData)recordTable.get(new Short(stateKey))) != null) {
            gameMode = cached.kind;
            levelId = cached.level;
            zoneId = cached.flags;
            itemNames = cached.values;
            cellWidth = cached.mode;
            this.text = cached.name;
            money = cached.id;
            nameTable = cached.options;
            tradeItems.removeAllElements();

            for(int i = 0; i < cached.extras.length; ++i) {
               tradeItems.addElement(cached.extras[i]);
            }

            entryTable = cached.table;
            skillSlots.removeAllElements();

            for(int i = 0; i < cached.children.length; ++i) {
               skillSlots.addElement(cached.children[i]);
            }
         }
      }

      if (!BaseMidlet.isReady()) {
         this.midlet.getCurrentPage().onLoginSuccess();
         if (Settings.unlock.length() > 0) {
            this.send(BinaryMessage.code80(Settings.unlock));
         }

         skillPool.removeAllElements();
      }

      BaseForm screen;
      if ((screen = this.midlet.getMainForm().getSupplyForm()) != null) {
         screen.invalidate();
      }

      BaseForm otherScreen;
      if ((otherScreen = this.midlet.getMainForm().getTaskForm()) != null) {
         otherScreen.invalidate();
      }

      Object[] row;
      if ((row = findRowByName(lastPrompt)) != null) {
         Integer x = (Integer)row[3];
         Integer y = (Integer)row[4];
         posX = x;
         posY = y;
      } else if (money > 0) {
         posX = money / 2;
         posY = money / 2;
      }

      clearEnabledItems();
      this.midlet.getCurrentPage().setLabel(lastPrompt, this.text);
      lastPrompt = this.text;
      sendPosition();
   }

   private static Object[] findRowByName(String name) {
      if (name == null || itemNames == null) {
         return null;
      }

      for(int i = 0; i < itemNames.length; ++i) {
         Object[] row;
         if (((String)(row = (Object[])itemNames[i])[0]).equals(name)) {
            return row;
         }
      }

      return null;
   }

   public static Object[] findRowByCode(String code) {
      if (nameTable == null) {
         return null;
      }

      for(int i = 0; i < nameTable.length; ++i) {
         Object[] row = nameTable[i];
         if (code.equals(row[1])) {
            return row;
         }
      }

      return null;
   }

   private static void clearEnabledItems() {
      for(int i = 0; i < knownItems.size(); ++i) {
         ((Unit)knownItems.elementAt(i)).active = false;
      }
   }

   public static void sendPosition() {
      MainForm view = BaseMidlet.getInstance().getMainForm();
      StringBuffer label;
      (label = new StringBuffer(lastPrompt)).append('(').append(posX).append(',').append(posY).append(')');
      view.setStatus(label.toString());
   }

   private void readCompressedData(DataInputStream input) throws IOException {
      DataReader reader = new DataReader(input);
      this.text = reader.readString();
      byte width = (byte)reader.readBits(7);
      byte height = (byte)reader.readBits(7);
      cellWidth = width;
      gameMode = height;
      int layers = reader.readBits(1) + 1;
      reader.readBits(1);
      int compactRuns = reader.readBits(1);
      reader.readBits(7);
      int tileBits = reader.readBits(4);
      reader.readBits(8);
      money = reader.readBits(8);
      int objectBits = reader.readBits(4);
      levelId = (byte)reader.readBits(7);
      zoneId = (byte)reader.readBits(7);
      reader.readBits(13);
      int cells = width * height;

      // run-length coded tile layers; only consumed to advance the reader
      int runLength;
      for(int cell = 0; cells / layers > cell; cell += runLength, ++cell) {
         for(int layer = 0; layer < layers; ++layer) {
            if ((short)reader.readBits(tileBits) != pow2(tileBits) - 1) {
               reader.readBits(1);
            }
         }

         int lengthBits;
         if (compactRuns == 1) {
            if ((lengthBits = reader.readBits(1)) != 0) {
               lengthBits = reader.readBits(1) + 1;
            }
         } else {
            lengthBits = reader.readBits(2);
         }

         runLength = reader.readBits(lengthBits);
         if (lengthBits != 0) {
            int offset = 0;

            for(int bit = 0; bit <= lengthBits - 1; ++bit) {
               offset += pow2(bit);
            }

            runLength += offset;
         }
      }

      if (layers != 1) {
         int remaining = cells % layers;

         for(int i = 1; i <= remaining; ++i) {
            if ((short)reader.readBits(tileBits) != pow2(tileBits) - 1) {
               reader.readBits(1);
            }
         }
      }

      short objectCount = (short)reader.readBits(10);

      for(int i = 0; i < objectCount; ++i) {
         reader.readBits(objectBits);
         reader.readBits(1);
         reader.readBits(13);
      }

      byte pointCount = (byte)reader.readBits(3);
      Vector points = new Vector();

      for(int i = 0; i < pointCount; ++i) {
         int cellIndex = reader.readBits(13);
         short pointValue = (short)reader.readBits(14);
         String pointName = reader.readString();
         byte pointType = (byte)reader.readBits(3);
         int column = 0;
         int row = 0;
         if (cellWidth != 0) {
            column = cellIndex % cellWidth;
            row = cellIndex / cellWidth;
         }

         if (pointName.trim().length() > 0) {
            points.addElement(new Object[]{pointName.trim(), new Short(pointValue), new Short(pointType), new Integer(column), new Integer(row)});
         }
      }

      if (points.size() > 0) {
         itemNames = new Object[points.size()][];
         points.copyInto(itemNames);
      }

      int entryCount = reader.readBits(6);
      nameTable = new Object[entryCount][];

      for(int i = 0; i < entryCount; ++i) {
         int entryCode = reader.readBits(15);
         String entryName = reader.readString();
         int entryKind = reader.readBits(8);
         int entryX = reader.readBits(7);
         int entryY = reader.readBits(7);
         reader.readBits(21);
         reader.readBits(7);
         nameTable[i] = new Object[]{new Integer(entryCode), entryName, new Integer(entryKind), new Integer(entryX), new Integer(entryY)};
      }

      int groupCount = reader.readBits(7);
      tradeItems.removeAllElements();
      if (groupCount > 0) {
         entryTable = new Object[groupCount][];
      }

      for(int i = 0; i < groupCount; ++i) {
         String groupName = reader.readString();
         int level = 0;
         int open = groupName.lastIndexOf(40);
         int close = groupName.indexOf(41, open + 1);
         if (open != -1 && close != -1) {
            try {
               String digits;
               for(char last = (digits = groupName.substring(open + 1, close)).charAt(digits.length() - 1); (last < '0' || last > '9') && digits.length() > 0; last = (digits = digits.substring(0, digits.length() - 1)).charAt(digits.length() - 1)) {
               }

               level = Integer.parseInt(digits);
            } catch (Exception e) {
               e.printStackTrace();
            }

            groupName = groupName.substring(0, open);
         }

         entryTable[i] = new Object[]{groupName, new Integer(level)};
         int mpValue = reader.readBits(16);
         int hpValue = reader.readBits(20);
         int memberCount;
         if ((memberCount = reader.readBits(6)) > 0) {
            for(int j = 0; j < memberCount; ++j) {
               int memberId = reader.readBits(13);
               Unit member;
               (member = new Unit()).id = memberId;
               member.name = groupName;
               member.group = level;
               int memberX = reader.readBits(7);
               int memberY = reader.readBits(7);
               member.bloodHave = hpValue;
               member.bloodAll = hpValue;
               member.energyHave = mpValue;
               member.energyAll = mpValue;
               member.x = memberX;
               member.y = memberY;
               member.active = true;
               tradeItems.addElement(member);
            }
         }
      }

      skillSlots.removeAllElements();
      int slotGroups = reader.readBits(6);

      for(int i = 0; i < slotGroups; ++i) {
         int groupId = reader.readBits(8);
         int slotCount = reader.readBits(6);

         for(int j = 0; j < slotCount; ++j) {
            int slotId = reader.readBits(11);
            Unit slot;
            (slot = new Unit()).id = slotId;
            slot.active = true;
            slot.bloodHave = 1;
            int slotX = reader.readBits(7);
            int slotY = reader.readBits(7);
            slot.group = groupId;
            slot.x = slotX;
            slot.y = slotY;
            skillSlots.addElement(slot);
         }
      }

      ItemData snapshot;
      (snapshot = new ItemData()).kind = gameMode;
      snapshot.level = levelId;
      snapshot.flags = zoneId;
      snapshot.values = itemNames;
      snapshot.name = this.text;
      snapshot.id = money;
      snapshot.mode = cellWidth;
      snapshot.options = nameTable;
      snapshot.extras = new Object[tradeItems.size()];
      tradeItems.copyInto(snapshot.extras);
      snapshot.children = new Unit[skillSlots.size()];
      skillSlots.copyInto(snapshot.children);
      recordTable.put(new Short(stateKey), snapshot);
   }

   private static void readPlayerStats(DataInputStream input) throws IOException {
      input.readInt();
      Settings.readString(input);
      Settings.readString(input);
      input.readByte();
      input.readByte();
      input.readByte();
      accountType = input.read();
      int[] values = new int[8];

      for(int i = 0; i < 8; ++i) {
         values[i] = input.readInt();
      }

      maxHp = input.readInt();
      hp = input.readInt();
      maxMp = input.readShort();
      mp = input.readShort();
      short[] stats = new short[11];

      for(int i = 0; i < 11; ++i) {
         stats[i] = input.readShort();
      }

      Settings.readString(input);
   }

   private static void skipInfoBlocks(DataInputStream input) throws IOException {
      byte count = input.readByte();

      for(int i = 0; i < count; ++i) {
         Settings.readString(input);
         input.readByte();
         Settings.readString(input);
         Settings.readString(input);
         Settings.readString(input);
      }
   }

   private void readChooseMenu(DataInputStream input) throws IOException {
      int count = input.read();
      int choice;
      if ((choice = Settings.line) >= count) {
         if (count <= 0) {
            this.log((new StringBuffer(String.valueOf('['))).append(ConfigForm.servers[Settings.server]).append("").append(choice + 1).append("").toString());
            this.close();
            return;
         }

         this.log((new StringBuffer(String.valueOf('['))).append(ConfigForm.servers[Settings.server]).append("").append(choice + 1).append("").toString());
         choice = 0;
      }

      int[] ids = new int[count];
      String[] labels = new String[count];

      for(int i = 0; i < count; ++i) {
         ids[i] = input.readInt();
         labels[i] = Settings.readString(input);
      }

      String label;
      int paren;
      if ((paren = (label = labels[choice]).indexOf(40)) != -1) {
         label.substring(0, paren);
      }

      this.log((new StringBuffer("Chon[")).append(choice + 1).append("").toString());
      this.send(BinaryMessage.code4(choice + 1));
      this.send(BinaryMessage.code0Wrap(26));
      this.send(BinaryMessage.code41(-1));
      this.send(BinaryMessage.code109());
      this.send(BinaryMessage.code0Wrap(118));
      this.send(BinaryMessage.code100(Settings.channelFlags));
      this.send(BinaryMessage.code7(new int[]{targetId}));
      this.ready = true;
   }

   private void readChooseIndex(DataInputStream input) throws IOException {
      input.skip(8L);
      int count;
      if ((count = input.read()) <= 0) {
         this.log("");
         this.close();
      } else if (Settings.role >= count) {
         this.log((new StringBuffer("")).append(Settings.role + 1).append("").toString());
         this.close();
      } else {
         for(int i = 0; i < count; ++i) {
            int id = input.readInt();
            String label = Settings.readString(input);
            input.readByte();
            if (i == Settings.role) {
               this.log((new StringBuffer("Chon[")).append(i + 1).append("").append(label).append(']').toString());
               targetId = id;
               this.send(BinaryMessage.code3(id));
               return;
            }
         }
      }

   }

   private void readSkillResult(DataInputStream input) throws IOException {
      if (input.read() != 45) {
         return;
      }

      byte kind = input.readByte();
      int id = input.readInt();
      short skillId = input.readShort();
      String name = Settings.readString(input);
      input.readByte();
      int firstValue = 0;
      short valueBytes;
      if ((valueBytes = input.readShort()) > 0) {
         int[] values = new int[valueBytes / 2];

         for(int i = 0; i < values.length; ++i) {
            values[i] = input.readUnsignedShort();
            if (i == 0) {
               firstValue = values[0];
            }
         }
      }

      int amount = input.read();
      Task skill;
      if (skillId != 0 && (skill = findSkill(skillId)) != null && skill.steps != null && skill.steps.length > 0) {
         for(int i = 0; i < skill.steps.length; ++i) {
            if (skill.steps[i].key == id) {
               skill.steps[i].detail = amount;
               this.log((new StringBuffer("")).append(skill.steps[i].name).append("](").append(amount).append('/').append(skill.steps[i].total).append(')').toString());
               break;
            }
         }
      }

      for(int i = 0; i < skillEntries.size(); ++i) {
         Step entry;
         if ((entry = (Step)skillEntries.elementAt(i)).key == id) {
            entry.detail = amount;
            if (name.length() > 0) {
               entry.name = name;
            }

            if (amount <= 0) {
               skillEntries.removeElement(entry);
            }

            return;
         }
      }

      if (amount > 0 && name != null && name.trim().length() > 0 && !"".equals(name)) {
         Step entry;
         (entry = new Step()).key = id;
         entry.name = name;
         entry.level = firstValue;
         entry.kind = kind;
         entry.detail = amount;
         skillEntries.addElement(entry);
         this.log((new StringBuffer("")).append(name).append("]").append(amount).append("").toString());
      }
   }

   private static void readSkillEntries(DataInputStream input) throws IOException {
      int count = input.read();
      skillEntries.removeAllElements();

      for(int i = 0; i < count; ++i) {
         int type = input.read();
         Step entry = null;
         if (type == 45) {
            entry = new Step();
            byte kind = input.readByte();
            int id = input.readInt();
            input.readShort();
            String name = Settings.readString(input);
            input.read();
            int firstValue = 0;
            short valueBytes = input.readShort();
            boolean usable = true;
            if (valueBytes > 0) {
               int[] values = new int[valueBytes / 2];

               for(int j = 0; j < values.length; ++j) {
                  values[j] = input.readUnsignedShort();
                  if (j == 0) {
                     firstValue = values[0];
                  }

                  if (j == 23) {
                     entry.extra = values[j];
                  }

                  usable = values[j] != 41;
               }
            }

            entry.key = id;
            entry.name = name;
            entry.kind = kind;
            entry.level = firstValue;
            entry.usable = usable;
         }

         byte amount = input.readByte();
         if (entry != null && entry.usable && entry.name != null && entry.name.trim().length() > 0) {
            entry.detail = amount;
            skillEntries.addElement(entry);
         }
      }
   }

   public static Step findUsableSkillEntry() {
      for(int i = 0; i < skillEntries.size(); ++i) {
         Step entry;
         if ((entry = (Step)skillEntries.elementAt(i)).level <= accountType && entry.isUsable()) {
            return entry;
         }
      }

      return null;
   }

   private void readSkillGroups(DataInputStream input) throws IOException {
      int count = input.read();
      screenStack.removeAllElements();
      screenStack.addElement(AttackMode.NORMAL);

      for(int i = 0; i < count; ++i) {
         switch(input.read()) {
         case 107:
            this.readSkillGroups(input);
            break;
         case 108:
            readScreenInfo(input);
            break;
         default:
            break;
         }

         input.readByte();
         input.readByte();
      }

      BaseForm screen;
      if ((screen = this.midlet.getMainForm().getSupplyForm()) != null) {
         screen.invalidate();
      }

   }

   private static void readScreenInfo(DataInputStream input) throws IOException {
      byte kind = input.readByte();
      int remaining = input.readByte() - 1;
      short value = input.readShort();
      input.readByte();
      int seconds = input.readInt();
      String title = Settings.readString(input);
      Settings.readString(input);
      if (remaining <= 0) {
         return;
      }

      AttackMode screen;
      (screen = new AttackMode(title)).code = kind;
      screen.priority = value;
      screen.delay = seconds * 1000;
      screenStack.addElement(screen);
   }

   public final void receive(InputStream stream) throws IOException {
      DataInputStream input;
      byte flag = (input = new DataInputStream(stream)).readByte();
      short length;
      if ((length = input.readShort()) <= 0) {
         return;
      }

      byte[] data = new byte[length];
      BaseMidlet.readFully(input, data);
      if (flag == 1) {
         try {
            data = this.cipher.decrypt(data);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      this.handlePacket(data);
   }

   public final void send(Message packet) {
      super.send(packet);
      byte[] body = packet.getBytes();
      ByteArrayOutputStream bytes = null;
      DataOutputStream output = null;

      try {
         // sequence byte + body, encrypted and framed with its length
         bytes = new ByteArrayOutputStream();
         output = new DataOutputStream(bytes);
         output.writeByte(this.sequence);
         output.write(body);
         if (this.sequence == 127) {
            this.sequence = 2;
         } else {
            ++this.sequence;
         }

         byte[] plain = bytes.toByteArray();
         bytes.reset();
         byte[] encrypted = this.cipher.encrypt(plain);
         output.writeShort(encrypted.length);
         output.write(encrypted);
         this.sendRaw(bytes.toByteArray());
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         BaseMidlet.closeQuietly(output);
         BaseMidlet.closeQuietly(bytes);
      }
   }

   private static int pow2(int exponent) {
      return exponent <= 0 ? 1 : pow2(exponent - 1) << 1;
   }

   public final void tick() {
      super.tick();
      if (!this.ready) {
         return;
      }

      long now;
      if ((now = System.currentTimeMillis()) - lastSendMillis >= (long)(trackedItem != null && trackedItem.active ? 1000 : 2500) && (connectStartMillis == 0L || now - connectStartMillis >= 30000L)) {
         if (connectStartMillis == 0L) {
            connectStartMillis = System.currentTimeMillis();
         }

         lastSendMillis = System.currentTimeMillis();
         this.send(BinaryMessage.code0(posX, posY));
      }
   }

   public final void perform(Item entry) {
      if (this.menuEntries != null) {
         for(int i = 0; i < this.menuEntries.length; ++i) {
            if (entry == this.menuEntries[i]) {
               this.menuEntries = null;
               int[] values = (int[])entry.data;
               Hashtable table = BattleTask.battleRoutes;
               if (Settings.useAlternate) {
                  table = BattleTask.homeRoutes;
                  Settings.useAlternate = false;
               }

               if (!this.midlet.getCurrentPage().isRunning() || table.get(lastPrompt) == null) {
                  String label = table == BattleTask.battleRoutes ? "" : "";
                  this.log((new StringBuffer("[")).append(label).append("").append(lastPrompt).append("").toString());
                  table.put(lastPrompt, new int[]{1, values[0], values[1]});
               }

               this.send(BinaryMessage.code84(values[0], values[1]));
               return;
            }
         }
      }

      if (this.pendingPurchase == entry) {
         Object[] payload;
         Short dialogId = (Short)(payload = (Object[])this.pendingPurchase.data)[0];
         int[] ids = (int[])payload[1];
         this.send(BinaryMessage.code77(dialogId.shortValue(), ids));
         this.pendingPurchase = null;
         return;
      }

      if (entry != this.requestMenu && entry != this.requestFallback) {
         return;
      }

      this.requestMenu = null;
      this.requestFallback = null;
      int[] values = (int[])entry.data;
      this.send(BinaryMessage.code19(values[0], values[1]));
   }

   public final void onConfirm(String message) {
      this.send(BinaryMessage.code92(message));
   }

   public final void onCancel() {
      this.send(BinaryMessage.code92("fuckyou"));
   }

   public static BlockCipher createMode(int mode) {
      BlockCipher result;
      switch(mode) {
      case 0:
         result = new BcBlock(new RC2Engine());
         break;
      case 1:
         result = new BcBlock(new RC532Engine());
         break;
      case 2:
         result = new BcBlock(new RC6Engine());
         break;
      default:
         result = new BcBlock(new RC6Engine());
      }

      return result;
   }
}
