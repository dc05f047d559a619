/*
 * Holds the greenDAO DAOs for the preference and user tables over one database. The constructor
 * clones each table's config so this session gets its own identity scope, then builds the DAOs on
 * those configs. It registers them by entity class, which lets generic session calls such as
 * insert, delete and queryBuilder(Class) find the right DAO.
 */
package data.store.local.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig preferenceStoreModelDaoConfig;
    private final DaoConfig userStoreModelDaoConfig;

    private final PreferenceStoreModelDao preferenceStoreModelDao;
    private final UserStoreModelDao userStoreModelDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        preferenceStoreModelDaoConfig = daoConfigMap.get(PreferenceStoreModelDao.class).clone();
        preferenceStoreModelDaoConfig.initIdentityScope(type);

        userStoreModelDaoConfig = daoConfigMap.get(UserStoreModelDao.class).clone();
        userStoreModelDaoConfig.initIdentityScope(type);

        preferenceStoreModelDao = new PreferenceStoreModelDao(preferenceStoreModelDaoConfig, this);
        userStoreModelDao = new UserStoreModelDao(userStoreModelDaoConfig, this);

        registerDao(PreferenceStoreModel.class, preferenceStoreModelDao);
        registerDao(UserStoreModel.class, userStoreModelDao);
    }

    /**
     * Empties both identity caches, so later reads load entities fresh from the database.
     */
    public void clear() {
        preferenceStoreModelDaoConfig.clearIdentityScope();
        userStoreModelDaoConfig.clearIdentityScope();
    }

    public PreferenceStoreModelDao getPreferenceStoreModelDao() {
        return preferenceStoreModelDao;
    }

    public UserStoreModelDao getUserStoreModelDao() {
        return userStoreModelDao;
    }

}
