/*
 * Switches a fixed-height panel between a spinner and a text message. Each show method sets the
 * visibility of both children, so after any call exactly one of progressBar and feedbackMessage is
 * visible. showError and showNoContentAlert only pick a string resource and then go through
 * showMessage.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.FeedbackViewBinding;

/**
 * The view used for showing loading, error or no content. It controls the visibility for
 * the different states.
 */

public class FeedbackView extends FrameLayout {

    public FeedbackViewBinding binding;

    public FeedbackView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        // Default size is full width, with the height taken from feedback_view_height; params that
        // a parent passes when adding this view replace these.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getContext().getResources().getDimensionPixelSize(
                        R.dimen.feedback_view_height)));
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.feedback_view, this, true);
    }

    public void showError() {
        showMessage(getContext().getString(R.string.feedback_view_general_error_msg));
    }

    public void showLoading() {
        // Hides the message but keeps its old text, which the next showMessage overwrites.
        binding.progressBar.setVisibility(VISIBLE);
        binding.feedbackMessage.setVisibility(GONE);
    }

    public void showMessage(final String message) {
        // Stops the spinner and shows the text; a null or empty message still makes the message
        // view visible.
        binding.progressBar.setVisibility(GONE);
        binding.feedbackMessage.setText(message);
        binding.feedbackMessage.setVisibility(VISIBLE);
    }

    public void showNoContentAlert() {
        showMessage(getContext().getString(R.string.feedback_view_no_content_msg));
    }

    public FeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
