/*
 * The operations a program uses to drive a stored task: query and switch its running state, pause
 * it, reload or release its resources, open its config screen, and react to map changes and login.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public abstract interface Controllable extends StoredObject {
    public abstract boolean isRunning();

    public abstract void toggle();

    public abstract void stop();

    public abstract void reload();

    public abstract void release();

    public abstract void openConfig(Display display,
            Displayable returnScreen);

    public abstract void pause();

    public abstract void onMapChange(String oldMap, String newMap);

    public abstract void onLoginSuccess();

    public abstract void clearForm();
}
