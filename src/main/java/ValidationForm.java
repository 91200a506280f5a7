/*
 * Shows one or more images with either a code text field or an option group, and passes the answer
 * to a ValidationListener. Each call to show starts a new TimeoutTask thread and stores it as the
 * current timeout thread. onSubmit clears that reference, so a sleeping task sees the change and
 * exits without cancelling. The static accessors at the end let TimeoutTask read and clear this
 * private state.
 */
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class ValidationForm extends BaseForm {
    private Image[] images;
    private TextField codeField;
    private OptionGroup choice;
    private ValidationListener callback;
    private Thread timeoutThread;
    private long timeoutMillis;

    public ValidationForm(Display display, Displayable parent, Image img, ValidationListener cb) {
        this("验证检查", display, parent, new Image[]{img}, cb);
    }

    /**
     * This constructor uses a default timeout of 60000 ms, which is one minute.
     */
    private ValidationForm(String title, Display display, Displayable parent, Image[] imgs, ValidationListener cb) {
        this(title, display, parent, imgs, cb, 60000);
    }

    public ValidationForm(String title, Display display, Displayable parent, Image img, ValidationListener cb, long timeoutMillis) {
        this(title, display, parent, new Image[]{img}, cb, timeoutMillis);
    }

    /**
     * Both public constructors pass through the next constructor to this one.
     */
    private ValidationForm(String title, Vector dummyVector, Display display, Displayable parent, Image[] imgs, ValidationListener cb, long timeoutMillis) {
        super(title, display, parent);
        this.images = imgs;
        this.callback = cb;
        this.timeoutMillis = timeoutMillis;
    }

    private ValidationForm(String title, Display display, Displayable parent, Image[] imgs, ValidationListener cb, long timeoutMillis) {
        this(title, null, display, parent, imgs, cb, timeoutMillis);
    }

    protected final void prepare() {
    }

    @Override
    public final void show() {
        super.show();
        if (this.timeoutThread != null) {
            this.timeoutThread = null;
        }
        // Replacing the reference makes any thread started earlier fail its current-thread check
        // and exit after it wakes.
        this.timeoutThread = new Thread(new TimeoutTask(this));
        this.timeoutThread.start();
    }

    @Override
    protected final void buildItems() {
        for (int i = 0; i < this.images.length; i++) {
            this.append(this.images[i]);
        }
        if (this.choice == null) {
            this.codeField = new TextField("验证码", "", 8, TextField.ANY);
            this.append(this.codeField);
        } else {
            this.append(this.choice);
        }
    }

    @Override
    protected final void onSubmit() {
        // The reference is cleared first. If the input is empty, show starts a new thread, so the
        // user gets a fresh full timeout.
        this.timeoutThread = null;
        String result;
        if (this.choice == null) {
            result = this.codeField.getString().trim();
            if (result.length() <= 0) {
                this.show();
                return;
            }
        } else {
            // The selected index is sent as its decimal string, so index 2 becomes "2".
            result = "" + this.choice.getIndex();
        }
        if (this.callback != null) {
            this.callback.onConfirm(result);
        }
        this.display.setCurrent(this.returnScreen);
    }

    static long getTimeoutMillis(ValidationForm form) {
        return form.timeoutMillis;
    }

    static Thread getTimeoutThread(ValidationForm form) {
        return form.timeoutThread;
    }

    static ValidationListener getCallback(ValidationForm form) {
        return form.callback;
    }

    /**
     * Sets the form's reference to null. TimeoutTask calls this after it has handled a timeout.
     */
    static void clearTimeoutThread(ValidationForm form, Thread thread) {
        form.timeoutThread = null;
    }
}
