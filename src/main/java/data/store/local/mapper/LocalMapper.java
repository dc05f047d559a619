/*
 * Converts field by field between the domain Login and the stored UserStoreModel, and between the
 * view's preferences and the stored PreferenceStoreModel. Each pair of mappings must stay
 * symmetric so that a save followed by a load returns the same values.
 */
package data.store.local.mapper;

import Objetos.Currency;

import data.store.local.model.PreferenceStoreModel;
import data.store.local.model.UserStoreModel;

import domain.model.Login;

import presentation.model.PreferenceViewModel;

public class LocalMapper {

    public UserStoreModel map(Login origin) {
        UserStoreModel target = new UserStoreModel();
        target.setClientId(origin.getClientId());
        target.setUser(origin.getUser());
        target.setToken(origin.getToken());
        target.setSocialToken(origin.getSocialToken());
        target.setPassword(origin.getPassword());
        // The enum is stored by its name and restored through findByName; a null type throws here.
        target.setType(origin.getType().name());
        target.setCurrency(origin.getCurrency());
        return target;
    }

    public Login map(UserStoreModel origin) {
        // A null stored user maps to null, which is how getUser reports that nobody is saved.
        Login target = null;
        if (origin != null) {
            target = new Login();
            target.setClientId(origin.getClientId());
            target.setUser(origin.getUser());
            target.setToken(origin.getToken());
            target.setPassword(origin.getPassword());
            target.setSocialToken(origin.getSocialToken());
            target.setType(Login.TYPE.findByName(origin.getType()));
            target.setCurrency(origin.getCurrency());
        }
        return target;
    }

    public PreferenceViewModel map(PreferenceStoreModel origin) {
        // Unlike the user mapping, a missing row yields a view model with its default values
        // rather than null.
        PreferenceViewModel target = new PreferenceViewModel();
        if (origin != null) {
            target.setLoginEnabled(origin.isLoginEnabled());
            target.setUpdateNotificationEnabled(origin.isUpdateNotificationEnabled());
            target.setUseReminderEnabled(origin.isUseReminderEnabled());
            target.setShowLastDatabaseUpdateEnabled(origin.isShowLastDatabaseUpdateEnabled());
            target.setNotifyRecurringEnabled(origin.isNotifyRecurringEnabled());
            target.setDefaultFilter(origin.getDefaultFilter());
            // Read back by symbol, so the string written by the reverse mapping must be one
            // getCurrencyBySymbol accepts.
            target.setCurrency(Currency.getCurrencyBySymbol(origin.getCurrency()));
            target.setDateFormat(origin.getDateFormat());
            target.setDefaultAccount(origin.getDefaultAccount());
        }
        return target;
    }

    public PreferenceStoreModel map(PreferenceViewModel origin) {
        PreferenceStoreModel target = new PreferenceStoreModel();
        target.setLoginEnabled(origin.isLoginEnabled());
        target.setUpdateNotificationEnabled(origin.isUpdateNotificationEnabled());
        target.setUseReminderEnabled(origin.isUseReminderEnabled());
        target.setShowLastDatabaseUpdateEnabled(origin.isShowLastDatabaseUpdateEnabled());
        target.setNotifyRecurringEnabled(origin.isNotifyRecurringEnabled());
        target.setDefaultFilter(origin.getDefaultFilter());
        // A null currency throws here, and the resulting string also becomes the table's primary
        // key.
        target.setCurrency(origin.getCurrency().toString());
        target.setDateFormat(origin.getDateFormat());
        target.setDefaultAccount(origin.getDefaultAccount());
        return target;
    }
}
