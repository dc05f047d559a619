/*
 * Fluent setters each return this so calls chain; Message reads the package-private fields
 * directly.
 */
package utilidades.message;

/**
 * Describes a Message; unset values default to a short success snackbar.
 */
public class MessageParams {

    String message;
    /**
     * SNACKBAR is the only type, and Message never reads this field.
     */
    Message.Types type = Message.Types.SNACKBAR;
    Message.Duration duration = Message.Duration.SHORT;
    Message.MessageTypes messageType = Message.MessageTypes.SUCCESS;
    /**
     * Null means the snackbar gets no action button.
     */
    String buttonText;

    public MessageParams message(String message) {
        this.message = message;
        return this;
    }

    public MessageParams type(Message.Types type) {
        this.type = type;
        return this;
    }

    public MessageParams duration(Message.Duration duration) {
        this.duration = duration;
        return this;
    }

    public MessageParams messageType(Message.MessageTypes messageType) {
        this.messageType = messageType;
        return this;
    }

    public MessageParams buttonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }
}
