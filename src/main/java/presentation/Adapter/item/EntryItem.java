/*
 * Describes one clickable row of the side menu (an id from the MENU_ constants, a title and an
 * icon resource) and builds the whole menu. getMenuItems lays out SectionItem headers and
 * EntryItem rows in a fixed order, adding some rows only when a condition holds: an account header
 * when getCurrentAcountDesc is non-empty, a favourites row when Favorite.getAll() has entries, and
 * login or logout depending on whether a user is passed.
 */
package presentation.Adapter.item;

import Objetos.Cuenta;
import Objetos.Favorite;

import com.zennozo.condralib.R;

import java.util.ArrayList;

import presentation.model.UserViewModel;

import utilidades.AppCondra;
import utilidades.Utilidades;

public class EntryItem implements Item{
    /**
     * Values stored in id so whoever handles a click can tell the entries apart; each constant
     * here has a distinct value.
     */
    public static final int MENU_CATEGORIA = 1;
    public static final int MENU_CUENTAS = 2;
    public static final int MENU_DEUDAS = 3;
    public static final int MENU_BD = 4;
    public static final int MENU_PREFERENCIAS = 5;
    public static final int MENU_SOBRE = 6;

    public static final int MENU_RATE = 7;
    public static final int MENU_SHARE = 8;
    public static final int MENU_CHART = 9;
    public static final int MENU_SIGN = 10;
    public static final int MENU_WEPLAN = 11;
    public static final int MENU_NOTES = 13;
    public static final int MENU_FAVORITE = 14;
    public static final int MENU_SYNC = 15;
    public static final int MENU_LOGIN = 16;
    public static final int MENU_LOGOUT = 17;

    public final String title;
    public final int id;
    /**
     * Drawable resource id; the two-argument constructor leaves it at 0.
     */
    public int image;

    public EntryItem(int id, String title, int image) {
        this.id=id;
        this.title = title;
        this.image = image;
    }
    public EntryItem(int id, int title, int image) {
        this.id=id;
        // The string resource is resolved once here through the application singleton, so title
        // keeps that text afterwards.
        this.title = AppCondra.getInstance().getApplicationContext().
                getString(title);
        this.image = image;
    }
    public EntryItem(int id, int title) {
        this.id=id;
        this.title = AppCondra.getInstance().getApplicationContext().
                getString(title);
    }

    @Override
    public boolean isSection() {
        return false;
    }


    //METODOS
    /** Builds the side menu entries; login/logout depend on whether a user is present. */
    public static ArrayList<Item> getMenuItems(UserViewModel user){
        // An empty description means no account header row is added.
        String currentAccountDesc = getCurrentAcountDesc();
        ArrayList<Item> result = new ArrayList<>();

        if (currentAccountDesc.length()>0) result.add(
                new SectionItem(
                Utilidades.getString(R.string.account)+": "+ currentAccountDesc));

        result.add(new SectionItem(R.string.options));

        result.add(new EntryItem(EntryItem.MENU_CATEGORIA, R.string.categorias, R.drawable.category));

        result.add(new EntryItem(EntryItem.MENU_CUENTAS, R.string.accounts, R.drawable.bank));

        result.add(new EntryItem(EntryItem.MENU_NOTES, R.string.notes,R.drawable.edit));

        // This row is offered only when at least one favourite exists.
        if (!Favorite.getAll().isEmpty())
            result.add(new EntryItem(EntryItem.MENU_FAVORITE, R.string.favorite, R.drawable.favorite));

        result.add(new SectionItem(R.string.features));

        result.add(new EntryItem(EntryItem.MENU_CHART, R.string.expense_chart, R.drawable.chart));

        result.add(new EntryItem(EntryItem.MENU_DEUDAS, R.string.debt, R.drawable.debt));

        result.add(new EntryItem(EntryItem.MENU_PREFERENCIAS, R.string.tools, R.drawable.tools));

        result.add(new EntryItem(EntryItem.MENU_BD, R.string.exp, R.drawable.db));

        result.add(new SectionItem(R.string.other));

        // Login and logout exclude each other: a null user gets login here, and any other user
        // gets logout at the end. Either way the list has 14 rows when there are no favourites and
        // no account header (3 headers, 7 option and feature rows, login or logout, then about,
        // rate and share).
        if (user==null)
            result.add(
                new EntryItem(
                    EntryItem.MENU_LOGIN,
                    R.string.login,
                    R.drawable.sync));


        result.add(new EntryItem(EntryItem.MENU_SOBRE, R.string.about,R.drawable.info));

        result.add(new EntryItem(EntryItem.MENU_RATE, R.string.rate,R.drawable.rate));

        result.add(new EntryItem(EntryItem.MENU_SHARE, R.string.share,android.R.drawable.ic_menu_share));

        if (user!=null)
            result.add(
                new EntryItem(
                    EntryItem.MENU_LOGOUT,
                    R.string.logout));

        return result;
    }

    public static String getCurrentAcountDesc() {
        // -1 marks no current account; a missing Cuenta also yields an empty string.
        long currentAccountId = -1;
        if (currentAccountId != -1){
            Cuenta cuenta = Cuenta.getCuenta(currentAccountId);
            return cuenta != null ? cuenta.description : "";
        }
        return "";
    }
}
