package com.briridor.virtuososdk.service;

import android.content.Context;

import com.briridor.virtuososdk.download.DownloaderImpl;
import com.briridor.virtuososdk.download.DownloaderInterfaces;

public class VirtuosoService$14
implements DownloaderInterfaces.IDownloaderCleanupObserver {
    public final VirtuosoService service;

    public VirtuosoService$14(VirtuosoService virtuosoService) {
        this.service = virtuosoService;
    }

    /**
     * Runs once the old downloader's cleanup finishes and rebuilds the download pipeline around a
     * new DownloaderImpl.
     */
    @Override
    public void cleanupComplete() {
        Context context = this.service.getApplicationContext();
        // The old observer is detached from all three observables before being replaced, otherwise
        // it would keep getting events meant for the discarded downloader.
        this.service.environmentObservable.removeObserver(this.service.environmentObserver);
        this.service.downloadObservable.removeObserver(this.service.environmentObserver);
        this.service.stateObservable.removeObserver(this.service.environmentObserver);
        this.service.downloader = new DownloaderImpl(context, this.service.authority, this.service.downloadSettings, this.service.downloadPolicy, this.service.downloadObservable, this.service.downloadStorage, this.service.assetStore);
        this.service.environmentObserver = this.service.new EnvironmentObserver(context, this.service.downloader, this.service.registry);
        // The new observer must be attached to the same three observables the old one was removed
        // from.
        this.service.environmentObservable.addObserver(this.service.environmentObserver);
        this.service.downloadObservable.addObserver(this.service.environmentObserver);
        this.service.stateObservable.addObserver(this.service.environmentObserver);
        this.service.downloader.InitiliazationComplete();
        this.service.onDownloaderInitialized();
        // The content observers are rebuilt after the new downloader exists, since each takes it
        // as a constructor argument.
        this.service.contentSwitchObserver = new VirtuosoService.ContentSwitchObserver(context, this.service.downloader, this.service.authority, this.service);
        this.service.contentRemoteRemovalObserver = new VirtuosoService.ContentRemoteRemovalObserver(context, this.service.downloader, this.service.authority);
        this.service.contentRemovalObserver = new VirtuosoService.ContentRemovalObserver(context, this.service.downloader, this.service.authority);
        this.service.contentFlushObserver = new VirtuosoService.ContentFlushObserver(context, this.service.downloader, this.service.authority);
        this.service.contentFlushCompleteObserver = new VirtuosoService.ContentFlushCompleteObserver(context, this.service.downloader, this.service.authority, this.service);
        this.service.onContentObserversCreated();
    }
}
