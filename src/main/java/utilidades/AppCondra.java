package utilidades;

import android.app.Application;
import android.content.Context;

import data.store.local.model.DaoMaster;
import data.store.local.model.DaoSession;

public class AppCondra extends Application {

    private static AppCondra instance;

    private DaoSession daoSession;

    public static AppCondra getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set first: Datos and the receivers read the instance statically.
        instance = this;
        super.onCreate();
        // Its own file, apart from Sql's "condra", "condra_temp", "interna" and "user".
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "condra-store");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
