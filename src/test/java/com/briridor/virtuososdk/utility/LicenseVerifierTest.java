/*
 * Checks which license error CommonUtil.LicenseVerifier reports as settings values are added and
 * removed. The verify helper builds a dynamic proxy for the settings interface that answers each
 * call by looking up the called method's name in a map. The single test changes one shared map
 * between three verifications, so each assertion depends on the keys left by the steps before it.
 */
package com.briridor.virtuososdk.utility;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.internal.interfaces.IInternalBackplaneSettings;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseVerifierTest {

  private static int verify(Map<String, String> values) {
    // Every settings method returns the map value stored under its own name and ignores its
    // arguments; a name that isn't in the map returns null.
    IInternalBackplaneSettings settings = (IInternalBackplaneSettings) Proxy.newProxyInstance(
        IInternalBackplaneSettings.class.getClassLoader(), new Class<?>[] {IInternalBackplaneSettings.class},
        (proxy, method, args) -> values.get(method.getName()));
    // A fresh registry over the Robolectric application's content resolver is built for each
    // verification, so no state carries over between calls.
    RegistryInstance registry = new RegistryInstance(RuntimeEnvironment.getApplication().getContentResolver(), "test.authority");
    return new CommonUtil.LicenseVerifier(settings, registry).verify().getLicenseState().getError();
  }

  @Test
  public void refusesALicenceWithoutItsSignature() {
    Map<String, String> values = new HashMap<>();
    values.put("getPrivateKey", "device-private");
    values.put("getPublicKey", "device-public");
    assertEquals(Common.LicenseError.LICENSE_NO_LICENSE, verify(values));

    // The key is the Base64 of a readable JSON object; NO_WRAP keeps line breaks out of the
    // encoded text.
    values.put("getLicenseKey", Base64.encodeToString("{\"max_sdk\":\"0.0\",\"expire_date\":0,\"expire_days\":0}".getBytes(), Base64.NO_WRAP));
    values.put("getLicenseSignature", "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff");
    assertEquals(Common.LicenseError.LICENSE_VERIFY_SIG, verify(values));

    // With the signature and key present but the private key gone, the error changes from a failed
    // check to missing keys.
    values.remove("getPrivateKey");
    assertEquals(Common.LicenseError.LICENSE_VERIFY_SIG_NO_KEYS, verify(values));
  }
}
