/*
 * Walks all R.layout fields by reflection once per qualifier set and keeps those whose name the
 * generated mapper resolves back to the same id. Each kept layout is inflated into a new
 * FrameLayout through DataBindingUtil, and the passes are counted so the final check can require a
 * minimum number of bound layouts.
 */
package tv.accedo.foxsports.hawk.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.accedo.foxsports.hawk.DataBinderMapperImpl;
import tv.accedo.foxsports.hawk.R;

@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

  /**
   * Every layout the mapper lists inflates through its binding, on a phone and on a sw600dp tablet:
   * the binding constructors cast each tagged and id'd view to its field's type.
   */
  @Test
  public void everyMappedLayoutInflatesWithItsBoundViews() throws Exception {
    DataBinderMapperImpl mapper = new DataBinderMapperImpl();
    int bound = 0;
    for (String qualifiers : new String[] {"", "sw600dp"}) {
      RuntimeEnvironment.setQualifiers(qualifiers);
      // A new themed context is made after each setQualifiers, so that inflation reads resources
      // for the current qualifiers.
      ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
      LayoutInflater inflater = LayoutInflater.from(context);
      for (Field field : R.layout.class.getFields()) {
        int layoutId = field.getInt(null);
        // The mapper's key is the layout's name plus _0; a layout without a binding doesn't map
        // back to its own id and is skipped.
        if (mapper.getLayoutId("layout/" + field.getName() + "_0") != layoutId) {
          continue;
        }
        // With attachToParent true the root is added to the FrameLayout, which also supplies its
        // layout params.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, new FrameLayout(context), true);
        assertNotNull(field.getName(), binding);
        assertNotNull(field.getName(), binding.getRoot());
        bound++;
      }
    }
    // bound covers both passes, so the floor is twice the figure for one pass.
    assertTrue("layouts bound: " + bound, bound >= 2 * 59);
  }
}
