/*
 * Builds the UserViewModel for the stored login and, when sync is set, also rebuilds the local
 * databases and runs a migration chain before reporting. Without sync it reports the model at
 * once. With sync, migrateUserData either logs in a legacy Usuario, uploads an older local
 * database through SendDatabaseInteractor, or goes straight to callSendData. callSendData runs
 * SendDataInteractor and turns every error except TokenExpiredException into success. Progress
 * goes to the optional listener at 75, 80 and 100.
 */
package domain;

import Objetos.Currency;
import Objetos.Usuario;

import android.database.sqlite.SQLiteDatabase;

import data.store.remote.exceptions.BaseException;
import data.store.remote.exceptions.TokenExpiredException;

import domain.model.Login;
import domain.repository.Repository;

import presentation.model.PreferenceViewModel;
import presentation.model.UserViewModel;

import utilidades.Security;
import utilidades.Sql;

public class UserInteractor extends BaseInteractor {

    private static final String LOG_TAG = UserInteractor.class.getSimpleName();
    private Sql.ProgressListener progressListener;
    private boolean sync = false;
    private SendDataInteractor sendDataInteractor;
    private SendDatabaseInteractor databaseInteractor;
    private LogoutInteractor logoutInteractor;

    /**
     * The collaborators are created here, so SendDatabaseInteractor reads the user name when this
     * object is built, not when sync runs.
     */
    public UserInteractor() {
        sendDataInteractor = SendDataInteractor.instance();
        databaseInteractor = SendDatabaseInteractor.instance();
        logoutInteractor = LogoutInteractor.instance();
    }

    public UserInteractor sync(boolean sync) {
        this.sync = sync;
        return this;
    }

    public UserInteractor progressListener(Sql.ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }


    @Override
    protected void execute() {
        UserViewModel result = new UserViewModel();
        final Login login = repository.getUser();
        // Only a non-empty currency from the server overwrites the login's currency, and a failure
        // is ignored.
        if (sync && login != null) {
            // update currency
            repository.getUserData(new Repository.Callback<Login>() {
                @Override
                public void onSuccess(Login result) {
                    if (result.getCurrency() != null
                            && !result.getCurrency().isEmpty())
                        login.setCurrency(result.getCurrency());
                }

                @Override
                public void onError(Exception exception) {

                }
            });
        }
        // The sync branch never reports directly; each path in migrateUserData ends in callSuccess
        // or callError.
        if (sync) {
            Sql sql = new Sql(progressListener);
            sql.createDB();
            sql.createDBInterna();
            Sql.fixCuentas();
            updateProgress(75);
            result = getUserViewModel(login);
            migrateUserData(result);
        } else {
            result = getUserViewModel(login);
            updateProgress(80);
            callSuccess(callback, result);
        }
    }

    /**
     * With a null login the model is empty except for the stored preference; otherwise the login
     * is mapped and the preference currency is looked up by the login's currency symbol.
     */
    private UserViewModel getUserViewModel(Login login) {
        PreferenceViewModel preference = repository.getPreference();
        UserViewModel result = new UserViewModel();
        if (login != null) {
            result = mapper.map(login);
            preference.setCurrency(Currency.getCurrencyBySymbol(login.getCurrency()));
        }
        result.setPreference(preference);
        return result;
    }

    public void callSendData(final UserViewModel userViewModel) {
        // Progress reaches 100 here before SendDataInteractor starts, and is set to 100 again on
        // success.
        mockAndSuccess();
        sendDataInteractor
                .callback(new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        updateProgress(100);
                        callSuccess(callback, userViewModel);
                    }

                    @Override
                    public void onError(BaseException exception) {
                        //token expired
                        if (exception instanceof TokenExpiredException) {
                            callError(callback, exception);
                        } else {
                            //other exceptions, may be an offline mode?
                            callSuccess(callback, userViewModel);
                        }
                    }
                })
                .run();
    }

    /**
     * A logged-in legacy Usuario is deleted whether or not the new login succeeds; only on success
     * does the flow continue to data sync, with firstLogin set.
     */
    private void migrateUserData(final UserViewModel userViewModel) {
        if (Usuario.isLogged()) {
            final Usuario usuario = Usuario.instance();
            Login login = new Login();
            Security security = new Security();
            // The stored password is decrypted and then encrypted with Security.encryptPassword,
            // the same call sign-up uses.
            login.setPassword(security.encryptPassword(usuario.getDecryptedPassword()));
            login.setUser(usuario.user);
            repository.login(login, new Repository.Callback<Login>() {
                @Override
                public void onSuccess(Login result) {
                    //in case of success delete the old user database
                    usuario.deleteteUser();
                    /*try to sync with the cloud*/
                    result.setFirstLogin(true);
                    callSendData(getUserViewModel(result));
                }

                @Override
                public void onError(Exception exception) {
                    // in case of error delete the old user and nothing else to do
                    usuario.deleteteUser();
                    callSuccess(callback, userViewModel);
                    // Success is reported before the progress steps run, so the listener still
                    // gets updates after the callback.
                    mockAndSuccess();
                }
            });
        } else {
            // send the first database to the cloud
            //first check if exists the table and is older database
            SQLiteDatabase database = Sql.conn();
            // Only a database with a contabilidad table and version 3 is uploaded. An upload
            // failure still ends in success with the view model, skipping data sync.
            if (Sql.existsTable(database, "contabilidad") && database.getVersion() == 3) {
                // send the local database
                databaseInteractor
                        .callback(new Callback() {
                            @Override
                            public void onSuccess(Object data) {
                                callSendData(userViewModel);
                            }

                            @Override
                            public void onError(BaseException exception) {
                                //other exception, may be an offline mode?
                                callSuccess(callback, userViewModel);
                            }
                        })
                        .run();

            } else {
                //there is no any data to send simple continue with normal flow
                callSendData(userViewModel);
            }
        }
    }

    /**
     * Sets progress to 80, calls mockTime(300), then sets 100; with no listener, only mockTime has
     * an effect.
     */
    public void mockAndSuccess() {
        updateProgress(80);
        mockTime(300);
        updateProgress(100);
    }

    private void updateProgress(int progress) {
        if (progressListener != null)
            progressListener.onProgressChange(progress);
    }


    public static UserInteractor instance() {
        return new UserInteractor();
    }
}
