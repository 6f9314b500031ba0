/*
 * Shows a days/hours/minutes/seconds countdown to a fixture's match start and sorts the time left
 * into phases. setFixture stores the start time and the lead time of live pre-match coverage,
 * draws once, and schedules a Timer that ticks every second unless the match has already started.
 * Each tick hops to the main thread through the Handler, recomputes the display and then the
 * state, and stops the timer once the match is live. Detaching from the window cancels the timer.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.CountdownClockBinding;
import tv.accedo.foxsports.hawk.model.foxsports.Fixture;

public class CountDownClock extends LinearLayout
{
    public enum State
    {
        UNKNOWN,
        PRE_MATCH_COVERAGE_NOT_STARTED,
        PRE_MATCH_COVERAGE_STARTED,
        FIVE_MINS_BEFORE_LIVE_MATCH,
        LIVE_MATCH_STARTED
    }

    public interface StateListener
    {
        void onCountDownStateChanged(State state);
    }

    public static long oneSecondMs = TimeUnit.SECONDS.toMillis(1);
    public static long oneMinuteMs = TimeUnit.MINUTES.toMillis(1);
    public static long oneHourMs   = TimeUnit.HOURS.toMillis(1);
    public static long oneDayMs    = TimeUnit.DAYS.toMillis(1);

    public CountdownClockBinding binding;
    public Timer timer;
    public Handler handler;
    public TickTask tickTask                    = new TickTask();
    public StateListener stateListener;
    /**
     * Milliseconds between the live broadcast start and the match start; -1 when unknown, and any
     * value of zero or below disables the pre-match coverage phase.
     */
    public long broadcastOffsetMs;
    public long remainingMs;
    public Date matchStartDate;
    public State state                          = State.UNKNOWN;

    public CountDownClock(Context context)
    {
        super(context);
        initViews();
    }

    public CountDownClock(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public CountDownClock(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Switches every digit to red; updateState calls it only when the state changes into the
     * five-minute or coverage phase.
     */
    public final void applyCountdownColors()
    {
        binding.days.setTextColor(getContext().getResources().getColor(R.color.primary_red));
        binding.hours.setTextColor(getContext().getResources().getColor(R.color.primary_red));
        binding.mins.setTextColor(getContext().getResources().getColor(R.color.primary_red));
        binding.secs.setTextColor(getContext().getResources().getColor(R.color.primary_red));
    }

    public final void initViews()
    {
        setOrientation(HORIZONTAL);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.countdown_clock, this, true);
    }

    public final void updateDisplay()
    {
        // Clamped at zero, so a past start shows 00 in every cell and updateState reads it as
        // live.
        remainingMs = Math.max(0L, matchStartDate.getTime() - new Date().getTime());

        // Example: 90,061,000 ms left gives 1 day; the remainder of 3,661,000 gives 1 hour, 61,000
        // gives 1 minute and 1,000 gives 1 second.
        int days = (int) (remainingMs / oneDayMs);
        ViewGroup.LayoutParams lp = binding.dayContainer.getLayoutParams();

        // Above 99 days a third digit is needed, so the day cell is widened; the layout params are
        // reset only when the width actually changes.
        if (days > 99)
        {
            binding.days.setText(String.format("%03d", days));

            int dayWidth = getContext().getResources().getDimensionPixelSize(R.dimen.countdown_clock_cell_width_3_digits);
            if (lp.width != dayWidth)
            {
                lp.width = dayWidth;
                binding.dayContainer.setLayoutParams(lp);
            }
        }
        else
        {
            binding.days.setText(String.format("%02d", days));

            int dayWidth = getContext().getResources().getDimensionPixelSize(R.dimen.countdown_clock_cell_width);
            if (lp.width != dayWidth)
            {
                lp.width = dayWidth;
                binding.dayContainer.setLayoutParams(lp);
            }
        }

        int hours = (int) ((remainingMs % oneDayMs) / oneHourMs);
        binding.hours.setText(String.format("%02d", hours));

        int mins = (int) ((remainingMs % oneHourMs) / oneMinuteMs);
        binding.mins.setText(String.format("%02d", mins));

        int secs = (int) ((remainingMs % oneMinuteMs) / oneSecondMs);
        binding.secs.setText(String.format("%02d", secs));
    }

    /**
     * Reads remainingMs, so it must run after updateDisplay.
     */
    public final void updateState()
    {
        State previousState = state;

        if (remainingMs == 0) state = State.LIVE_MATCH_STARTED;
        else
        {
            boolean fiveMinsBeforeLive = remainingMs <= 5 * oneMinuteMs;
            // pre-match coverage starting inside the last five minutes takes precedence
            if (broadcastOffsetMs > 0 && broadcastOffsetMs < (5 * oneMinuteMs) && remainingMs <= broadcastOffsetMs)
                fiveMinsBeforeLive = false;
            // Example with a 3 min coverage lead: at 4 min left the state is the five-minute
            // phase, and at 2 min left the override applies and coverage wins. With a 30 min lead,
            // 20 min left is coverage and 4 min left is the five-minute phase.
            if (fiveMinsBeforeLive)
            {
                state = State.FIVE_MINS_BEFORE_LIVE_MATCH;
                if (previousState != state) applyCountdownColors();
            }
            else
            {
                boolean preMatchCoverage = broadcastOffsetMs > 0 && remainingMs <= broadcastOffsetMs;
                if (preMatchCoverage)
                {
                    state = State.PRE_MATCH_COVERAGE_STARTED;
                    if (previousState != state) applyCountdownColors();
                }
                else
                    state = State.PRE_MATCH_COVERAGE_NOT_STARTED;
            }
        }

        // The first classification after UNKNOWN is not reported, so a listener hears only the
        // changes that happen while the clock runs.
        if (previousState != state && previousState != State.UNKNOWN && stateListener != null)
            stateListener.onCountDownStateChanged(state);
    }

    public long getRemainingMS()
    {
        return remainingMs;
    }

    public State getState()
    {
        return state;
    }

    @Override
    public void onDetachedFromWindow()
    {
        if (timer != null) timer.cancel();
        if (tickTask != null) tickTask.cancel();
        super.onDetachedFromWindow();
    }

    public void setFixture(Fixture fixture)
    {
        if (fixture == null || fixture.getMatchStartDate() == null) return;

        this.matchStartDate = fixture.getMatchStartDate();
        try
        {
            broadcastOffsetMs = matchStartDate.getTime() - fixture.getLiveBroadcastTime().getTime();
        }
        catch (Exception ignored)
        {
            broadcastOffsetMs = -1;
        }
        // An offset of exactly five minutes becomes 299,000 ms, so it falls under the
        // under-five-minutes rule in updateState and coverage wins over the five-minute phase once
        // 299,000 ms or less remain.
        if (broadcastOffsetMs == 5 * oneMinuteMs) broadcastOffsetMs -= 1000;

        updateDisplay();
        updateState();

        if (state != State.LIVE_MATCH_STARTED)
        {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            // Cancelling the old timer and task first keeps a second setFixture call from leaving
            // two timers ticking.
            if (timer != null) timer.cancel();
            if (tickTask != null) tickTask.cancel();
            // A cancelled TimerTask cannot be scheduled again, so each schedule gets a fresh
            // TickTask.
            tickTask = new TickTask();
            timer = new Timer();
            timer.scheduleAtFixedRate(tickTask, 100, 1000);
        }
    }

    public void setStateListener(StateListener stateListener)
    {
        this.stateListener = stateListener;
    }

    public class TickTask extends TimerTask
    {
        @Override
        public void run()
        {
            // Timer calls this on its own background thread; the view is touched only inside the
            // Runnable posted to the main looper.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    updateDisplay();
                    updateState();

                    if (state == State.LIVE_MATCH_STARTED)
                    {
                        if (timer != null) timer.cancel();
                        if (tickTask != null) tickTask.cancel();
                    }
                }
            });
        }
    }
}
