/*
 * Header row in the menu list: holds a title, given directly or looked up from a string resource,
 * and always reports itself as a section.
 */
package presentation.Adapter.item;

import utilidades.AppCondra;

public class SectionItem implements Item {
    private final String title;
    
    //Constructor con String
    public SectionItem(String title) {
        this.title = title;
    }
    //Constructor con entero
    public SectionItem(int title) {
        this.title = AppCondra.getInstance().getApplicationContext().
                getString(title);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSection() {
        return true;
    }

}
