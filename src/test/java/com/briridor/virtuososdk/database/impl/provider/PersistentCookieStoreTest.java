/*
 * Checks that cookies saved through one store come back, with their fields intact, through a new
 * store on the same context, and that an expired cookie is not returned. Entries are keyed by URI
 * and cookie name joined by |, and loading by URI returns the encoded cookies under those keys.
 */
package com.briridor.virtuososdk.database.impl.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briridor.virtuososdk.utility.SerializableHttpCookie;

import java.net.HttpCookie;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {

  @Test
  public void storedCookiesComeBackAndExpiredOnesAreDropped() {
    HttpCookie live = new HttpCookie("session", "abc");
    live.setDomain("cdn.example");
    live.setPath("/hls");
    live.setMaxAge(3600);
    live.setSecure(true);
    HttpCookie gone = new HttpCookie("old", "x");
    // A max age of 0 makes this cookie expired from the start.
    gone.setMaxAge(0);

    PersistentCookieStore store = new PersistentCookieStore(RuntimeEnvironment.getApplication());
    store.saveToPersistence("http://cdn.example|session", new SerializableHttpCookie().encode(live));
    store.saveToPersistence("http://cdn.example|old", new SerializableHttpCookie().encode(gone));

    // A second store reads only what the first one persisted.
    Map<String, String> loaded = new PersistentCookieStore(RuntimeEnvironment.getApplication())
        .loadFromPersistenceWithUri("http://cdn.example");
    assertEquals(1, loaded.size());
    HttpCookie back = new SerializableHttpCookie().decode(loaded.get("http://cdn.example|session"));
    assertEquals("abc", back.getValue());
    assertEquals("cdn.example", back.getDomain());
    assertEquals("/hls", back.getPath());
    assertTrue(back.getSecure());
    // The expired entry must be gone from storage as well, not only from the loaded result.
    assertTrue(store.preferences.getAll().keySet().equals(loaded.keySet()));
  }
}
