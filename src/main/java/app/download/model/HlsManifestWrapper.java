/*
 * Holds a parsed HLS playlist together with its URL, an index, a name and an untyped payload in
 * public final fields set once by the constructor.
 */
package app.download.model;

import com.briridor.virtuososdk.hlsm3u8.impl.Playlist;
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsManifest;

import java.net.URL;

/**
 * {@link IHlsManifest} arayüzünün ayrıştırılmış bir HLS playlist'ini ve
 * URL'ini taşıyan sarmalayıcısı.
 */
public final class HlsManifestWrapper implements IHlsManifest {

    public final Playlist playlist;
    public final URL url;
    public final String name;
    public final int index;
    public final Object payload;

    /**
     * The parameters take index before name, which differs from the order the fields are declared
     * in.
     */
    public HlsManifestWrapper(Playlist playlist, URL url, int index, String name, Object payload) {
        this.playlist = playlist;
        this.url = url;
        this.index = index;
        this.name = name;
        this.payload = payload;
    }
}
