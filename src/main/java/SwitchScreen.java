import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * 消息频道开关
 * 
 */
public final class SwitchScreen extends BaseForm {

	public SwitchScreen(Display display, Displayable next) {
		super("Switch", display, next);
	}

	private OptionGroup groupItem;
	private OptionGroup convertItem;
	private OptionGroup nearbyItem;
	private OptionGroup regionChannelItem;
	private OptionGroup worldChannelItem;
	private OptionGroup guildChannelItem;
	private OptionGroup campChannelItem;
	private OptionGroup tradeChannelItem;

	protected final void buildItems() {
		// Each channel owns one bit of Settings.channelFlags, and a set bit shows the option
		// unchecked. The masks used here must stay equal to those in onSubmit.
		this.groupItem = OptionGroup.create("Chuyển nhóm", (Settings.channelFlags & 1) == 0);
		append(this.groupItem);

		this.convertItem = OptionGroup.create("Chuyển đổi", (Settings.channelFlags & 2) == 0);
		append(this.convertItem);

		this.nearbyItem = OptionGroup.create("附近玩家", (Settings.channelFlags & 128) == 0);
		append(this.nearbyItem);

		this.regionChannelItem = OptionGroup.create("Kênh khu vực", (Settings.channelFlags & 4) == 0);
		append(this.regionChannelItem);

		this.worldChannelItem = OptionGroup.create("Thế giới channel", (Settings.channelFlags & 8) == 0);
		append(this.worldChannelItem);

		this.guildChannelItem = OptionGroup.create("帮会频道", (Settings.channelFlags & 16) == 0);
		append(this.guildChannelItem);

		this.campChannelItem = OptionGroup.create("Kênh trại", (Settings.channelFlags & 64) == 0);
		append(this.campChannelItem);

		this.tradeChannelItem = OptionGroup.create("贸易频道", (Settings.channelFlags & 32) == 0);
		append(this.tradeChannelItem);
	}

	protected final void onSubmit() {
		// This is the inverse of buildItems: an unchecked option sets its bit, so all options
		// checked stores 0.
		int flag = !this.groupItem.isChecked() ? 1 : 0;

		if (!this.convertItem.isChecked()) {
			flag |= 2;
		}

		if (!this.nearbyItem.isChecked()) {
			flag |= 128;
		}

		if (!this.regionChannelItem.isChecked()) {
			flag |= 4;
		}

		if (!this.worldChannelItem.isChecked()) {
			flag |= 8;
		}

		if (!this.guildChannelItem.isChecked()) {
			flag |= 16;
		}

		if (!this.campChannelItem.isChecked()) {
			flag |= 64;
		}

		if (!this.tradeChannelItem.isChecked()) {
			flag |= 32;
		}

		// The cast keeps all eight bits, so with bit 128 set the stored value is negative. For
		// example, 128|1 = 129 is stored as -127.
		Settings.channelFlags = (byte)flag;
		saveObject(new Settings());

		// Settings are saved whether or not logged in; the message is sent only when logged
		// in.
		if (BaseMidlet.isReady()) {
			super.midlet.getConnection().send(BinaryMessage.code100(Settings.channelFlags));
		}
	}
}
