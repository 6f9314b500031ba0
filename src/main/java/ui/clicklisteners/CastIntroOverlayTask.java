/*
 * Builds the Cast framework's introductory overlay, anchored on the fragment's media route button
 * and titled with text from AppgridManager. It stores the overlay on the fragment, shows it, then
 * applies the app font to it through CastUtil.
 */
package ui.clicklisteners;

import com.google.android.gms.cast.framework.IntroductoryOverlay;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.cast.CastUtil;
import tv.accedo.foxsports.hawk.fragment.TabbedPageFragment;
import tv.accedo.foxsports.hawk.util.CommonUtil;

public class CastIntroOverlayTask implements Runnable {
    public final TabbedPageFragment fragment;

    public CastIntroOverlayTask(TabbedPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The fragment may have lost its activity by the time this runs; then nothing is built or
        // shown.
        if (CommonUtil.isNull(fragment.getActivity())) return;

        fragment.introOverlay = new IntroductoryOverlay.Builder(fragment.getActivity(), fragment.binding.mediaRouteBtnContainer.getMediaRouteButton())
                .setTitleText(AppgridManager.getInstance().getCastIntroductionText())
                .setSingleTime()
                .setOverlayColor(R.color.dialog_bg)
                .build();
        fragment.introOverlay.show();

        CastUtil.setUpIntroOverlayFont(fragment.introOverlay);
    }
}
