/*
 * Shows the downloads screen: a toolbar with back navigation and an edit toggle, a grid of
 * download items and a loading overlay. It is the view for DownloadsPresenterImpl, forwarding
 * lifecycle events and taps to the presenter. The presenter calls back through the DownloadsView
 * methods to fill the adapter, set the edit button text, toggle the overlay, report retry results
 * or start playback. Item taps are dispatched on the ordinal of each row's status icon state to
 * retry, delete, pause, resume or play.
 */
package tv.accedo.foxsports.hawk.offline;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.activity.MainActivity;
import tv.accedo.foxsports.hawk.adapters.recyclerview.DownloadsAdapter;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.databinding.FragmentDownloadsBinding;
import tv.accedo.foxsports.hawk.manager.ErrorManager;
import tv.accedo.foxsports.hawk.model.appgrid.entries.MenuEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.MenuItemEntry;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;
import tv.accedo.foxsports.hawk.util.UIUtil;

/**
 * Fragment for showing Downloads section.
 * Implements {@link DownloadsView}.
 *
 */
public class DownloadsFragment extends Fragment implements DownloadsAdapter.Listener, DownloadsView {

  public FragmentDownloadsBinding binding;
  public DownloadsAdapter adapter;
  public DownloadsPresenter presenter;
  public AlertDialog loadingDialog;

  /**
   * The presenter lives as long as the fragment and is first started in onStart. By then
   * onViewCreated has created the binding and adapter that its callbacks use.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new DownloadsPresenterImpl(this, new DownloadsModelImpl());
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_downloads, container, false);
    return binding.getRoot();
  }

  @Override public void setEditButtonText(String text) {
    binding.editButton.setText(text);
  }

  @Override public void showLoadingOverlay(boolean show) {
    binding.loadingOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  /**
   * The adapter is created in onViewCreated, so this must not be called before that.
   */
  @Override public void showDownloads(List<DownloadItemViewModel> downloads,
      List<DownloadItemViewModel> completedDownloads) {
    adapter.setItems(downloads, completedDownloads);
  }

  @Override public void startPlayback(DownloadItem item) {
    if (getActivity() instanceof MainActivity) {
      ((MainActivity) getActivity()).playDownloadItem(item);
    }
  }

  /**
   * Opens a fragment transaction task in fragment_container that is added to the back stack, kept
   * single-instance and animated in from the right.
   */
  @Override public void onManageAutoDownload(int offlineGridIndex) {
    FragTransacTask.newTask(0, getActivity())
        .attachTo(R.id.fragment_container)
        .addToBackStack(true)
        .singleInstance(true)
        .withAnimations(R.anim.slide_in_right, android.R.anim.slide_out_right)
        .start();
  }

  @Override public void onStart() {
    super.onStart();
    presenter.onViewStart();
  }

  @Override public void onStop() {
    super.onStop();
    // isRemoving tells the presenter whether the fragment is leaving for good or only stopping.
    presenter.onViewStop(isRemoving());
  }

  /**
   * The retry dialog is dismissed and dropped before the view goes, so a new view starts without
   * it.
   */
  @Override public void onDestroyView() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
    super.onDestroyView();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ((AppCompatActivity) getActivity()).setSupportActionBar(binding.toolbar);
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    if (actionBar != null) {
      DrawerArrowDrawable drawerArrowDrawable = new DrawerArrowDrawable(getContext());
      drawerArrowDrawable.setColor(Color.WHITE);
      actionBar.setHomeAsUpIndicator(drawerArrowDrawable);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
    }
    binding.toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
    binding.editButton.setOnClickListener(v -> presenter.toggleEditMode());

    // The title comes from the Appgrid config. The main menu's items are scanned for the first
    // whose action is "downloads", ignoring case, and that item's display text is used. Any
    // exception along this chain, such as a missing menu entry, leaves the title empty.
    String title;
    try {
      AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
      String mainMenuId = appgridData.getMetaData().getMainMenuEntryId();
      MenuEntry menuEntry = appgridData.getMenuMap().get(mainMenuId);
      String downloadsMenuItemId = "";
      for (String itemId : menuEntry.getItems()) {
        MenuItemEntry menuItemEntry = appgridData.getMenuItemMap().get(itemId);
        if (menuItemEntry != null && menuItemEntry.getAction().equalsIgnoreCase("downloads")) {
          downloadsMenuItemId = itemId;
          break;
        }
      }

      title = appgridData.getMenuItemMap().get(downloadsMenuItemId).getDisplayText();
    } catch (Exception e) {
      title = "";
    }
    binding.toolbarTitle.setText(title);
    // Phones get one column and other devices three; the adapter's span size lookup is installed
    // only on tablets.
    int spanCount = DeviceUtil.isPhone() ? 1 : 3;
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
    binding.downloadList.setLayoutManager(layoutManager);
    adapter = new DownloadsAdapter(getContext(), this);
    binding.downloadList.setAdapter(adapter);
    binding.downloadList.addItemDecoration(adapter.getItemDecoration());
    if (DeviceUtil.isTablet()) {
      layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
    }
  }

  @Override public void onDownloadItemClick(DownloadItemViewModel item) {
    // dispatch on the ordinal of the item's download status icon state
    switch (item.getDownloadStatusIconState().ordinal()) {
      // Ordinal 5 acts only when the error details' first value is true. It then shows the
      // preparing dialog and asks the presenter to retry, and showRetryResult later dismisses the
      // dialog.
      case 5:
        if (item.getDownloadItem().getErrorDetails().getFirst()) { // if retryable error

          // show retry spinner dialog
          String loadingMessage = getString(R.string.preparing_download_message);
          if (!TextUtils.isEmpty(loadingMessage)) {
            // The dialog is created once and reused, with only its message text refreshed on later
            // retries.
            if (loadingDialog == null) {
              loadingDialog = UIUtil.newLoadingDialog(getContext(), loadingMessage);
            } else {
              TextView loadingMessageTv = loadingDialog.findViewById(R.id.loading_message);
              if (loadingMessageTv != null) {
                loadingMessageTv.setText(loadingMessage);
              }
            }
            // The dialog is not shown while the host activity is finishing, though the retry below
            // is still requested.
            if (!((Activity) getContext()).isFinishing()) {
              loadingDialog.show();
            }
          }
          presenter.onRetryDownload(item.getDownloadItem());
        }
        break;
      // Ordinals 7 and 6 both delete the item, and 6 then asks for a retry of the same item.
      case 7:
        presenter.onDeleteItem(item.getDownloadItem());
        break;
      case 2:
        presenter.onPauseDownload(item.getDownloadItem());
        break;
      // For ordinal 3, the resume request is sent only when the D2G model check returns false.
      case 3:
        if(!D2GUtilKt.shownUnableToDownloadError(presenter.getD2GModel())) {
          presenter.onResumeDownload(item.getDownloadItem());
        }
        break;
      case 6:
        presenter.onDeleteItem(item.getDownloadItem());
        presenter.onRetryDownload(item.getDownloadItem());
        break;
      case 4:
        presenter.onPlayItem(item.getDownloadItem());
        break;
      default:
        break;
    }
  }

  @Override public void onDownloadCategorySelected(int category) {
    if (adapter != null) {
      adapter.switchCategory(category);
    }
  }

  /**
   * Ends the retry flow started by a tap. The dialog is dismissed but kept for reuse, and an API
   * message takes priority over a download id; when both are empty, no error is shown.
   */
  @Override public void showRetryResult(String message, String downloadId) {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    if (!TextUtils.isEmpty(message)) {
      ErrorManager.getInstance().showError(message);
    } else if (!TextUtils.isEmpty(downloadId)) {
      ErrorManager.getInstance().show("", downloadId, "", true, true, null);
    }
  }
}
