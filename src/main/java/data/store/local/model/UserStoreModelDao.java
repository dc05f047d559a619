/*
 * Maps UserStoreModel to the USER_STORE_MODEL table for the greenDAO base class. Properties fixes
 * each field's column index and name, with user as the text primary key; createTable writes the
 * columns in that same order, and the bind and read methods rely on it. Writes bind fields by
 * 1-based parameter index and reads fetch them by 0-based cursor index plus offset. The key comes
 * from the user field, so inserts do not take the SQLite row id as key.
 */
package data.store.local.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserStoreModelDao extends AbstractDao<UserStoreModel, String> {

    public static final String TABLENAME = "USER_STORE_MODEL";

    /**
     * Ordinals 0 to 6 must match the column order in createTable and the cursor offsets in
     * readEntity; only User is flagged as the primary key.
     */
    public static class Properties {
        public final static Property ClientId = new Property(0, String.class, "clientId", false, "CLIENT_ID");
        public final static Property User = new Property(1, String.class, "user", true, "USER");
        public final static Property Token = new Property(2, String.class, "token", false, "TOKEN");
        public final static Property SocialToken = new Property(3, String.class, "socialToken", false, "SOCIAL_TOKEN");
        public final static Property Password = new Property(4, String.class, "password", false, "PASSWORD");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Currency = new Property(6, String.class, "currency", false, "CURRENCY");
    }


    public UserStoreModelDao(DaoConfig config) {
        super(config);
    }

    public UserStoreModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so it can run against
        // a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_STORE_MODEL\" (" +
                "\"CLIENT_ID\" TEXT ," + // 0: clientId
                "\"USER\" TEXT PRIMARY KEY NOT NULL ," + // 1: user
                "\"TOKEN\" TEXT ," + // 2: token
                "\"SOCIAL_TOKEN\" TEXT ," + // 3: socialToken
                "\"PASSWORD\" TEXT ," + // 4: password
                "\"TYPE\" TEXT ," + // 5: type
                "\"CURRENCY\" TEXT );"); // 6: currency
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists the statement becomes DROP TABLE IF EXISTS, so a missing table is not an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_STORE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserStoreModel entity) {
        // Null fields are skipped below instead of bound, so clearing first leaves their
        // parameters NULL rather than holding the previous entity's values.
        stmt.clearBindings();

        String clientId = entity.getClientId();
        if (clientId != null) {
            // Parameter indexes are 1-based: clientId, column 0, binds at 1, user at 2, and so on
            // up to currency at 7.
            stmt.bindString(1, clientId);
        }

        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(2, user);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }

        String socialToken = entity.getSocialToken();
        if (socialToken != null) {
            stmt.bindString(4, socialToken);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }

        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(7, currency);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform statement type; the two
     * must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserStoreModel entity) {
        stmt.clearBindings();

        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(1, clientId);
        }

        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(2, user);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }

        String socialToken = entity.getSocialToken();
        if (socialToken != null) {
            stmt.bindString(4, socialToken);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }

        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(7, currency);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 1 (user), read relative to offset; with offset 3, for example, it
        // reads cursor column 4.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    /**
     * @inheritdoc
     */
    @Override
    public UserStoreModel readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL maps to a Java null.
        UserStoreModel entity = new UserStoreModel(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // clientId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // token
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // socialToken
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // password
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // currency
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, UserStoreModel entity, int offset) {
        // Refills the given instance in the same column order instead of creating a new one.
        entity.setClientId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUser(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSocialToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPassword(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCurrency(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(UserStoreModel entity, long rowId) {
        // The primary key is the user text the caller supplied, so the row id from the insert is
        // ignored.
        return entity.getUser();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(UserStoreModel entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getUser();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(UserStoreModel entity) {
        // Unlike getKey this dereferences entity, so a null argument throws NullPointerException.
        return entity.getUser() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
