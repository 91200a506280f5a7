import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class ChatSettingsForm extends BaseForm {
    private OptionGroup channelGroup;
    private TextField sentenceField;
    private TextField intervalField;

    public ChatSettingsForm(Display d, Displayable backTo) {
        super("喊话设置", d, backTo);
    }

    protected final void buildItems() {
        String[] labels = {
            "关闭",
            "世界频道",
            "场景频道",
            "阵营频道",
            "刷新互动信息"
        };
        channelGroup = new OptionGroup("喊话频道", labels);
        // only the channel entries (1..3) are restored as the initial selection
        if (Settings.channel > 0 && Settings.channel < 4) {
            channelGroup.setIndex(Settings.channel);
        }
        this.append(channelGroup);

        sentenceField = new TextField("喊话语句", Settings.sentence, 5000, TextField.ANY);
        this.append(sentenceField);

        // Five numeric characters at most, so any value typed here fits an int.
        intervalField = new TextField("喊话间隔(秒)", "" + Settings.interval, 5, TextField.NUMERIC);
        this.append(intervalField);
    }

    /**
     * The finally block always stores a new Settings object; an unreadable interval keeps the
     * one saved before, with channel and sentence saved.
     */
    protected final void onSubmit() {
        try {
            // Index 0 (off) and 4 are stored too, though the next build leaves them unselected.
            Settings.channel = channelGroup.getIndex();
            Settings.sentence = this.sentenceField.getString().trim();
            Settings.interval = Integer.parseInt(this.intervalField.getString().trim());
        } catch (NumberFormatException e) {
        } finally {
            BaseForm.saveObject(new Settings());
        }
    }
}
