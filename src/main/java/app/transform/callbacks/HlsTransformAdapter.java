/*
 * Receives the finished HLS result. It stores the uri in transform.i, then calls transform.b()
 * when transform.f is true and transform.a() otherwise.
 */
package app.transform.callbacks;

import com.npaw.youbora.lib6.comm.transform.ResourceTransform;
import com.npaw.youbora.lib6.comm.transform.resourceparse.HlsParser;

public class HlsTransformAdapter implements HlsParser.HlsTransformListener {

    public final ResourceTransform transform;

    public HlsTransformAdapter(ResourceTransform transform) {
        this.transform = transform;
    }

    @Override
    public void onHlsTransformDone(String uri) {
        transform.i = uri;
        if (transform.f) {
            transform.b();
        } else {
            transform.a();
        }
    }

}
