/*
 * Shows a frameless dialog card whose title, description, two buttons, error code and
 * cancelability come from a Param that is built with chained setters and attached through
 * newInstance. onCreateView inflates the data-bound layout and, when the device is not in
 * portrait, gives the card a fixed width. onViewCreated then applies the cancelability and hands
 * both the Param and a ClickHandler to the binding. A button click first runs the matching
 * listener from Param, if there is one, and then passes this fragment to a FragTransacTask created
 * with the argument 1.
 */
package tv.accedo.foxsports.hawk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.FragmentFoxDialogBinding;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class FoxDialogFragment extends DialogFragment {
    /**
     * Assigned in onCreateView. onViewCreated and the click path rely on it being set there first.
     */
    public FragmentFoxDialogBinding binding;
    /**
     * Set only by newInstance and kept in this field, not in the arguments Bundle. A fragment
     * recreated by the system therefore has a null param.
     */
    public Param param;

    /**
     * Param is attached directly to the new instance rather than packed into arguments, so it
     * lives only as long as this object.
     */
    public static FoxDialogFragment newInstance(Param param) {
        FoxDialogFragment foxDialogFragment = new FoxDialogFragment();
        foxDialogFragment.param = param;
        return foxDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so the style is in place before the dialog is built. STYLE_NO_FRAME
        // leaves only the themed layout visible.
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_fox_dialog, container, false);

        if (!DeviceUtil.isPortrait()) {
            // Landscape: use a fixed card width
            ViewGroup.LayoutParams layoutParams = binding.cardView.getLayoutParams();
            // Only the width is replaced. The other layout params inflated from XML are kept and
            // written back on the next line.
            layoutParams.width = UIUtil.getDimension(R.dimen.dialog_card_width);
            binding.cardView.setLayoutParams(layoutParams);
        }
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without a Param the binding gets neither data nor a ClickHandler. The dialog then keeps
        // its default cancelability and its buttons have no handler.
        if (param == null) {
            return;
        }
        setCancelable(param.getCancelable());
        binding.setParam(param);
        binding.setClickHandler(new ClickHandler());
    }

    /**
     * Get the error code of the shown message
     *
     * @return the error code, or an empty string if there is none
     */
    public String getErrorCode() {
        // Null-safe at both levels: a null param gives "", and a Param whose errorCode is null
        // also gives "" through Param.getErrorCode.
        return param == null ? "" : param.getErrorCode();
    }


    /**
     * Content and button actions of the dialog.
     */
    public static class Param {
        public String title;
        public String description;
        public String positiveBtnText;
        public String negativeBtnText;
        public String errorCode;

        public View.OnClickListener positiveListener;
        public View.OnClickListener negativeListener;

        /**
         * Defaults to true, so the dialog can be dismissed by back or by touching outside unless
         * setCancelable(false) is called before it is shown.
         */
        public boolean cancelable = true;

        /**
         * Each string getter turns null into "", so data binding never receives a null text. A
         * Param with only a title set shows empty description and button texts.
         */
        public String getTitle() {
            return title == null ? "" : title;
        }

        public String getDescription() {
            return description == null ? "" : description;
        }

        public String getPosBtnText() {
            return positiveBtnText == null ? "" : positiveBtnText;
        }

        public String getNegBtnText() {
            return negativeBtnText == null ? "" : negativeBtnText;
        }

        public String getErrorCode() {
            return errorCode == null ? "" : errorCode;
        }

        public boolean getCancelable() {
            return cancelable;
        }

        /**
         * Setters return this so a Param can be built in one chain, as showStreamSourceOptions in
         * the player fragment does.
         */
        public Param setTitle(String title) {
            this.title = title;
            return this;
        }

        public Param setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Text and listener are set together. A null listener is allowed: the click then only
         * closes the dialog through ClickHandler.
         */
        public Param setPositiveBtn(String text, View.OnClickListener listener) {
            this.positiveBtnText = text;
            positiveListener = listener;
            return this;
        }

        public Param setNegativeBtn(String text, View.OnClickListener listener) {
            this.negativeBtnText = text;
            negativeListener = listener;
            return this;
        }

        public Param setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Param setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }

    /**
     * Inner, non-static class, so it reads the outer param at click time. It is bound only after
     * the null check in onViewCreated, so param is set whenever it runs.
     */
    public class ClickHandler {
        public void onPosBtnClick(View view) {
            if (param.positiveListener != null) {
                param.positiveListener.onClick(view);
            }
            // Runs after the optional listener, so the caller's action happens before this
            // fragment is handed to the transaction with argument 1.
            FragTransacTask.newTask(1,
                    getActivity()).takeFragment(FoxDialogFragment.this).start();
        }

        public void onNegBtnClick(View view) {
            if (param.negativeListener != null) {
                param.negativeListener.onClick(view);
            }
            FragTransacTask.newTask(1,
                    getActivity()).takeFragment(FoxDialogFragment.this).start();
        }
    }
}
