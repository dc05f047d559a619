/*
 * Builds the home-screen widget's view, with one row per account from Cuenta.getCuentas() showing
 * its name and balance, and a tap on the list opening SplashActivity. onUpdate and the custom
 * broadcast in onReceive both rebuild through loadAccounts; the broadcast refreshes every instance
 * of this widget at once, and pushWidgetUpdate lets other code push a view it built itself.
 */
package presentation.widget;

import Objetos.Cuenta;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zennozo.condralib.R;

import java.util.List;

import presentation.activities.SplashActivity;

public class MyWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Only the custom update action is handled here; the standard widget update broadcast is
        // already routed by super.onReceive to onUpdate.
        if (intent.getAction().equals(WidgetUtils.WIDGET_UPDATE_ACTION)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisAppWidget = new ComponentName(context.getPackageName(), MyWidgetProvider.class.getName());

            appWidgetManager.updateAppWidget(thisAppWidget, loadAccounts(context));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        appWidgetManager.updateAppWidget(appWidgetIds, loadAccounts(context));
    }

    public RemoteViews loadAccounts(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        // Recorded as an action, so applying this view to an existing widget drops the old rows
        // before the new ones are added.
        remoteViews.removeAllViews(R.id.ll_widget);
        Intent launchIntent = new Intent(context, SplashActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);

        remoteViews.setOnClickPendingIntent(R.id.ll_widget, pendingIntent);

        // A failure while reading accounts is only printed; the widget keeps the rows added so
        // far, or none, and still has its click intent.
        try {

            List<Cuenta> arrCuentas = Cuenta.getCuentas();
            int numMostrar = arrCuentas.size();


            for (int x = 0; x < numMostrar; x++) {

                RemoteViews columns = new RemoteViews(context.getPackageName(), R.layout.widget_account_item);

                // The final account gets its own layout; with a single account, that one row uses
                // it.
                if (x == numMostrar - 1) {//es la ultima
                    columns = new RemoteViews(context.getPackageName(), R.layout.widget_account_last_item);
                }

                final Cuenta cuenta = arrCuentas.get(x);

                double total = cuenta.getBalance();

                int color = context.getResources().getColor(R.color.rojo);
                // Only a strictly positive balance is green; a balance of 0 or below stays red.
                if (total > 0) {
                    color = context.getResources().getColor(R.color.verde);
                }

                columns.setTextViewText(R.id.tvAccountName, cuenta.toString());
                // Shown as the raw double, e.g. a balance of 12.5 becomes "12.5" with no
                // formatting.
                columns.setTextViewText(R.id.tvTAccount, total + "");

                columns.setTextColor(R.id.tvTAccount, color);

                remoteViews.addView(R.id.ll_widget, columns);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return remoteViews;
    }

    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context, MyWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);
    }
}
