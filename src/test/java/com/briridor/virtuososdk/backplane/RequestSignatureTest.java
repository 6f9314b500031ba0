/*
 * Checks that a deregister request sent through the SDK carries a sig query parameter equal to the
 * lowercase hex HMAC-SHA256, keyed by the private key, of the method, host:port, the URL before
 * the signature, the body and the Base64 key, joined by newlines. The test points the settings at
 * a local mock server, sends one request and then rebuilds the expected signature from what the
 * server recorded.
 */
package com.briridor.virtuososdk.backplane;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Base64;

import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;

import java.nio.charset.StandardCharsets;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestSignatureTest {

  @Test
  public void requestCarriesTheHmacOfMethodHostUrlBodyAndKey() throws Exception {
    MockWebServer server = new MockWebServer();
    server.enqueue(new MockResponse().setBody("{\"response_header\":{\"response_code\":0}}"));
    server.start();
    Context context = RuntimeEnvironment.getApplication();
    // offline, so the SDK clock keeps to the device time
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    BackplaneSettings settings = BackplaneSettings.getInstance(context, "test.authority");
    settings.loaded = true;
    settings.values.put(BackplaneSettings.Columns.BASE_URL, server.url("/bp").toString());
    settings.values.put(BackplaneSettings.Columns.PRIVATE_KEY, "secret-key");
    settings.values.put(BackplaneSettings.Columns.PUBLIC_KEY, "public-key");
    settings.values.put(BackplaneSettings.Columns.DEVICE_ID, "device-1");

    Bundle args = new Bundle();
    args.putLong(Request.BackplaneHeader.RequestHeader.TIMESTAMP, 1700000000L);
    new DeregisterDeviceRequest(context, "test.authority", "device-2").executeToJson(context, args);

    RecordedRequest sent = server.takeRequest();
    server.shutdown();
    // Resetting the shared settings instance keeps these hand-set values out of other tests.
    BackplaneSettings.instance = null;
    String url = sent.getRequestUrl().toString();
    // The signature is the first query parameter, so everything before ?sig= is the URL that was
    // signed.
    String unsigned = url.substring(0, url.indexOf("?sig="));
    // The port is part of the signed host because the mock server listens on a port it picks
    // itself.
    String host = sent.getRequestUrl().host() + ":" + sent.getRequestUrl().port();
    // The key ends the signed text in Base64 without line breaks, and it is also the HMAC key
    // below.
    String toSign = "POST\n" + host + "\n" + unsigned + "\n" + sent.getBody().readUtf8() + "\n"
        + Base64.encodeToString("secret-key".getBytes(), Base64.NO_WRAP);
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec("secret-key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
    StringBuilder hex = new StringBuilder();
    // Each byte becomes two lowercase hex digits, e.g. 10 gives 0a and -1 gives ff.
    for (byte b : mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8))) {
      hex.append(String.format("%02x", b));
    }
    // The path is the base URL's /bp followed by the deregister endpoint.
    assertEquals("/bp/Analytics/client/deregisterDevice", sent.getRequestUrl().encodedPath());
    assertEquals(hex.toString(), sent.getRequestUrl().queryParameter("sig"));
  }
}
