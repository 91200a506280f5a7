/**
 * Sleeps for the form's timeout and then, if it is still the form's current timeout thread, logs a
 * timeout, calls the callback's onCancel, returns to the previous screen and clears the reference;
 * an interrupt ends it silently.
 */
final class TimeoutTask implements Runnable {
    private ValidationForm form;

    TimeoutTask(ValidationForm form) {
        this.form = form;
    }

    public final void run() {
        try {
            Thread.sleep(ValidationForm.getTimeoutMillis(this.form));
            // a cleared or newer thread reference means the form was submitted or shown again
            if (ValidationForm.getTimeoutThread(this.form) != Thread.currentThread()) {
                return;
            }
            this.form.midlet.getMainForm().log("输入验证码超时");
            if (ValidationForm.getCallback(this.form) != null) {
                ValidationForm.getCallback(this.form).onCancel();
            }
            this.form.display.setCurrent(this.form.returnScreen);
            ValidationForm.clearTimeoutThread(this.form, null);
        } catch (InterruptedException ex) {
        }
    }
}
