/*
 * Persists the signed-in user and the single preference record in the local greenDAO database.
 * LocalMapper converts between the domain and view models and the stored entities. Every method
 * goes through one DaoSession taken at construction, and logout wipes both tables.
 */
package data.store;

import data.store.local.mapper.LocalMapper;
import data.store.local.model.DaoSession;
import data.store.local.model.PreferenceStoreModel;
import data.store.local.model.UserStoreModel;

import domain.model.Login;

import org.greenrobot.greendao.query.Query;

import presentation.model.PreferenceViewModel;

import utilidades.AppCondra;

public class LocalStore implements Store {

    private final LocalMapper mapper = new LocalMapper();
    /**
     * Taken once when the store is built, so the app's session must already exist by then.
     */
    private final DaoSession dao = AppCondra.getInstance().getDaoSession();

    public void saveUser(Login result) {
        UserStoreModel user = mapper.map(result);
        // delete() removes any row with the same key as the mapped entity, so saving the same user
        // again doesn't collide on insert.
        dao.delete(user);
        dao.insert(user);
    }

    public Login getUser() {
        Query<UserStoreModel> query = dao.queryBuilder(UserStoreModel.class).build();
        // unique() yields null when no user is stored, and the mapper then returns null.
        UserStoreModel user = query.unique();
        return mapper.map(user);
    }

    public void logout() {
        dao.deleteAll(UserStoreModel.class);
        dao.deleteAll(PreferenceStoreModel.class);
    }

    public void savePreference(PreferenceViewModel result) {
        // Only one preference row is kept: replace whatever is stored
        PreferenceStoreModel preference = mapper.map(result);
        // Clearing first also keeps the unique() query in getPreference down to one row.
        dao.deleteAll(PreferenceStoreModel.class);
        dao.insert(preference);

    }

    public PreferenceViewModel getPreference() {
        Query<PreferenceStoreModel> query = dao.queryBuilder(PreferenceStoreModel.class).build();
        // The mapper turns a missing row into a view model with default values, not null.
        PreferenceStoreModel preference = query.unique();
        return mapper.map(preference);
    }
}
