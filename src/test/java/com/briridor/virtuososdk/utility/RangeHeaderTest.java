/*
 * Parses HTTP Range headers with RangeHeader against a 1000-byte body and checks the status code
 * and Content-Range header derived from each one.
 */
package com.briridor.virtuososdk.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class RangeHeaderTest {

  @Test
  public void servesTheFirstRangeTheSuffixOrRefusesOutside() {
    // Of the two ranges only the first is served; range ends are inclusive, so 199 - 100 + 1 = 100
    // bytes.
    RangeHeader first = new RangeHeader("bytes=100-199,500-", 1000);
    RangeHeader.Range r = first.parse();
    assertEquals(100, r.start);
    assertEquals(100, r.contentLength());
    assertEquals(206, first.responseStatusCode());
    assertEquals("bytes 100-199/1000", first.rangeRelatedHeaders().get("Content-Range"));

    // A suffix range counts back from the end: the last 300 of 1000 bytes start at 1000 - 300 =
    // 700.
    RangeHeader suffix = new RangeHeader("bytes=-300", 1000);
    assertEquals(700, suffix.parse().start);
    assertEquals(300, suffix.parse().contentLength());

    // The last byte is 999, so a range starting at 1000 can't be satisfied.
    RangeHeader past = new RangeHeader("bytes=1000-", 1000);
    past.parse();
    assertFalse(past.isSatisfiable());
    assertEquals(416, past.responseStatusCode());
    assertEquals("bytes */1000", past.rangeRelatedHeaders().get("Content-Range"));

    // An empty header selects the whole 1000 bytes with a plain 200.
    RangeHeader none = new RangeHeader("", 1000);
    assertEquals(1000, none.parse().contentLength());
    assertFalse(none.isPartial());
    assertEquals(200, none.responseStatusCode());
  }
}
