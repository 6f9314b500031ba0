package com.briridor.virtuososdk.internal.interfaces;

import com.briridor.virtuososdk.client.IIdentifier;

/**
 * An identifier as the engine handles it: settable and tied to the app's provider authority.
 */
public interface IEngVIdentifier extends IIdentifier {

    String clientProviderAuth();

    void setClientProviderAuth(String value);

    void setId(int assetId);

    void setType(int type);

    void setUuid(String uuid);
}
