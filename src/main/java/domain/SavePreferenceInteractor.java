/*
 * Saves the user's preferences. When sync is requested and a stored user with a token exists, they
 * are sent to the server; otherwise they are stored locally. On success the same
 * PreferenceViewModel is passed to the callback, and preference() must be called before run.
 */
package domain;

import domain.repository.Repository;

import presentation.model.PreferenceViewModel;

import utilidades.Security;

public class SavePreferenceInteractor extends BaseInteractor{
    private static final String LOG_TAG = SavePreferenceInteractor.class.getSimpleName();

    private PreferenceViewModel preference;
    private boolean needsSync;

    @Override
    protected void execute() {
        // Syncs only when needsSync was requested and a user with a token is stored. Otherwise the
        // preference is saved locally.
        if(needsSync && repository.getUser() != null && repository.getUser().getToken() != null) {
            // A non-empty new password is encrypted before sending; a null or empty one is sent
            // unchanged.
            if (preference.getNewPassword() != null && !preference.getNewPassword().isEmpty()) {
                Security security = new Security();
                preference.setNewPassword(security.encryptPassword(preference.getNewPassword()));
            }
            // The remote path does not call savePreference, so no local copy is written here.
            repository.changeUserData(preference, new Repository.Callback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    callSuccess(callback, preference);
                }

                @Override
                public void onError(Exception exception) {
                    callError(callback, exception);
                }
            });
        } else {
            repository.savePreference(preference);
            // The local save reports success right away, without checking any result.
            callSuccess(callback, preference);
        }
    }

    public SavePreferenceInteractor preference(PreferenceViewModel preference) {
        this.preference = preference;
        return this;
    }

    public static SavePreferenceInteractor instance(){
        return new SavePreferenceInteractor();
    }

    public SavePreferenceInteractor needsSync(boolean needsSync) {
        this.needsSync = needsSync;
        return this;
    }
}
