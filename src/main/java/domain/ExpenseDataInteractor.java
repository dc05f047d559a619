/*
 * Loads selected parts of the expense data (accounts, categories and the expense list) from the
 * repository in one background run. Each part is chosen by a flag set through addAction or
 * addAllActions. Parts that were not selected are left null in the ExpenseData passed to
 * onSuccess.
 */
package domain;

import domain.model.ExpenseData;

import java.util.HashMap;

public class ExpenseDataInteractor extends BaseInteractor {
    private static final String LOG_TAG = ExpenseDataInteractor.class.getSimpleName();

    public static final String ITEM_ACCOUNT ="account";
    public static final String ITEM_CATEGORY = "category";
    public static final String ITEM_EXPENSES = "expenses";

    /**
     * All three keys start as false in the constructor, so execute can unbox each of them.
     */
    private HashMap<String, Boolean> actions = new HashMap<>();

    public ExpenseDataInteractor() {
        actions.put(ITEM_ACCOUNT, false);
        actions.put(ITEM_CATEGORY, false);
        actions.put(ITEM_EXPENSES, false);
    }

    /**
     * Any string is accepted here, but execute reads only the three ITEM_ keys.
     */
    public ExpenseDataInteractor addAction(String action) {
        actions.put(action, true);
        return this;
    }

    public ExpenseDataInteractor addAllActions() {
        actions.put(ITEM_ACCOUNT, true);
        actions.put(ITEM_CATEGORY, true);
        actions.put(ITEM_EXPENSES, true);
        return this;
    }


    @Override
    protected void execute() {
        boolean account = actions.get(ITEM_ACCOUNT);
        boolean category = actions.get(ITEM_CATEGORY);
        boolean expenses = actions.get(ITEM_EXPENSES);

        ExpenseData expenseData = new ExpenseData();
        expenseData.setAccounts(account ? repository.getAccounts() : null);
        expenseData.setCategories(category ? repository.getCategories() : null);
        expenseData.setExpenses(expenses ? repository.getExpenses() : null);

        // The flags are dropped once they have been read, so the selection applies to this run.
        actions.clear();

        callSuccess(callback, expenseData);
    }

    public static ExpenseDataInteractor instance(){
        return new ExpenseDataInteractor();
    }


}
