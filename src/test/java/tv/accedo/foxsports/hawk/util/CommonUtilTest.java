/*
 * Checks CommonUtil's emptiness test for strings, collections, maps and arrays, its any-value
 * variant over varargs, and its parsing of UTC timestamps, with plain JUnit and no Android
 * runtime.
 */
package tv.accedo.foxsports.hawk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

public class CommonUtilTest {

    @Test
    public void isNullOnEachKindOfValue() {
        assertTrue(CommonUtil.isNull(null));
        assertTrue(CommonUtil.isNull(""));
        // Blank text is not trimmed, so a single space counts as a value.
        assertFalse(CommonUtil.isNull(" "));
        assertTrue(CommonUtil.isNull(Collections.emptyList()));
        assertFalse(CommonUtil.isNull(Collections.singletonList("a")));
        assertTrue(CommonUtil.isNull(Collections.emptyMap()));
        assertFalse(CommonUtil.isNull(Collections.singletonMap("k", "v")));
        assertTrue(CommonUtil.isNull(new String[0]));
        assertFalse(CommonUtil.isNull(new String[]{"a"}));
        // a reference counts by itself, even when its referent is gone
        assertFalse(CommonUtil.isNull(new WeakReference<Object>(null)));
        // A number counts as a value even when it is zero.
        assertFalse(CommonUtil.isNull(0));
    }

    @Test
    public void isNullFoundWhenAnyValueIsNull() {
        assertFalse(CommonUtil.isNullFound("a", Collections.singletonList(1), new Object()));
        assertTrue(CommonUtil.isNullFound("a", "", new Object()));
        assertTrue(CommonUtil.isNullFound("a", null));
        // A null varargs array counts as a null found.
        assertTrue(CommonUtil.isNullFound((Object[]) null));
    }

    @Test
    public void stringToDateReadsUtcAndRejectsOtherText() {
        // The Z suffix is read as UTC, and the expected instant is 1.5 trillion milliseconds after
        // the epoch.
        assertEquals(new Date(1_500_000_000_000L), CommonUtil.stringToDate("2017-07-14T02:40:00Z"));
        // Text in any other format yields null instead of an exception.
        assertNull(CommonUtil.stringToDate("14/07/2017"));
        assertNull(CommonUtil.stringToDate(""));
    }
}
