package com.briridor.virtuososdk.client;

/**
 * An engine observer that ignores every call; the app overrides those it needs.
 */
public abstract class EngineObserver implements Observers.IEngineObserver {

    @Override
    public void engineStatusChanged(int state) {
    }

    @Override
    public void engineDidNotStart(String reason) {
    }

    @Override
    public void assetExpired(IIdentifier assetId) {
    }

    @Override
    public void assetDeleted(String assetId, String feedId) {
    }

    @Override
    public void settingChanged(int updated) {
    }

    @Override
    public void backplaneSettingChanged(int updated) {
    }
}
