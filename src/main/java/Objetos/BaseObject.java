/*
 * Abstract base for records stored as table rows, holding the four columns every row shares and
 * turning them into ContentValues for an insert or update. Subclasses supply add, update and
 * remove. An id still at 0 becomes the current time in milliseconds, either through initialize or
 * when values are built. The modificationUpdate flag decides whether building values stamps a
 * fresh modification time, so a caller can write a row and keep its stored time.
 */
package Objetos;

import android.content.ContentValues;

public abstract class BaseObject {
    // Columna comunes
    public static String COL_ID = "id";
    public static String COL_DESCRIPTION = "description";
    public static String COL_DELETED = "deleted";
    public static String COL_MODIFICATION = "modification";
    /**
     * Order matters: Categoria.cursorToCategoria reads these by position, with id at 0,
     * description at 1, modification at 2 and deleted at 3.
     */
    public static String[] allColumns = { COL_ID ,COL_DESCRIPTION
            ,COL_MODIFICATION ,COL_DELETED };
    public long id=0;
    public String description="";
    public long modification=0;
    /**
     * 0 marks a live row and 1 a soft-deleted one; Categoria's queries filter on deleted=0.
     */
    public int deleted=0;
    protected boolean modificationUpdate=true;
    public void setModificationUpdate(boolean v){
        this.modificationUpdate=v;
    }
    public String toString() {
        return this.description ;
    }
    //___________metodos
    abstract public boolean add();

    abstract public boolean update();

    abstract public void remove();

    public void initialize(){
        id = System.currentTimeMillis();
    }

    //___________getters y setters
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getModification() {
        return modification;
    }

    public void setModification(long modification) {
        this.modification = modification;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public boolean isModificationUpdate(){
        return this.modificationUpdate;
    }
    public ContentValues getContentValues(){
        ContentValues values = new ContentValues();
        if (this.id==0){
            this.id = System.currentTimeMillis();
        }
        values.put(COL_ID, this.id);
        values.put(COL_DESCRIPTION, this.description);
        // When false, the modification column is left out of the values entirely, so an update
        // keeps whatever time is stored.
        if(this.modificationUpdate) {
            values.put(COL_MODIFICATION, System.currentTimeMillis());
        }
        values.put(COL_DELETED, this.deleted);
        return values;
    }
}
