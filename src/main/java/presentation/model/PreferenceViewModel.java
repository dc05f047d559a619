/*
 * Holds a user's settings as one serializable object, so it can be passed between screens or
 * stored as a whole. Each field starts with its own default and is changed only through its
 * setter. UserViewModel creates one of these when it is built, so every new user starts with these
 * defaults.
 */
package presentation.model;

import Objetos.Currency;

import java.io.Serializable;

/**
 * Serializable, so every field, Currency included, must itself be serializable or writing the
 * object fails.
 */
public class PreferenceViewModel implements Serializable {

    private boolean loginEnabled;
    private boolean updateNotificationEnabled;
    /**
     * Unlike the other boolean flags, which start false, this one and notifyRecurringEnabled start
     * enabled.
     */
    private boolean useReminderEnabled = true;
    private boolean showLastDatabaseUpdateEnabled;
    private boolean notifyRecurringEnabled = true;
    /**
     * Starts at 2 until set; this class does not check the range.
     */
    private int defaultFilter = 2;
    /**
     * Filled from Currency.getDefaultCurrency() when the object is built, not when the getter is
     * read.
     */
    private Currency currency = Currency.getDefaultCurrency();
    private int dateFormat;
    /**
     * Starts at -1 until an account is chosen; nothing here checks the value.
     */
    private long defaultAccount = -1;
    private String newPassword = "";

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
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

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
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
}
