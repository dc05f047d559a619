/*
 * Plain entity holding one stored preference set: five on/off flags, two int settings, a currency
 * string and a default account id. PreferenceStoreModelDao reads it through the full constructor,
 * in column order, and writes it through the get-prefixed boolean getters. LocalMapper uses the
 * is-prefixed ones.
 */
package data.store.local.model;

public class PreferenceStoreModel {

    /**
     * Each flag is persisted as 1 or 0.
     */
    private boolean loginEnabled;
    private boolean updateNotificationEnabled;
    private boolean useReminderEnabled;
    private boolean showLastDatabaseUpdateEnabled;
    private boolean notifyRecurringEnabled;
    private int defaultFilter;
    /**
     * Serves as the table's primary key, so it must be non-null for the row to be inserted.
     */
    private String currency;
    private int dateFormat;
    private long defaultAccount;

    /**
     * Needed by LocalMapper, which fills the fields through setters.
     */
    public PreferenceStoreModel() {
    }

    /**
     * Argument order matches the table's column order, and readEntity passes cursor columns 0 to 8
     * in this order. Reordering parameters would mix up the several values that share a type.
     */
    public PreferenceStoreModel(boolean loginEnabled, boolean updateNotificationEnabled, boolean useReminderEnabled, boolean showLastDatabaseUpdateEnabled, boolean notifyRecurringEnabled, int defaultFilter, String currency, int dateFormat, long defaultAccount) {
        this.loginEnabled = loginEnabled;
        this.updateNotificationEnabled = updateNotificationEnabled;
        this.useReminderEnabled = useReminderEnabled;
        this.showLastDatabaseUpdateEnabled = showLastDatabaseUpdateEnabled;
        this.notifyRecurringEnabled = notifyRecurringEnabled;
        this.defaultFilter = defaultFilter;
        this.currency = currency;
        this.dateFormat = dateFormat;
        this.defaultAccount = defaultAccount;
    }


    public boolean isLoginEnabled() {
        return loginEnabled;
    }

    public void setLoginEnabled(boolean loginEnabled) {
        this.loginEnabled = loginEnabled;
    }

    public boolean isUpdateNotificationEnabled() {
        return updateNotificationEnabled;
    }

    public void setUpdateNotificationEnabled(boolean updateNotificationEnabled) {
        this.updateNotificationEnabled = updateNotificationEnabled;
    }

    public boolean isUseReminderEnabled() {
        return useReminderEnabled;
    }

    public void setUseReminderEnabled(boolean useReminderEnabled) {
        this.useReminderEnabled = useReminderEnabled;
    }

    public boolean isShowLastDatabaseUpdateEnabled() {
        return showLastDatabaseUpdateEnabled;
    }

    public void setShowLastDatabaseUpdateEnabled(boolean showLastDatabaseUpdateEnabled) {
        this.showLastDatabaseUpdateEnabled = showLastDatabaseUpdateEnabled;
    }

    public boolean isNotifyRecurringEnabled() {
        return notifyRecurringEnabled;
    }

    public void setNotifyRecurringEnabled(boolean notifyRecurringEnabled) {
        this.notifyRecurringEnabled = notifyRecurringEnabled;
    }

    public int getDefaultFilter() {
        return defaultFilter;
    }

    public void setDefaultFilter(int defaultFilter) {
        this.defaultFilter = defaultFilter;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(int dateFormat) {
        this.dateFormat = dateFormat;
    }

    public long getDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(long defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    /**
     * Returns the same field as isLoginEnabled. This and the four getters below duplicate the
     * is-prefixed ones and are the forms the DAO calls when binding values.
     */
    public boolean getLoginEnabled() {
        return loginEnabled;
    }

    public boolean getUpdateNotificationEnabled() {
        return updateNotificationEnabled;
    }

    public boolean getUseReminderEnabled() {
        return useReminderEnabled;
    }

    public boolean getShowLastDatabaseUpdateEnabled() {
        return showLastDatabaseUpdateEnabled;
    }

    public boolean getNotifyRecurringEnabled() {
        return notifyRecurringEnabled;
    }
}
