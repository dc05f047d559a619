/*
 * Turns MessageParams into Message objects bound to one activity, with shortcuts for a short
 * success message and a long red error message built from text or a string resource.
 */
package utilidades.message;

import android.app.Activity;

import utilidades.Utilidades;

/**
 * Builds messages shown over the given activity. A null activity gives messages that show nothing.
 */
public class MessageFactory {

    private final Activity activity;

    public MessageFactory(Activity activity) {
        this.activity = activity;
    }

    public Message getMessage(MessageParams params) {
        return new Message(activity, params);
    }

    public Message getDefaultMessage(String text) {
        return getMessage(new MessageParams().message(text));
    }

    public Message getDefaultMessage(int resId) {
        // The resource is resolved through the application context, not the activity.
        return getDefaultMessage(Utilidades.getString(resId));
    }

    public Message getDefaultErrorMessage(String text) {
        return getMessage(new MessageParams().message(text)
                .duration(Message.Duration.LONG)
                .messageType(Message.MessageTypes.ERROR));
    }

    public Message getDefaultErrorMessage(int resId) {
        return getDefaultErrorMessage(Utilidades.getString(resId));
    }
}
