/*
 * Maps PreferenceStoreModel objects to rows of the PREFERENCE_STORE_MODEL table for greenDAO.
 * Property ordinals, cursor column offsets and statement bind positions all follow one column
 * order, and each bind position is the ordinal plus one. Booleans are stored as 0 or 1 integers.
 * The CURRENCY text column is the primary key, so the currency string is also the entity's key for
 * lookups, updates and deletes.
 */
package data.store.local.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PreferenceStoreModelDao extends AbstractDao<PreferenceStoreModel, String> {

    public static final String TABLENAME = "PREFERENCE_STORE_MODEL";

    /**
     * Ordinals 0 to 8 match the column order of createTable, and only Currency is flagged as the
     * primary key.
     */
    public static class Properties {
        public final static Property LoginEnabled = new Property(0, Boolean.TYPE, "loginEnabled", false, "LOGIN_ENABLED");
        public final static Property UpdateNotificationEnabled = new Property(1, Boolean.TYPE, "updateNotificationEnabled", false, "UPDATE_NOTIFICATION_ENABLED");
        public final static Property UseReminderEnabled = new Property(2, Boolean.TYPE, "useReminderEnabled", false, "USE_REMINDER_ENABLED");
        public final static Property ShowLastDatabaseUpdateEnabled = new Property(3, Boolean.TYPE, "showLastDatabaseUpdateEnabled", false, "SHOW_LAST_DATABASE_UPDATE_ENABLED");
        public final static Property NotifyRecurringEnabled = new Property(4, Boolean.TYPE, "notifyRecurringEnabled", false, "NOTIFY_RECURRING_ENABLED");
        public final static Property DefaultFilter = new Property(5, int.class, "defaultFilter", false, "DEFAULT_FILTER");
        public final static Property Currency = new Property(6, String.class, "currency", true, "CURRENCY");
        public final static Property DateFormat = new Property(7, int.class, "dateFormat", false, "DATE_FORMAT");
        public final static Property DefaultAccount = new Property(8, long.class, "defaultAccount", false, "DEFAULT_ACCOUNT");
    }


    public PreferenceStoreModelDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used by DaoSession, which supplies a config with its own identity scope.
     */
    public PreferenceStoreModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is a no-op instead of an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PREFERENCE_STORE_MODEL\" (" +
                "\"LOGIN_ENABLED\" INTEGER NOT NULL ," + // 0: loginEnabled
                "\"UPDATE_NOTIFICATION_ENABLED\" INTEGER NOT NULL ," + // 1: updateNotificationEnabled
                "\"USE_REMINDER_ENABLED\" INTEGER NOT NULL ," + // 2: useReminderEnabled
                "\"SHOW_LAST_DATABASE_UPDATE_ENABLED\" INTEGER NOT NULL ," + // 3: showLastDatabaseUpdateEnabled
                "\"NOTIFY_RECURRING_ENABLED\" INTEGER NOT NULL ," + // 4: notifyRecurringEnabled
                "\"DEFAULT_FILTER\" INTEGER NOT NULL ," + // 5: defaultFilter
                "\"CURRENCY\" TEXT PRIMARY KEY NOT NULL ," + // 6: currency
                "\"DATE_FORMAT\" INTEGER NOT NULL ," + // 7: dateFormat
                "\"DEFAULT_ACCOUNT\" INTEGER NOT NULL );"); // 8: defaultAccount
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table doesn't fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PREFERENCE_STORE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PreferenceStoreModel entity) {
        // Clearing first keeps a value from a previously bound entity from leaking into a slot
        // left unbound below.
        stmt.clearBindings();

        // Bind positions are 1-based: loginEnabled, ordinal 0, goes to 1, and currency, ordinal 6,
        // goes to 7.
        stmt.bindLong(1, entity.getLoginEnabled() ? 1L : 0L);
        stmt.bindLong(2, entity.getUpdateNotificationEnabled() ? 1L : 0L);
        stmt.bindLong(3, entity.getUseReminderEnabled() ? 1L : 0L);
        stmt.bindLong(4, entity.getShowLastDatabaseUpdateEnabled() ? 1L : 0L);
        stmt.bindLong(5, entity.getNotifyRecurringEnabled() ? 1L : 0L);
        stmt.bindLong(6, entity.getDefaultFilter());

        String currency = entity.getCurrency();
        // A null currency stays unbound and so is NULL, which the NOT NULL primary key rejects, so
        // the insert fails.
        if (currency != null) {
            stmt.bindString(7, currency);
        }
        // Date format and account id follow the currency slot, at 8 and 9.
        stmt.bindLong(8, entity.getDateFormat());
        stmt.bindLong(9, entity.getDefaultAccount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PreferenceStoreModel entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getLoginEnabled() ? 1L : 0L);
        stmt.bindLong(2, entity.getUpdateNotificationEnabled() ? 1L : 0L);
        stmt.bindLong(3, entity.getUseReminderEnabled() ? 1L : 0L);
        stmt.bindLong(4, entity.getShowLastDatabaseUpdateEnabled() ? 1L : 0L);
        stmt.bindLong(5, entity.getNotifyRecurringEnabled() ? 1L : 0L);
        stmt.bindLong(6, entity.getDefaultFilter());

        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(7, currency);
        }
        stmt.bindLong(8, entity.getDateFormat());
        stmt.bindLong(9, entity.getDefaultAccount());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column 6 past offset holds the primary key.
        return cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }

    /**
     * @inheritdoc
     */
    @Override
    public PreferenceStoreModel readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 3 loginEnabled
        // is read from column 3 and currency from column 9. Any nonzero stored flag reads back as
        // true.
        PreferenceStoreModel entity = new PreferenceStoreModel(
                cursor.getShort(offset + 0) != 0, // loginEnabled
                cursor.getShort(offset + 1) != 0, // updateNotificationEnabled
                cursor.getShort(offset + 2) != 0, // useReminderEnabled
                cursor.getShort(offset + 3) != 0, // showLastDatabaseUpdateEnabled
                cursor.getShort(offset + 4) != 0, // notifyRecurringEnabled
                cursor.getInt(offset + 5), // defaultFilter
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // currency
                cursor.getInt(offset + 7), // dateFormat
                cursor.getLong(offset + 8) // defaultAccount
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, PreferenceStoreModel entity, int offset) {
        // Refills an existing instance in place, using the same columns as the constructor form.
        entity.setLoginEnabled(cursor.getShort(offset + 0) != 0);
        entity.setUpdateNotificationEnabled(cursor.getShort(offset + 1) != 0);
        entity.setUseReminderEnabled(cursor.getShort(offset + 2) != 0);
        entity.setShowLastDatabaseUpdateEnabled(cursor.getShort(offset + 3) != 0);
        entity.setNotifyRecurringEnabled(cursor.getShort(offset + 4) != 0);
        entity.setDefaultFilter(cursor.getInt(offset + 5));
        entity.setCurrency(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDateFormat(cursor.getInt(offset + 7));
        entity.setDefaultAccount(cursor.getLong(offset + 8));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(PreferenceStoreModel entity, long rowId) {
        // The SQLite row id is ignored because the key is the currency text, which the entity
        // already carries.
        return entity.getCurrency();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(PreferenceStoreModel entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getCurrency();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(PreferenceStoreModel entity) {
        // An entity without a currency counts as having no key.
        return entity.getCurrency() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // true allows update() to write changed fields back to the existing row.
        return true;
    }

}
