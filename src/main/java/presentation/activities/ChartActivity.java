/*
 * Lets the user pick a year, an optional month and category, and an expense or income view, then
 * draws either a monthly income/expense line chart or a per-category pie chart. Setup binds the
 * views, fills the spinners from Sql and Categoria, and hooks every spinner, radio button and the
 * OK button to filter(). filter() copies the widget state into fields through setChartProperties()
 * and then calls showChart(), which calls hideCharts(). hideCharts() chooses the chart type from
 * those fields and builds its data. The filter panel's measured height is kept in
 * chartFilterHeight, and the back key and home arrow both route through onBackPressed().
 */
package presentation.activities;

import Objetos.Categoria;
import Objetos.Contabilidad;
import Objetos.Currency;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennozo.condralib.R;
import com.gc.materialdesign.views.ButtonFlat;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import data.store.remote.exceptions.BaseException;

import domain.BaseInteractor;
import domain.UserInteractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import presentation.activities.base.BaseActivity;
import presentation.model.UserViewModel;
import presentation.presenters.base.Presenter;
import presentation.utils.DeviceUtils;
import presentation.utils.LabelsView;
import presentation.utils.MoneyFormatter;
import presentation.utils.ValueMarkerView;

import utilidades.Analytics;
import utilidades.DateUtils;
import utilidades.FontUtils;
import utilidades.Sql;
import utilidades.Utilidades;

public class ChartActivity
      extends BaseActivity
      implements View.OnClickListener, OnChartValueSelectedListener,
                 CompoundButton.OnCheckedChangeListener {
	/**
	 * Used only once, in onCreate, to look up the user and take that user's currency.
	 */
	UserInteractor interactor = UserInteractor.instance();
	
	@BindView(R.id.ll_charts) RelativeLayout ll_charts;
	@BindView(R.id.btnOkChart) ButtonFlat btnOk;

	@BindView(R.id.ll_chart_filters) LinearLayout ll_chart_filters;
	@BindView(R.id.ll_expense_income_filter) LinearLayout llExpenseIncomeFilter;

	@BindView(R.id.rbCategory) RadioButton rbCategory;
	@BindView(R.id.rbExpenseChart) RadioButton rbExpenseChart;

	@BindView(R.id.rbExpense) RadioButton rbExpense;
	@BindView(R.id.rbIncome) RadioButton rbIncome;

	@BindView(R.id.spCategoryChart) Spinner spCategoryChart;
	@BindView(R.id.spMonthChart) Spinner spMonthChart;
	@BindView(R.id.spAnoChart) Spinner spAno;

	@BindView(R.id.pie_chart) PieChart pieChart;
	@BindView(R.id.line_chart) LineChart lineChart;
	@BindView(R.id.labelsView) LabelsView labelsView;
	
	/**
	 * Read by generateDataPie to ask Categoria for income or expense amounts; refreshed from
	 * rbIncome on every filter().
	 */
	private boolean isIncome = false;
	/**
	 * Measured height of the filter panel, read after layout in cargarElementos; it is the target
	 * height of the expand animator in animationExpand.
	 */
	private int chartFilterHeight;

	/**
	 * Selected year label. It becomes null when the year spinner has no selection, and filter()
	 * then skips drawing.
	 */
	private String year = "";
	/**
	 * True when rbCategory is checked; together with the category and month it decides between the
	 * pie and the line chart in hideCharts.
	 */
	private boolean isCategory;
	public Currency currency = Currency.getDefaultCurrency();
	/**
	 * Month labels. Their count sets how many points each line gets, the x-axis label count and
	 * the marker's month count.
	 */
	ArrayList<String> months = DateUtils.getMonths();

	/**
	 * Returns null; the activity drives its views directly rather than through a presenter.
	 */
	@Override
	public Presenter getPresenter() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charts);
		Analytics.sendView(this, "CHARTS");
		addToolBar(R.drawable.chart);

		ButterKnife.bind(this);

		// Binds listeners and spinners before filter() runs, because filter() reads the spinner
		// selections and the bound radio buttons.
		cargarElementos();
		// Draws the first chart straight away, using the default currency until the user lookup
		// below returns.
		filter();

		interactor.callback(new BaseInteractor.Callback<UserViewModel>() {
			@Override
			public void onSuccess(UserViewModel user) {
				// currency starts as the default one and takes the user's when the user lookup
				// succeeds; the error path leaves it unchanged. The marker, toast and pie formatter
				// all read it.
				currency = user.getPreference().getCurrency();
			}

			@Override
			public void onError(BaseException exception) {
			}
		}).run();
	}

	@Override public String getBannerId() {
		return null;
	}

	@Override public String getInterstitialId() {
		return null;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs the setup a second time, after onCreate. Spinner adapters are rebuilt and the same
		// listeners are set again.
		cargarElementos();
	}
	
	/**
	 * Wires the view once it is bound. The posted runnable runs after layout, so getHeight returns
	 * the panel's real size. It reads that size before hiding the inner filters, because a panel
	 * measured after collapse would report a smaller height.
	 */
	private void cargarElementos() {
		ll_chart_filters.post(new Runnable() {
			@Override
			public void run() {
				chartFilterHeight = ll_chart_filters.getHeight();
				llExpenseIncomeFilter.setVisibility(View.GONE);
				spMonthChart.setVisibility(View.GONE);
			}
		});
		loadSpinners();
		
		btnOk.setOnClickListener(this);

		rbCategory.setOnCheckedChangeListener(this);
		rbExpenseChart.setOnCheckedChangeListener(this);
		rbExpense.setOnCheckedChangeListener(this);
		rbIncome.setOnCheckedChangeListener(this);
	}

	/**
	 * Year and month spinners come from Sql.arrFecha. Picking a year reloads the month list for
	 * that year, through the four-argument overload with true, and then redraws.
	 */
	private void loadSpinners() {
		Object[] aAno = Sql.arrFecha(this, getString(R.string.year), false);
		final ArrayAdapter<Object> adapter =
				new ArrayAdapter<>(this, R.layout.view_spinner_dropdown, aAno);
		adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		spAno.setAdapter(adapter);

		Object[] aMonth = Sql.arrFecha(this, getString(R.string.month), false);
		ArrayAdapter<Object> aAM = new ArrayAdapter<>(this, R.layout.view_spinner_dropdown, aMonth);
		aAM.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

		spMonthChart.setAdapter(aAM);
		spMonthChart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> adapterView, View view, int position,
					long id) {
				filter();
			}

			@Override public void onNothingSelected(AdapterView<?> adapterView) {}
		});

		cargarCategorias();

		spAno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The month adapter is replaced on every year change, so the month selection
				// restarts at the first item of the new list.
				Object[] aMonth =
						Sql.arrFecha(ChartActivity.this, getString(R.string.month),
								adapter.getItem(position).toString(), true);
				ArrayAdapter<Object> aAM =
						new ArrayAdapter<>(ChartActivity.this, R.layout.view_spinner_dropdown,
								aMonth);
				aAM.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
				spMonthChart.setAdapter(aAM);
				filter();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Field refresh must come first: showChart and hideCharts read year, isCategory and isIncome
	 * rather than the widgets.
	 */
	private void filter() {
		setChartProperties();
		if (year != null) {
			showChart();
		}
	}

	/**
	 * Configures the line chart for the chosen year and category. It also hides the pie chart.
	 */
	private void initLineChart() {
		// Zero offsets let the lines fill the whole view. Month names are drawn by labelsView
		// rather than by the chart's own axis.
		lineChart.setViewPortOffsets(0f, 0f, 0f, 0f);
		lineChart.setVisibility(View.VISIBLE);
		labelsView.setVisibility(View.VISIBLE);
		pieChart.setVisibility(View.GONE);

		lineChart.getDescription().setEnabled(false);
		lineChart.getAxisRight().setEnabled(false);
		lineChart.getAxisLeft().setEnabled(false);

		lineChart.getAxisRight().setDrawGridLines(false);
		lineChart.getAxisLeft().setDrawGridLines(false);

		lineChart.getAxisLeft().setDrawLabels(false);
		lineChart.getAxisRight().setDrawLabels(false);
		lineChart.getXAxis().setDrawLabels(true);

		lineChart.setDrawGridBackground(false);
		lineChart.setHighlightPerTapEnabled(true);
		lineChart.setHighlightPerDragEnabled(true);

		labelsView.setLabels(months);

		XAxis x = lineChart.getXAxis();
		x.setLabelCount(months.size() - 1);
		x.setDrawLimitLinesBehindData(false);
		x.setDrawGridLines(false);
		x.setDrawAxisLine(true);
		x.setEnabled(true);
		// Overrides the setDrawLabels(true) above, since the last call wins; axis text stays off
		// and labelsView carries the month names.
		x.setDrawLabels(false);
		x.setPosition(XAxis.XAxisPosition.BOTTOM);
		x.setTextColor(getResources().getColor(R.color.white));

		int size = DeviceUtils.getDimensionInDp(getApplicationContext(), R.dimen.text_medium);
		x.setTextSize(size);


		YAxis leftAxis = lineChart.getAxisLeft();
		leftAxis.setDrawAxisLine(false);
		leftAxis.setCenterAxisLabels(false);

		// The marker shows a tapped point's value using the month count and the current currency.
		MarkerView mv = new ValueMarkerView(this, months.size(), currency);
		mv.setChartView(lineChart);
		lineChart.setMarker(mv);
		lineChart.getLegend().setEnabled(false);
		lineChart.setData(generateDataLine());
		lineChart.animateX(900);
	}

	/**
	 * Configures the pie chart with the year as centre text and loads the category slices. It
	 * hides the line chart and labels.
	 */
	private void initPieChart() {
		pieChart.setVisibility(View.VISIBLE);
		lineChart.setVisibility(View.GONE);
		labelsView.setVisibility(View.GONE);
		// Percentages are off, so slices show raw amounts formatted by MoneyFormatter in
		// generateDataPie.
		pieChart.setUsePercentValues(false);
		Description desc = new Description();
		desc.setEnabled(false);
		pieChart.setDescription(desc);
		pieChart.setDragDecelerationFrictionCoef(0.95f);

		pieChart.setDrawEntryLabels(false);

		pieChart.setDrawHoleEnabled(true);
		pieChart.setHoleColor(Color.WHITE);

		pieChart.setTransparentCircleColor(Color.WHITE);
		pieChart.setTransparentCircleAlpha(110);

		// A hole radius of 40 inside a transparent circle of 43 leaves a 3-percent translucent
		// ring around the hole.
		pieChart.setHoleRadius(40f);
		pieChart.setTransparentCircleRadius(43f);

		pieChart.setDrawCenterText(true);

		pieChart.setCenterTextSize(20);
		pieChart.setCenterText(year);

		pieChart.setCenterTextTypeface(FontUtils.getFontMedium());

		pieChart.setRotationAngle(0);
		pieChart.setRotationEnabled(false);
		pieChart.setHighlightPerTapEnabled(true);

		pieChart.getLegend().setTextColor(getResources().getColor(R.color.white));
		pieChart.getLegend().setWordWrapEnabled(true);

		generateDataPie();
		// Only the pie registers this activity as its value listener, so the toast in
		// onValueSelected appears for pie taps only.
		pieChart.setOnChartValueSelectedListener(this);
		pieChart.animateXY(900, 900);
		pieChart.invalidate();
	}

	/**
	 * Builds two datasets, income and expense, with one entry per month; x is the month index 0 to
	 * months.size()-1. The Contabilidad arrays must hold at least months.size() values. A category
	 * id is passed even when no category is chosen.
	 */
	private LineData generateDataLine() {
		Categoria selectedCategory = (Categoria) spCategoryChart.getSelectedItem();

		// N meses teniendo en cuenta si se ha seleccionado una categoria o no
		float[] income = Contabilidad.getBeneficioMeses(this, year, selectedCategory.id);
		float[] expense = Contabilidad.getGastoMeses(this, year, selectedCategory.id);

		ArrayList<Entry> e1 = new ArrayList<>();

		int i;
		for (i = 0; i < months.size(); i++) {
			// The int cast drops the fraction, so 12.7 is plotted as 12. The value shown in the
			// marker and toast follows the truncated y.
			e1.add(new Entry(i, (int) income[i]));
		}
		LineDataSet d1 = getDataSet(e1, getString(R.string.beneficio),
				getResources().getColor(R.color.chart_income_color));

		ArrayList<Entry> e2 = new ArrayList<>();
		for (i = 0; i < months.size(); i++) {
			e2.add(new Entry(i, (int) expense[i]));
		}

		LineDataSet d2 =
				getDataSet(e2, getString(R.string.gasto), getResources().getColor(R.color.chart_expense_color));

		List<ILineDataSet> sets = new ArrayList<>();
		sets.add(d1);
		sets.add(d2);

		return new LineData(sets);
	}

	/**
	 * Sorts by x because MPAndroidChart expects line entries in ascending x order. It then styles
	 * the set as a thin filled bezier line with no circles, value labels or highlight lines.
	 */
	public LineDataSet getDataSet(ArrayList<Entry> data, String string, int color) {
		Collections.sort(data, new EntryXComparator());
		LineDataSet set = new LineDataSet(data, string);

		set.setLineWidth(1.5f);
		set.setDrawCircles(false);
		set.setDrawValues(false);
		set.setColor(color);
		set.setFillAlpha(50);
		set.setDrawHighlightIndicators(false);
		set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
		set.setCubicIntensity(0.05f);
		set.setFillColor(getResources().getColor(R.color.chart_background));
		set.setDrawFilled(true);
		return set;
	}

	@Override
	public void onValueSelected(Entry e, Highlight highlight) {
		if (e == null) {
			return;
		}
		Toast.makeText(ChartActivity.this, Utilidades.deleteZero(e.getY()) + currency.getSymbol(),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNothingSelected() {
	}

	/**
	 * Queries per-category totals into pie entries. Column 0 is the amount, rounded by
	 * Utilidades.round; column 1 is the slice name.
	 */
	private void generateDataPie() {
		final ArrayList<PieEntry> entries = new ArrayList<>();
		SQLiteDatabase db = Sql.conn();
		Cursor cursor;

		Categoria selectedCategory = (Categoria) spCategoryChart.getSelectedItem();
		String monthFilter = DateUtils.toMesNum(spMonthChart.getSelectedItem().toString());
		// A non-empty month value from DateUtils.toMesNum narrows the query to that month;
		// otherwise the query covers the whole year label.
		String filter = ((monthFilter != null && !monthFilter.equals(""))) ? monthFilter : year;

		cursor = Categoria.getCategoriasCantidad(this, db, isIncome, filter, selectedCategory.id);
		// On an empty cursor moveToFirst leaves it after the last row, so the loop adds nothing
		// and the pie is drawn with no slices.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			double cantidad = Utilidades.round(cursor.getDouble(0));
			String name = cursor.getString(1);
			PieEntry entry = new PieEntry((float) cantidad, name);
			entries.add(entry);

			cursor.moveToNext();
		}

		// The cursor and connection are closed here, once all rows are copied into entries, and
		// are not used afterwards.
		cursor.close();
		db.close();

		PieDataSet dataSet = new PieDataSet(entries, "");
		dataSet.setSliceSpace(2f);
		dataSet.setSelectionShift(5f);

		// Several palettes are joined into one list. MPAndroidChart picks slice colours by index
		// modulo the list size, so extra categories reuse colours from the start.
		final ArrayList<Integer> colors = new ArrayList<>();

		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.JOYFUL_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.COLORFUL_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.LIBERTY_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.PASTEL_COLORS)
			colors.add(c);

		colors.add(ColorTemplate.getHoloBlue());
		dataSet.setColors(colors);

		dataSet.setValueLinePart1OffsetPercentage(80.f);
		dataSet.setValueLinePart1Length(0.2f);
		dataSet.setValueLinePart2Length(0.4f);
		dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
		dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

		PieData data = new PieData(dataSet);
		data.setValueFormatter(new MoneyFormatter(currency));
		data.setValueTextSize(13);
		data.setValueTextColor(getResources().getColor(R.color.light_black));
		data.setValueTypeface(FontUtils.getFontMedium());
		pieChart.setData(data);
		// undo all highlights
		pieChart.highlightValues(null);
		pieChart.invalidate();
	}

	/**
	 * Fills the category spinner. Position 0 shows the month and expense/income filters; any other
	 * position hides them and resets the month to position 0 before redrawing.
	 */
	private void cargarCategorias() {
		ArrayList<Categoria> arrCat = Categoria.getCategorias(false);
		final ArrayAdapter<Object> adapter =
				new ArrayAdapter<>(this, R.layout.view_spinner_dropdown, arrCat.toArray());
		adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		spCategoryChart.setAdapter(adapter);

		spCategoryChart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position != 0) {
					spMonthChart.setVisibility(View.GONE);
					// Resetting the month to position 0 makes hideCharts choose the line chart for
					// a specific category.
					spMonthChart.setSelection(0);
					llExpenseIncomeFilter.setVisibility(View.GONE);
				} else {
					spMonthChart.setVisibility(View.VISIBLE);
					llExpenseIncomeFilter.setVisibility(View.VISIBLE);
				}

				filter();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Measures the filter panel again after the next layout pass; it has the same posting reason
	 * as in cargarElementos.
	 */
	public void calculateFilterHeight() {
		ll_chart_filters.post(new Runnable() {
			@Override
			public void run() {
				chartFilterHeight = ll_chart_filters.getHeight();
			}
		});
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean result;
		switch (id) {
			// The toolbar home arrow takes the same path as the back key, so it uses the same
			// logic.
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override public void onClick(View v) {
		int id = v.getId();
		// The OK button redraws with the current selections. hideCharts relabels it as show.
		if (R.id.btnOkChart == id) {
			filter();
		}
	}

	/**
	 * Snapshots the widgets into fields; the year becomes null when the year spinner has no item.
	 */
	private void setChartProperties() {
		year = (spAno.getSelectedItem() != null) ? spAno.getSelectedItem().toString() : null;
		isCategory = rbCategory.isChecked();
		isIncome = rbIncome.isChecked();
	}

	/**
	 * Animates a view's layout height from start to end over 750 ms. It forces the view visible on
	 * every frame so the height change can be seen.
	 */
	public static ValueAnimator createHeightAnimator(final View view, int start, int end) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end).setDuration(750);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			ViewGroup.LayoutParams layoutParams = null;
			int value;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				view.setVisibility(View.VISIBLE);
				value = (Integer) animation.getAnimatedValue();
				layoutParams = view.getLayoutParams();
				layoutParams.height = value;
				view.setLayoutParams(layoutParams);
			}
		});

		return animator;
	}

	/**
	 * Shrinks the view from its current height to 0. At the end it sets the view to GONE and shows
	 * nextView in its place.
	 */
	public static ValueAnimator animateCollapsing(final View view, final View nextView) {
		int origHeight = view.getHeight();
		ValueAnimator animator = createHeightAnimator(view, origHeight, 0).setDuration(750);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
				nextView.setVisibility(View.VISIBLE);
			}
		});

		return animator;
	}

	/**
	 * The expense chart radio forces the "all categories" entry at position 0 and makes the
	 * category spinner INVISIBLE. INVISIBLE rather than GONE keeps the layout from shifting.
	 */
	private void showChart() {
		boolean isChecked = rbExpenseChart.isChecked();
		if (isChecked) {
			spCategoryChart.setSelection(0);
		}
		spCategoryChart.setVisibility((isChecked) ? View.INVISIBLE : View.VISIBLE);

		// Above API 10 the animator path is used. Older devices hide the filters and show the
		// charts at once.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			animationCollapse();
		} else {
			hideCharts();
			ll_chart_filters.setVisibility(View.GONE);
			ll_charts.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds an animator that grows the filter panel from 0 to chartFilterHeight. It calls
	 * showFilter both immediately and on animation end.
	 */
	private void animationExpand() {
		ValueAnimator animator = createHeightAnimator(ll_chart_filters, 0, chartFilterHeight);
		showFilter();
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				showFilter();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/**
	 * Builds the collapse animator for the filter panel and shows the charts at once. It redraws
	 * again if the animator ends.
	 */
	private void animationCollapse() {
		ValueAnimator anim = ChartActivity.animateCollapsing(ll_chart_filters, ll_charts);
		hideCharts();
		ll_charts.setVisibility(View.VISIBLE);

		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				hideCharts();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/**
	 * Picks the chart. The pie is used when rbCategory is checked and either the category id is 0
	 * or a month past position 0 is chosen. For example, id 0 gives the pie, id 5 with month
	 * position 0 gives the line chart, and id 5 with month position 2 gives the pie.
	 */
	private void hideCharts() {
		Categoria selectedCategory = (Categoria) spCategoryChart.getSelectedItem();
		pieChart.setVisibility(View.GONE);
		labelsView.setVisibility(View.GONE);
		btnOk.setText(getString(R.string.show));
		if (isCategory && ( selectedCategory.id == 0 || ( selectedCategory.id != 0 && spMonthChart.getSelectedItemPosition() > 0 ) )) {
			initPieChart();
			llExpenseIncomeFilter.setVisibility(View.VISIBLE);
			spMonthChart.setVisibility(View.VISIBLE);
		} else {
			initLineChart();
			llExpenseIncomeFilter.setVisibility(View.GONE);
			spMonthChart.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the filter panel alone, hides all chart views and relabels the button as ok.
	 */
	private void showFilter() {
		ll_chart_filters.setVisibility(View.VISIBLE);
		ll_charts.setVisibility(View.GONE);

		pieChart.setVisibility(View.GONE);
		labelsView.setVisibility(View.GONE);
		lineChart.setVisibility(View.GONE);
		btnOk.setText(getString(R.string.ok));
	}

	/**
	 * With the filters on screen, back leaves the activity. Otherwise it calls showChart, which
	 * redraws the chart for the current selections.
	 */
	@Override public void onBackPressed() {
		boolean isChartFilterVisible = (ll_chart_filters.getVisibility() == View.VISIBLE);

		if (isChartFilterVisible) {
			super.onBackPressed();

		} else {
			showChart();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		filter();
	}
}
