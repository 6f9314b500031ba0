/*
 * Shows a frameless login dialog whose texts come from the Appgrid messages map. It sends the
 * trimmed username and the password to a LoginModel and gets the result back through
 * onLoginResult. The login reason travels as an enum ordinal in the arguments Bundle and is passed
 * to UserManager's login and login-cancel broadcasts. Dialog cancelability doubles as the
 * in-progress flag: attemptLogin turns it off before requesting, onLoginResult turns it back on,
 * and both attemptLogin and cancelLogin check it. Tearing the view down while no user is logged in
 * broadcasts a cancel.
 */
package tv.accedo.foxsports.hawk.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import java.util.Map;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.databinding.FragmentLoginBinding;
import tv.accedo.foxsports.hawk.manager.AnalyticsManager;
import tv.accedo.foxsports.hawk.manager.ErrorManager;
import tv.accedo.foxsports.hawk.network.LoginModel;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;
import tv.accedo.foxsports.hawk.util.UIUtil;

/**
 * Implements LoginModel.Listener, so loginModel reports results back through onLoginResult.
 */
public class LoginFragment extends DialogFragment implements LoginModel.Listener{

    public FragmentLoginBinding binding;
    public LoginReason loginReason;
    public LoginModel loginModel;

    /**
     * Login reason
     */
    public enum LoginReason {
        MENU_SELECTION,
        PLAYBACK_ATTEMPT,
        DOWNLOAD_ATTEMPT,
    }

    /**
     *
     * @param loginReason Login reason
     */
    public static LoginFragment newInstance(LoginReason loginReason) {
        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        // Only the ordinal is stored. onCreate maps it back through values(), so PLAYBACK_ATTEMPT
        // stored as 1 comes back as values()[1].
        bundle.putInt("ARG_LOGIN_REASON", loginReason.ordinal());
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.LoginFragmentTheme);
        // A model is created on each onCreate and released in onDestroyView.
        loginModel = new LoginModel(this);
        // If the key is absent, loginReason stays null and the UserManager broadcasts receive
        // null.
        if (getArguments().containsKey("ARG_LOGIN_REASON")) {
            loginReason = LoginReason.values()[getArguments().getInt("ARG_LOGIN_REASON")];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false);
        binding.setClickHandler(new ClickHandler());
        // Pressing Done on the keyboard takes the same path as the sign-in button. Returning true
        // consumes only that action; other editor actions fall through.
        binding.password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin(LoginFragment.this);
                    return true;
                }
                return false;
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The model is released and the keyboard hidden before the cancel check, which runs while
        // the binding is still available.
        loginModel.release();
        UIUtil.toggleKeyBoard(binding.username, false);
        // Fires on any view teardown without a logged-in user, including a plain cancel or a
        // cancel after a failed attempt.
        if (!UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().broadcastLoginCancelled(loginReason);
        }
        super.onDestroyView();
    }

    @Override
    public void onLoginResult(@Nullable String errorCode) {
        // Cancelability is restored on both success and failure, which clears the in-progress
        // state so the user can retry or cancel.
        setCancelable(true);
        binding.loader.setVisibility(View.GONE);
        // A result that CommonUtil.isNull accepts counts as success: the login is broadcast and
        // the fragment is passed to a FragTransacTask with argument 1. Any other code is shown as
        // an error and the dialog stays open.
        if(CommonUtil.isNull(errorCode)){
            UserManager.getInstance().broadcastLoginLogout(loginReason);
            FragTransacTask.newTask(1, getActivity()).takeFragment(LoginFragment.this).start();
        } else {
            ErrorManager.getInstance().showError(errorCode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // SOFT_INPUT_ADJUST_PAN pans the window so the focused field stays visible above the
            // keyboard instead of resizing the layout.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without complete Appgrid data, analytics, cancelability, texts and tablet widths are all
        // skipped and the layout keeps its XML values.
        if (!AppgridManager.getInstance().hasCompleteData()) {
            return;
        }
        AnalyticsManager.getInstance().trackLoginPage();
        setCancelable(true);

        Map<String, String> messagesMap = AppgridManager.getInstance().getAppgridData().getMessagesMap();
        binding.title.setText(messagesMap.get("loginTitle"));
        binding.subtitle.setText(messagesMap.get("loginSubtitle"));
        binding.username.setHint(messagesMap.get("loginUsername"));
        binding.password.setHint(messagesMap.get("loginPassword"));
        binding.signinButton.setText(messagesMap.get("loginButtonText"));
        binding.forgotPwd.setText(messagesMap.get("loginForgotEmailPasswordText"));
        // The footer is hidden when CommonUtil.isNull rejects its message, so no empty footer is
        // shown.
        if (CommonUtil.isNull(messagesMap.get("loginFooter"))) {
            binding.footer.setVisibility(View.GONE);
        } else {
            binding.footer.setText(messagesMap.get("loginFooter"));
        }

        // Tablet: fixed width for the login fields and the sign-in button
        if (DeviceUtil.isTablet()) {
            // Username, password and sign-in button share one width, taken from the
            // login_fields_width dimension.
            int width = UIUtil.getDimension(R.dimen.login_fields_width);
            ViewGroup.LayoutParams layoutParams = binding.username.getLayoutParams();
            layoutParams.width = width;
            binding.username.setLayoutParams(layoutParams);
            layoutParams = binding.password.getLayoutParams();
            layoutParams.width = width;
            binding.password.setLayoutParams(layoutParams);
            layoutParams = binding.signinButton.getLayoutParams();
            layoutParams.width = width;
            binding.signinButton.setLayoutParams(layoutParams);
        }
    }

    public static void attemptLogin(LoginFragment fragment) {
        // Only the username is trimmed. "  bob " becomes "bob", while the password is sent exactly
        // as typed.
        String username = fragment.binding.username.getText().toString().trim();
        String password = fragment.binding.password.getText().toString();

        // A non-cancelable dialog means a request is already running, so a second Done press or
        // click only shows a toast.
        if (!fragment.isCancelable()) {
            Toast.makeText(fragment.getContext(), "Log in is already in process...", Toast.LENGTH_SHORT).show();
        } else if (CommonUtil.isNullFound(username, password)) {
            ErrorManager.getInstance().showError("INVALID_USERNAME_PASSWORD");
        } else { //login
            // Cancelability is turned off before the request is sent, so any further attempt takes
            // the toast branch until onLoginResult turns it back on.
            fragment.setCancelable(false);
            fragment.loginModel.requestLogin(username, password);
            fragment.binding.loader.setVisibility(View.VISIBLE);
        }
    }

    public static void openUrl(LoginFragment fragment, String url) {
        // URLs that CommonUtil.isNull rejects are ignored. Otherwise the URL goes out as an
        // ACTION_VIEW intent.
        if (!CommonUtil.isNull(url)) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public static void cancelLogin(LoginFragment fragment) {
        // Closing is refused while a login is running, which keeps the dialog open until
        // onLoginResult restores cancelability.
        if (!fragment.isCancelable()) {
            Toast.makeText(fragment.getContext(), "Please wait until login finishes", Toast.LENGTH_SHORT).show();
        } else {
            FragTransacTask.newTask(1, fragment.getActivity()).takeFragment(fragment).start();
        }
    }

    /**
     * Login click handler
     */
    public class ClickHandler {
        /**
         * Read once when the handler is created in onCreateView. The footer and forgot-password
         * URLs come from this snapshot.
         */
        public AppgridData appgridData = AppgridManager.getInstance().getAppgridData();

        public void onCancel(View v) {
            LoginFragment.this.cancelLogin(LoginFragment.this);
        }

        public void onFooterClick(View v) {
            openUrl(LoginFragment.this, appgridData.getMessagesMap().get("loginFooterUrl"));
        }

        public void onForgot(View v) {
            openUrl(LoginFragment.this, appgridData.getMessagesMap().get("loginForgotEmailPasswordUrl"));
        }

        public void onSigninClick(View v) {
            LoginFragment.this.attemptLogin(LoginFragment.this);
        }
    }
}
