package com.briridor.virtuososdk.internal.interfaces;

import com.briridor.virtuososdk.client.ISettings;

/**
 * The settings as the SDK holds them: the app's view plus persistence.
 */
public interface IInternalSettings extends ISettings, IPersistable, IResettable {
}
