/*
 * Restyles the media-router device chooser. The constructor makes the platform title divider
 * transparent and sets the title's height, font and colour. onCreate finds the route list and
 * applies fonts to its rows, and a data-set observer reapplies them whenever the adapter reports a
 * change, because the adapter supplies new rows and fonts set earlier would not reach them. The
 * observer posts the refresh to the list's queue, so it runs after the change callback returns.
 * The observer is registered in onCreate and unregistered in onDetachedFromWindow.
 */
package cast.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteChooserDialog;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class RouteChooserDialog extends MediaRouteChooserDialog {
    public ListView routeList;

    public RouteChooserDialog(Context context) {
        super(context, 0);

        //Remove divider line
        View divider = findViewById(Resources.getSystem().getIdentifier("titleDivider", "id", "android"));

        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }

        //Format title
        TextView titleText = (TextView) findViewById(Resources.getSystem().getIdentifier("title", "id", "android"));

        if (titleText != null) {
            int height = getContext().getResources().getDimensionPixelSize(R.dimen.minimum_dialog_title_height);
            titleText.setMinHeight(height);

            // Setting both the minimum height and the layout height pins the title to exactly that
            // many pixels.
            ViewGroup.LayoutParams params = titleText.getLayoutParams();
            params.height = height;
            titleText.setLayoutParams(params);
            titleText.setTypeface(UIUtil.getTypefaceByIndex(1));
            titleText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        }
    }

    public static void refreshRouteFonts(RouteChooserDialog dialog) {
        dialog.applyRouteFonts();
    }

    public final void applyRouteFonts() {
        // routeList stays null until onCreate runs, so an earlier call does nothing.
        if (routeList != null && routeList.getChildCount() > 0) {
            for (int i = 0; i < routeList.getChildCount(); i++) {
                // Only the rows currently attached to the list are child views; each is assumed to
                // be a ViewGroup holding the name and description texts.
                ViewGroup routeItem = (ViewGroup) routeList.getChildAt(i);
                TextView routeNameText = (TextView) routeItem.findViewById(R.id.mr_chooser_route_name);
                TextView routeDescText = (TextView) routeItem.findViewById(R.id.mr_chooser_route_desc);

                if (routeNameText != null) routeNameText.setTypeface(UIUtil.getTypefaceByIndex(0));
                if (routeDescText != null) routeDescText.setTypeface(UIUtil.getTypefaceByIndex(0));
            }
        }
    }

    public DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            if (routeList != null) {
                routeList.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshRouteFonts(RouteChooserDialog.this);
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routeList = (ListView) findViewById(R.id.mr_chooser_list);
        // The list exists only after super.onCreate has inflated the layout, so this cannot move
        // into the constructor.
        routeList.getAdapter().registerDataSetObserver(dataObserver);
        routeList.setSelector(R.drawable.selectable_item_foreground);

        applyRouteFonts();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            // An unregister that fails, for example because onCreate never registered the
            // observer, is swallowed.
            routeList.getAdapter().unregisterDataSetObserver(dataObserver);
        } catch (Exception e) {}
    }
}
