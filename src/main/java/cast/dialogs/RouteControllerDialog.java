/*
 * Restyles the media-router controller dialog after the superclass builds its views. The title and
 * subtitle get typeface 0, and the device name and both standard dialog buttons get typeface 1.
 * Each view is looked up by id and skipped when absent, so a layout missing one of them still
 * opens.
 */
package cast.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteControllerDialog;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class RouteControllerDialog extends MediaRouteControllerDialog {

    public RouteControllerDialog(Context context) {
        super(context, 0);

        //Change theme
        getContext().setTheme(R.style.FoxMediaRouterControllerDialogTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ids below exist only after super.onCreate has set up the content.
        super.onCreate(savedInstanceState);

        TextView text1 = (TextView) findViewById(R.id.mr_control_title);
        if (text1 != null) {
            text1.setTypeface(UIUtil.getTypefaceByIndex(0));
        }

        TextView text2 = (TextView) findViewById(R.id.mr_control_subtitle);
        if (text2 != null) {
            text2.setTypeface(UIUtil.getTypefaceByIndex(0));
        }

        TextView deviceText = (TextView) findViewById(R.id.mr_name);
        if (deviceText != null) {
            deviceText.setTypeface(UIUtil.getTypefaceByIndex(1));
        }

        // button2 and button1 are the platform ids for a dialog's negative and positive buttons.
        Button negative = (Button) findViewById(android.R.id.button2);
        if (negative != null) {
            negative.setTypeface(UIUtil.getTypefaceByIndex(1));
        }

        Button positive = (Button) findViewById(android.R.id.button1);
        if (positive != null) {
            positive.setTypeface(UIUtil.getTypefaceByIndex(1));
        }
    }
}
