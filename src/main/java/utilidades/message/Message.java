/*
 * Shows a text snackbar over an activity's content view, red for errors and optionally with one
 * action button. A MessageParams describes it; init builds the snackbar and show posts it,
 * building it first when needed. The button and close listeners are called back from the
 * snackbar's own events.
 */
package utilidades.message;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * A snackbar over the activity's content. show() builds it on first use when init() was not
 * called.
 */
public class Message {

    public enum Types { SNACKBAR }

    public enum Duration { SHORT, LONG }

    public enum MessageTypes { SUCCESS, ERROR }

    /** Called once when the shown message goes away. */
    public interface MessageListener {
        void onMessageClosed();
    }

    public interface ButtonListener {
        void onButtonClick(View view);
    }

    private static final int ERROR_COLOR = 0xFFC62828;

    private final Activity activity;
    private final MessageParams params;
    private ButtonListener buttonListener;
    private Snackbar snackbar;

    Message(Activity activity, MessageParams params) {
        this.activity = activity;
        this.params = params;
    }

    public void setButtonListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public Message init() {
        // With no activity the snackbar stays null, and show then returns without doing anything.
        if (activity == null) return this;
        int length = params.duration == Duration.LONG ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
        snackbar = Snackbar.make(activity.findViewById(android.R.id.content), params.message, length);
        if (params.messageType == MessageTypes.ERROR) {
            snackbar.getView().setBackgroundColor(ERROR_COLOR);
        }
        if (params.buttonText != null) {
            // The listener is read at click time, so setButtonListener still works after init.
            snackbar.setAction(params.buttonText, v -> {
                if (buttonListener != null) buttonListener.onButtonClick(v);
            });
        }
        return this;
    }

    public void show() {
        show(null);
    }

    public void show(final MessageListener listener) {
        if (snackbar == null) init();
        if (snackbar == null) return;
        if (listener != null) {
            // Each show(listener) call adds another callback, so calling it twice on one Message
            // notifies both listeners.
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar bar, int event) {
                    listener.onMessageClosed();
                }
            });
        }
        snackbar.show();
    }
}
