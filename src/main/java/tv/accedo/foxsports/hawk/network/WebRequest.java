package tv.accedo.foxsports.hawk.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import tv.accedo.foxsports.hawk.constants.UrlConst;

/**
 * One HTTP request through the shared Volley queue. The body is turned into the model by the
 * custom parser if one is set, else by Gson into the model class, else it stays the body string.
 * The listener is called on the main thread, on success and on failure alike.
 */
public class WebRequest<T> {

    public interface ResponseListener<T> {
        /**
         * On failure model is null and response is the error's response, if any.
         */
        void onResponse(boolean success, NetworkResponse response, T model, VolleyError error);
    }

    public interface Parser<T> {
        T parse(String body);
    }

    public int method;
    public String url;
    public Map<String, String> headers = new HashMap<>();
    public Object tag;
    public Class<?> modelClass;
    public Parser<?> customParser;
    public String payload;
    public String contentType;

    public WebRequest(String url) {
        this(Request.Method.GET, url);
    }

    /**
     * A URL on the config service's address is sent to the one set in the system property
     * appgrid.baseurl, when that is set.
     */
    public WebRequest(int method, String url) {
        this.method = method;
        String base = System.getProperty("appgrid.baseurl", UrlConst.APPGRID_BASEURL);
        this.url = url != null && url.startsWith(UrlConst.APPGRID_BASEURL)
                ? base + url.substring(UrlConst.APPGRID_BASEURL.length()) : url;
    }

    public WebRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public WebRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public WebRequest setModelClass(Class<?> modelClass) {
        this.modelClass = modelClass;
        return this;
    }

    public WebRequest setCustomParser(Parser<?> parser) {
        this.customParser = parser;
        return this;
    }

    public WebRequest setPayLoad(String payload) {
        this.payload = payload;
        return this;
    }

    public WebRequest setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    private Object parse(String body) {
        if (customParser != null) return customParser.parse(body);
        if (modelClass != null) return new Gson().fromJson(body, modelClass);
        return body;
    }

    public void start(final ResponseListener listener) {
        Request<Object> request = new Request<Object>(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponse(false, error.networkResponse, null, error);
            }
        }) {
            NetworkResponse networkResponse;

            @Override
            protected Response<Object> parseNetworkResponse(NetworkResponse response) {
                networkResponse = response;
                try {
                    String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(parse(body), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(Object model) {
                listener.onResponse(true, networkResponse, model, null);
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return contentType != null ? contentType : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                return payload != null ? payload.getBytes(StandardCharsets.UTF_8) : super.getBody();
            }
        };
        request.setTag(tag);
        VolleyManager.getInstance().addToRequestQueue(request);
    }
}
