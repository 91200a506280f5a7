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
   public static Vector teamMembers;
   public static int pendingId;
   private Item[] destinationItems;
   public static Vector tasks;
   public static Unit[] friends;
   public static Unit followTarget;
   private Item acceptInviteItem;
   private Item declineInviteItem;
   private Item answerItem;
   private static Vector players;
   public static Vector backpack;
   public static int selfId;
   public static int hp;
   public static int maxHp;
   public static int mp;
   public static int maxMp;
   public static long expGained;
   public static Vector chatUsers;
   private static short mapId;
   public static String mapName;
   public static int posX;
   public static int posY;
   private String loadedMapName;
   private static int playerLevel;
   private static byte mapHeight;
   public static byte zoneId;
   public static byte levelId;
   public static long bitsLow;
   public static long bitsHigh;
   public static int mapSize;
   public static Object[] waypoints;
   public static Vector monsters;
   private static Hashtable mapCache;
   public static Object[][] npcs;
   private static byte mapWidth;
   public static Vector gatherPoints;
   public static Object[][] monsterKinds;
   public static AttackMode attackMode;
   public static AttackMode screenAlt;
   public static Vector attackModes;
   private static long lastSendMillis;
   private boolean ready;
   private static long pingStartMillis;
   public static long elapsedMillis;
   private static CryptoCodec sharedCipher;
   private CryptoCodec cipher;

   static {
      header = new byte[]{1, 0, 0, 0, 120, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
      cipherKey = "CIPHER_KEY";
      cipherSteps = "1021";
      teamMembers = new Vector();
      tasks = new Vector();
      players = new Vector();
      backpack = new Vector();
      chatUsers = new Vector();
      mapName = "";
      monsters = new Vector();
      mapCache = new Hashtable();
      gatherPoints = new Vector();
      monsterKinds = new Object[][]{{"google dịch như l0n", new Integer(0)}};
      attackMode = AttackMode.NORMAL;
      attackModes = new Vector();
      attackModes.addElement(AttackMode.NORMAL);
   }

   public GameConnection(String name, boolean flag, String host, int port, String user, String password) {
      super(name, true);
      this.loadedMapName = "";
      String key = cipherKey;
      String steps = cipherSteps;
      if (sharedCipher == null) {
         // each step digit selects a cipher mode; the key is re-encrypted once per step
         byte[] keyBytes = (new StringBuffer("")).append(key).append("").toString().getBytes();

         for(int i = 0; i < steps.length(); ++i) {
            this.cipher = new CryptoCodec(createCipher(steps.charAt(i) - '0'), keyBytes);

            try {
               keyBytes = this.cipher.encrypt(keyBytes);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         this.cipher = new CryptoCodec(createCipher(steps.charAt(steps.length() - 1) - '0'), keyBytes);
         sharedCipher = this.cipher;
      } else {
         this.cipher = sharedCipher;
      }

      players.removeAllElements();
      if (Settings.sendsHeader()) {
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
            if (pingStartMillis != 0L) {
               elapsedMillis = System.currentTimeMillis() - pingStartMillis;
            }

            pingStartMillis = 0L;
            this.readNearbyPlayers(input);
            break;
         case 1:
            this.readRoleList(input);
            break;
         case 4:
            this.readLineList(input);
            break;
         case 5:
            input.readInt();
            input.readShort();
            posX = input.readByte();
            posY = input.readByte();
            showPosition();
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
            this.readPlayerInfos(input);
            break;
         case 13:
            this.readAttackResult(input);
            break;
         case 14: {
            int id = input.readInt();
            int hpValue = input.readInt();
            short mpValue = input.readShort();
            if (id == selfId) {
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
               if ((item = findMonster(id)) != null) {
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
            this.readTeam(input);
            break;
         case 19: {
            int id = input.readInt();
            String message;
            int newline;
            if ((newline = (message = Settings.readString(input)).indexOf(10)) != -1) {
               message = message.substring(0, newline);
            }

            if (isFriend(id) && Settings.acceptFriendInvite) {
               this.log("");
               this.send(BinaryMessage.code19(id, 1));
            } else {
               this.acceptInviteItem = new Item("");
               this.acceptInviteItem.data = new int[]{id, 1};
               this.declineInviteItem = new Item("");
               this.declineInviteItem.data = new int[]{id, 0};
               this.midlet.getMainForm().prompt(message, this.acceptInviteItem, this.declineInviteItem, this, 30000L);
            }
            break;
         }
         case 26:
            readFriends(input);
            break;
         case 41:
            this.readTasks(input);
            break;
         case 43:
            this.readTask(input, 43);
            break;
         case 44:
            readBackpack(input);
            break;
         case 45:
            input.readInt();
            input.readByte();
            input.readShort();
            Settings.readString(input);
            break;
         case 46:
            this.readGoodsChange(input);
            break;
         case 55:
            input.readShort();
            this.readTask(input, input.read());
            break;
         case 56: {
            input.readShort();
            short skillId = input.readShort();
            Settings.readString(input);
            Task skill;
            if ((skill = findTask(skillId)) != null) {
               skill.status = 2;
               this.log((new StringBuffer("")).append(skill.name).append(']').toString());
            }
            break;
         }
         case 60:
            this.readMonsters(input);
            break;
         case 61:
            this.readInactiveMonsters(input);
            break;
         case 62:
            this.readRemovedItems(input);
            break;
         case 63:
            reviveMonsters();
            break;
         case 68:
            disableGatherPoints(input);
            break;
         case 69:
            disableGatherPoint(input);
            break;
         case 70:
            for(int i = 0; i < gatherPoints.size(); ++i) {
               ((Unit)gatherPoints.elementAt(i)).active = true;
            }
            break;
         case 76:
            this.readDialog(input);
            break;
         case 82:
            this.readMapChange(input);
            break;
         case 83:
            this.readDestinations(input);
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
            this.readAttackModes(input);
            break;
         case 108:
            readAttackMode(input);
            break;
         case 113:
            skipInfoBlocks(input);
            break;
         case 136:
            posX = input.read();
            posY = input.read();
            showPosition();
            break;
         case 138: {
            int id = input.readInt();
            String raw = Settings.readString(input).trim();
            String line = this.midlet.transform(raw);
            if (line.startsWith("")) {
               Unit template;
               (template = new Unit()).id = id;
               int colon;
               if ((colon = line.indexOf(58)) != -1) {
                  template.name = line.substring(3, colon);
                  if (!chatUsers.contains(template) && !isFriend(id)) {
                     chatUsers.insertElementAt(template, 0);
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

               expGained += gained;
            }

            if (line.startsWith("") && Settings.autoRepair) {
               if (!BattleTask.hasTownPoint()) {
                  this.log("\u00d0i\u1ec3m v\u1ec1 th\u00e0nh ch\u01b0a thi\u1ebft l\u1eadp, c\u00f3 th\u1ec3 ko auto sua \u0111\u1ed3");
               } else {
                  ((PollingTask)this.midlet.getActiveTask()).setTargetMapName(BattleTask.townPoint);
               }
            }

            if (line.startsWith("") && Settings.autoSell) {
               if (!BattleTask.hasTownPoint()) {
                  this.log("\u00d0i\u1ec3m v\u1ec1 th\u00e0nh ch\u01b0a thi\u1ebft l\u1eadp, c\u00f3 th\u1ec3 ko auto b\u00e1n \u0111\u1ed3");
               } else {
                  ((PollingTask)this.midlet.getActiveTask()).setTargetMapName(BattleTask.townPoint);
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
               altCipher = new CryptoCodec(createCipher(cipherSteps.charAt(0) - '0'), "ALT_CIPHER_KEY");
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

   private void readTeam(DataInputStream input) throws IOException {
      Vector unknownIds = null;
      teamMembers.removeAllElements();
      int count = input.read();

      for(int i = 0; i < count; ++i) {
         int id = input.readInt();
         Unit item;
         if ((item = findPlayer(id)) != null) {
            teamMembers.addElement(item);
         } else {
            item = new Unit();
            item.name = "Vô danh";
            item.id = id;
            item.x = posX;
            item.y = posY;
            item.active = true;
            players.addElement(item);
            teamMembers.addElement(item);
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

   private void readMonsters(DataInputStream input) throws IOException {
      int count;
      if ((count = input.read()) <= 0) {
         return;
      }

      monsters.removeAllElements();
      if (count > 0) {
         monsterKinds = new Object[count][];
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

         monsterKinds[i] = new Object[]{groupName, new Integer(level)};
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
               monsters.addElement(member);
            }
         }
      }

      BaseForm screen;
      if ((screen = this.midlet.getMainForm().getSupplyForm()) != null) {
         screen.invalidate();
      }
   }

   private void readDestinations(DataInputStream input) throws IOException {
      int count;
      if ((count = input.read()) <= 0) {
         return;
      }

      this.destinationItems = new Item[count];

      for(int i = 0; i < count; ++i) {
         String label = Settings.readString(input);
         input.readShort();
         short amount = input.readShort();
         this.destinationItems[i] = new Item((new StringBuffer(String.valueOf(label))).append("").append(amount).append(')').toString());
         this.destinationItems[i].data = new int[]{i, amount};
      }

      this.midlet.getMainForm().showList(this.destinationItems, null, this);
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

   private static Task findTask(int id) {
      if (tasks == null) {
         return null;
      }

      for(int i = 0; i < tasks.size(); ++i) {
         Task skill;
         if ((skill = (Task)tasks.elementAt(i)).key == id) {
            return skill;
         }
      }

      return null;
   }

   private void readTasks(DataInputStream input) throws IOException {
      int count = input.read();

      for(int i = 0; i < count; ++i) {
         this.readTask(input, input.read());
      }
   }

   private void readTask(DataInputStream input, int type) throws IOException {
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
            part.count = current;
            part.total = total;
            skill.steps[i] = part;
         }
      }

      skill.description = description;
      if (name != null && name.trim().length() > 0) {
         Task existing;
         if ((existing = findTask(id)) != null) {
            tasks.removeElement(existing);
         }

         tasks.addElement(skill);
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

   private void readInactiveMonsters(DataInputStream input) throws IOException {
      int count = input.read();

      for(int i = 0; i < count; ++i) {
         int id = input.readUnsignedShort();
         Unit item;
         if ((item = findMonster(id)) != null) {
            item.active = false;
         }
      }
   }

   private static void disableGatherPoint(DataInputStream input) throws IOException {
      int id = input.readUnsignedShort();

      for(int i = 0; i < gatherPoints.size(); ++i) {
         Unit slot;
         if ((slot = (Unit)gatherPoints.elementAt(i)).id == id) {
            slot.active = false;
         }
      }
   }

   private static void disableGatherPoints(DataInputStream input) throws IOException {
      int count = input.read();

      for(int i = 0; i < count; ++i) {
         int id = input.readUnsignedShort();

         for(int j = 0; j < gatherPoints.size(); ++j) {
            Unit slot;
            if ((slot = (Unit)gatherPoints.elementAt(j)).id == id) {
               slot.active = false;
               break;
            }
         }
      }
   }

   private static void readFriends(DataInputStream input) throws IOException {
      int count = input.read();
      friends = null;
      if (count <= 0) {
         return;
      }

      friends = new Unit[count];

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
         friends[i] = item;
      }
   }

   public static Unit[] getNearbyPlayers() {
      Vector enabled = new Vector();

      for(int i = 0; i < players.size(); ++i) {
         Unit item;
         if ((item = (Unit)players.elementAt(i)).active) {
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

   private void readPlayerInfos(DataInputStream input) throws IOException {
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
         if ((item = findPlayer(id)) != null) {
            item.active = true;
            item.name = name;
         } else {
            item = new Unit();
            item.id = id;
            item.name = name;
            players.addElement(item);
         }
      }
   }

   private static boolean isFriend(int id) {
      if (friends == null) {
         return false;
      }

      for(int i = 0; i < friends.length; ++i) {
         if (friends[i].id == id) {
            return true;
         }
      }

      return false;
   }

   private static void reviveMonsters() {
      for(int i = 0; i < monsters.size(); ++i) {
         Unit item;
         (item = (Unit)monsters.elementAt(i)).active = true;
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
      this.answerItem = new Item("");
      this.answerItem.data = new Object[]{new Short(dialogId), ids};
      this.midlet.getMainForm().prompt(prompt.toString(), this.answerItem, null, this, 15000L);
   }

   private static Unit findPlayer(int id) {
      for(int i = 0; i < players.size(); ++i) {
         Unit item;
         if ((item = (Unit)players.elementAt(i)).id == id) {
            return item;
         }
      }

      return null;
   }

   private void readNearbyPlayers(DataInputStream input) throws IOException {
      int count = input.read();
      Vector unknownIds = null;
      deactivatePlayers();

      for(int i = 0; i < count; ++i) {
         byte x = input.readByte();
         byte y = input.readByte();
         input.readByte();
         int id = input.readInt();
         input.readInt();
         if (followTarget != null && followTarget.id == id) {
            posX = x;
            posY = y;
            showPosition();
         }

         Unit item;
         if ((item = findPlayer(id)) != null) {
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
            players.addElement(item);
            if (unknownIds == null) {
               unknownIds = new Vector();
            }

            unknownIds.addElement(new Integer(id));
         }
      }

      if (followTarget != null && !followTarget.active) {
         this.log((new StringBuffer("")).append(followTarget.name).append(']').toString());
         followTarget = null;
      }

      if (unknownIds != null && unknownIds.size() > 0) {
         int[] ids = new int[unknownIds.size()];

         for(int i = 0; i < unknownIds.size(); ++i) {
            ids[i] = (Integer)unknownIds.elementAt(i);
         }

         this.send(BinaryMessage.code7(ids));
      }
   }

   private static Unit findMonster(int id) {
      for(int i = 0; i < monsters.size(); ++i) {
         Unit item;
         if ((item = (Unit)monsters.elementAt(i)).id == id) {
            return item;
         }
      }

      return null;
   }

   private void readAttackResult(DataInputStream input) throws IOException {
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
         Unit source = findMonster(firstId);
         if (id == selfId) {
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
            if (lost > 0 && BaseMidlet.showBattleInfo) {
               this.log((new StringBuffer("")).append(sourceName).append("").append(lost).append("").toString());
            }

            if (source != null) {
               source.active = true;
            }
         } else {
            Unit target;
            if ((target = findMonster(id)) != null) {
               int lost = target.bloodHave - hpValue;
               target.bloodHave = hpValue;
               target.energyHave = mpValue;
               if (firstId == selfId && lost > 0 && BaseMidlet.showBattleInfo) {
                  this.log((new StringBuffer("")).append(target.describe()).append("]").append(lost).append("").toString());
               }

               if (hpValue <= 0) {
                  target.active = false;
               }
            }
         }
      }
   }

   private void readMapChange(DataInputStream input) throws IOException {
      mapId = input.readShort();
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
            this.readMapData(dataInput);
         } finally {
            BaseMidlet.closeQuietly(dataInput);
            BaseMidlet.closeQuietly(bytes);
         }
      } else {
         // no payload: restore the map cached under this map id
         MapData cached;
         if ((cached = (MapData)mapCache.get(new Short(mapId))) != null) {
            mapHeight = cached.height;
            levelId = cached.level;
            zoneId = cached.zoneId;
            waypoints = cached.waypoints;
            mapWidth = cached.width;
            this.loadedMapName = cached.name;
            mapSize = cached.size;
            npcs = cached.npcs;
            monsters.removeAllElements();

            for(int i = 0; i < cached.monsters.length; ++i) {
               monsters.addElement(cached.monsters[i]);
            }

            monsterKinds = cached.monsterKinds;
            gatherPoints.removeAllElements();

            for(int i = 0; i < cached.gatherPoints.length; ++i) {
               gatherPoints.addElement(cached.gatherPoints[i]);
            }
         }
      }

      if (!BaseMidlet.isReady()) {
         this.midlet.getActiveTask().onLoginSuccess();
         if (Settings.unlock.length() > 0) {
            this.send(BinaryMessage.code80(Settings.unlock));
         }

         tasks.removeAllElements();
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
      if ((row = findWaypoint(mapName)) != null) {
         Integer x = (Integer)row[3];
         Integer y = (Integer)row[4];
         posX = x;
         posY = y;
      } else if (mapSize > 0) {
         posX = mapSize / 2;
         posY = mapSize / 2;
      }

      deactivatePlayers();
      this.midlet.getActiveTask().onMapChange(mapName, this.loadedMapName);
      mapName = this.loadedMapName;
      showPosition();
   }

   private static Object[] findWaypoint(String name) {
      if (name == null || waypoints == null) {
         return null;
      }

      for(int i = 0; i < waypoints.length; ++i) {
         Object[] row;
         if ((row = (Object[])waypoints[i])[0].equals(name)) {
            return row;
         }
      }

      return null;
   }

   public static Object[] findNpc(String code) {
      if (npcs == null) {
         return null;
      }

      for(int i = 0; i < npcs.length; ++i) {
         Object[] row = npcs[i];
         if (code.equals(row[1])) {
            return row;
         }
      }

      return null;
   }

   private static void deactivatePlayers() {
      for(int i = 0; i < players.size(); ++i) {
         ((Unit)players.elementAt(i)).active = false;
      }
   }

   public static void showPosition() {
      MainForm view = BaseMidlet.getInstance().getMainForm();
      StringBuffer label;
      (label = new StringBuffer(mapName)).append('(').append(posX).append(',').append(posY).append(')');
      view.setStatus(label.toString());
   }

   private void readMapData(DataInputStream input) throws IOException {
      DataReader reader = new DataReader(input);
      this.loadedMapName = reader.readString();
      byte width = (byte)reader.readBits(7);
      byte height = (byte)reader.readBits(7);
      mapWidth = width;
      mapHeight = height;
      int layers = reader.readBits(1) + 1;
      reader.readBits(1);
      int compactRuns = reader.readBits(1);
      reader.readBits(7);
      int tileBits = reader.readBits(4);
      reader.readBits(8);
      mapSize = reader.readBits(8);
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
         if (mapWidth != 0) {
            column = cellIndex % mapWidth;
            row = cellIndex / mapWidth;
         }

         if (pointName.trim().length() > 0) {
            points.addElement(new Object[]{pointName.trim(), new Short(pointValue), new Short(pointType), new Integer(column), new Integer(row)});
         }
      }

      if (points.size() > 0) {
         waypoints = new Object[points.size()][];
         points.copyInto(waypoints);
      }

      int entryCount = reader.readBits(6);
      npcs = new Object[entryCount][];

      for(int i = 0; i < entryCount; ++i) {
         int entryCode = reader.readBits(15);
         String entryName = reader.readString();
         int entryKind = reader.readBits(8);
         int entryX = reader.readBits(7);
         int entryY = reader.readBits(7);
         reader.readBits(21);
         reader.readBits(7);
         npcs[i] = new Object[]{new Integer(entryCode), entryName, new Integer(entryKind), new Integer(entryX), new Integer(entryY)};
      }

      int groupCount = reader.readBits(7);
      monsters.removeAllElements();
      if (groupCount > 0) {
         monsterKinds = new Object[groupCount][];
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

         monsterKinds[i] = new Object[]{groupName, new Integer(level)};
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
               monsters.addElement(member);
            }
         }
      }

      gatherPoints.removeAllElements();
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
            gatherPoints.addElement(slot);
         }
      }

      MapData snapshot;
      (snapshot = new MapData()).height = mapHeight;
      snapshot.level = levelId;
      snapshot.zoneId = zoneId;
      snapshot.waypoints = waypoints;
      snapshot.name = this.loadedMapName;
      snapshot.size = mapSize;
      snapshot.width = mapWidth;
      snapshot.npcs = npcs;
      snapshot.monsters = new Object[monsters.size()];
      monsters.copyInto(snapshot.monsters);
      snapshot.gatherPoints = new Unit[gatherPoints.size()];
      gatherPoints.copyInto(snapshot.gatherPoints);
      mapCache.put(new Short(mapId), snapshot);
   }

   private static void readPlayerStats(DataInputStream input) throws IOException {
      input.readInt();
      Settings.readString(input);
      Settings.readString(input);
      input.readByte();
      input.readByte();
      input.readByte();
      playerLevel = input.read();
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

   private void readLineList(DataInputStream input) throws IOException {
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
      this.send(BinaryMessage.bareOpcode(26));
      this.send(BinaryMessage.code41(-1));
      this.send(BinaryMessage.code109());
      this.send(BinaryMessage.bareOpcode(118));
      this.send(BinaryMessage.code100(Settings.channelFlags));
      this.send(BinaryMessage.code7(new int[]{selfId}));
      this.ready = true;
   }

   private void readRoleList(DataInputStream input) throws IOException {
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
               selfId = id;
               this.send(BinaryMessage.code3(id));
               return;
            }
         }
      }

   }

   private void readGoodsChange(DataInputStream input) throws IOException {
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
      if (skillId != 0 && (skill = findTask(skillId)) != null && skill.steps != null && skill.steps.length > 0) {
         for(int i = 0; i < skill.steps.length; ++i) {
            if (skill.steps[i].key == id) {
               skill.steps[i].count = amount;
               this.log((new StringBuffer("")).append(skill.steps[i].name).append("](").append(amount).append('/').append(skill.steps[i].total).append(')').toString());
               break;
            }
         }
      }

      for(int i = 0; i < backpack.size(); ++i) {
         Step entry;
         if ((entry = (Step)backpack.elementAt(i)).key == id) {
            entry.count = amount;
            if (name.length() > 0) {
               entry.name = name;
            }

            if (amount <= 0) {
               backpack.removeElement(entry);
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
         entry.count = amount;
         backpack.addElement(entry);
         this.log((new StringBuffer("")).append(name).append("]").append(amount).append("").toString());
      }
   }

   private static void readBackpack(DataInputStream input) throws IOException {
      int count = input.read();
      backpack.removeAllElements();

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
            entry.count = amount;
            backpack.addElement(entry);
         }
      }
   }

   public static Step findUsableGoods() {
      for(int i = 0; i < backpack.size(); ++i) {
         Step entry;
         if ((entry = (Step)backpack.elementAt(i)).level <= playerLevel && entry.isUsable()) {
            return entry;
         }
      }

      return null;
   }

   private void readAttackModes(DataInputStream input) throws IOException {
      int count = input.read();
      attackModes.removeAllElements();
      attackModes.addElement(AttackMode.NORMAL);

      for(int i = 0; i < count; ++i) {
         switch(input.read()) {
         case 107:
            this.readAttackModes(input);
            break;
         case 108:
            readAttackMode(input);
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

   private static void readAttackMode(DataInputStream input) throws IOException {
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
      attackModes.addElement(screen);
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
         if (this.sequence == Byte.MAX_VALUE) {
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
      if ((now = System.currentTimeMillis()) - lastSendMillis >= (followTarget != null && followTarget.active ? 1000 : 2500) && (pingStartMillis == 0L || now - pingStartMillis >= 30000L)) {
         if (pingStartMillis == 0L) {
            pingStartMillis = System.currentTimeMillis();
         }

         lastSendMillis = System.currentTimeMillis();
         this.send(BinaryMessage.code0(posX, posY));
      }
   }

   public final void perform(Item entry) {
      if (this.destinationItems != null) {
         for(int i = 0; i < this.destinationItems.length; ++i) {
            if (entry == this.destinationItems[i]) {
               this.destinationItems = null;
               int[] values = (int[])entry.data;
               Hashtable table = BattleTask.battleRoutes;
               if (Settings.recordHomeRoute) {
                  table = BattleTask.homeRoutes;
                  Settings.recordHomeRoute = false;
               }

               if (!this.midlet.getActiveTask().isRunning() || table.get(mapName) == null) {
                  String label = table == BattleTask.battleRoutes ? "" : "";
                  this.log((new StringBuffer("[")).append(label).append("").append(mapName).append("").toString());
                  table.put(mapName, new int[]{1, values[0], values[1]});
               }

               this.send(BinaryMessage.code84(values[0], values[1]));
               return;
            }
         }
      }

      if (this.answerItem == entry) {
         Object[] payload;
         Short dialogId = (Short)(payload = (Object[])this.answerItem.data)[0];
         int[] ids = (int[])payload[1];
         this.send(BinaryMessage.code77(dialogId.shortValue(), ids));
         this.answerItem = null;
         return;
      }

      if (entry != this.acceptInviteItem && entry != this.declineInviteItem) {
         return;
      }

      this.acceptInviteItem = null;
      this.declineInviteItem = null;
      int[] values = (int[])entry.data;
      this.send(BinaryMessage.code19(values[0], values[1]));
   }

   public final void onConfirm(String message) {
      this.send(BinaryMessage.code92(message));
   }

   public final void onCancel() {
      this.send(BinaryMessage.code92("fuckyou"));
   }

   public static BlockCipher createCipher(int mode) {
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
