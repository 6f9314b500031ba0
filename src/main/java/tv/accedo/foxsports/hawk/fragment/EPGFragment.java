/*
 * Shows a web page in the layout's WebView with caching off, and sets up the toolbar according to
 * device type. The URL comes from newInstance into a plain field. It is saved to the state bundle
 * under KEY_PAGE_URL and read back in onCreate, because a recreated fragment starts with the field
 * empty. onViewCreated does nothing until AppgridManager reports complete data; then it loads the
 * page and picks a phone or tablet toolbar setup. onDestroyView clears the WebView's history,
 * cache and memory.
 */
package tv.accedo.foxsports.hawk.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import ui.clicklisteners.EpgTaskClickListener;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.databinding.FragmentEpgBinding;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;

public class EPGFragment extends Fragment {

    public String pageUrl;
    public FragmentEpgBinding binding;

    public static EPGFragment newInstance(String epgUrl) {
        EPGFragment epgFragmentg = new EPGFragment();
        epgFragmentg.pageUrl = epgUrl;
        return epgFragmentg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on recreation; a missing key gives "" rather than null, and that is then what
        // loadUrl receives.
        if (savedInstanceState != null) {
            pageUrl = savedInstanceState.getString("KEY_PAGE_URL", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_epg, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.webView.clearHistory();
        // true also deletes disk files, not just the in-memory cache.
        binding.webView.clearCache(true);
        binding.webView.freeMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("KEY_PAGE_URL", pageUrl);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning early leaves the WebView blank and the toolbar navigation unset.
        if (!AppgridManager.getInstance().hasCompleteData()) {
            return;
        }

        WebSettings settings = binding.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.loadUrl(pageUrl);

        if (DeviceUtil.isPhone()) {
            binding.epgTitle.setText("TV Guide");
        } else {
            ((AppCompatActivity) getActivity()).setSupportActionBar(binding.toolbar);
            // Get a support ActionBar corresponding to this toolbar
            ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (ab != null) {
                Drawable homeAsUpIndicator = getResources().getDrawable(R.drawable.icon_cross);
                // SRC_IN keeps the cross icon's shape and replaces its color with the accent
                // color.
                homeAsUpIndicator.setColorFilter(getResources().getColor(R.color.color_accent), PorterDuff.Mode.SRC_IN);
                ab.setHomeAsUpIndicator(homeAsUpIndicator);
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowTitleEnabled(false);
            }
            // Set after setSupportActionBar, which installs its own navigation handler, so this
            // listener replaces it.
            binding.toolbar.setNavigationOnClickListener(new EpgTaskClickListener(this));
        }
        if (DeviceUtil.isPhone()) {
            // Phones start the task directly here; tablets go through EpgTaskClickListener
            // instead.
            binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragTransacTask.newTask(2, getActivity()).start();
                }
            });
        }
    }
}
