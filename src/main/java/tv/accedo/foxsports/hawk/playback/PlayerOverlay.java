/*
 * Provides a pre-playback overlay with a background image, fixture data, a play icon and two
 * start-option buttons; clicks on these go to the PlaybackPresenter, if one is set. reveal and
 * conceal animate a circular hole: onDraw clips to the outside of a circle of revealRadius, so a
 * growing radius uncovers what lies beneath. reveal ends by setting the view GONE, while conceal
 * first makes it VISIBLE and then shrinks the hole to nothing.
 */
package tv.accedo.foxsports.hawk.playback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.PlayerOverlayBinding;
import tv.accedo.foxsports.hawk.model.foxsports.Fixture;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;

public class PlayerOverlay extends FrameLayout implements View.OnClickListener{
    private PlayerOverlayBinding binding;
    /**
     * Current hole radius; 0 means onDraw applies no clip.
     */
    private float revealRadius = 0;
    /**
     * Centre of the hole; centerX and centerY both at 0 are treated as unset.
     */
    private int centerX = 0;
    private int centerY = 0;
    private Path clipPath;
    private Animation revealAnimation;
    private PlaybackPresenter presenter;

    public PlayerOverlay(Context context) {
        super(context);
        initView();
    }
    public PlayerOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public PlayerOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        clipPath = new Path();
        // A ViewGroup skips onDraw by default; without this the reveal clip would never be
        // applied.
        setWillNotDraw(false);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.player_overlay, this, true);
        binding.setClickListener(this);
        // Applies the click listener binding at once rather than on the next frame.
        binding.executePendingBindings();
    }

    public void setPresenter(PlaybackPresenter presenter) {
        this.presenter = presenter;
    }

    public void setAsset(BaseAsset asset) {
        if (asset == null ) {
            return;
        }
        binding.bg.setImageUrl(asset.getImageUrl());
    }

    public void setFixture(Fixture fixture) {
        binding.setFixture(fixture);
    }

    public void setUpForNonMatchPlayback() {
        binding.bg.setVisibility(GONE);
        binding.playIcon.setVisibility(GONE);
    }
    public void reveal(Runnable onRevealComplete) {
        animateReveal(false, onRevealComplete);
    }

    public void conceal(Runnable onConcealComplete) {
        animateReveal(true, onConcealComplete);
    }

    public void hidePlayIcon() {
        binding.playIcon.setVisibility(GONE);
    }

    /**
     * Example: position 754400 ms gives the label "Resume 00:12:34".
     */
    public void showVODStartOptions(long position) {
        binding.startOptionLeftEdge.setText("Play from START");
        binding.startOptionRightEdge.setText(new StringBuilder("Resume ").append(formatTime(position)).toString());
        animateStartOptions();
    }

    public void showLiveStartOptions() {
        binding.startOptionLeftEdge.setText("Play from START");
        binding.startOptionRightEdge.setText("Play from LIVE");
        animateStartOptions();
    }

    /**
     * Scales the option panel from 0 to 1 and hides the play icon it replaces.
     */
    private void animateStartOptions() {
        binding.startOptions.setVisibility(VISIBLE);
        binding.startOptions.setScaleX(0);
        binding.startOptions.setScaleY(0);

        binding.startOptions.animate().scaleX(1).scaleY(1).start();

        hidePlayIcon();
    }

    /**
     * Rounds to the nearest second in the same way as the controls' formatter, but has no
     * unset-time check.
     */
    private String formatTime(long timeMs) {
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
    
    private void animateReveal(final boolean conceal, final Runnable onAnimationEnd) {
        // conceal always re-centres on the view's middle; reveal keeps an earlier centre if one is
        // set.
        if ((centerX == 0 && centerY == 0) || conceal) {
            centerX = getWidth()/2;
            centerY = getHeight()/2;
        }
        // With an out-of-bounds centre nothing animates and the completion runnable is never
        // called.
        if (centerX < 0 || centerX > getWidth() || centerY < 0 || centerY > getHeight()) {
            return;
        }
        // The radius reaches the farthest corner, e.g. a 1920x1080 view centred at 960,540 gives
        // sqrt(960²+540²) ≈ 1101.
        int firstQuadrantWidth = Math.max(centerX, getWidth()-centerX);
        int firstQuadrantHeight = Math.max(centerY, getHeight()-centerY);
        final float radius = (float) Math.sqrt(firstQuadrantWidth*firstQuadrantWidth + firstQuadrantHeight*firstQuadrantHeight);
        clearAnimation();
        if (conceal) {
            setVisibility(VISIBLE);
        }
        revealAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // reveal grows the hole from 0 to radius; conceal shrinks it from radius back to
                // 0.
                revealRadius = (conceal ? (1 - interpolatedTime) : interpolatedTime) * radius;
                // Redraws only while the radius is above 1 px; smaller values skip the invalidate.
                if ((int)revealRadius > 1) {
                    invalidate();
                }

            }
        };
        revealAnimation.setInterpolator(new DecelerateInterpolator());
        revealAnimation.setDuration(600);
        revealAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //do nothing.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only a reveal ends with the overlay GONE; after a conceal it stays visible and
                // fully drawn.
                if (!conceal) {
                    setVisibility(View.GONE);
                }
                if (onAnimationEnd != null) {
                    onAnimationEnd.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing.
            }
        });
        startAnimation(revealAnimation);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (revealRadius > 0) {
            clipPath.reset();
            clipPath.addCircle(centerX, centerY, revealRadius, Path.Direction.CW);
            // INVERSE_WINDING turns the clip into everything outside the circle, so what this view
            // draws afterwards shows only around the hole.
            clipPath.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    // onClick events
    @Override
    public void onClick(View view) {
        // With no presenter set, every click is ignored.
        if (presenter == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.playIcon:
                presenter.onPlayIconClick();
                break;
            case R.id.startOptionLeftEdge:
                presenter.onStartPostionSelected(Playable.StartPos.LEFT_EDGE);
                break;
            case R.id.startOptionRightEdge:
                presenter.onStartPostionSelected(Playable.StartPos.RIGHT_EDGE);
                break;
        }
    }
}
