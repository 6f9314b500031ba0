package app.download.model;

import com.briridor.virtuososdk.hssmanifest.impl.Manifest;
import com.briridor.virtuososdk.internal.interfaces.hss.IHssManifest;

import java.net.URL;

/**
 * {@link IHssManifest} arayüzünün ayrıştırılmış bir HSS manifestini ve
 * URL'ini taşıyan sarmalayıcısı.
 */
public final class HssManifestWrapper implements IHssManifest {

    public final Manifest manifest;
    public final URL url;

    public HssManifestWrapper(Manifest manifest, URL url) {
        this.manifest = manifest;
        this.url      = url;
    }
}
