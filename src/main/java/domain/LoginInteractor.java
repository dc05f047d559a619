/*
 * Logs a user in, either by checking the stored user locally or through the repository, and
 * reports a LoginStatus telling the caller what to do with local and remote data. After a remote
 * login succeeds, callExistingData weighs whether the server has data against whether local
 * descriptions exist to pick that status. A Google login that fails because the user is unknown
 * signs the user up and then retries. The login must be set through login() before run, and
 * local() selects the offline check.
 */
package domain;

import Objetos.Contabilidad;
import Objetos.Usuario;

import data.store.remote.exceptions.LoginException;
import data.store.remote.exceptions.UserNotFoundException;
import data.store.remote.model.ServerResponse;

import domain.model.Login;
import domain.repository.Repository;

import presentation.presenters.ViewModelMapper;

public class LoginInteractor extends BaseInteractor{
    private static final String LOG_TAG = LoginInteractor.class.getSimpleName();

    private Login login;
    private boolean local;
    private ViewModelMapper mapper = new ViewModelMapper();

    public LoginInteractor login(Login login){
        this.login = login;
        return this;
    }

    public Login getLogin(){
        return login;
    }

    /**
     * DOWNLOAD, ASK, SEND and CONTINUE are picked in callExistingData; the local check only ever
     * yields CONTINUE.
     */
    public enum LoginStatus {
        DOWNLOAD, ASK, CONTINUE, SEND
    }

    @Override
    protected void execute() {
        if (local) {
            Login currentUser = repository.getUser();
            // The stored user must exist and have the same user name as the given login.
            boolean validUser = currentUser != null && currentUser.getUser().equals(login.getUser());
            boolean validPassword = validUser && login.getEncryptedPassword().equals(currentUser.getPassword());

            // Google logins skip the password check, while normal logins also need the encrypted
            // password to match the stored one. Example: with stored user "a", a GOOGLE login for
            // "a" gives CONTINUE whatever the password. Any failure reports a LoginException with
            // code "4".
            if (validUser && ((validPassword && (login.getType() == Login.TYPE.NORMAL))
                    || login.getType() == Login.TYPE.GOOGLE)) {
                callSuccess(callback, LoginStatus.CONTINUE);
            } else {
                callError(callback, new LoginException(new ServerResponse("4")));
            }
        } else if (login.getType() == Login.TYPE.GOOGLE) {
            loginGoogle();
        } else {
            loginNormal();
        }
    }

    private void loginNormal(){
        // The password is replaced by its encrypted form before the request, so the login object
        // holds the encrypted value afterwards.
        login.setPassword(login.getEncryptedPassword());
        repository.login(login, new Repository.Callback<Login>() {
            @Override
            public void onSuccess(Login result) {
                callExistingData();
            }

            @Override
            public void onError(Exception exception) {
                callError(callback, exception);
            }
        });
    }

    public LoginInteractor local(boolean local){
        this.local = local;
        return this;
    }

    private void callExistingData(){
        repository.hasExistingData(new Repository.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                LoginStatus loginStatus = LoginStatus.CONTINUE;
                // Server data with no local descriptions gives DOWNLOAD, data on both sides gives
                // ASK, only local data gives SEND, and neither gives CONTINUE.
                if(result){
                    if (Contabilidad.getAllDescription().isEmpty()){
                        loginStatus = LoginStatus.DOWNLOAD;
                    } else {
                        loginStatus = LoginStatus.ASK;
                    }
                } else if (!Contabilidad.getAllDescription().isEmpty()) {
                    loginStatus = LoginStatus.SEND;
                }
                callSuccess(callback, loginStatus);
            }

            @Override
            public void onError(Exception exception) {
                // A failed check still lets the login go on, with CONTINUE.
                callSuccess(callback, LoginStatus.CONTINUE);
            }
        });
    }

    private void loginGoogle(){
        repository.login(login, new Repository.Callback<Login>() {
            @Override
            public void onSuccess(Login result) {
                callExistingData();
            }

            @Override
            public void onError(Exception exception) {
                // An unknown Google user is signed up with its user name and the Google type id.
                // After a successful signup loginGoogle runs again, so the callback fires only
                // when that second login ends.
                if ((exception instanceof UserNotFoundException)) {
                    Usuario usuario = Usuario.instance();
                    usuario.user = login.getUser();
                    usuario.type = Login.TYPE.GOOGLE.getId();
                    repository.signup(mapper.map(usuario), new Repository.Callback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            loginGoogle();
                        }

                        @Override
                        public void onError(Exception exception) {
                            callError(callback, exception);
                        }
                    });
                } else {
                    callError(callback, exception);
                }
            }
        });
    }

    public static LoginInteractor instance(){
        return new LoginInteractor();
    }
}
