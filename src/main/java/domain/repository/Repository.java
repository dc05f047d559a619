/*
 * Contract the interactors use for two kinds of access. The stored login, preferences and local
 * lists are returned directly, while sign-up, login, user data, password recovery and
 * existing-data checks report through Callback.
 */
package domain.repository;

import Objetos.Categoria;
import Objetos.Contabilidad;
import Objetos.Cuenta;

import domain.model.Login;
import domain.model.SignupModel;

import java.util.List;

import presentation.model.PreferenceViewModel;

public interface Repository {

    Login getUser();

    void signup(SignupModel signupModel, Callback<Void> callback);

    void login(Login user, Callback<Login> callback);

    void logout();

    void getUserData(Callback<Login> callback);

    void changeUserData(PreferenceViewModel preferenceViewModel, Callback<Void> callback);

    void recoverLostPassword(String userEmail, Callback<Void> callback);

    /**
     * A typed result goes to onSuccess and a failure to onError as an Exception; Void callbacks
     * carry no data.
     */
    interface Callback<T> {

        void onSuccess(T data);

        void onError(Exception exception);
    }

    PreferenceViewModel getPreference();

    List<Cuenta> getAccounts();

    List<Categoria> getCategories();

    List<Contabilidad> getExpenses();

    void savePreference(PreferenceViewModel preferenceViewModel);

    void hasExistingData(Callback<Boolean> callback);

    void deleteUserData();
}
