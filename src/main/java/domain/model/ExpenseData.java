/*
 * Groups the account, category and accounting-entry lists into one object. Each field is null
 * until its setter runs.
 */
package domain.model;

import Objetos.Categoria;
import Objetos.Contabilidad;
import Objetos.Cuenta;

import java.util.List;

public class ExpenseData {

    private List<Cuenta> accounts;
    private List<Categoria> categories;
    private List<Contabilidad> expenses;

    public List<Cuenta> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Cuenta> accounts) {
        this.accounts = accounts;
    }

    public List<Categoria> getCategories() {
        return categories;
    }

    public void setCategories(List<Categoria> categories) {
        this.categories = categories;
    }

    public void setExpenses(List<Contabilidad> expenses) {
        this.expenses = expenses;
    }
}
