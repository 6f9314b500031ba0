/*
 * Signs a user in with a JSON POST, stores the returned user id and Authorization header token,
 * then loads the user's profile. After a valid login the download owner is replaced. A different
 * earlier owner starts an async owner switch through SimpleAsyncTask. Otherwise the D2G SDK is
 * initialised first when needed, or the profile is loaded right away. The profile response saves
 * the display name and global-user flag, then restarts orderModel with a ProfileRefreshListener.
 * Any invalid login response reports "INVALID_USERNAME_PASSWORD" to the listener and stops there.
 */
package tv.accedo.foxsports.hawk.network;

import androidx.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import generated.support.network.model.callbacks.SwitchOwnerFinishedCallback;
import generated.support.network.model.callbacks.SwitchOwnerExecuteCallback;
import generated.support.network.model.callbacks.SdkInitializedListener;
import generated.support.network.model.callbacks.ProfileRefreshListener;

import org.json.JSONObject;

import tv.accedo.foxsports.hawk.Injector;
import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.model.vimond.LoginResponse;
import tv.accedo.foxsports.hawk.model.vimond.ProfileResponse;
import tv.accedo.foxsports.hawk.offline.D2GModel;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.SimpleAsyncTask;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class LoginModel {
  /**
   * Read once at construction and reused for every endpoint lookup and the platform string in this
   * model.
   */
  public AppgridData appgridData;
  /**
   * Kept so the profile step can fall back to it when no display name comes back.
   */
  public String username;
  public OrderModel orderModel = new OrderModel();
  public D2GModel d2gModel = Injector.INSTANCE.provideD2GModel();
  public Listener listener;

  public LoginModel(Listener listener2) {
    listener = listener2;
    appgridData = AppgridManager.getInstance().getAppgridData();
  }

  public void requestLogin(String username, String password) {
    this.username = username;

    String url = appgridData.getApiEndpointsMap().get("login");
    url = AppgridManager.getInstance().replaceAPITags(url);

    // The body has the shape {"login":{"username":...,"password":...}}; a JSON error while
    // building it is ignored and leaves a partial payload.
    JSONObject payload = new JSONObject();
    try {
      JSONObject credentials = new JSONObject();
      credentials.put("username", username);
      credentials.put("password", password);
      payload.put("login", credentials);
    } catch (Exception e) {
    }

    WebRequest.ResponseListener<LoginResponse> listener = new WebRequest.ResponseListener<LoginResponse>() {
      @Override
      public void onResponse(boolean isSuccess, NetworkResponse response, LoginResponse data, VolleyError error) {
        // A null response, null data, a user id of zero or less, or a missing token all reach the
        // catch; the explicit throw sends the invalid-data case down the same failure path.
        try {
          String token = response.headers.get("Authorization");

          if (data.getUserId() > 0 && !CommonUtil.isNull(token)) {
            UserManager.getInstance().saveUserIdAndToken(data.getUserId(), token);
          } else {
            throw new NullPointerException();
          }
        } catch (Exception e) {
          FirebaseCrashlytics.getInstance().recordException(new Throwable("Login request failure"));
          AppgridManager.getInstance().logAppError("Login request failure");

          if (LoginModel.this.listener != null) {
            LoginModel.this.listener.onLoginResult("INVALID_USERNAME_PASSWORD");
          }
          return;
        }
        // Read before the overwrite below so the old owner can be compared with the new user.
        int previousUserId = UserManager.getInstance().getDownloadOwner();
        UserManager.getInstance().saveDownloadOwner(data.getUserId());
        // A different user logged in: switch the owner of the offline downloads first
        if (previousUserId > 0 && previousUserId != data.getUserId()) {
          new SimpleAsyncTask()
                  .doOnExecute(new SwitchOwnerExecuteCallback(LoginModel.this))
                  .doOnFinished(new SwitchOwnerFinishedCallback(LoginModel.this))
                  .execute();
        } else {
          // Reached when there was no earlier owner (0) or the same user logged in again, for
          // example previous 0 and new 42.
          if (!d2gModel.isSDKInitialized()) {
            // The listener gets this model so the profile step can continue once the SDK reports
            // it is ready.
            d2gModel.addListener(new SdkInitializedListener(LoginModel.this));
            d2gModel.initSDK();
          } else {
            loadUserProfile();
          }
        }
      }
    };

    WebRequest<LoginResponse> postRequest = new WebRequest<LoginResponse>(Request.Method.POST, url);
    postRequest.setTag(this)
            .setModelClass(LoginResponse.class)
            .setPayLoad(payload.toString())
            .setContentType("application/json")
            .addHeader("Accept", "application/json")
            .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
            .start(listener);
  }

  public void release() {
    d2gModel.release();
  }

  public interface Listener {
    void onLoginResult(@Nullable String resultCode);
  }


  /**
   * Sends the token saved by the login step, so it only makes sense after saveUserIdAndToken has
   * run.
   */
  public final void loadUserProfile() {

    String url = appgridData.getApiEndpointsMap().get("getUserProfile");
    String platform = appgridData.getMetaData().getAndroidConfig().getVimondPlatformStr();
    url = AppgridManager.getInstance().replaceAPITags(url).replace("{{platform}}", platform);

    // determineIsGlobalUser runs as part of parsing; malformed JSON, or Gson returning null for an
    // empty body, throws here and gives a null result.
    WebRequest.Parser<ProfileResponse> parser = new WebRequest.Parser<ProfileResponse>() {
      @Override
      public ProfileResponse parse(String json) {
        ProfileResponse response;
        try {
          response = new Gson().fromJson(json, ProfileResponse.class);
          response.determineIsGlobalUser();
        } catch (Exception e) {
          response = null;
        }
        return response;
      }
    };

    WebRequest.ResponseListener<ProfileResponse> listener = new WebRequest.ResponseListener<ProfileResponse>() {
      @Override
      public void onResponse(boolean isSuccess, NetworkResponse response, ProfileResponse data, VolleyError error) {
        // Example: a profile with an empty display name, or no profile at all, saves the username
        // typed at login instead.
        String displayName = (data != null && !CommonUtil.isNull(data.getDisplayName())) ?
                                     data.getDisplayName() : LoginModel.this.username;

        UserManager.getInstance().saveDisplayName(displayName);
        // A missing profile is stored as not global.
        UserManager.getInstance().saveIsGlobalUser((data == null) ? false : data.isGlobalUser());

        // Runs on every profile response, failed or not, so the order refresh follows each login
        // either way.
        orderModel.cancel();
        orderModel.setListener(new ProfileRefreshListener(LoginModel.this));
        orderModel.refresh();
      }
    };

    WebRequest<ProfileResponse> webRequest = new WebRequest<ProfileResponse>(url);
    // This request asks for version 2 of the JSON response and carries the saved token.
    webRequest.setTag(this)
            .setCustomParser(parser)
            .addHeader("Accept", "application/json;v=2")
            .addHeader("Authorization", UserManager.getInstance().getToken())
            .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
            .start(listener);
  }

}
