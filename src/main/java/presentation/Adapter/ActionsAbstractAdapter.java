package presentation.Adapter;

import Objetos.BaseObject;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import utilidades.TinyDB;
import utilidades.message.MessageFactory;

/**
 * Base list adapter that forwards row actions to an ActionsAdapter. The context must be an
 * Activity, because the constructor casts it for MessageFactory.
 */
public abstract class ActionsAbstractAdapter<T extends BaseObject> extends ArrayAdapter<T> {

    protected List<T> data = null;
    protected ActionsAdapter actionsAdapter; //adapter event handler
    protected TinyDB tinyDB;
    protected MessageFactory messageFactory;

    public ActionsAbstractAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        // Holds the same list given to ArrayAdapter. setData replaces the contents of that list, so
        // this reference stays the one ArrayAdapter counts.
        data = objects;
        tinyDB = new TinyDB(context);
        messageFactory = new MessageFactory((Activity) context);
    }

    public void setActionsAdapter(ActionsAdapter actionsAdapter) {
        this.actionsAdapter = actionsAdapter;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        List<T> items = new ArrayList<>(data);
        clear();
        addAll(items);
    }

}
