/*
 * Builds the game client's main menu and turns each menu choice or typed line into an outgoing
 * request, a local state change or another screen. The menu and settings lists pass this object as
 * the listener, so a chosen Item comes back into perform. perform sorts it by identity against the
 * fixed items and against the lists it built last: team, tasks, NPCs, invitees, follow targets,
 * backpack, chat targets and waypoints. Those lists are filled from GameConnection's static state.
 * A second level of options (a team member, a task, a backpack item) is built as new Item objects
 * whose data field holds the value for the next step. Text typed into an input box comes back
 * through onInput, keyed by the inputCode that perform stored before showing it.
 */
import java.util.Vector;

public final class MenuScreen extends MainForm {

    /**
     * Shared menu items, compared by identity in perform; their hashCode values also serve as the
     * input codes that onInput checks.
     */
    private static final Item RECALL_TASK = new Item("Thu hồi nvụ"),
            TASKS = new Item("Nhiêm vu"),
            WAYPOINTS = new Item("Lớp kịch ngắn"),
            UNLOCK = new Item("Unlock"),
            BACKPACK = new Item("Ba lô"),
            FOLLOW = new Item("Follow/canced"),
            SEND = new Item("Gửi"),
            BUY_RED = new Item("Mua red 20"),
            BUY_BLUE = new Item("Mua blue 20"),
            PRIVATE_CHAT = new Item("Chat riêng"),
            AREA_CHANNEL = new Item("Kênh khu vực"),
            WORLD_CHANNEL = new Item("Thế giới channel"),
            CAMP_CHANNEL = new Item("Kênh trại"),
            STAFF_CHANNEL = new Item("Nhân viên channel"),
            GUILD_CHANNEL = new Item("Kênh guide"),
            TEAM = new Item("Nhóm"),
            LEAVE_TEAM = new Item("Ðể thoát khỏi nhóm"),
            VIEW_TEAM = new Item("Xem đội"),
            RETURN_TOWN = new Item("Trở lại thành"),
            SET_TOWN_POINT = new Item("Ðiểm đặt ở thành"),
            TEST_SELL = new Item("Thử ngiệm để bán"),
            SWITCH = new Item("Switch"),
            AUTO_PROMOTE = new Item("Auto tuyên truyền");
    /**
     * Each array below holds the last list shown for its menu; perform matches a choice against it
     * and most branches set it back to null once a choice is taken.
     */
    private Item[] waypointItems;
    private BaseForm switchScreen;
    private Item[] chatTargetItems;
    /**
     * Unit chosen as the private chat target; onInput sends PRIVATE_CHAT text to its id and drops
     * the text while this is null.
     */
    private Unit chatTarget;
    private Item[] backpackItems;
    private Item[] followItems;
    private Item[] inviteItems;
    private Item[] taskItems;
    /**
     * One-off confirm items whose data holds the Task; perform recognises them by identity and
     * clears them when they are chosen.
     */
    private Item submitTaskItem;
    private Item nextTaskItem;
    private Item[] npcItems;
    /**
     * Created on first use of AUTO_PROMOTE and reused after that, like switchScreen.
     */
    private ChatSettingsForm promoteScreen;
    private Item setTownItem;
    private Item[] teamItems;
    /**
     * Kick and leader items carry a ready-built Message in data; choosing either one leaves
     * perform's loop and sends that message.
     */
    private Item kickItem;
    private Item leaderItem;

    public MenuScreen(BaseMidlet owner) {
        super(owner);
    }

    protected final void buildMainMenu() {
        // Only the top-level entries and the three groups go here; LOGIN_ITEM, RECHARGE,
        // SETTINGS_ITEM and LOGOUT_ITEM come from the base form.
        super.mainMenu = new Item[]{LOGIN_ITEM,
            new GroupEntry("Chat", new Item[]{PRIVATE_CHAT, WORLD_CHANNEL, GUILD_CHANNEL, AREA_CHANNEL, STAFF_CHANNEL, CAMP_CHANNEL, AUTO_PROMOTE}),
            new GroupEntry("Tính năng", new Item[]{WAYPOINTS, BACKPACK, TASKS, RECALL_TASK, SEND, UNLOCK}),
            new GroupEntry("Bổ sung", new Item[]{TEAM, VIEW_TEAM, BUY_RED, BUY_BLUE, SET_TOWN_POINT, RETURN_TOWN, TEST_SELL, FOLLOW, RECHARGE}),
            SETTINGS_ITEM, LOGOUT_ITEM};
    }

    protected final SocketClient login() {
        // A blank value stores -2 and opens the screen from showConfig instead of starting the
        // thread; both paths return null.
        if (Settings.password.trim().length() <= 0) {
            BaseMidlet.state = -2;
            showConfig();
            return null;
        }
        // The midlet is run as a Runnable on a new thread, so the connection is set up there and
        // this method returns null at once.
        new Thread(super.midlet).start();
        return null;
    }

    protected final void logout() {
        // Calls close directly on the result of getConnection, with no null check here.
        super.midlet.getConnection().close();
    }

    protected final void onInput(int code, String text) {
        // The base handler runs before the blank check, so it sees every submission, including
        // blank ones.
        super.onInput(code, text);
        text = text.trim();
        if (text.trim().length() <= 0) {
            return;
        }

        // Each branch matches the code perform stored as inputCode, so the text goes to the
        // channel the user opened. Private chat uses the target's id cast to int; the other
        // channels use fixed negative ids.
        if (code == PRIVATE_CHAT.hashCode()) {
            if (this.chatTarget == null) {
                return;
            }
            this.send(BinaryMessage.code138((int) this.chatTarget.id, text));
        }//gửi tin nhắn
        else if (code == AREA_CHANNEL.hashCode()) {
            this.send(BinaryMessage.code138(-3, text));
        } else if (code == STAFF_CHANNEL.hashCode()) {
            this.send(BinaryMessage.code138(-1, text));
        } else if (code == WORLD_CHANNEL.hashCode()) {
            this.send(BinaryMessage.code138(-4, text));
        } else if (code == GUILD_CHANNEL.hashCode()) {
            this.send(BinaryMessage.code138(-5, text));
        } else if (code == CAMP_CHANNEL.hashCode()) {
            this.send(BinaryMessage.code138(-7, text));
        } else {

            // Any other code is treated as a typed command, matched without regard to case.
            String cmd = text;
            cmd = cmd.toLowerCase();

            if ("test".equals(cmd)) {
            } else if (cmd.startsWith("move ")) {
                // Digits after "move " form two numbers split by any run of non-digits. For
                // example, "move 12,34" sets x to 12 at the comma, and the tail "34" is read into
                // y after the loop. "move a12 34" leaves x at -1, because the first non-digit
                // flips to the second number before any digit is read, and no move is made.
                cmd = cmd.substring(5).trim();
                int x = -1, y = -1;
                boolean second = false;
                StringBuffer sb = new StringBuffer();
                int len = cmd.length();
                for (int p = 0; p < len; p++) {
                    char c = cmd.charAt(p);
                    // characters that are not part of a number end the current one
                    if (!BaseMidlet.isDigit(c)) {
                        if (sb.length() > 0) {
                            // A run Integer.parseInt cannot read leaves that coordinate unset.
                            try {
                            int value = Integer.parseInt(sb.toString());
                            if (second) {
                                y = value;
                            } else {
                                x = value;
                            }
                            } catch (NumberFormatException e) {
                            }
                        }
                        // The first non-digit, even with no number before it, switches all later
                        // numbers to y, so a third number overwrites y.
                        second = true;
                        sb.delete(0, sb.length());
                    } else {
                        sb.append(c);
                    }
                }
                if (sb.length() > 0) {
                    try {
                    // A trailing number is always written to y, even when no separator has been
                    // seen; "move 15" therefore sets y to 15 and leaves x at -1.
                    y = Integer.parseInt(sb.toString());
                    } catch (NumberFormatException e) {
                    }
                }
                // The move runs only if both values were set and neither is above the bound in
                // GameConnection.mapSize.
                if (x != -1 && y != -1 && x <= GameConnection.mapSize && y <= GameConnection.mapSize) {
                    AbstractMover.getInstance().moveTo(x, y, (Object) null);
                }
            } else if ("repair".equals(cmd)) {
                this.send(BinaryMessage.code129());
            }
        }
    }

    protected final void showSettings() {
        // Passing this as the listener sends the picked item back into perform.
        this.showList(new Item[]{CONFIG_ITEM, SUPPLY_ITEM, TASKS_ITEM, SWITCH}, null, this);
    }

    public final void perform(Item item) {
        // The loop lets a branch reassign item and continue, as the drop and sell branches do to
        // show the backpack again. The break from the leader/kick check leads to the send after
        // the loop; every other path returns.
        while (true) {
            if (item == null) {
                return;
            }
            if (item == AUTO_PROMOTE) {
                if (this.promoteScreen == null) {
                    this.promoteScreen = new ChatSettingsForm(super.display, this);
                }
                this.promoteScreen.show();
                return;
            }
            if (item == CONFIG_ITEM) {
                this.showConfig();
                return;
            }
            if (item == TEST_SELL) {
                // The connection is only used to check that a login exists; testing the sale
                // filter reads GameConnection's backpack.
                GameConnection cmd = (GameConnection) super.midlet.getConnection();
                if (cmd == null) {
                    this.log("Ðang kiểm tra đăng nhập");
                    return;
                }
                if (Settings.saleFilter != null && Settings.saleFilter.trim().length() > 0) {
                    if (GameConnection.backpack.isEmpty()) {
                        this.log("kô có gj tr0g rương");
                        return;
                    }
                    // Each backpack entry that BattleTask.isForSale rejects is logged by name, and
                    // then nothing more is done; the success line is logged only when every entry
                    // passes.
                    boolean c = false;
                    for (int i = 0; i < GameConnection.backpack.size(); i++) {
                        Step goods = (Step) GameConnection.backpack.elementAt(i);
                        if (!BattleTask.isForSale(goods)) {
                            c = true;
                            this.log(goods.name + "[不会出售]");
                        }
                    }
                    if (c) {
                        return;
                    }
                    this.log("Ðã đóng gói hàng để bán");
                } else {
                    this.log("Bán lọc ko dc thiết lập ko thể thử");
                }
                return;
            }
            if (item == leaderItem || item == kickItem) {
                break;
            }
            // A team list choice clears teamItems first. LEAVE_TEAM, the last entry, sends the
            // leave request; any other entry is a member whose Unit is in data.
            if (teamItems != null) {
                for (int i = 0; i < teamItems.length; i++) {
                    if (teamItems[i] == item) {
                        teamItems = null;
                        if (item == LEAVE_TEAM) {
                            this.send(BinaryMessage.bareOpcode(20));
                            return;
                        }
                        Unit member = (Unit) item.data;
                        // nâng cao
                        leaderItem = new Item("Nâng cao[" + member.name + "]");
                        // The request is built now and stored in data, so choosing the item later
                        // only needs to send it.
                        leaderItem.data = BinaryMessage.code22((int) member.id);

                        kickItem = new Item("Kick[" + member.name + "]");
                        kickItem.data = BinaryMessage.code21((int) member.id);

                        this.showList("Hoạt động nhóm", new Item[]{leaderItem, kickItem}, null, this);
                        return;
                    }
                }
            }
            if (item == VIEW_TEAM) {
                if (GameConnection.teamMembers.isEmpty()) {
                    this.log("ko có nhóm");
                    return;
                }
                // One slot more than the member count, so LEAVE_TEAM can sit at the end after the
                // members.
                teamItems = new Item[GameConnection.teamMembers.size() + 1];
                for (int i = 0; i < teamItems.length - 1; i++) {
                    Unit member = (Unit) GameConnection.teamMembers.elementAt(i);
                    teamItems[i] = new Item(member.name);
                    teamItems[i].data = member;
                }
                teamItems[teamItems.length - 1] = LEAVE_TEAM;
                this.showList("Xem đội", teamItems, null, this);
                return;
            }
            if (item == RETURN_TOWN) // về thành
            {
                if (!BattleTask.hasTownPoint()) {
                    this.log("Ðiểm đặt ko ở thành");
                    return;
                }
                // The return is made by retargeting the running task to the town map; this casts
                // the active task to PollingTask and needs it to be running.
                if (!super.midlet.getActiveTask().isRunning()) {
                    this.log("Trở lại thàh để kích hoạt nvụ");
                    return;
                }
                this.log("Kích h0ạt lại sửa chữa thiết bị thành phố, bán thiết bị, sửa chữa");
                ((PollingTask) super.midlet.getActiveTask()).setTargetMapName(BattleTask.townPoint);
                return;
            }
            if (item == BUY_RED) {
                // redChoice is a 1-based index into SupplyForm.redIds, and zero or less means no
                // choice is set; for example, a redChoice of 2 sends redIds[1].
                if (Settings.redChoice <= 0) {
                    this.log("Mua red ko đc thiết lập tự động");
                    return;
                }
                this.send(BinaryMessage.singleEntry(SupplyForm.redIds[Settings.redChoice - 1]));
                this.log("Mua red 20 thành công");
                return;
            }
            if (item == SET_TOWN_POINT) // điểm đặt ở thành
            {
                // The current map name is what gets recorded, so an empty or missing name stops
                // here.
                if (GameConnection.mapName == null || GameConnection.mapName.trim().length() <= 0) {
                    this.log("Thất bại quay về thành");
                    return;
                }
                // With no town point yet the current map is saved at once; otherwise the user is
                // asked, and the confirm item carries the new map name so a later change to
                // mapName does not alter what is saved.
                if (!BattleTask.hasTownPoint()) {
                    BattleTask.townPoint = GameConnection.mapName;
                    this.log("Ðiểm trở lại[" + BattleTask.townPoint + "]记录成功");
                    return;
                }
                setTownItem = new Item("Set");
                setTownItem.data = GameConnection.mapName;
                this.prompt("Ðiểm hiện tại[" + BattleTask.townPoint + "]，是否将回城点设置为[" + GameConnection.mapName + "]", setTownItem, null, this);
                return;
            }
            if (item == setTownItem) {
                setTownItem = null;
                BattleTask.townPoint = (String) item.data;
                this.log("Ðiểm trở lại[" + BattleTask.townPoint + "]记录成功");
                return;
            }
            if (item == BUY_BLUE) {
                if (Settings.blueChoice <= 0) {
                    this.log("Mua blue ko đc thiết lập tự động");
                    return;
                }
                // Same 1-based rule as the red purchase, using blueChoice and SupplyForm.blueIds.
                this.send(BinaryMessage.singleEntry(SupplyForm.blueIds[Settings.blueChoice - 1]));
                this.log("Mua blue 20 thành công");
                return;
            }
            if (item == TASKS) {
                if (GameConnection.tasks.isEmpty()) {
                    this.log("ko có nhiệm vụ");
                    return;
                }
                // Each entry's label comes from Task.toString and its data holds the Task, which
                // the taskItems branch below reads.
                taskItems = new Item[GameConnection.tasks.size()];
                for (int i = 0; i < taskItems.length; i++) {
                    Task task = (Task) GameConnection.tasks.elementAt(i);
                    taskItems[i] = new Item(task.toString());
                    taskItems[i].data = task;
                }
                this.showList(taskItems, null, this);
                return;
            }
            if (item == SEND) {
                if (GameConnection.npcs == null || GameConnection.npcs.length <= 0) {
                    this.log("NPC ko ở map này");
                    return;
                }
                // Only NPC records whose type in slot 2 is one of two values are offered. Each
                // record is an Object[] with the Integer id in slot 0 and the name in slot 1.
                Vector npcs = new Vector();
                for (int i = 0; i < GameConnection.npcs.length; i++) {
                    Object[] n = GameConnection.npcs[i];
                    Integer type = (Integer) n[2];
                    if (type.intValue() == 173 || type.intValue() == 83) {
                        npcs.addElement(n);
                    }
                }
                if (npcs.isEmpty()) {
                    this.log("NPC ko ở map này");
                    return;
                }
                npcItems = new Item[npcs.size()];
                for (int i = 0; i < npcItems.length; i++) {
                    Object[] n = (Object[]) npcs.elementAt(i);
                    npcItems[i] = new Item((String) n[1]);
                    npcItems[i].data = n;
                }
                this.showList(npcItems, null, this);
                return;
            }
            if (npcItems != null) {
                for (int i = 0; i < npcItems.length; i++) {
                    if (item == npcItems[i]) {
                        npcItems = null;
                        Object[] n = (Object[]) item.data;
                        // pendingId is stored before the request is sent, keeping the chosen NPC
                        // id in shared state alongside the outgoing request.
                        GameConnection.pendingId = (Integer) n[0];
                        this.send(BinaryMessage.code83(((Integer) n[0]).intValue()));
                        return;
                    }
                }
            }
            if (item == RECALL_TASK) {
                this.send(BinaryMessage.bareOpcode(91));
                return;
            }
            if (taskItems != null) {
                for (int i = 0; i < taskItems.length; i++) {
                    if (item == taskItems[i]) {
                        taskItems = null;
                        Task task = (Task) item.data;
                        // Status 2 offers submitting; status 0 or 3 offers moving to the next
                        // task. Any other status shows only the description with OK, and OK leads
                        // to no task request.
                        if (task.status == 2) {
                            submitTaskItem = new Item("Với nhiệm vụ");
                            submitTaskItem.data = task;
                            this.prompt(task.describe(), submitTaskItem, null, this);
                            return;
                        }
                        if (task.status != 0 && task.status != 3) {
                            this.prompt(task.describe(), OK_ITEM, null, this);
                            return;
                        }
                        nextTaskItem = new Item("Nhiệm vụ tiếp theo");
                        nextTaskItem.data = task;
                        this.prompt(task.describe(), nextTaskItem, null, this);
                        return;
                    }
                }
            }
            if (item == nextTaskItem) {
                nextTaskItem = null;
                Task task = (Task) item.data;
                // The task leaves the local list before code42 goes out; the flag is false for
                // next and true for submit, as set by which confirm item was chosen.
                GameConnection.tasks.removeElement(task);
                this.send(BinaryMessage.code42(task.key, false));
                return;
            }
            if (item == submitTaskItem) {
                submitTaskItem = null;
                Task task = (Task) item.data;
                GameConnection.tasks.removeElement(task);
                this.send(BinaryMessage.code42(task.key, true));
                return;
            }
            if (item == TEAM) {
                Unit[] nearby = GameConnection.getNearbyPlayers();
                // The invite list is built only if there are nearby players or friends. Nearby
                // players come first and friends after them, each label tagged with a suffix that
                // marks its source.
                if (nearby == null && (GameConnection.friends == null || GameConnection.friends.length <= 0)) {
                    this.log("Kô có ai xung quanh");
                    return;
                }
                int nearbyCount = nearby != null ? nearby.length : 0;
                int friendCount = GameConnection.friends != null ? GameConnection.friends.length : 0;
                inviteItems = new Item[nearbyCount + friendCount];
                for (int i = 0; i < nearbyCount; i++) {
                    inviteItems[i] = new Item(nearby[i].name + "(附)");
                    inviteItems[i].data = nearby[i];
                }
                for (int i = 0; i < friendCount; i++) {
                    inviteItems[nearbyCount + i] = new Item(GameConnection.friends[i].name + "(友)");
                    inviteItems[nearbyCount + i].data = GameConnection.friends[i];
                }
                this.showList("Chon ng tr0ng nhóm", inviteItems, null, this);
                return;
            }
            if (inviteItems != null) {
                for (int i = 0; i < inviteItems.length; i++) {
                    if (item == inviteItems[i]) {
                        inviteItems = null;
                        Unit player = (Unit) item.data;
                        this.log("Ðã gửi đến[" + player.name + "]的组队请求");
                        // The invite uses the chosen Unit's id cast to int; the log line is
                        // written before the request is sent.
                        this.send(BinaryMessage.code17((int) player.id));
                        return;
                    }
                }
            }
            if (item == SUPPLY_ITEM) {
                if (super.supplyForm == null) {
                    super.supplyForm = new SupplyForm(super.display, this);
                }
                super.supplyForm.show();
                return;
            }
            if (item == UNLOCK) {
                // Settings.unlock is read without a null check, and an empty value only logs a
                // prompt.
                if (Settings.unlock.length() <= 0) {
                    this.log("Ðiền thông tin mở khoá");
                    return;
                }
                this.send(BinaryMessage.code80(Settings.unlock));
                return;
            }
            if (item == FOLLOW) {
                // Following is refused while the active task runs. Cancelling an existing follow
                // happens only after the nearby check passes, so with no one nearby the current
                // target stays set.
                if (super.midlet.getActiveTask().isRunning()) {
                    this.log("Có thể thực hiện nhiệm vụ ko theo thứ tự");
                    return;
                }
                Unit[] nearby = GameConnection.getNearbyPlayers();
                if (nearby == null) {
                    this.log("Kô có người xung quanh");
                    return;
                }
                if (GameConnection.followTarget != null) {
                    this.log("Loại bo các[" + GameConnection.followTarget.name + "]的跟随成功");
                    GameConnection.followTarget = null;
                    return;
                }
                followItems = new Item[nearby.length];
                for (int i = 0; i < followItems.length; i++) {
                    followItems[i] = new Item("Sau[" + nearby[i].name + "]");
                    followItems[i].data = nearby[i];
                }
                this.showList("Tùy chon", followItems, null, this);
                return;
            }
            if (followItems != null) {
                for (int i = 0; i < followItems.length; i++) {
                    if (followItems[i] == item) {
                        followItems = null;
                        Unit player = (Unit) item.data;
                        // The Unit was captured when the list was built, so active is checked at
                        // selection time to reject a player who is no longer nearby.
                        if (!player.active) {
                            this.log("Người chơi[" + player.name + "]不在您周围");
                            return;
                        }
                        this.log("Bạn đã thiết lập[" + player.name + "]的跟随");
                        GameConnection.followTarget = player;
                        return;
                    }
                }
            }
            if (item == BACKPACK) {
                if (GameConnection.backpack.isEmpty()) {
                    this.log("kô có gj tr0g rương");
                    return;
                }
                backpackItems = new Item[GameConnection.backpack.size()];
                for (int i = 0; i < backpackItems.length; i++) {
                    Step goods = (Step) GameConnection.backpack.elementAt(i);
                    // Labels show the item name and count; data keeps the Step so the option items
                    // can act on it.
                    backpackItems[i] = new Item(goods.name + "(" + goods.count + ")");
                    backpackItems[i].data = goods;
                }
                this.showList("rương đồ", backpackItems, null, this);
                return;
            }
            if (backpackItems != null) {
                for (int i = 0; i < backpackItems.length; i++) {
                    if (item == backpackItems[i]) {
                        backpackItems = null;
                        // All three options share the same Step in data; perform later tells them
                        // apart by their label text, not by identity.
                        Item dropItem = new Item("Huỷ");
                        dropItem.data = item.data;
                        Item useItem = new Item("Sử dụng");
                        useItem.data = item.data;
                        Item sellItem = new Item("Bán");
                        sellItem.data = item.data;
                        this.showList("Tùy chon", new Item[]{useItem, sellItem, dropItem}, null, this);
                        return;
                    }
                }
            }
            // Matching is by text, so any item labelled this way is taken as a drop choice, and
            // its data must be a Step.
            if ("Huỷ".equals(item.text)) {
                Item confirm = new Item("Chắc chắn thả");
                Step goods = (Step) item.data;
                confirm.data = item.data;
                this.prompt("Chắc chắn rôi thả[" + goods.name + "]吗？", confirm, null, this);
                return;
            }
            if ("Chắc chắn thả".equals(item.text)) {
                Vector goodsList = new Vector();
                goodsList.addElement(item.data);
                // The drop request wraps the single Step in a Vector and passes mode 2; the sell
                // branch below passes 5. In both, the Step is removed from the local backpack
                // afterwards.
                this.send(BinaryMessage.code47(goodsList, 2));
                GameConnection.backpack.removeElement(item.data);
                // show the backpack list again
                item = BACKPACK;
                continue;
            }
            if ("Sử dụng".equals(item.text)) {
                this.send(BinaryMessage.code78(((Step) item.data).key));
                return;
            }
            if ("Bán".equals(item.text)) {
                // A shop is looked up by one NPC name, then a second; slots 3 and 4 of the found
                // record hold its coordinates.
                Object[] shop = GameConnection.findNpc("Bán thực phẩm");
                if (shop == null) {
                    shop = GameConnection.findNpc("Kinh doanh thiết bị");
                }
                if (shop == null) {
                    this.log("Kô có tại bản đồ");
                    return;
                }
                Vector goodsList = new Vector();
                goodsList.addElement(item.data);
                Integer shopX = (Integer) shop[3];
                Integer shopY = (Integer) shop[4];
                // The stored position is set to the shop's coordinates and sent with code0 before
                // the sale request, so both requests go out together in that order.
                GameConnection.posX = shopX;
                GameConnection.posY = shopY;
                this.send(BinaryMessage.code0(shopX.intValue(), shopY.intValue()));
                this.send(BinaryMessage.code47(goodsList, 5));
                GameConnection.backpack.removeElement(item.data);
                // show the backpack list again
                item = BACKPACK;
                continue;
            }
            if (item == PRIVATE_CHAT) {
                Unit[] members = GameConnection.getNearbyPlayers();
                // The list is built unless all three sources are missing. The order is friends,
                // then recent chat users, then nearby players, and the indices are offset by
                // friendCount and chatCount to match.
                if (GameConnection.chatUsers.isEmpty() && members == null && GameConnection.friends == null) {
                    this.log("rương đồ có sản phẩm");
                    return;
                }
                int chatCount = GameConnection.chatUsers.size();
                int friendCount = GameConnection.friends == null ? 0 : GameConnection.friends.length;
                chatTargetItems = new Item[chatCount + (members == null ? 0 : members.length) + friendCount];
                if (GameConnection.friends != null) {
                    for (int i = 0; i < GameConnection.friends.length; i++) {
                        chatTargetItems[i] = new Item(GameConnection.friends[i].name + "(友)");
                        chatTargetItems[i].data = GameConnection.friends[i];
                    }
                }
                for (int i = 0; i < chatCount; i++) {
                    Unit user = (Unit) GameConnection.chatUsers.elementAt(i);
                    chatTargetItems[i + friendCount] = new Item(user.name + "(聊)");
                    chatTargetItems[i + friendCount].data = user;
                }
                if (members != null) {
                    for (int i = 0; i < members.length; i++) {
                        chatTargetItems[chatCount + i + friendCount] = new Item(members[i].name + "(附)");
                        chatTargetItems[chatCount + i + friendCount].data = members[i];
                    }
                }
                this.showList("Chọn ng giao tiếp", chatTargetItems, null, this);
                return;
            }
            if (chatTargetItems != null) {
                for (int i = 0; i < chatTargetItems.length; i++) {
                    if (item == chatTargetItems[i]) {
                        chatTargetItems = null;
                        Unit user = (Unit) item.data;
                        this.chatTarget = user;
                        // The stored code routes the next input box's text to the private chat
                        // branch of onInput, using chatTarget set on the line above.
                        super.inputCode = PRIVATE_CHAT.hashCode();
                        this.showInput("Nhập[" + user.name + "]说的话");
                        return;
                    }
                }
            }
            if ((item == AREA_CHANNEL || item == WORLD_CHANNEL || item == CAMP_CHANNEL || item == STAFF_CHANNEL) || (item == GUILD_CHANNEL)) {
                // Channel items use their own hashCode as the input code, matching the channel
                // branches in onInput.
                super.inputCode = item.hashCode();
                this.showInput(item.text);
                return;
            }
            if (item == TASKS_ITEM) {
                if (super.taskForm == null) {
                    super.taskForm = new TaskConfigScreen(super.display, this);
                }
                super.taskForm.show();
                return;
            }
            if (item == SWITCH) {
                if (this.switchScreen == null) {
                    this.switchScreen = new SwitchScreen(super.display, this);
                }
                this.switchScreen.show();
                return;
            }
            if (item == WAYPOINTS) {
                if (GameConnection.waypoints != null && GameConnection.waypoints.length > 0) {
                    // Each waypoint record holds a label in slot 0, Short map coordinates in slots
                    // 1 and 2, and Integer coordinates in slots 3 and 4; the label shows the
                    // latter pair.
                    waypointItems = new Item[GameConnection.waypoints.length];
                    for (int i = 0; i < waypointItems.length; i++) {
                        Object[] point = (Object[]) GameConnection.waypoints[i];
                        waypointItems[i] = new Item(point[0] + "(" + point[3] + "," + point[4] + ")");
                        waypointItems[i].data = GameConnection.waypoints[i];
                    }
                    this.showList(waypointItems, null, this);
                    return;
                }
                this.log("Kô có dữ liệu bản đồ");
                return;
            }
            if (waypointItems != null) {
                for (int i = 0; i < waypointItems.length; i++) {
                    // Unlike the other lists, waypointItems is not cleared here, so the same array
                    // keeps matching later choices until the list is rebuilt.
                    if (item == waypointItems[i]) {
                        Object[] point = (Object[]) item.data;
                        Short mapX = (Short) point[1];
                        Short mapY = (Short) point[2];
                        Integer x = (Integer) point[3];
                        Integer y = (Integer) point[4];
                        // Unlike the typed move command, which passes null, this call also passes
                        // the map coordinates as an int pair.
                        AbstractMover.getInstance().moveTo(x.intValue(), y.intValue(),
                                new int[]{mapX.shortValue(), mapY.shortValue()});
                        return;
                    }
                }
            }
            // Anything not matched above, such as the base form's own items, goes to the base
            // handler.
            super.perform(item);
            return;
        }
        // leader and kick options carry their prepared request
        leaderItem = null;
        kickItem = null;
        // item.data was filled with a Message when the leader or kick item was created, so the
        // cast holds for both.
        this.send((Message) item.data);
    }

    protected final void showConfig() {
        // Created on first use and reused after that; login also opens it through this method when
        // the password is blank.
        if (super.configForm == null) {
            super.configForm = new ConfigForm(super.display, this);
        }
        super.configForm.show();
    }

    protected final void onKey(int code) {
        // Only KEY_NUM9 is handled; it shows two read-only info lines and no listener.
        if (code == KEY_NUM9) {
            // The network line turns elapsedMillis into a rating through BaseMidlet.getRating.
            this.showList(new Item[]{new Item("Tổng kinh ngiệm："
                + GameConnection.expGained), new Item("Tình trạng mạng："
                + BaseMidlet.getRating(GameConnection.elapsedMillis))}, null, null);
        }
    }

    /**
     * Picks an RGB colour by the line's opening tag, checking prefixes in order; a line with none
     * of them gets the base form's colour.
     */
    protected final int lineColor(String line) {
        {
            if (line.startsWith("【世】") || line.startsWith("〖密〗")) {
                return 0xf9a623;
            }
            if (line.startsWith("【区】") || line.startsWith("【密】")) {
                return 0xe70dd0;
            }
            if (line.startsWith("【mua bán】") || line.startsWith("[系统]")) {
                return 0xffffff;
            }
            if (line.startsWith("[战]")) {
                return 0xff0000;
            }
            if (line.startsWith("【nhóm】")) {
                return 0xf4e113;
            }
            return super.lineColor(line);
        }
    }
}
