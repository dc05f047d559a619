/*
 * Implements the app's repository by pairing a remote store for server calls with a local store
 * for the saved user and preferences, and reading accounts and categories straight from the SQLite
 * database. Server operations are asynchronous: each one forwards to the remote store and, on
 * success, often writes the result locally before notifying the caller's callback, so local state
 * is updated before the caller hears of success. Several methods read the saved user's token
 * first, so a user must already be saved locally, normally by a successful login.
 */
package data;

import Objetos.Categoria;
import Objetos.Contabilidad;
import Objetos.Cuenta;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennozo.condralib.R;

import data.store.LocalStore;
import data.store.RemoteStore;

import domain.model.Login;
import domain.model.SignupModel;
import domain.repository.Repository;

import java.util.ArrayList;
import java.util.List;

import presentation.model.PreferenceViewModel;

import utilidades.AppCondra;
import utilidades.Sql;
import utilidades.TinyDB;

public class RepositoryImpl implements Repository {

    /**
     * Each repository instance builds its own pair of stores, so any state they share lives in
     * their backing storage, not in this object.
     */
    private final LocalStore localRepository = new LocalStore();
    private final RemoteStore remoteRepository = new RemoteStore();

    @Override//Login en el servidor, tmb se guarda en local
    public void login(Login login, Callback<Login> callback) {
        // Only the token, currency and user fields are copied from the server reply onto the
        // caller's object, so the other fields, such as the password, are kept when it is saved
        // locally.
        remoteRepository.login(login, new Callback<Login>() {
            @Override
            public void onSuccess(Login result) {
                //este caso copia los datos del servidor y se insertan en local
                login.setToken(result.getToken());
                login.setCurrency(result.getCurrency());
                login.setUser(result.getUser());
                // Saving happens before the callback, so code that reacts to success can already
                // read the user through getUser().
                localRepository.saveUser(login);
                callback.onSuccess(login);
            }

            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }
        });
    }

    @Override
    public List<Cuenta> getAccounts() {
        List<Cuenta> arrCuenta = new ArrayList<>();
        try {
            SQLiteDatabase db = Sql.conn();
            // Deleted is compared as the string "0", so only rows not marked deleted are returned,
            // sorted by description.
            String[] args = {"0"};

            Cursor cur = db.query(Cuenta.tableName, Cuenta.allColumns,
                    Cuenta.COL_DELETED + "=?", args, null, null, Cuenta.COL_DESCRIPTION);
            cur.moveToFirst();

            Context c = AppCondra.getInstance().getApplicationContext();
            // The default account id from the saved preferences marks at most one entry with the
            // same id as default, whether that entry is the cash account or a stored one.
            long idAccountDefault = getPreference().getDefaultAccount();

            Cuenta cash = new Cuenta(Cuenta.CASH, c.getString(R.string.cash));
            if (idAccountDefault == cash.id){
                cash.isDefault = true;
            }

            TinyDB tinyDB = new TinyDB(AppCondra.getContext());
            tinyDB.getListLong("hidenAccounts");

            // Cash goes first, ahead of the sorted database rows. For example, with stored
            // accounts "Bank" and "Card", the result is cash, Bank, Card.
            arrCuenta.add(0, cash);

            while (!cur.isAfterLast()) {
                Cuenta cuenta = Cuenta.cursorToCuenta(cur);
                if (idAccountDefault == cuenta.id){
                    cuenta.isDefault = true;
                }

                arrCuenta.add(cuenta);
                cur.moveToNext();
            }
            cur.close();
            db.close();
        }catch (Exception e) {
            // si falla la carga se devuelven las cuentas leidas hasta ese punto
        }
        return arrCuenta;
    }

    @Override
    public List<Categoria> getCategories() {
        ArrayList<Categoria> arrCategoria = new ArrayList<>();
        SQLiteDatabase db = Sql.conn();
        String[] args = {"0"};

        // A placeholder "no category" entry always sits at index 0. Unlike getAccounts, nothing is
        // caught here, so a database error reaches the caller.
        Categoria defaultCat = new Categoria(Categoria.NO_CATEGORY, AppCondra.getContext().getString(R.string.sin_categoria));
        arrCategoria.add(0, defaultCat);

        Cursor cur = db.query(Categoria.tableName, Categoria.allColumns,
                Categoria.COL_DELETED + "=?", args, null, null, Categoria.COL_DESCRIPTION);
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            Categoria categoria = Categoria.cursorToCategoria(cur);
            arrCategoria.add(categoria);
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return arrCategoria;
    }

    @Override
    public List<Contabilidad> getExpenses() {
        try {
            throw new NoSuchMethodException();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public void changeUserData(PreferenceViewModel preference, Callback<Void> callback) {
        // The token comes from the locally saved user, and local data changes only after the
        // server accepts the change.
        remoteRepository.changeUserData(preference, getUser().getToken(), new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                localRepository.savePreference(preference);
                // A null or empty new password leaves the stored login untouched; otherwise the
                // stored password is replaced so it matches the server.
                if (preference.getNewPassword() != null && !preference.getNewPassword().isEmpty()) {
                    //change local user password
                    Login login = getUser();
                    login.setPassword(preference.getNewPassword());
                    localRepository.saveUser(login);
                }
                callback.onSuccess(null);
            }

            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }
        });
    }

    @Override
    public void getUserData(Callback<Login> callback) {
        remoteRepository.getUserData(getUser().getToken(), new Callback<Login>() {
            @Override
            public void onSuccess(Login loginDownload) {
                // The caller gets the locally stored login, not the downloaded one, and only a
                // non-empty currency from the server replaces the stored value.
                Login login = getUser();
                if (loginDownload.getCurrency() != null && !loginDownload.getCurrency().isEmpty()) {
                    login.setCurrency(loginDownload.getCurrency());
                    localRepository.saveUser(login);
                }
                callback.onSuccess(login);
            }

            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }
        });
    }

    @Override
    public Login getUser() {
        return localRepository.getUser();
    }


    @Override
    public void recoverLostPassword(String user, Callback<Void> callback){
        remoteRepository.recoverLostPassword(user, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The server's result is dropped and null is passed on, so callers learn only
                // whether the request succeeded.
                callback.onSuccess(null);
            }

            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }
        });
    }

    @Override
    public void signup(SignupModel signupModel, Callback<Void> callback){
        remoteRepository.signup(signupModel, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.onSuccess(null);
            }

            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }
        });
    }

    @Override
    public void savePreference(PreferenceViewModel preference){
        localRepository.savePreference(preference);
    }

    @Override
    public void hasExistingData(Callback<Boolean> callback){
        // The server's answer is passed through unchanged, and nothing is stored locally.
        remoteRepository.hasExistingData(getUser().getToken(), new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }
        });
    }

    @Override
    public PreferenceViewModel getPreference() {
        return localRepository.getPreference();
    }

    @Override
    public void deleteUserData() {
        // This clears the database through Sql, while logout works through the local store, so
        // each call clears a different store.
        Sql.deleteData();
    }

    @Override
    public void logout() {
        localRepository.logout();
    }
}
