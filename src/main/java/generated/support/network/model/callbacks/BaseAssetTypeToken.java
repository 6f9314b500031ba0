package generated.support.network.model.callbacks;

import com.google.gson.reflect.TypeToken;

import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.network.WebRequest;

/**
 * The Gson type of a BaseAsset, for the parser that creates it.
 */
public class BaseAssetTypeToken extends TypeToken<BaseAsset> {
    public final WebRequest.Parser parser;

    public BaseAssetTypeToken(WebRequest.Parser parser) {
        this.parser = parser;
    }
}
