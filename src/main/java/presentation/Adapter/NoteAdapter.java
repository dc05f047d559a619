/*
 * Binds each note to a row with an editable description, an edit icon and a delete icon. The edit
 * icon reads the current text back by finding the view tagged with the note's id as a Long. A
 * nonempty text is written to the note, saved, confirmed with a message and passed to OnSave on
 * the inherited actionsAdapter; an empty one shows an error instead. The delete icon forwards the
 * note to OnDeleteClick. That lookup depends on getView keeping each description field tagged with
 * the id of the note it shows.
 */
package presentation.Adapter;

import Objetos.Note;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zennozo.condralib.R;

import java.util.List;

import utilidades.Log;
import utilidades.Utilidades;

public class NoteAdapter extends ActionsAbstractAdapter<Note> {
    Activity context;
    int layoutResourceId;

    class EditClickListener implements View.OnClickListener {
        private final Note note;
        private final ViewGroup parent;

        EditClickListener(Note note, ViewGroup viewGroup) {
            this.note = note;
            this.parent = viewGroup;
        }

        /**
         * An empty text leaves the note unchanged and shows only the eDesc error message.
         */
        public void onClick(View v) {
            String desc = getDesc(this.note.id, this.parent);
            if (desc.length() > 0) {
                this.note.description = desc;
                this.note.setModificationUpdate(true);
                this.note.save();
                Utilidades.hideKeyboard(NoteAdapter.this.context);
                System.out.println("SAVE: " + this.note.description);
                NoteAdapter.this.messageFactory.getDefaultMessage(R.string.dataOK).show();
                NoteAdapter.this.actionsAdapter.OnSave(this.note);
                return;
            }
            NoteAdapter.this.messageFactory.getDefaultErrorMessage(R.string.eDesc).show();
        }

        // Reads the edited text from the view tagged with the note id
        private String getDesc(long id, ViewGroup parent) {
            Log.d("ID_NOTE", "" + id);
            // findViewWithTag compares tags with equals, so any Long of the same value matches; it
            // searches the whole parent passed to getView, not just this row.
            View v = parent.findViewWithTag(Long.valueOf(id));
            if (v != null && v.getTag() != null) {
                long id_tagged = ((Long) v.getTag()).longValue();
                Log.d("ID_EDITTEXT", "" + id);
                if (id_tagged == id) {
                    // In these rows only the description field carries a Long tag, which is what
                    // makes this cast hold.
                    return ((EditText) v).getText().toString();
                }
            }
            // With no matching view the result is an empty string, which onClick treats as invalid
            // input.
            return "";
        }
    }

    class DeleteClickListener implements View.OnClickListener {
        private final Note note;

        DeleteClickListener(Note note) {
            this.note = note;
        }

        public void onClick(View v) {
            NoteAdapter.this.actionsAdapter.OnDeleteClick(this.note);
        }
    }

    static class NoteHolder {
        EditText et_descripcion;
        ImageView iv_delete;
        ImageView iv_edit;

        NoteHolder() {
        }
    }

    public NoteAdapter(Activity context, int layoutResourceId, List<Note> notes) {
        super(context, layoutResourceId, notes);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        try {
            NoteHolder holder;
            // Read before inflation so that a new row's fields can be tagged with this note's id.
            Note note = this.data.get(position);
            if (row == null) {
                row = this.context.getLayoutInflater().inflate(this.layoutResourceId, parent, false);
                holder = new NoteHolder();
                holder.iv_edit = (ImageView) row.findViewById(R.id.iv_edit);
                holder.et_descripcion = (EditText) row.findViewById(R.id.et_descripcion);
                holder.et_descripcion.setTag(Long.valueOf(note.id));
                holder.iv_delete = (ImageView) row.findViewById(R.id.iv_delete);
                // A String tag, so that getDesc's search for the note id never finds this icon.
                holder.iv_delete.setTag(note.id + "_del");
                row.setTag(holder);
            } else {
                holder = (NoteHolder) row.getTag();
            }
            holder.et_descripcion.setText(note.description);
            // Retagged on each bind, since a recycled row would otherwise still lead getDesc to
            // the previous note's id.
            holder.et_descripcion.setTag(Long.valueOf(note.id));
            // The parent is kept so the edit click can search it for this note's text field.
            holder.iv_edit.setOnClickListener(new EditClickListener(note, parent));
            holder.iv_delete.setOnClickListener(new DeleteClickListener(note));
            return row;
        } catch (Exception e) {
            while (true) {
                e.printStackTrace();
                try {
                    return null;
                } catch (Exception e2) {
                    e = e2;
                }
            }
        }
    }
}
