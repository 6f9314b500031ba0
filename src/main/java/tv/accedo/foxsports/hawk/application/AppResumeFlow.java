/*
 * Checks the session status when the app resumes. start() cancels any earlier work, reads the
 * session from AppgridManager's data, and sends a status request tagged with this instance. The
 * request's result goes to an AppResumeListener built around this object. stop() cancels every
 * queued Volley request carrying that tag and also cancels orderModel. showErrorDialog() puts a
 * non-cancelable dialog over the top activity, and its OK button closes the task's activities with
 * finishAffinity.
 */
package tv.accedo.foxsports.hawk.application;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.appgrid.resume.AppResumeListener;

import java.lang.ref.WeakReference;

import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.constants.UrlConst;
import tv.accedo.foxsports.hawk.fragment.FoxDialogFragment;
import tv.accedo.foxsports.hawk.manager.LifecycleManager;
import tv.accedo.foxsports.hawk.model.appgrid.Status;
import tv.accedo.foxsports.hawk.network.OrderModel;
import tv.accedo.foxsports.hawk.network.VolleyManager;
import tv.accedo.foxsports.hawk.network.WebRequest;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;

public class AppResumeFlow {

  public OrderModel orderModel = new OrderModel();

  public final void showErrorDialog(String message) {

    // The dialog attaches to whatever activity LifecycleManager reports as top; if it reports
    // none, no dialog is shown.
    final WeakReference<AppCompatActivity> activityRef = LifecycleManager.getInstance().getTopActivityRef();
    if (CommonUtil.isNull(activityRef))
      return;

    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // The top activity is looked up again when the button is clicked, not captured when the
          // dialog is built, so the activity on top at click time is the one finished; any
          // exception here is ignored.
          LifecycleManager.getInstance().getTopActivityRef().get().finishAffinity();
        } catch (Exception e) {
        }
      }
    };

    FoxDialogFragment.Param param = new FoxDialogFragment.Param()
      .setCancelable(false)
      .setDescription(message)
      .setPositiveBtn("OK", onClickListener);
    FragTransacTask.newTask(0, activityRef.get())
      .takeFragment(FoxDialogFragment.newInstance(param)).start();
  }

  public void start() {
    // Cancelling first means repeated start calls never leave an older tagged status request
    // running alongside the new one.
    stop();
    AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
    // Without a data object or a session value there is nothing to put in the X-Session header, so
    // no request is made.
    if (appgridData == null || CommonUtil.isNull(appgridData.getSession()))
      return;

    new WebRequest<Status>(UrlConst.APPGRID_GET_STATUS_URL)
      .addHeader("X-Session", appgridData.getSession())
      .setTag(this)
      .setModelClass(Status.class)
      .start(new AppResumeListener(this));
  }

  public void stop() {
    VolleyManager.getInstance().getRequestQueue().cancelAll(this);
    orderModel.cancel();
  }
}
