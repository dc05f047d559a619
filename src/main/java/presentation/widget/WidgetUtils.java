/*
 * Holds the broadcast action that makes MyWidgetProvider rebuild all its widgets.
 */
package presentation.widget;

public class WidgetUtils {
    public static final String WIDGET_UPDATE_ACTION = "com.zennozo.intent.action.UPDATE_WIDGET";
}
