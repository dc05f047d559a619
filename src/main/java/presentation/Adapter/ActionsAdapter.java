/*
 * Receives row events from adapters: save, delete click and secondary action on one item.
 */
package presentation.Adapter;

public interface ActionsAdapter<T> {

    void OnSave(T t);
    void OnDeleteClick(T t);
    void OnSecondaryAction(T t);

}
