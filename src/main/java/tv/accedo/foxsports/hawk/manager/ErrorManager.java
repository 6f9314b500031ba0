/*
 * Shows and dismisses error dialogs on whichever activity LifecycleManager last saw start.
 * showError turns an error code into a title and a description. It looks up messages keyed from
 * the code, falls back to generic messages and then to bundled string resources, and passes the
 * result to show. show builds a dialog fragment and starts a fragment transaction task on the top
 * activity. Before a new dialog is built, dismissError handles any dialog already showing the same
 * code.
 */
package tv.accedo.foxsports.hawk.manager;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.application.FoxApplication;
import tv.accedo.foxsports.hawk.fragment.FoxDialogFragment;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;

import static tv.accedo.foxsports.hawk.util.CommonUtil.getDescKeyByCode;
import static tv.accedo.foxsports.hawk.util.CommonUtil.getTitleKeyByCode;
import static tv.accedo.foxsports.hawk.util.CommonUtil.isNull;
import static tv.accedo.foxsports.hawk.util.CommonUtil.isNullFound;

public class ErrorManager {
    public static ErrorManager instance;

    public static ErrorManager getInstance() {
        if (instance == null)
            instance = new ErrorManager();
        return instance;
    }
    
    /**
     * Returns null when no activity has started yet. When positive is false, an empty button label
     * is passed together with the listener.
     */
    public FoxDialogFragment show(String titleText, String descriptionText, String errorCode, boolean cancelable, boolean positive, @Nullable View.OnClickListener listener) {
        WeakReference<AppCompatActivity> activityRef = LifecycleManager.getInstance().getTopActivityRef();
        if (isNull(activityRef))
            return null;

        FoxDialogFragment dialogFragment = FoxDialogFragment.newInstance(
                new FoxDialogFragment.Param()
                        .setCancelable(cancelable)
                        .setTitle(titleText)
                        .setDescription(descriptionText)
                        .setErrorCode(errorCode)
                        .setPositiveBtn(positive ? "OK" : "", listener));
        FragTransacTask.newTask(0, activityRef.get())
                .takeFragment(dialogFragment)
                .start();
        return dialogFragment;
    }

    public FoxDialogFragment showError(final String errorCode) {
        return showError(errorCode, null);
    }

    /**
     * Finds the dialog by its class-name tag, so at most one candidate exists per activity. It is
     * passed on only when its stored code matches ignoring case, which leaves dialogs for other
     * codes untouched.
     */
    public void dismissError(String errorCode) {
        WeakReference<AppCompatActivity> activityRef = LifecycleManager.getInstance().getTopActivityRef();
        if (isNullFound(activityRef, errorCode))
            return;
        AppCompatActivity activity = activityRef.get();
        if (activity == null)
            return;

        FoxDialogFragment fragment = (FoxDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(FoxDialogFragment.class.getSimpleName());
        if (fragment != null && fragment.getErrorCode().equalsIgnoreCase(errorCode)) {
            FragTransacTask.newTask(1, (FragmentActivity)activity)
                    .takeFragment(fragment)
                    .start();
        }
    }

    /**
     * A null code produces no dialog. NO_INTERNET is special-cased: its fallbacks come from
     * dedicated string resources, and its dialog is shown non-cancelable and without the OK
     * button.
     */
    public FoxDialogFragment showError(final String errorCode, @Nullable View.OnClickListener listener) {
        String errorTitle = "";
        String errorDescription = "";

        if (isNull(errorCode))
            return null;

        dismissError(errorCode);

        //get the title
        try {
            // Lookup order for a code other than NO_INTERNET: the message under the code's title
            // key, then the UNKNOWN_ERROR_TITLE message, then the bundled unknown-error string. An
            // exception keeps whatever value was set before it, initially the empty default.
            String titleKey = getTitleKeyByCode(errorCode);
            errorTitle = AppgridManager.getInstance().getMessage(titleKey);
            if (isNull(errorTitle)) {

                if (errorCode.equals("NO_INTERNET")) {
                    errorTitle = FoxApplication.getContext().getString(R.string.no_internet_error_fallback_title);
                } else {
                    errorTitle = AppgridManager.getInstance().getMessage("UNKNOWN_ERROR_TITLE");
                    if (isNull(errorTitle))
                        errorTitle = FoxApplication.getContext().getString(R.string.unknown_error_fallback_title);
                }
            }
        } catch (Exception e1) {
        }

        //get the description
        try {
            // The description follows the same three-step fallback, using the description key and
            // the UNKNOWN_ERROR_DESCRIPTION message.
            String messageKey = getDescKeyByCode(errorCode);
            errorDescription = AppgridManager.getInstance().getMessage(messageKey);
            if (isNull(errorDescription)) {

                if (errorCode.equals("NO_INTERNET")) {
                    errorDescription = FoxApplication.getContext().getString(R.string.no_internet_error_fallback_desc);
                } else {
                    errorDescription = AppgridManager.getInstance().getMessage("UNKNOWN_ERROR_DESCRIPTION");
                    if (isNull(errorDescription))
                        errorDescription = FoxApplication.getContext().getString(R.string.unknown_error_fallback_desc);
                }
            }
        } catch (Exception e) {
        }

        return show(errorTitle, errorDescription, errorCode, !errorCode.equals("NO_INTERNET"), !errorCode.equals("NO_INTERNET"), listener);
    }
}
