/*
 * Builds, signs and sends one JSON POST to the backplane server and turns the reply into a
 * JSONObject, while subclasses supply the path, the endpoint and the reply handling. executeToJson
 * calls execute, which combines buildUrl, the payload from getHeader (shaped by includeFlags), a
 * signature over buildStringToSign and the extra headers from buildHeaders. executeToJson then
 * turns every outcome into an object with a response_header, applies any device_information and
 * passes the result to handleResponse. Device id, nickname and keys are read from and saved to
 * BackplaneSettings, and all instances share one clock through clockReference.
 */
package com.briridor.virtuososdk.backplane;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.briridor.VirtuosoSDK;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.subscriptions.PushTokenManager;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.VirtuosoClock;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract request class that implements the generic Backplane Request Header fields.<br>
 * The {@link #execute(Context, Bundle)} method will implement the received request synchronously.
 */
public abstract class Request {
	/**
	 * Key in the execute args whose nested Bundle supplies extra HTTP headers; buildHeaders turns
	 * each entry into one header.
	 */
	public static final String EXTRA_HTTP_HEADER_BUNDLE = "extra_http_header_bundle";
	/**
	 * The package name followed by a dot; sendToReceivers puts it in front of any broadcast action
	 * that does not already start with it.
	 */
	public final String intentPrefix;
	public BackplaneSettings settings;
	public Assets assets;
	public String packageName;
	/**
	 * Checked by execute just before the network call and by the result logging; setting it after
	 * the call has started does not stop that call.
	 */
	public Boolean cancelled = false;

	/**
	 * Shared by every instance. The first constructor to run fills it, and later compareAndSet
	 * calls leave it unchanged, even when they pass a different package name.
	 */
	public static final AtomicReference<VirtuosoClock> clockReference = new AtomicReference<>(null);

	/**
	 * Request constructor
	 */
	public Request(Context c, String packageName) {
		this.packageName = packageName;
		this.intentPrefix = packageName + ".";
		settings = BackplaneSettings.getInstance(c, this.packageName);
		assets = new Assets(c, this.packageName);
		// Sets the clock only when none is stored yet; getRequestHeader repeats the same call so
		// that the timestamp is never read from a null clock.
		clockReference.compareAndSet(null, VirtuosoClock.getInstance(c, packageName).reloadIfNeeded());
	}

    // an OR of the include flags below, selecting the elements added by getHeader
    public int includeFlags;
    /**
     * Elapsed-realtime readings taken around the network call in execute; elapsedRealtime counts
     * from boot and does not move when the wall clock is changed.
     */
    public long requestStartRealtime = 0;
    public long responseEndRealtime = 0;

    public long requestStartMillis = 0;
    public long requestDuration = 0;
    /**
     * execute sets this to true only when the server answers HTTP 200; no code here sets it back
     * to false.
     */
    public boolean succeeded = false;

    /**
     * Bit values for includeFlags. For example, includeRequestHeader | includeNickName = 0x3 makes
     * getHeader emit only request_header and nick_name.
     */
    public static final int includeRequestHeader = 0x1;
    public static final int includeNickName = 0x2;
    public static final int includeDownloadSettings = 0x4;
    public static final int includeCurrentAssets = 0x8;
    public static final int includePushRegistration = 0x10;
	
    /**
     * Builds the JSON header for the request<br>
     * In the base class this may add a download settings element and/or a nickname element
     * @param args a collection of parameters
     * @return JSONObject based request header for the Backplane request
     */
    public JSONObject getHeader(Context context, Bundle args)
    {
    	// Each flagged section is built inside its own try block, so a JSON error in one section
    	// still leaves the other sections in the result.
    	JSONObject header = new JSONObject();
    	
    	if ((includeFlags & includeRequestHeader) == includeRequestHeader)
    	{
	    	try 
	    	{
	    		header.put(BackplaneHeader.REQUEST_HEADER, getRequestHeader(context, args));
	    	} catch (JSONException e){e.printStackTrace();}
    	}
    	
    	if ((includeFlags & includeNickName) == includeNickName)
    	{
    		try
    		{
    			String nickname = null;

    			// A nick_name present in args always wins; otherwise the stored nickname is used,
    			// then the device id.
    			if (args.containsKey(BackplaneHeader.NICK_NAME))
				{
					nickname = args.getString(BackplaneHeader.NICK_NAME);
				}
    			else {
					nickname = settings.getDeviceNickname();
					// With no stored nickname, the device id stands in for it. A device id is
					// created and stored first if there is none, and the result is saved as the
					// nickname so later requests reuse it.
					if ((nickname == null) || (TextUtils.isEmpty(nickname))) {
						String uid = settings.getDeviceId();
						if (TextUtils.isEmpty(uid)) {
							uid = CommonUtil.DeviceUidUtils.getOrSetUid(context);
							settings.setDeviceId(uid);
						}
						nickname = uid;
						settings.setDeviceNickname(nickname).save();
					}
    			}

				header.put(BackplaneHeader.NICK_NAME, nickname);


    			
    		} catch (JSONException e){e.printStackTrace();}
    	}
    	
    	if ((includeFlags & includeDownloadSettings) == includeDownloadSettings)
    	{
    		try
    		{
    			// When its flag is set, download_settings is always added, as an empty object if
    			// args holds neither device list.
    			JSONObject downloadSettings = new JSONObject();
    			
    			// Each list is copied item by item into a JSON array; an absent list leaves its
    			// key out rather than sending an empty array.
    			List<String> devicesEnabled = args.getStringArrayList(BackplaneHeader.DownloadSettings.DEVICES_ENABLED);
    			if (devicesEnabled != null)
    			{
    				JSONArray array = new JSONArray();
    				for (String uuid: devicesEnabled)
    				{
    					array.put(uuid);
    				}
    				downloadSettings.put(BackplaneHeader.DownloadSettings.DEVICES_ENABLED, array);
    			}
    			
    			List<String> devicesDisabled = args.getStringArrayList(BackplaneHeader.DownloadSettings.DEVICES_DISABLED);
    			if (devicesDisabled != null)
    			{
    				JSONArray array = new JSONArray();
    				for (String uuid: devicesDisabled)
    				{
    					array.put(uuid);
    				}
    				downloadSettings.put(BackplaneHeader.DownloadSettings.DEVICES_DISABLED, array);
    			}
    			header.put(BackplaneHeader.DOWNLOAD_SETTINGS, downloadSettings);
    		
    		} catch (JSONException e){e.printStackTrace();}
    	}
    	
    	if ((includeFlags & includeCurrentAssets) == includeCurrentAssets)
    	{
    		try
    		{
    			JSONArray currentAssets = new JSONArray();
    			
    			// The asset ids come from the Assets instance created for this package in the
    			// constructor.
    			for (String assetId : assets.getCurrentAssets())
    			{
    				currentAssets.put(assetId);
    			}
    			header.put("current_assets", currentAssets);
    		} catch (JSONException e){e.printStackTrace();}
    	}
        // push_registration is sent only with a non-empty token. Otherwise it is left out, and the
        // token is looked up again on the next request that sets this flag.
        if ((includeFlags & includePushRegistration) == includePushRegistration) {
                JSONObject pushheader = new JSONObject();
                try {
					PushTokenManager tokenManager = PushTokenManager.getInstance();
					String registrationId = tokenManager.getRegistrationId(context, packageName);
					if (!TextUtils.isEmpty(registrationId)) {
						pushheader.put("service", tokenManager.tokenType());
						pushheader.put("token", registrationId);
						header.put("push_registration", pushheader);
					}
					else
					{
						CnCLogger.Log.w("cannot supply GCM/ADM token to backplane request: Attempting to acquire on each request");
					}

                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
        return header;
    }
    
    /**
     * Builds the JSON request header that is required in all backplane requests
     * @param args a collection of parameters
     * @return JSONObject based request header for the Backplane request
     */
    public JSONObject getRequestHeader(Context c, Bundle args)
    {
    	// Every field follows the same rule: a value stored in args under the same key overrides
    	// the default. The exception is client_version, which is always the SDK version.
    	JSONObject header = new JSONObject();
    	try
    	{
    		if (args.containsKey(BackplaneHeader.RequestHeader.TIMESTAMP))
    		{
    			header.put(BackplaneHeader.RequestHeader.TIMESTAMP, args.get(BackplaneHeader.RequestHeader.TIMESTAMP));
    		}
    		else
    		{
				// Fills the shared clock if it is still empty before reading it; the timestamp is
				// sent in seconds.
				clockReference.compareAndSet(null, VirtuosoClock.getInstance(c, packageName).reloadIfNeeded());
    			header.put(BackplaneHeader.RequestHeader.TIMESTAMP, clockReference.get().timeInSeconds());
    		}
    		
	        if (args.containsKey(BackplaneHeader.RequestHeader.DEVICE_ID))
	        {
	        	header.put(BackplaneHeader.RequestHeader.DEVICE_ID, args.get(BackplaneHeader.RequestHeader.DEVICE_ID));
	        }
	        else
	        {
	        	// An empty stored device id is replaced by CommonUtil's uid and saved at once, so
	        	// this path and the nickname path in getHeader use the same id.
	        	String deviceId = settings.getDeviceId();
				if (TextUtils.isEmpty(deviceId)) {
					deviceId = CommonUtil.DeviceUidUtils.getOrSetUid(c);
					settings.setDeviceId(deviceId).save();
				}
	        	header.put(BackplaneHeader.RequestHeader.DEVICE_ID, deviceId);
	        }

			if (args.containsKey(BackplaneHeader.RequestHeader.USER_ID)) {
				header.put(BackplaneHeader.RequestHeader.USER_ID, args.get(BackplaneHeader.RequestHeader.USER_ID));
			} else {
				String userId = settings.getUserId();
				// user_id is left out of the header when no user is stored.
				if (!TextUtils.isEmpty(userId)) {
					header.put(BackplaneHeader.RequestHeader.USER_ID, userId);
				}

			}

			if (args.containsKey(BackplaneHeader.RequestHeader.EXTERNAL_DEVICE_ID)) {
				header.put(BackplaneHeader.RequestHeader.EXTERNAL_DEVICE_ID, args.get(BackplaneHeader.RequestHeader.EXTERNAL_DEVICE_ID));
			} else {
				// In org.json, put with a null value removes the key, so a null external device id
				// leaves the field out.
				header.put(BackplaneHeader.RequestHeader.EXTERNAL_DEVICE_ID, settings.getExternalDeviceId());
			}

	        if (args.containsKey(BackplaneHeader.RequestHeader.KEY))
	        {
	        	header.put(BackplaneHeader.RequestHeader.KEY, args.get(BackplaneHeader.RequestHeader.KEY));
	        }
	        else
	        {
	        	// The public key text is sent Base64 encoded without line breaks; with no stored
	        	// key the field is omitted.
	        	String public_key = settings.getPublicKey();
	        	if (null != public_key) {
	        		header.put(BackplaneHeader.RequestHeader.KEY, Base64.encodeToString(new String(public_key).getBytes(), Base64.NO_WRAP));
	        	}
	        }
			header.put(BackplaneHeader.RequestHeader.CLIENT_VERSION, VirtuosoSDK.VERSION);

	        if (args.containsKey(BackplaneHeader.RequestHeader.PROTOCOL_VERSION))
	        {
	        	header.put(BackplaneHeader.RequestHeader.PROTOCOL_VERSION, args.get(BackplaneHeader.RequestHeader.PROTOCOL_VERSION));
	        }
	        else
	        {
	        	// The enum constants are put as objects, and their overridden toString supplies
	        	// the text when the JSON is serialised; for example, PROTOCOL_VERSION becomes
	        	// "0.5".
	        	header.put(BackplaneHeader.RequestHeader.PROTOCOL_VERSION, BackplaneHeader.RequestHeader.Defaults.PROTOCOL_VERSION);
	        }
	        
	
	        if (args.containsKey(BackplaneHeader.RequestHeader.DEVICE_MODEL))
	        {
	        	header.put(BackplaneHeader.RequestHeader.DEVICE_MODEL, args.get(BackplaneHeader.RequestHeader.DEVICE_MODEL));
	        }
	        else
	        {
	        	header.put(BackplaneHeader.RequestHeader.DEVICE_MODEL, BackplaneHeader.RequestHeader.Defaults.DEVICE_MODEL);
	        }
	
	        if (args.containsKey(BackplaneHeader.RequestHeader.DEVICE_VERSION))
	        {
	        	header.put(BackplaneHeader.RequestHeader.DEVICE_VERSION, args.get(BackplaneHeader.RequestHeader.DEVICE_VERSION));
	        }
	        else
	        {
	        	header.put(BackplaneHeader.RequestHeader.DEVICE_VERSION, BackplaneHeader.RequestHeader.Defaults.DEVICE_VERSION);
	        }

			if (args.containsKey(BackplaneHeader.RequestHeader.MAGIC_NUMBER))
			{
				header.put(BackplaneHeader.RequestHeader.MAGIC_NUMBER, args.get(BackplaneHeader.RequestHeader.MAGIC_NUMBER));
			}
			else
			{
				header.put(BackplaneHeader.RequestHeader.MAGIC_NUMBER, BackplaneHeader.RequestHeader.Defaults.MAGIC_NUMBER);
			}
    	} catch (JSONException e){e.printStackTrace();}
    	// A JSON error stops the filling early, but the partly built header is still returned.
    	return header;

    }
	
    /**
     * Executes the request and returns the backplane response body as a JSONObject<br>
     * @param args a collection of parameters
     * @return JSONObject a packaged up or populated backplane response body
     */
    public JSONObject executeToJson(Context context, Bundle args){
        // Stays -1 when execute returns null, which happens when no URL is set, when no private
        // key is stored, or when cancelled was set.
        int status = -1;
    	okhttp3.Response r = execute(context, args);
        JSONObject o = null;
        if (r == null)
        {
            // A null response becomes a local object with code -10000, so handleResponse and
            // callers always see the same response_header shape.
            String responseString = "{\"response_header\":{\"response_code\":-10000,\"response_string\":\"null response for " + getEndpointPath() +"\"}}";
            try
            {
                o = new JSONObject(responseString);
                if (cancelled)
                {
                    CnCLogger.Log.d("request for " + getEndpointPath() + " cancelled.");
                }
                else
                {
                    CnCLogger.Log.w("FAILURE: null response");
                }
            } catch (JSONException e) {e.printStackTrace();}
        }
        else
        {
            status = r.code();
            CnCLogger.Log.i(r.headers().toString());
        }
        if (r != null)
		{
			// Only 200 and 401 bodies are read here. Every other status, including a local 500,
			// goes to the else branch.
			if ((status == 200) || (status == 401)) {
				try {
					// An OkHttp body can be read only once, so this is the single read of it.
					String resp_string = r.body().string();
					// For 401 the body is still read but then replaced with code 1, unauthorized.
					// This overrides the code -3 body that execute builds.
					if (status == 401)
					{
						// massage any response string
						resp_string = "{\"response_header\":{\"response_code\":1,\"response_string\":\"unauthorized\"}}";
					}
					// If the body is not valid JSON, o stays null, and that null is passed on to
					// handleResponse.
					o = new JSONObject(resp_string);
					// device_information is applied to settings before handleResponse runs, so
					// subclasses see the updated settings.
					if (o.has("device_information")) {
						processDeviceInfo(o.getJSONObject("device_information"));
					}
				} catch (java.lang.IllegalStateException e) {
					e.printStackTrace();
				} catch (java.io.IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// try to construct an object with some info from the status and body

				String response_string = "{\"response_header\":{\"response_code\":-10000,\"status_code\":" + status + ",\"response_string\":\"unknown api failure for " + getEndpointPath() + "\"}}";

				try {
					// Any other status becomes code -10000 with its status_code. The server or
					// exception body is only logged. For example, an exception in execute gives
					// status 500 here.
					o = new JSONObject(response_string);
					String resp = r.body().string();
					CnCLogger.Log.e("FAILURE: " + resp);
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				CnCLogger.Log.w("","FAILURE: " + status);
			}
		}

        // If handleResponse returns true, processing ends; otherwise an unsuccessful result is
        // logged and a failure is broadcast.
        if (!handleResponse(context, o))
        {
	    	if (!isSuccess(o))
	        {
	        	try
	        	{
		        	if (o != null)
		        	{
		        		// Code -10000 marks a local object built in this class, so it is logged as
		        		// a missing response rather than as a server error.
		        		if (getResponseCode(o) != -10000)
		        		{
							CnCLogger.Log.w("backplane comms failure [" + getEndpointPath() + "] " + o.toString(1));

		        		}
		        		else
		        		{
		        			CnCLogger.Log.w("onComplete: response null: " + getEndpointPath());
		        		}
		        	}
		        	else
		        	{
		        		CnCLogger.Log.w("backplane comms failure [" + getEndpointPath() + "] obj is null");
		        	}
	        	}
	        	catch (JSONException e)
	        	{
					CnCLogger.Log.e("json issue in request response", e);
	        	}
	        	
	        	// The failure broadcast that follows uses BACKPLANE_REQUEST_FAILURE, which
	        	// sendToReceivers prefixes with the package name, and goes only to the service's
	        	// message receiver.
	        	logResult(o, false);
	        	// send a failure message
	        	sendToReceivers(context, "virtuoso.intent.action.BACKPLANE_REQUEST_FAILURE", null, VirtuosoService.ServiceMessageReceiver.class);        		            	

	        }
	        else
	        {
	        	logResult(o, false);
	        }
        }
        
        
    	return o;
    }
    
    /**
     * Logs the result of a request. When errors are suppressed the result is logged at debug level,
     * otherwise the failure is logged as a warning.
     * 
     * @param o the response object
     * @param suppressError true if the request handles its own failure
     */
    public void logResult(JSONObject o, boolean suppressError)
    {
    	// The debug path for requests that handle their own errors. The full response is dumped
    	// only when the request was not cancelled.
    	if (suppressError)
    	{
    		if (cancelled)
    		{
	    		CnCLogger.Log.d("Request handled cancellation for [" + getEndpointPath()+"] ");
    		}
    		else
    		{
    			CnCLogger.Log.d("Request handled error for [" + getEndpointPath()+"] "+"code:"+getResponseCode(o) + " " + getResponseString(o));
    		}
    		try
    		{
    			if (!cancelled)
    			{
    				CnCLogger.Log.d("backplane Response: " + o.toString(1));
    			}
    		} catch (JSONException e) {CnCLogger.Log.e("json issue in request response", e);}
    		
    	}
    	else
    	{
    		// getResponseCode and getResponseString fall back to -10000 and an empty string, so a
    		// null object is logged without failing.
    		CnCLogger.Log.w("Request FAILED for [" + getEndpointPath()+"] "+"code:"+getResponseCode(o) + " " + getResponseString(o));
    	}
    }
    
    /**
     * Builds the complete Url to be used in the HTTP Post<br>
     * @return String expected to be a complete fully formed URL for use in the backplane request
     */
    public String buildUrl()
    {
    	// make sure URL exists, if not return null
    	URL baseURL = settings.getURL();
    	// No stored URL means there is no backplane address yet; execute treats a null result as
    	// nothing to send.
    	if (baseURL == null){
    		return null;
    	}
    	String baseUrlString = baseURL.toString();
    	if (TextUtils.isEmpty(baseUrlString)){
    		return null;
    	}
    	// Slashes are adjusted so that exactly one separates each part. For example, a base ending
    	// in /api with path /v2 and endpoint /register gives .../api/v2/register, and the same
    	// result comes without the leading slashes.
    	if (!baseUrlString.endsWith("/")) baseUrlString += "/";
    	String path = getPath();
    	// A null path adds only the separator.
    	if (path == null) path = "";
    	if (path.startsWith("/"))
    	{
    		// replaceFirst drops only one leading slash, so //v2 keeps one of them.
    		path = path.replaceFirst("/", "");
    	}
        if (!path.endsWith("/")) {
            path+="/";
        }
        String fullUrl = baseUrlString + path;
    	String pathend = getEndpointPath();
    	if ((pathend != null) && pathend.startsWith("/"))
    	{
    		pathend = pathend.replaceFirst("/", "");
    	}
    	
    	return (fullUrl + pathend);
    }
    
    /**
     * Abstract function to sub classes return the path specific to the request being made
     * @return String expected to be the relative path for the backplane request
     */
    public abstract String getPath();

    /**
     * Abstract function to sub classes return the endpoint specific to the request being made
     * @return String expected to be the relative path for the backplane request
     */
    public abstract String getEndpointPath();

    
    /**
     * Names of backplane web contexts, held as string constants.
     */
    public class WebContext {
    	public static final String ANALYTICS = "Analytics";
    	public static final String SUBSCRIPTIONS = "Subscriptions";
    }
    
    /**
     * Abstract function to sub classes to handle the JSONObject response from the request
     * @param o JSONObject containing the full response from the Backplane request
     * @return true if the implementation has handled the response and no further processing should take place
     */
    public abstract boolean handleResponse(Context c, JSONObject o);

    /**
     * Field names read from device_information by processDeviceInfo.
     */
    public class Keys {
    	public static final String DOWNLOAD_ENABLED = "download_enabled";
    	public static final String REMOTE_WIPE = "remote_wipe";
    }

    /**
     * JSON key names for the payload built by getHeader and getRequestHeader.
     */
    public static class BackplaneHeader {
        public static final String REQUEST_HEADER = "request_header";
        public static final String NICK_NAME = "nick_name";
        public static final String DOWNLOAD_SETTINGS = "download_settings";

        public static class RequestHeader {
            public static final String TIMESTAMP = "timestamp";
            public static final String DEVICE_ID = "device_id";
			public static final String USER_ID = "user_id";
			public static final String EXTERNAL_DEVICE_ID = "external_device_id";
            public static final String KEY = "key";
            public static final String CLIENT_VERSION = "client_version";
            public static final String PROTOCOL_VERSION = "protocol_version";
            public static final String DEVICE_MODEL = "device_model";
            public static final String DEVICE_VERSION = "device_version";
            public static final String MAGIC_NUMBER = "magic_number";
            public static final String GROUP_ID = "group_id";

            public enum Defaults {
                PROTOCOL_VERSION {
                    @Override
                    public String toString() {
                        return "0.5";
                    }
                },
                DEVICE_VERSION {
                    @Override
                    public String toString() {
                        return Build.VERSION.RELEASE+" ("+Build.VERSION.SDK_INT+")";
                    }
                },
                DEVICE_MODEL {
                    @Override
                    public String toString() {
                        return Build.MODEL;
                    }
                },
		        MAGIC_NUMBER {
			        @Override
			        public String toString() {
				        return "70b3ee562e77dee7";
			        }
		        };
            }
        }

        /**
         * These keys are used both in the args Bundle and as the JSON field names inside
         * download_settings.
         */
        public class DownloadSettings {
            public static final String DEVICES_ENABLED = "devices_enabled";
            public static final String DEVICES_DISABLED = "devices_disabled";
        }
    }

    /**
     * Sends one explicit broadcast per receiver class, so only the named receivers get it.
     */
    public void sendToReceivers(Context c, String action, Bundle extras, Class<? extends BroadcastReceiver> ... receivers)
    {
    	// build action value
    	if (!TextUtils.isEmpty(action) && !action.startsWith(intentPrefix))
    	{
    		// For example, with package pkg the action virtuoso.intent.action.X becomes
    		// pkg.virtuoso.intent.action.X; an empty or already prefixed action is kept as it is.
    		action = intentPrefix + action;
    	}
    	Intent intent;
    	for (int i = 0; i < receivers.length; i++)
    	{
    		intent = new Intent(action);
    		intent.setComponent(new ComponentName(c, receivers[i]));
    		// At most one Bundle is created, and all intents share it; a Bundle passed in by the
    		// caller is changed in place when the package extra is added.
    		if (null == extras){
    			extras = new Bundle();
    		}
    		
    		extras.putString("com.briridor.virtuososdk.client.pckg", this.packageName);

    		intent.putExtras(extras);        
    		c.sendBroadcast(intent);
    	}
    }

    /**
     * Build the request headers
     */
    public Headers buildHeaders(Bundle requestArgs) {
		Headers.Builder headerBuilder = new Headers.Builder();

		headerBuilder.add("User-Agent", "VirtuosoBackplane client/foo/bar");

		// add any values supplied in bundle
		if (null != requestArgs) {
			for (String key : requestArgs.keySet()) {
				// Each key becomes a header name and the toString of its value becomes the header
				// value, so every value in the Bundle must be non-null.
				headerBuilder.add(key, requestArgs.get(key).toString());
			}
		}
		return headerBuilder.build();
	}

	/**
	 * build the string to be signed with the private key supplied
	 * @param path the request url
	 * @param body the request body
	 * @param hostname the host, including any port
	 */
	public final String buildStringToSign(String path, String body, String hostname) {
		// The lines are the method, host, path and body, each ending in a newline. They are
		// followed by the Base64 of the stored private key, with no trailing newline.
		StringBuilder toSign = new StringBuilder();
		toSign.append("POST");
		toSign.append("\n");
		toSign.append(hostname);
		toSign.append("\n");
		toSign.append(path);
		toSign.append("\n");
		toSign.append(body);
		toSign.append("\n");
		String privateKey = settings.getPrivateKey();
		if (privateKey != null) {
			toSign.append(android.util.Base64.encodeToString(new String(privateKey).getBytes(), Base64.NO_WRAP));
		}
		return toSign.toString();
	}

	/**
	 * fetch the host name from the supplied url
	 * @param url the url to parse
	 * @return the host name, followed by the port if one is given
	 * @throws MalformedURLException
	 */
	public final String getHost(String url) throws MalformedURLException {
		URL _url = new URL(url);
		String hostname = _url.getHost();
		int port = _url.getPort();
		// getPort returns -1 when the URL gives no port, so host:port appears only for an explicit
		// port; for example, port 8443 gives h:8443.
		if (port > -1) hostname = hostname + ":" + port;
		CnCLogger.Log.i(">>>>>>> ================================== getHost: " + hostname);
		return hostname;
	}
    /**
     * Execute the request synchronously, returning response as an OkHttp Response object.
     * Exceptions raised while sending the request are returned as a 500 response.
     *
     * @param context the context
     * @param args a collection of parameters
     * @return Response HttpResponse object from the backplane potentially containing an Error message
     */
    public okhttp3.Response execute(Context context, Bundle args) {

    	okhttp3.Response response = null;

    	okhttp3.Request httpPost = null;
    	String url = buildUrl();

		// Returning null here, rather than a local response, makes executeToJson report code
		// -10000 for a missing URL.
		if ((url == null) || (url.length() == 0))
		{
			CnCLogger.Log.i("Attempted to post Backplane request, but URL is nil. Most like this means that the SDK hasn't registered with the backplane yet.");
			return null;
		}
		CnCLogger.Log.i(">>>>>>> ==================================");
		CnCLogger.Log.i("url: " + url);
		CnCLogger.Log.i(">>>>>>> ==================================");

		// The payload is built before the cancel check, so getHeader may still save a new device
		// id or nickname even when the request is then dropped.
		JSONObject payload = getHeader(context, args);

		// does the request have any extra bundled headers to add
		Headers extraHeaders = buildHeaders(args.getBundle(EXTRA_HTTP_HEADER_BUNDLE));
    		
        // This is the last cancel check; once the call below starts, setting cancelled has no
        // effect on it.
        if (cancelled)
        {
        	return null;
        }
        try
		{
			// A new client is built for each request, with 30 second connect and read timeouts and
			// the shared SSL socket factory and trust manager.
			OkHttpClient okClient = CommonUtil.enableTls12OnPreLollipop(new OkHttpClient.Builder()
					.connectTimeout(30000, TimeUnit.MILLISECONDS)
					.readTimeout(30000, TimeUnit.MILLISECONDS)
					.sslSocketFactory(CommonUtil.getSharedSSLSocketFactory(), CommonUtil.getSharedX509TrustManager()))
					.build();
			String privateKey = settings.getPrivateKey();

			// calculate hostname
			String hostname = getHost(url);

			// check we have a key
			if (TextUtils.isEmpty(privateKey)) {
				// Without a private key nothing can be signed, so null is returned and
				// executeToJson reports code -10000.
				CnCLogger.Log.w("cannot sign request: no private key supplied: Must call startup(): url " + url);
				return null;
			}

			// apply signing to the uri
			String s2s = buildStringToSign(url, payload.toString(), hostname);

			if (privateKey != null) {
				// The signature covers the unsigned full URL, the host and the body, is keyed by
				// the private key, and is then appended as the sig query parameter.
				s2s = CommonUtil.encodeHmacSHA256(privateKey, s2s);
			}
			url = url + "?sig=" + s2s;

			// build the request
			CnCLogger.Log.i(">>>>>>> ==================================");
			okhttp3.Request.Builder httpRequestBuilder = new okhttp3.Request.Builder();
			if (null != extraHeaders) {
				// headers() replaces the builder's whole header set, so it must run before Host
				// and Content-Type are added or those two would be lost.
				httpRequestBuilder.headers(extraHeaders);
			}
			// build the host header
			httpRequestBuilder.addHeader("Host", hostname);
			httpRequestBuilder.addHeader("Content-Type", "application/json");
			httpRequestBuilder.url(url);
			// This is serialised from the same unchanged payload as the signed text, so the body
			// sent matches what was signed.
			String payloadString = payload.toString();

			httpRequestBuilder.post(RequestBody.create(MediaType.parse("application/json"), payloadString));

			CnCLogger.Log.i("sending [" + url + "]: " + payloadString);

			okhttp3.Request httpRequest = httpRequestBuilder.build();
			httpPost = httpRequest;

			CnCLogger.Log.i(">>>>>>> ==================================");
			Headers h = httpRequest.headers();
			if (h != null) CnCLogger.Log.i(h.toString());
			CnCLogger.Log.i(">>>>>>> ==================================");


			requestStartMillis = System.currentTimeMillis();
			requestStartRealtime = SystemClock.elapsedRealtime();

			// A blocking call wrapped by Firebase Performance. On Android, running it on the main
			// thread throws, and that exception becomes the 500 response below.
			response = FirebasePerfOkHttpClient.execute(okClient.newCall(httpRequest));
			responseEndRealtime = SystemClock.elapsedRealtime();
			requestDuration = (responseEndRealtime - requestStartRealtime) + requestStartMillis;

			int status = response.code();
			if (status != 200) {
				CnCLogger.Log.w("", "FAILURE: " + status);
				// The server's 401 body is replaced with a local JSON body that has code -3 and
				// names the endpoint.
				if (status == 401) {
					// create a 401 object
					response = new Response.Builder()
							.protocol(Protocol.HTTP_1_1)
							.request(httpRequest)
							.code(401)
							.message("Unauthorized")
							.body(ResponseBody.create(MediaType.parse("application/json"),
									"{\"response_header\":{\"response_code\":-3,\"status_code\":401,\"response_string\":\"failure for " + this.getEndpointPath() + " [ unauthorised. Correct Keys for signing?]\"}}"))
							.build();
				}
			} else {
				succeeded = true;
			}


		} catch (Exception e)
        {
        	// Any exception, whether from URL parsing, signing or the network, is reported as a
        	// local HTTP 500. Its body holds the exception class, message and stack frames, and
        	// executeToJson only logs that body.
        	final StringBuilder sb = new StringBuilder();
            sb.append(e.getClass().getName() + "\r\n" + e.getMessage() + "\r\n");
            StackTraceElement[] ste = e.getStackTrace();
            for (StackTraceElement se: ste)
            {
                sb.append(se.getClassName() + "." + se.getMethodName() + "(" + se.getFileName() + ":" + se.getLineNumber() + ")");
                sb.append("\r\n");
            }
        	// report the exception as a 500 response object
        	response = new Response.Builder()
        			.protocol(Protocol.HTTP_1_1)
        			.request(httpPost)
        			.code(500)
        			.message("Internal SDK Error")
        			.body(ResponseBody.create(MediaType.parse("application/json"),
        					"{\"response_header\":{\"response_code\":-10000,\"status_code\":500,\"response_string\":\"internal failure for " + this.getEndpointPath() + " details [" + sb.toString() +"]\"}}"))
        			.build();
        }
    	return response;
    }
    
    public boolean requestCancelled()
    {
    	return cancelled;
    }

/**
 * This method checks that the top level error element in the JSONObject returned is a 0 for success.<br>
 * @return true if the JSON response object indicates success.
 */
public static boolean isSuccess(JSONObject response)
{
	boolean success = false;
	try
	{
		JSONObject headerObject = response.getJSONObject("response_header");
		// A header with no response_code counts as success, while a missing header or a null
		// response throws and gives false. For example, {response_header:{}} is true and
		// {response_header:{response_code:-3}} is false.
		success = !headerObject.has("response_code") || (headerObject.getInt("response_code") == 0);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	return success;
}
    public int getResponseCode(JSONObject o)
    {
    	// Returns -10000 for a null object, a missing header, or a missing or non-numeric code,
    	// which is the same value the local failure objects carry.
    	int code = -10000;
    	if (o != null)
    	{
	    	JSONObject header = o.optJSONObject("response_header");
	    	if (header != null)
	    	{
	    		try
	    		{
	    			code = header.getInt("response_code");
	    		}
	    		catch (JSONException e)
	    		{
	    			e.printStackTrace();
	    		}
	    	}	    	
    	}
    	return code;
    }
    
    public static String getResponseString(JSONObject o)
    {
    	// Returns an empty string for a null object or a missing field, because the exception is
    	// caught.
    	String resp = "";
		try
		{
			JSONObject header = o.getJSONObject("response_header");
        	resp = header.getString("response_string");
		}catch (Exception e){e.printStackTrace();}
    	
    	return resp;
    }
    

    public void processDeviceInfo(JSONObject info)
    {
    	if (null == info)
    	{
            CnCLogger.Log.w("device info null");
    	}
    	else
    	{
    		// Settings change only when the reply's device_id matches the stored one, ignoring
    		// case. A missing download_enabled saves false, and a missing nick_name saves an empty
    		// nickname.
    		if (info.has("device_id") && (!info.has("device_id") ||
                    (settings.getDeviceId().equalsIgnoreCase(info.optString("device_id")))))
    		{
    			// save the device download enabled
                settings
                        .setDownloadEnabled(info.optBoolean(Keys.DOWNLOAD_ENABLED, false))
                        .setDeviceNickname(info.optString(BackplaneHeader.NICK_NAME))
                        .save();
    		}
    	}
    }
    
}
