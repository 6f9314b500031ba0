/*
 * Checks that the score_toggle binding keeps the switch's checked state and its text in step with
 * an ObservableBoolean. The variable is set once, and after that a change to the observable alone
 * must reach the switch after executePendingBindings.
 */
package tv.accedo.foxsports.hawk.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.accedo.foxsports.hawk.R;

@RunWith(RobolectricTestRunner.class)
public class ScoreToggleBindingTest {

  @Test
  public void switchFollowsTheObservedShowScore() {
    Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        androidx.appcompat.R.style.Theme_AppCompat_Light);
    ScoreToggleBinding binding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.score_toggle, null, false);
    // Inflation tags the root view with its binding, so getBinding returns this same object.
    assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));

    ObservableBoolean showScore = new ObservableBoolean(true);
    // The variable is set by its id through setVariable rather than through a typed setter.
    binding.setVariable(31, showScore);
    // Bindings are applied lazily; executePendingBindings applies them now, on this thread.
    binding.executePendingBindings();
    assertTrue(binding.toggleSwitch.isChecked());
    assertEquals(context.getString(R.string.round_scores_on), binding.toggleSwitch.getText().toString());

    // Only the observable changes; the binding listens to it, so no new setVariable call is
    // needed.
    showScore.set(false);
    binding.executePendingBindings();
    assertFalse(binding.toggleSwitch.isChecked());
    assertEquals(context.getString(R.string.round_scores_off), binding.toggleSwitch.getText().toString());
  }
}
