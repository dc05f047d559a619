/*
 * Lists the stored notes on a BaseListActivity screen through a NoteAdapter backed by the loaded
 * list. onCreate must call cargarElementos before registering this activity as the adapter's
 * actions listener, because the adapter only exists after that call. addItem appends a new empty
 * note only when adapterItemIsEmpty reports false, and otherwise shows the unsaved-element
 * message.
 */
package presentation.activities;

import Objetos.Note;

import android.os.Bundle;
import android.view.View;

import com.zennozo.condralib.R;

import presentation.Adapter.NoteAdapter;
import presentation.activities.base.BaseListActivity;

import utilidades.Analytics;

public class NotesActivity extends BaseListActivity<Note> implements View.OnClickListener, BaseListActivity.Actions{

    @Override
    protected int onCreateViewId() {
        return R.layout.note;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.sendView(this, "NOTES");
        addToolBar(R.drawable.edit);

        cargarElementos();

        adapter.setActionsAdapter(this);
        super.setOnActionListener(this);

    }

    @Override
    protected void onDeleteAccepted() {

    }

    @Override
    public String getBannerId() {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    @Override
    public String getInterstitialId() {
        return "ca-app-pub-0000000000000000/1111111111";
    }

    /**
     * Loads every note into arrT and removes entries whose id is 0. It then builds a fresh
     * NoteAdapter over that same list, sets it on the list view and routes add-button clicks to
     * this activity.
     */
    public void cargarElementos() {
        arrT = Note.getAll();
        try {
            for (int i = 0; i < arrT.size(); i++) {
                if (arrT.get(i).id == 0) {
                    arrT.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new NoteAdapter(this, R.layout.item_note,arrT);
        list.setAdapter(adapter);
        addButton.setOnClickListener(this);
    }

    @Override
    public void addItem() {
        if(!adapterItemIsEmpty()) {
            Note obj = new Note();
            super.addItemToList(obj);
        }else{
            messageFactory.getDefaultMessage(R.string.elemento_sin_guardar).show();
        }
    }

}
