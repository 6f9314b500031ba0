/*
 * Base for Hamcrest matchers that combine several inner matchers. Subclasses supply matches and
 * describeTo. They can call the two-argument describeTo to print the inner matchers inside
 * parentheses, with the given separator between them, padded by single spaces.
 */
package app.testing.matchers;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;
import org.hamcrest.Matcher;

import util.text.MessageFormatter;

public abstract class CompositeMatcher<T> extends BaseMatcher<T> {

    public final Iterable<Matcher<? super T>> matchers;

    public CompositeMatcher(Iterable<Matcher<? super T>> matchers) {
        this.matchers = matchers;
    }

    @Override
    public abstract boolean matches(Object item);

    @Override
    public abstract void describeTo(Description description);

    public void describeTo(Description description, String separator) {
        description.appendList(
                "(",
                MessageFormatter.concat(" ", separator, " "),
                ")",
                matchers
        );
    }
}
