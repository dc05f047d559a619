/*
 * Registers an account: user(...) must supply the model before run, then execute encrypts its
 * password and passes it to the repository, forwarding success or error to the inherited callback.
 */
package domain;

import domain.model.SignupModel;
import domain.repository.Repository;

import utilidades.Security;

public class SignUpInteractor extends BaseInteractor {

    private static final String LOG_TAG = SignUpInteractor.class.getSimpleName();
    SignupModel signupModel;

    public SignUpInteractor() {
    }

    public SignUpInteractor user(SignupModel signupModel) {
        this.signupModel = signupModel;
        return this;
    }


    @Override
    protected void execute() {
        Security security = new Security();
        // The caller's model is changed in place, so running twice would encrypt an already
        // encrypted password.
        signupModel.setPass(security.encryptPassword(signupModel.getPass()));
        repository.signup(signupModel, new Repository.Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                callSuccess(callback, null);
            }

            @Override
            public void onError(Exception exception) {
                callError(callback, exception);
            }
        });
    }

    public static SignUpInteractor instance() {
        return new SignUpInteractor();
    }
}
