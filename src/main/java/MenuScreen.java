import java.util.Vector;

public final class MenuScreen extends $_$$___$$_ {

    /**
     * Handlers compare these items by identity, and the chat ones also by hashCode, so each
     * constant must stay a distinct object.
     */
    private static final $_$$_$$___ RECALL_TASK = new $_$$_$$___("Thu hồi nvụ"),
            TASKS = new $_$$_$$___("Nhiêm vu"),
            WAYPOINTS = new $_$$_$$___("Lớp kịch ngắn"),
            UNLOCK = new $_$$_$$___("Unlock"),
            BACKPACK = new $_$$_$$___("Ba lô"),
            FOLLOW = new $_$$_$$___("Follow/canced"),
            SEND = new $_$$_$$___("Gửi"),
            BUY_RED = new $_$$_$$___("Mua red 20"),
            BUY_BLUE = new $_$$_$$___("Mua blue 20"),
            PRIVATE_CHAT = new $_$$_$$___("Chat riêng"),
            AREA_CHANNEL = new $_$$_$$___("Kênh khu vực"),
            WORLD_CHANNEL = new $_$$_$$___("Thế giới channel"),
            CAMP_CHANNEL = new $_$$_$$___("Kênh trại"),
            STAFF_CHANNEL = new $_$$_$$___("Nhân viên channel"),
            GUILD_CHANNEL = new $_$$_$$___("Kênh guide"),
            TEAM = new $_$$_$$___("Nhóm"),
            LEAVE_TEAM = new $_$$_$$___("Ðể thoát khỏi nhóm"),
            VIEW_TEAM = new $_$$_$$___("Xem đội"),
            RETURN_TOWN = new $_$$_$$___("Trở lại thành"),
            SET_TOWN_POINT = new $_$$_$$___("Ðiểm đặt ở thành"),
            TEST_SELL = new $_$$_$$___("Thử ngiệm để bán"),
            SWITCH = new $_$$_$$___("Switch"),
            AUTO_PROMOTE = new $_$$_$$___("Auto tuyên truyền");
    private $_$$_$$___[] waypointItems;
    private BaseForm switchScreen;
    private $_$$_$$___[] chatTargetItems;
    private $_$_$___$$ chatTarget;
    private $_$$_$$___[] backpackItems;
    private $_$$_$$___[] followItems;
    private $_$$_$$___[] inviteItems;
    private $_$$_$$___[] taskItems;
    private $_$$_$$___ submitTaskItem;
    private $_$$_$$___ nextTaskItem;
    private $_$$_$$___[] npcItems;
    private ChatSettingsForm promoteScreen;
    private $_$$_$$___ setTownItem;
    private $_$$_$$___[] teamItems;
    private $_$$_$$___ kickItem;
    private $_$$_$$___ leaderItem;

    public MenuScreen(BaseMidlet owner) {
        super(owner);
    }

    protected final void $_$_$_$$__() {
        // The three submenus sit between the inherited entries; their order here is the order
        // shown.
        super.$_$_$_$$__ = new $_$$_$$___[]{$_$__$$_$_,
            new GroupEntry("Chat", new $_$$_$$___[]{PRIVATE_CHAT, WORLD_CHANNEL, GUILD_CHANNEL, AREA_CHANNEL, STAFF_CHANNEL, CAMP_CHANNEL, AUTO_PROMOTE}),
            new GroupEntry("Tính năng", new $_$$_$$___[]{WAYPOINTS, BACKPACK, TASKS, RECALL_TASK, SEND, UNLOCK}),
            new GroupEntry("Bổ sung", new $_$$_$$___[]{TEAM, VIEW_TEAM, BUY_RED, BUY_BLUE, SET_TOWN_POINT, RETURN_TOWN, TEST_SELL, FOLLOW, RECHARGE}),
            $_$_$$$___, $_$__$__$$};
    }

    protected final $_$__$$__$ $_$_$_$__$() {
        // A blank value stores -2 and opens the screen from $_$_$__$_$ instead of starting the
        // thread; both paths return null.
        if ($__$$$_$__.$_$_$_$_$_.trim().length() <= 0) {
            ((BaseMidlet) null).state = -2;
            $_$_$__$_$();
            return null;
        }
        new Thread(super.$$_$_$_$__).start();
        return null;
    }

    protected final void $_$_$__$$_() {
        super.$$_$_$_$__.getConfig().$_$_$_$_$_();
    }

    protected final void $_$_$_$_$_(int code, String str) {
        super.$_$_$_$_$_(code, str);
        // Input that is blank after trimming sends nothing for any channel or command.
        str = str.trim();
        if (str.trim().length() <= 0) {
            return;
        }

        // The code matches the hashCode stored when a channel or chat target was picked, so text
        // goes to the channel chosen last.
        if (code == PRIVATE_CHAT.hashCode()) {
            // A private message needs a picked target; without one the text is dropped.
            if (this.chatTarget == null) {
                return;
            }
            this.$_$_$_$_$_(BinaryMessage.code138((int) this.chatTarget.$_$_$_$_$_, str));
        }//gửi tin nhắn
        else if (code == AREA_CHANNEL.hashCode()) {
            this.$_$_$_$_$_(BinaryMessage.code138(-3, str));
        } else if (code == STAFF_CHANNEL.hashCode()) {
            this.$_$_$_$_$_(BinaryMessage.code138(-1, str));
        } else if (code == WORLD_CHANNEL.hashCode()) {
            this.$_$_$_$_$_(BinaryMessage.code138(-4, str));
        } else if (code == GUILD_CHANNEL.hashCode()) {
            this.$_$_$_$_$_(BinaryMessage.code138(-5, str));
        } else if (code == CAMP_CHANNEL.hashCode()) {
            this.$_$_$_$_$_(BinaryMessage.code138(-7, str));
        } else {

            // Any other text is read as a command, compared in lower case.
            String cmd = str;
            MenuScreen thiz = this;
            cmd = cmd.toLowerCase();

            if ("test".equals(cmd)) {
            } else if (cmd.startsWith("move ")) {
                // Everything after "move " is parsed as two numbers. "move 12,34" gives x=12,
                // y=34.
                cmd = cmd.substring(5).trim();
                int x = -1, y = -1;
                boolean second = false;
                StringBuffer sb = new StringBuffer();
                int len = cmd.length();
                for (int p = 0; p < len; p++) {
                    char c = cmd.charAt(p);
                    // characters that are not part of a number end the current one
                    if (!((BaseMidlet) null).isDigit(c)) {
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
                        second = true;
                        sb.delete(0, sb.length());
                    } else {
                        sb.append(c);
                    }
                }
                // A number still open at the end goes to y. "move 12" sets only y, so no move
                // follows.
                if (sb.length() > 0) {
                    try {
                    y = Integer.parseInt(sb.toString());
                    } catch (NumberFormatException e) {
                    }
                }
                // The move runs only if both values were set and neither is above the bound in
                // $__$__$_$$.
                if (x != -1 && y != -1 && x <= GameConnection.money && y <= GameConnection.money) {
                    ((AbstractMover) null).getInstance().moveTo(x, y, (Object) null);
                }
            } else if ("repair".equals(cmd)) {
                thiz.$_$_$_$_$_(BinaryMessage.code129());
            }
        }
    }

    protected final void $$_$_$_$__() {
        this.$_$_$_$_$_(new $_$$_$$___[]{$_$_$__$$_, $_$_$__$_$, $_$_$___$$, SWITCH}, null, this);
    }

    public final void $_$_$_$_$_($_$$_$$___ item) {
        // The loop lets the drop and sell branches run again as BACKPACK through continue. break
        // is used only for leader and kick items, handled after the loop.
        while (true) {
            if (item == null) {
                return;
            }
            if (item == AUTO_PROMOTE) {
                if (this.promoteScreen == null) {
                    this.promoteScreen = new ChatSettingsForm(super.$_$_$_$_$_, this);
                }
                this.promoteScreen.show();
                return;
            }
            // Fixed items are checked before the generated lists. Each list is set to null once
            // one of its entries matches, so an entry from an older list is not matched again.
            if (item == $_$_$__$$_) {
                this.$_$_$__$_$();
                return;
            }
            if (item == TEST_SELL) {
                // A null result means the check cannot run yet, and only a message is shown.
                GameConnection cmd = (GameConnection) super.$$_$_$_$__.getConfig();
                if (cmd == null) {
                    this.$$_$_$_$__("Ðang kiểm tra đăng nhập");
                    return;
                }
                // A non-blank sale filter is required. Every backpack entry is tested and each one
                // that fails is listed by name. Any failure stops the success message.
                if ($__$$$_$__.$_$__$$$__ != null && $__$$$_$__.$_$__$$$__.trim().length() > 0) {
                    if (GameConnection.skillEntries.isEmpty()) {
                        this.$$_$_$_$__("kô có gj tr0g rương");
                        return;
                    }
                    boolean c = false;
                    for (int i = 0; i < GameConnection.skillEntries.size(); i++) {
                        $__$_$$__$ temp = ($__$_$$__$) GameConnection.skillEntries.elementAt(i);
                        if (!$___$$_$$_.$_$_$_$_$_(temp)) {
                            c = true;
                            this.$$_$_$_$__(temp.$$_$_$_$__ + "[不会出售]");
                        }
                    }
                    if (c) {
                        return;
                    }
                    this.$$_$_$_$__("Ðã đóng gói hàng để bán");
                } else {
                    this.$$_$_$_$__("Bán lọc ko dc thiết lập ko thể thử");
                }
                return;
            }
            if (item == leaderItem || item == kickItem) {
                break;
            }
            if (teamItems != null) {
                for (int i = 0; i < teamItems.length; i++) {
                    if (teamItems[i] == item) {
                        // The list is cleared before the leave check, so either choice closes the
                        // team list.
                        teamItems = null;
                        if (item == LEAVE_TEAM) {
                            this.$_$_$_$_$_(BinaryMessage.code0Wrap(20));
                            return;
                        }
                        // A member entry keeps its player in the payload. The leader and kick
                        // entries each carry a request built now, sent later from the code after
                        // the loop.
                        $_$_$___$$ v = ($_$_$___$$) item.$$_$_$_$__;
                        // nâng cao
                        leaderItem = new $_$$_$$___("Nâng cao[" + v.$_$_$__$$_ + "]");
                        leaderItem.$$_$_$_$__ = BinaryMessage.code22((int) v.$_$_$_$_$_);

                        kickItem = new $_$$_$$___("Kick[" + v.$_$_$__$$_ + "]");
                        kickItem.$$_$_$_$__ = BinaryMessage.code21((int) v.$_$_$_$_$_);

                        this.$_$_$_$_$_("Hoạt động nhóm", new $_$$_$$___[]{leaderItem, kickItem}, null, this);
                        return;
                    }
                }
            }
            if (item == VIEW_TEAM) {
                if (GameConnection.currentItems.isEmpty()) {
                    this.$$_$_$_$__("ko có nhóm");
                    return;
                }
                // One slot more than the member count; the last one always holds LEAVE_TEAM.
                teamItems = new $_$$_$$___[GameConnection.currentItems.size() + 1];
                for (int i = 0; i < teamItems.length - 1; i++) {
                    $_$_$___$$ member = ($_$_$___$$) GameConnection.currentItems.elementAt(i);
                    teamItems[i] = new $_$$_$$___(member.$_$_$__$$_);
                    teamItems[i].$$_$_$_$__ = member;
                }
                teamItems[teamItems.length - 1] = LEAVE_TEAM;
                this.$_$_$_$_$_("Xem đội", teamItems, null, this);
                return;
            }
            if (item == RETURN_TOWN) // về thành
            {
                // Both checks must pass, in this order, before the task is restarted with the
                // stored return point.
                final boolean isPointTown = $___$$_$$_.$_$____$$$();
                if (!isPointTown) {
                    this.$$_$_$_$__("Ðiểm đặt ko ở thành");
                    return;
                }
                final boolean isExistTask = super.$$_$_$_$__.getCurrentPage().isRunning();
                if (!isExistTask) {
                    this.$$_$_$_$__("Trở lại thàh để kích hoạt nvụ");
                    return;
                }
                this.$$_$_$_$__("Kích h0ạt lại sửa chữa thiết bị thành phố, bán thiết bị, sửa chữa");
                ((PollingTask) super.$$_$_$_$__.getCurrentPage()).setPendingName($___$$_$$_.$_$_$$_$__);
                return;
            }
            if (item == BUY_RED) {
                // The setting is a 1-based index into the table, and 0 or less means off. A
                // setting of 1 uses element 0.
                if ($__$$$_$__.$_$__$_$$_ <= 0) {
                    this.$$_$_$_$__("Mua red ko đc thiết lập tự động");
                    return;
                }
                this.$_$_$_$_$_(BinaryMessage.singleEntry($__$$$$___.$_$_$$__$_[$__$$$_$__.$_$__$_$$_ - 1]));
                this.$$_$_$_$__("Mua red 20 thành công");
                return;
            }
            if (item == SET_TOWN_POINT) // điểm đặt ở thành
            {
                // A blank current location cannot be stored.
                if (GameConnection.lastPrompt == null || GameConnection.lastPrompt.trim().length() <= 0) {
                    this.$$_$_$_$__("Thất bại quay về thành");
                    return;
                }
                // Without a town point set by this check, the location is stored at once.
                // Otherwise a confirm item carrying the new location is shown first.
                if (!$___$$_$$_.$_$____$$$()) {
                    $___$$_$$_.$_$_$$_$__ = GameConnection.lastPrompt;
                    this.$$_$_$_$__("Ðiểm trở lại[" + $___$$_$$_.$_$_$$_$__ + "]记录成功");
                    return;
                }
                setTownItem = new $_$$_$$___("Set");
                setTownItem.$$_$_$_$__ = GameConnection.lastPrompt;
                this.$_$_$_$_$_("Ðiểm hiện tại[" + $___$$_$$_.$_$_$$_$__ + "]，是否将回城点设置为[" + GameConnection.lastPrompt + "]", setTownItem, null, this);
                return;
            }
            if (item == setTownItem) {
                setTownItem = null;
                // The confirm item holds the location as its payload, so the value is the one
                // shown in the prompt.
                $___$$_$$_.$_$_$$_$__ = (String) item.$$_$_$_$__;
                this.$$_$_$_$__("Ðiểm trở lại[" + $___$$_$$_.$_$_$$_$__ + "]记录成功");
                return;
            }
            if (item == BUY_BLUE) {
                if ($__$$$_$__.$_$__$_$_$ <= 0) {
                    this.$$_$_$_$__("Mua blue ko đc thiết lập tự động");
                    return;
                }
                this.$_$_$_$_$_(BinaryMessage.singleEntry($__$$$$___.$_$_$$_$__[$__$$$_$__.$_$__$_$_$ - 1]));
                this.$$_$_$_$__("Mua blue 20 thành công");
                return;
            }
            // Each task item carries its task, which decides the follow-up choice below.
            if (item == TASKS) {
                if (GameConnection.skillPool.isEmpty()) {
                    this.$$_$_$_$__("ko có nhiệm vụ");
                    return;
                }
                taskItems = new $_$$_$$___[GameConnection.skillPool.size()];
                for (int i = 0; i < taskItems.length; i++) {
                    $__$_$__$$ task = ($__$_$__$$) GameConnection.skillPool.elementAt(i);
                    taskItems[i] = new $_$$_$$___(task.toString());
                    taskItems[i].$$_$_$_$__ = task;
                }
                this.$_$_$_$_$_(taskItems, null, this);
                return;
            }
            if (item == SEND) {
                if (GameConnection.nameTable == null || GameConnection.nameTable.length <= 0) {
                    this.$$_$_$_$__("NPC ko ở map này");
                    return;
                }
                Vector npcs = new Vector();
                for (int i = 0; i < GameConnection.nameTable.length; i++) {
                    Object[] n = GameConnection.nameTable[i];
                    Integer type = (Integer) n[2];
                    // Rows are read as [0] Integer id, [1] String name, [2] Integer type. Only
                    // types 173 and 83 are listed, so a map with other NPCs only still shows the
                    // empty message.
                    if (type.intValue() == 173 || type.intValue() == 83) {
                        npcs.addElement(n);
                    }
                }
                if (npcs.isEmpty()) {
                    this.$$_$_$_$__("NPC ko ở map này");
                    return;
                }
                npcItems = new $_$$_$$___[npcs.size()];
                for (int i = 0; i < npcItems.length; i++) {
                    Object[] n = (Object[]) npcs.elementAt(i);
                    npcItems[i] = new $_$$_$$___((String) n[1]);
                    npcItems[i].$$_$_$_$__ = n;
                }
                this.$_$_$_$_$_(npcItems, null, this);
                return;
            }
            if (npcItems != null) {
                for (int i = 0; i < npcItems.length; i++) {
                    if (item == npcItems[i]) {
                        npcItems = null;
                        Object[] n = (Object[]) item.$$_$_$_$__;
                        // The chosen id is stored before the request that uses it is sent.
                        GameConnection.pendingId = (Integer) n[0];
                        this.$_$_$_$_$_(BinaryMessage.code83(((Integer) n[0]).intValue()));
                        return;
                    }
                }
            }
            if (item == RECALL_TASK) {
                this.$_$_$_$_$_(BinaryMessage.code0Wrap(91));
                return;
            }
            if (taskItems != null) {
                for (int i = 0; i < taskItems.length; i++) {
                    if (item == taskItems[i]) {
                        taskItems = null;
                        $__$_$__$$ task = ($__$_$__$$) item.$$_$_$_$__;
                        // State 2 offers submit. States 0 and 3 offer next task. Any other state
                        // only shows the text with the default item.
                        if (task.$_$__$_$$_ == 2) {
                            submitTaskItem = new $_$$_$$___("Với nhiệm vụ");
                            submitTaskItem.$$_$_$_$__ = task;
                            this.$_$_$_$_$_(task.$_$_$_$$__(), submitTaskItem, null, this);
                            return;
                        }
                        if (task.$_$__$_$$_ != 0 && task.$_$__$_$$_ != 3) {
                            this.$_$_$_$_$_(task.$_$_$_$$__(), $_$_$_$__$, null, this);
                            return;
                        }
                        nextTaskItem = new $_$$_$$___("Nhiệm vụ tiếp theo");
                        nextTaskItem.$$_$_$_$__ = task;
                        this.$_$_$_$_$_(task.$_$_$_$$__(), nextTaskItem, null, this);
                        return;
                    }
                }
            }
            if (item == nextTaskItem) {
                nextTaskItem = null;
                $__$_$__$$ task = ($__$_$__$$) item.$$_$_$_$__;
                // The task is removed from the local list before the request; submit and next
                // differ only in the boolean sent.
                GameConnection.skillPool.removeElement(task);
                this.$_$_$_$_$_(BinaryMessage.code42(task.$_$_$_$_$_, false));
                return;
            }
            if (item == submitTaskItem) {
                submitTaskItem = null;
                $__$_$__$$ task = ($__$_$__$$) item.$$_$_$_$__;
                GameConnection.skillPool.removeElement(task);
                this.$_$_$_$_$_(BinaryMessage.code42(task.$_$_$_$_$_, true));
                return;
            }
            if (item == TEAM) {
                $_$_$___$$[] nearby = GameConnection.getEnabledItems();
                // The message shows only when there is no nearby list and no friends. Nearby
                // players are listed first, then friends, each marked by its suffix.
                if (nearby == null && (GameConnection.itemArray == null || GameConnection.itemArray.length <= 0)) {
                    this.$$_$_$_$__("Kô có ai xung quanh");
                    return;
                }
                int nearbyCount = nearby != null ? nearby.length : 0;
                int friendCount = GameConnection.itemArray != null ? GameConnection.itemArray.length : 0;
                inviteItems = new $_$$_$$___[nearbyCount + friendCount];
                for (int i = 0; i < nearbyCount; i++) {
                    inviteItems[i] = new $_$$_$$___(nearby[i].$_$_$__$$_ + "(附)");
                    inviteItems[i].$$_$_$_$__ = nearby[i];
                }
                for (int i = 0; i < friendCount; i++) {
                    inviteItems[nearbyCount + i] = new $_$$_$$___(GameConnection.itemArray[i].$_$_$__$$_ + "(友)");
                    inviteItems[nearbyCount + i].$$_$_$_$__ = GameConnection.itemArray[i];
                }
                this.$_$_$_$_$_("Chon ng tr0ng nhóm", inviteItems, null, this);
                return;
            }
            if (inviteItems != null) {
                for (int i = 0; i < inviteItems.length; i++) {
                    if (item == inviteItems[i]) {
                        inviteItems = null;
                        $_$_$___$$ player = ($_$_$___$$) item.$$_$_$_$__;
                        this.$$_$_$_$__("Ðã gửi đến[" + player.$_$_$__$$_ + "]的组队请求");
                        this.$_$_$_$_$_(BinaryMessage.code17((int) player.$_$_$_$_$_));
                        return;
                    }
                }
            }
            if (item == $_$_$__$_$) {
                if (super.$_$_$$___$ == null) {
                    super.$_$_$$___$ = new $__$$$$___(super.$_$_$_$_$_, this);
                }
                super.$_$_$$___$.show();
                return;
            }
            if (item == UNLOCK) {
                if ($__$$$_$__.$_$_$$$___.length() <= 0) {
                    this.$$_$_$_$__("Ðiền thông tin mở khoá");
                    return;
                }
                this.$_$_$_$_$_(BinaryMessage.code80($__$$$_$__.$_$_$$$___));
                return;
            }
            if (item == FOLLOW) {
                // This check runs first, so in that state FOLLOW never sets or clears a target.
                if (super.$$_$_$_$__.getCurrentPage().isRunning()) {
                    this.$$_$_$_$__("Có thể thực hiện nhiệm vụ ko theo thứ tự");
                    return;
                }
                $_$_$___$$[] nearby = GameConnection.getEnabledItems();
                if (nearby == null) {
                    this.$$_$_$_$__("Kô có người xung quanh");
                    return;
                }
                // With a follow target already set, FOLLOW clears it instead of listing players.
                // This check comes after the nearby check, so with nobody nearby the target stays
                // set.
                if (GameConnection.trackedItem != null) {
                    this.$$_$_$_$__("Loại bo các[" + GameConnection.trackedItem.$_$_$__$$_ + "]的跟随成功");
                    GameConnection.trackedItem = null;
                    return;
                }
                followItems = new $_$$_$$___[nearby.length];
                for (int i = 0; i < followItems.length; i++) {
                    followItems[i] = new $_$$_$$___("Sau[" + nearby[i].$_$_$__$$_ + "]");
                    followItems[i].$$_$_$_$__ = nearby[i];
                }
                this.$_$_$_$_$_("Tùy chon", followItems, null, this);
                return;
            }
            if (followItems != null) {
                for (int i = 0; i < followItems.length; i++) {
                    if (followItems[i] == item) {
                        followItems = null;
                        $_$_$___$$ player = ($_$_$___$$) item.$$_$_$_$__;
                        // A player whose flag is false when picked is refused, even though the
                        // player was listed earlier.
                        if (!player.$_$_$$_$__) {
                            this.$$_$_$_$__("Người chơi[" + player.$_$_$__$$_ + "]不在您周围");
                            return;
                        }
                        this.$$_$_$_$__("Bạn đã thiết lập[" + player.$_$_$__$$_ + "]的跟随");
                        GameConnection.trackedItem = player;
                        return;
                    }
                }
            }
            if (item == BACKPACK) {
                if (GameConnection.skillEntries.isEmpty()) {
                    this.$$_$_$_$__("kô có gj tr0g rương");
                    return;
                }
                backpackItems = new $_$$_$$___[GameConnection.skillEntries.size()];
                for (int i = 0; i < backpackItems.length; i++) {
                    $__$_$$__$ goods = ($__$_$$__$) GameConnection.skillEntries.elementAt(i);
                    backpackItems[i] = new $_$$_$$___(goods.$$_$_$_$__ + "(" + goods.$_$_$_$$__ + ")");
                    backpackItems[i].$$_$_$_$__ = goods;
                }
                this.$_$_$_$_$_("rương đồ", backpackItems, null, this);
                return;
            }
            if (backpackItems != null) {
                for (int i = 0; i < backpackItems.length; i++) {
                    if (item == backpackItems[i]) {
                        backpackItems = null;
                        // The three action items are new objects kept in no field. They are
                        // matched below by their label text, so each label must match its check
                        // exactly.
                        $_$$_$$___ dropItem = new $_$$_$$___("Huỷ");
                        dropItem.$$_$_$_$__ = item.$$_$_$_$__;
                        $_$$_$$___ useItem = new $_$$_$$___("Sử dụng");
                        useItem.$$_$_$_$__ = item.$$_$_$_$__;
                        $_$$_$$___ sellItem = new $_$$_$$___("Bán");
                        sellItem.$$_$_$_$__ = item.$$_$_$_$__;
                        this.$_$_$_$_$_("Tùy chon", new $_$$_$$___[]{useItem, sellItem, dropItem}, null, this);
                        return;
                    }
                }
            }
            // The drop needs a second confirm; the goods object is passed on as the payload.
            if ("Huỷ".equals(item.$_$_$_$_$_)) {
                $_$$_$$___ confirm = new $_$$_$$___("Chắc chắn thả");
                $__$_$$__$ goods = ($__$_$$__$) item.$$_$_$_$__;
                confirm.$$_$_$_$__ = item.$$_$_$_$__;
                this.$_$_$_$_$_("Chắc chắn rôi thả[" + goods.$$_$_$_$__ + "]吗？", confirm, null, this);
                return;
            }
            if ("Chắc chắn thả".equals(item.$_$_$_$_$_)) {
                Vector goodsList = new Vector();
                goodsList.addElement(item.$$_$_$_$__);
                this.$_$_$_$_$_(BinaryMessage.code47(goodsList, 2));
                // The goods are removed locally after the drop request, and the list is rebuilt
                // from the updated backpack.
                GameConnection.skillEntries.removeElement(item.$$_$_$_$__);
                // show the backpack list again
                item = BACKPACK;
                continue;
            }
            if ("Sử dụng".equals(item.$_$_$_$_$_)) {
                this.$_$_$_$_$_(BinaryMessage.code78((($__$_$$__$) item.$$_$_$_$__).$_$_$_$_$_));
                return;
            }
            if ("Bán".equals(item.$_$_$_$_$_)) {
                // The first shop name is tried before the second; with neither on this map nothing
                // is sent.
                Object[] shop = GameConnection.findRowByCode("Bán thực phẩm");
                if (shop == null) {
                    shop = GameConnection.findRowByCode("Kinh doanh thiết bị");
                }
                if (shop == null) {
                    this.$$_$_$_$__("Kô có tại bản đồ");
                    return;
                }
                Vector goodsList = new Vector();
                goodsList.addElement(item.$$_$_$_$__);
                // The shop row keeps its coordinates at [3] and [4]. They are stored, and the move
                // request goes out before the sell request.
                Integer shopX = (Integer) shop[3];
                Integer shopY = (Integer) shop[4];
                GameConnection.posX = shopX;
                GameConnection.posY = shopY;
                this.$_$_$_$_$_(BinaryMessage.code0(shopX.intValue(), shopY.intValue()));
                this.$_$_$_$_$_(BinaryMessage.code47(goodsList, 5));
                GameConnection.skillEntries.removeElement(item.$$_$_$_$__);
                // show the backpack list again
                item = BACKPACK;
                continue;
            }
            if (item == PRIVATE_CHAT) {
                $_$_$___$$[] members = GameConnection.getEnabledItems();
                if (GameConnection.itemTemplates.isEmpty() && members == null && GameConnection.itemArray == null) {
                    this.$$_$_$_$__("rương đồ có sản phẩm");
                    return;
                }
                int chatCount = GameConnection.itemTemplates.size();
                int friendCount = GameConnection.itemArray == null ? 0 : GameConnection.itemArray.length;
                // The layout is friends at [0, friendCount), recent chat users next, then nearby
                // players. With 2 friends, 3 chats and 1 nearby player, those take 0-1, 2-4 and 5.
                chatTargetItems = new $_$$_$$___[chatCount + (members == null ? 0 : members.length) + friendCount];
                if (GameConnection.itemArray != null) {
                    for (int i = 0; i < GameConnection.itemArray.length; i++) {
                        chatTargetItems[i] = new $_$$_$$___(GameConnection.itemArray[i].$_$_$__$$_ + "(友)");
                        chatTargetItems[i].$$_$_$_$__ = GameConnection.itemArray[i];
                    }
                }
                for (int i = 0; i < chatCount; i++) {
                    $_$_$___$$ user = ($_$_$___$$) GameConnection.itemTemplates.elementAt(i);
                    chatTargetItems[i + friendCount] = new $_$$_$$___(user.$_$_$__$$_ + "(聊)");
                    chatTargetItems[i + friendCount].$$_$_$_$__ = user;
                }
                if (members != null) {
                    for (int i = 0; i < members.length; i++) {
                        chatTargetItems[chatCount + i + friendCount] = new $_$$_$$___(members[i].$_$_$__$$_ + "(附)");
                        chatTargetItems[chatCount + i + friendCount].$$_$_$_$__ = members[i];
                    }
                }
                this.$_$_$_$_$_("Chọn ng giao tiếp", chatTargetItems, null, this);
                return;
            }
            if (chatTargetItems != null) {
                for (int i = 0; i < chatTargetItems.length; i++) {
                    if (item == chatTargetItems[i]) {
                        chatTargetItems = null;
                        $_$_$___$$ user = ($_$_$___$$) item.$$_$_$_$__;
                        // The target and the PRIVATE_CHAT hashCode are both set, so the next text
                        // input goes to the private branch.
                        this.chatTarget = user;
                        super.$_$__$_$$_ = PRIVATE_CHAT.hashCode();
                        this.$_$_$_$_$_("Nhập[" + user.$_$_$__$$_ + "]说的话");
                        return;
                    }
                }
            }
            if ((item == AREA_CHANNEL || item == WORLD_CHANNEL || item == CAMP_CHANNEL || item == STAFF_CHANNEL) || (item == GUILD_CHANNEL)) {
                // The item's hashCode becomes the input code, and the text handler uses it to pick
                // the channel.
                super.$_$__$_$$_ = item.hashCode();
                this.$_$_$_$_$_(item.$_$_$_$_$_);
                return;
            }
            if (item == $_$_$___$$) {
                if (super.$_$_$$_$__ == null) {
                    super.$_$_$$_$__ = new TaskConfigScreen(super.$_$_$_$_$_, this);
                }
                super.$_$_$$_$__.show();
                return;
            }
            if (item == SWITCH) {
                if (this.switchScreen == null) {
                    this.switchScreen = new SwitchScreen(super.$_$_$_$_$_, this);
                }
                this.switchScreen.show();
                return;
            }
            if (item == WAYPOINTS) {
                if (GameConnection.itemNames != null && GameConnection.itemNames.length > 0) {
                    waypointItems = new $_$$_$$___[GameConnection.itemNames.length];
                    for (int i = 0; i < waypointItems.length; i++) {
                        Object[] point = (Object[]) GameConnection.itemNames[i];
                        // Rows are read as [0] name, [1] and [2] Short map coordinates, [3] and
                        // [4] Integer coordinates. The label shows the name and the last two.
                        waypointItems[i] = new $_$$_$$___(point[0] + "(" + point[3] + "," + point[4] + ")");
                        waypointItems[i].$$_$_$_$__ = GameConnection.itemNames[i];
                    }
                    this.$_$_$_$_$_(waypointItems, null, this);
                    return;
                }
                this.$$_$_$_$__("Kô có dữ liệu bản đồ");
                return;
            }
            // Unlike the other lists, this one is not cleared on a match, so its entries keep
            // working until the list is rebuilt.
            if (waypointItems != null) {
                for (int i = 0; i < waypointItems.length; i++) {
                    if (item == waypointItems[i]) {
                        Object[] point = (Object[]) item.$$_$_$_$__;
                        Short mapX = (Short) point[1];
                        Short mapY = (Short) point[2];
                        Integer x = (Integer) point[3];
                        Integer y = (Integer) point[4];
                        ((AbstractMover) null).getInstance().moveTo(x.intValue(), y.intValue(),
                                new int[]{mapX.shortValue(), mapY.shortValue()});
                        return;
                    }
                }
            }
            // Any item not handled here goes to the inherited handler.
            super.$_$_$_$_$_(item);
            return;
        }
        // leader and kick options carry their prepared request
        leaderItem = null;
        kickItem = null;
        this.$_$_$_$_$_((Message) item.$$_$_$_$__);
    }

    protected final void $_$_$__$_$() {
        if (super.$_$_$$__$_ == null) {
            super.$_$_$$__$_ = new ConfigForm(super.$_$_$_$_$_, this);
        }
        super.$_$_$$__$_.show();
    }

    protected final void $_$_$_$_$_(int code) {
        // Only code 57 is handled; it shows two read-only info lines and no listener.
        if (code == 57) {
            this.$_$_$_$_$_(new $_$$_$$___[]{new $_$$_$$___("Tổng kinh ngiệm："
                + GameConnection.expGained), new $_$$_$$___("Tình trạng mạng："
                + ((BaseMidlet) null).getRating(GameConnection.elapsedMillis))}, null, null);
        }
    }

    protected final int $_$_$_$__$(String temp) {
        {
            // Prefixes are tested in order and mapped to 0xRRGGBB colors. Any other prefix gets
            // the inherited color.
            if (temp.startsWith("【世】") || temp.startsWith("〖密〗")) {
                return 0xf9a623;
            }
            if (temp.startsWith("【区】") || temp.startsWith("【密】")) {
                return 0xe70dd0;
            }
            if (temp.startsWith("【mua bán】") || temp.startsWith("[系统]")) {
                return 0xffffff;
            }
            if (temp.startsWith("[战]")) {
                return 0xff0000;
            }
            if (temp.startsWith("【nhóm】")) {
                return 0xf4e113;
            }
            return super.$_$_$_$__$(temp);
        }
    }
}
