/*
 * Connects ChartActivity's view fields to the views of a layout, and later disconnects them. The
 * constructor looks up each view by id in the source view and stores it in the matching field of
 * the activity. unbind sets those same fields back to null and drops the reference to the
 * activity, so it can succeed only once per binding.
 */
package presentation.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennozo.condralib.R;
import com.gc.materialdesign.views.ButtonFlat;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import presentation.utils.LabelsView;

public class ChartActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind relies on null here to detect a second
   * call.
   */
  private ChartActivity target;

  @UiThread
  public ChartActivity_ViewBinding(ChartActivity target) {
    // Binds against the window's decor view, so the lookups can reach any view in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChartActivity_ViewBinding(ChartActivity target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and that type under source, or Butter Knife throws;
    // the quoted text names the field in that error.
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOkChart, "field 'btnOk'", ButtonFlat.class);
    target.spAno = Utils.findRequiredViewAsType(source, R.id.spAnoChart, "field 'spAno'", Spinner.class);
    target.spMonthChart = Utils.findRequiredViewAsType(source, R.id.spMonthChart, "field 'spMonthChart'", Spinner.class);
    target.spCategoryChart = Utils.findRequiredViewAsType(source, R.id.spCategoryChart, "field 'spCategoryChart'", Spinner.class);
    target.rbIncome = Utils.findRequiredViewAsType(source, R.id.rbIncome, "field 'rbIncome'", RadioButton.class);
    target.rbExpense = Utils.findRequiredViewAsType(source, R.id.rbExpense, "field 'rbExpense'", RadioButton.class);
    target.ll_charts = Utils.findRequiredViewAsType(source, R.id.ll_charts, "field 'll_charts'", RelativeLayout.class);
    target.ll_chart_filters = Utils.findRequiredViewAsType(source, R.id.ll_chart_filters, "field 'll_chart_filters'", LinearLayout.class);
    target.rbExpenseChart = Utils.findRequiredViewAsType(source, R.id.rbExpenseChart, "field 'rbExpenseChart'", RadioButton.class);
    target.rbCategory = Utils.findRequiredViewAsType(source, R.id.rbCategory, "field 'rbCategory'", RadioButton.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
    target.labelsView = Utils.findRequiredViewAsType(source, R.id.labelsView, "field 'labelsView'", LabelsView.class);
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pieChart'", PieChart.class);
    target.llExpenseIncomeFilter = Utils.findRequiredViewAsType(source, R.id.ll_expense_income_filter, "field 'llExpenseIncomeFilter'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is cleared before the views are, so a second unbind hits the null check and throws
    // IllegalStateException instead of clearing again.
    ChartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases each view reference set in the constructor, so the activity object no longer holds
    // the views.
    target.btnOk = null;
    target.spAno = null;
    target.spMonthChart = null;
    target.spCategoryChart = null;
    target.rbIncome = null;
    target.rbExpense = null;
    target.ll_charts = null;
    target.ll_chart_filters = null;
    target.rbExpenseChart = null;
    target.rbCategory = null;
    target.lineChart = null;
    target.labelsView = null;
    target.pieChart = null;
    target.llExpenseIncomeFilter = null;
  }
}
