/*
 * Checks the description of an anonymous CompositeMatcher whose describeTo passes "or" as the
 * separator. For equalTo(1) and equalTo(2), the expected text joins each matcher's own description
 * with " or " and wraps the result in parentheses.
 */
package app.testing.matchers;

import static org.hamcrest.Matchers.equalTo;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.StringDescription;
import org.junit.Test;

public class CompositeMatcherTest {

  @Test
  public void describesItsMatchersWithTheSeparator() {
    CompositeMatcher<Integer> anyOf = new CompositeMatcher<Integer>(Arrays.<Matcher<? super Integer>>asList(equalTo(1), equalTo(2))) {
      @Override public boolean matches(Object item) {
        return false;
      }

      @Override public void describeTo(Description description) {
        // Calls the inherited two-argument describeTo. The expected "(<1> or <2>)" shows the
        // spaces around the separator and the parentheses it adds.
        describeTo(description, "or");
      }
    };
    assertEquals("(<1> or <2>)", StringDescription.toString(anyOf));
  }
}
