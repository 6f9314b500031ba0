/*
 * Obtains offline DRM licenses for a media stream and saves the persistable ones through a license
 * manager. fetch reads the stream with an extractor that reports DRM init data back here.
 * drmInitData builds a MediaDrm key request, which is posted to a request thread that calls the
 * license manager. The result goes to a response thread that hands it to MediaDrm, saves the key
 * and reports to the KeyResponseHandler. If the device is not provisioned, a provisioning request
 * takes the same two-thread path. Afterwards the session is opened, any deferred fetch is replayed
 * and the waiting key is requested again. close must be called to stop both threads and to release
 * the session and MediaDrm it owns.
 */
package com.briridor.virtuososdk.drm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.briridor.exoplayer.com.google.android.exoplayer.C;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.DefaultExtractorInput;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.Extractor;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.ExtractorInput;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.ExtractorOutput;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.PositionHolder;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.PsshAtomUtil;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.SeekMap;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.TrackOutput;
import com.briridor.exoplayer.com.google.android.exoplayer.upstream.DataSpec;
import com.briridor.exoplayer.com.google.android.exoplayer.upstream.UriDataSource;
import com.briridor.exoplayer.com.google.android.exoplayer.util.Assertions;
import com.briridor.exoplayer.com.google.android.exoplayer.util.Util;
import com.briridor.virtuososdk.client.drm.IDrmInitData;
import com.briridor.virtuososdk.client.drm.ILicenseManager;
import com.briridor.virtuososdk.client.drm.UUIDS;
import com.briridor.virtuososdk.client.drm.UnsupportedDrmException;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the ExtractorOutput of the extractors run by fetch, so extraction callbacks land here.
 * Only drmInitData does real work. track throws, which ends the extraction.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class KeyFetcher implements ExtractorOutput {

    /**
     * May be null. Every report to it is guarded by a null check. Failures arrive as (null, null,
     * exception) and success as (keyId, response, null).
     */
    public final KeyResponseHandler responseHandler;
    public final ILicenseManager licenseManager;
    /**
     * Picks the scheme data in drmInitData and is passed with every request to the license
     * manager.
     */
    public final UUID uuid;
    /**
     * Passed unchanged to MediaDrm.getKeyRequest as the optional parameters of each offline key
     * request.
     */
    public final HashMap<String, String> optionalParameters;
    /**
     * Either supplied by the caller or created by the constructor. ownsDrm decides whether close
     * releases it.
     */
    public MediaDrm mediaDrm;
    /**
     * Stays null when the constructor caught NotProvisionedException. It is opened in
     * onProvisionResponse once provisioning succeeds.
     */
    public byte[] sessionId;
    /**
     * While true, fetch stores its arguments in pendingFetch and asks for provisioning instead of
     * reading the stream.
     */
    public boolean needsProvisioning;
    /**
     * Lets only one provisioning request be outstanding. It is cleared in onProvisionResponse
     * before the result is examined, and again in close.
     */
    public boolean provisioningPending;
    /**
     * True whenever the caller passed no session id, even when opening the session failed and it
     * is only opened after provisioning. close closes the session only in that case.
     */
    public boolean ownsSession;
    /**
     * Set only when the constructor created the MediaDrm itself, so a caller's MediaDrm is never
     * released by close.
     */
    private boolean ownsDrm;
    public final Context context;

    /**
     * Holds the byte offset in the stream. The extractor writes seek targets into it, and fetch
     * stores the last read position in its finally block, so a later fetch reopens from there.
     */
    public final PositionHolder positionHolder;

    /**
     * The request thread runs the blocking license-manager calls. The response thread applies
     * their results to MediaDrm, so neither blocks the caller.
     */
    public final HandlerThread responseThread;
    public final HandlerThread requestThread;

    /**
     * Both handlers are set to null by close. The request handler reads this field into a local
     * before posting, so results that finish after close are dropped.
     */
    public DrmResponseHandler drmResponseHandler;
    public DrmRequestHandler drmRequestHandler;
    
    /**
     * Set only when fetch has to wait for provisioning. onProvisionResponse replays it after the
     * session is opened.
     */
    public PendingFetch pendingFetch;
    
    /**
     * Runs on responseThread and routes each RequestResult by its what code to onProvisionResponse
     * or onKeyResponse. Unknown codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    public class DrmResponseHandler extends Handler {
    	
        public DrmResponseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The request handler reposts with the same what code it received, so a provisioning
            // result always reaches onProvisionResponse and a key result onKeyResponse.
            switch (msg.what) {
                case MSG_PROVISION_RESULT: {
                    RequestResult result = (RequestResult)msg.obj;
                    KeyFetcher.this.onProvisionResponse(result);
                    break;
                }
                case MSG_KEY_RESPONSE: {
                	RequestResult result = (RequestResult)msg.obj;
                    KeyFetcher.this.onKeyResponse(result);
                	break;
                }
            }
        }
    }
    
    /**
     * Callback for results. onKeyResponse gets a null key id when the license could not be
     * persisted. onProvisioned fires after MediaDrm accepts a provisioning response.
     */
    public interface KeyResponseHandler {
    	public void onKeyResponse(String assetUri, byte[] response, Exception e);
    	public void onProvisioned();
    }

    /**
     * These what codes serve both as the request type on the request thread and as the result type
     * on the response thread.
     */
    private static final int MSG_PROVISION_RESULT = 0;
    private static final int MSG_KEY_RESPONSE = 1;
    
    /**
     * Raised on the request thread when a message carries no RequestObject. Like any other
     * failure, it is delivered as the result.
     */
    public class NullRequestException extends Exception {
    	
    	public NullRequestException (String str) {
    		super(str);
    	}
    	
    }
    
    /**
     * Runs on requestThread and performs the blocking license-manager calls, choosing provisioning
     * or key execution from the what code.
     */
    @SuppressLint("HandlerLeak")
    public class DrmRequestHandler extends Handler {
    	
        public DrmRequestHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {  
        	RequestObject requestObject = null;
        	Object request;
        	Object result;
        	// Every exception, including one for an unknown what code, is caught below and becomes
        	// the result. Failures therefore reach the response thread by the same path as
        	// successes.
        	try {
        		if(msg.obj!=null) requestObject = (RequestObject)msg.obj;
        		if(requestObject==null) {
        			throw new NullRequestException("request is null.");
        		}
        		
	            switch (msg.what) {
	                case MSG_PROVISION_RESULT: {
	                	request = requestObject.drmRequest;
                        result = licenseManager.executeProvisionRequest(
                        		uuid, (MediaDrm.ProvisionRequest)request);
	                    break;
	                }
	                case MSG_KEY_RESPONSE: {
	                	request = requestObject.drmRequest;
	                    result = licenseManager.executeKeyRequest(uuid, 
	                    		(MediaDrm.KeyRequest)request);
	                    break;
	                } 
	                default: {
	                    throw new RuntimeException();
	                }
	            }
        	} 
        	catch (Exception e) {
        		// The result is now an Exception instead of response bytes. The response handlers
        		// test for this with instanceof before casting to byte[].
        		result = e;
        	}
        	
        	// requestObject is null only when NullRequestException was thrown, so a null object
        	// always comes with an exception result.
        	RequestResult requestResult = new RequestResult(requestObject);
        	requestResult.result = result;
        	// A local copy is used because close may set the field to null from another thread. If
        	// it is null, the result is silently discarded.
        	DrmResponseHandler target = drmResponseHandler;
        	if(target!=null) target.obtainMessage(msg.what, requestResult).sendToTarget();
	    }
    }
    
    /**
     * Pairs the original RequestObject with its outcome, which is either the server response as
     * byte[] or the Exception that ended the request.
     */
    public class RequestResult {
    	public Object result;
    	public final RequestObject requestObject;
    	
    	public RequestResult(RequestObject requestObject) {
    		this.requestObject  = requestObject;
    	}
    }
    
    /**
     * Builds an offline key request on the current session from the object's atom data and mime
     * type, then posts it to the request thread. NotProvisionedException starts provisioning with
     * this same object, so onProvisionResponse can retry it later. Any other failure, including
     * one thrown while starting provisioning, is reported to the response handler.
     */
    public final void requestKey(RequestObject object) {
        try {
            try {
            	MediaDrm.KeyRequest request = mediaDrm.getKeyRequest(sessionId, object.mAtomData, object.mimeType,
                        MediaDrm.KEY_TYPE_OFFLINE, optionalParameters);
            	object.drmRequest = request;
                drmRequestHandler.obtainMessage(MSG_KEY_RESPONSE, object).sendToTarget();
            } 
            catch (NotProvisionedException e) {
                handleRequestError(object, e);
            }
        } 
        catch(Exception e) {
        	 if(responseHandler != null) {
             	responseHandler.onKeyResponse(null, null, e);
             }
        }
    }

    /**
     * Requests provisioning when the device is not provisioned, reports the error otherwise.
     * @param object
     * @param e
     */
    public final void handleRequestError (RequestObject object, Exception e) {
		if(e instanceof NotProvisionedException)  {
    		// The object travels with the provisioning request. onProvisionResponse calls
    		// requestKey again with it when it carries atom data.
    		requestProvisioning(object);
    	} else {
   	        if(responseHandler!=null) {
            	responseHandler.onKeyResponse(null, null, e);
            }
    	}
    }
    
    /**
     * Reports the error to the response handler.
     * @param e
     */
    public final void notifyError (Exception e) {
		if(responseHandler!=null) {
        	responseHandler.onKeyResponse(null, null, e);
        }
    }
    
    /**
     * Holds a fetch that waits for provisioning to complete.
     */
    public class PendingFetch {
    	public final String url;
    	public final Extractor[] extractors;
    	
    	public PendingFetch(String streamUrl, Extractor... streamExtractors) {
    		url = streamUrl;
    		extractors = streamExtractors;
    	}
    }

    /**
     * Runs on the response thread. On success it feeds the response to MediaDrm, opens the missing
     * session, replays a deferred fetch, reports onProvisioned and finally retries the waiting
     * key. Every failure is reported through onKeyResponse with null id and response.
     */
    protected void onProvisionResponse(RequestResult result) {
        // Cleared first so that a failure below does not block a later provisioning request.
        provisioningPending = false;
    	if(result.result instanceof Exception) {
        	Exception e = (Exception)result.result;
        	notifyError(e);
        	return;
        }
        try {
    		// The session can be opened only after MediaDrm has accepted this response, which is
    		// why the steps below follow it.
    		mediaDrm.provideProvisionResponse((byte[])result.result);
    		// Provisioning complete. If the instance was being provisioned upon construction, now
    		// we can open a session and begin requesting keys.
    		if (needsProvisioning) {
    			needsProvisioning = false;
    			sessionId = mediaDrm.openSession();
    			if(pendingFetch!=null) {
    				// The fetch runs synchronously on the response thread. Key requests it
    				// triggers are posted to the request thread, and their results queue behind
    				// this message.
    				fetch(pendingFetch.url, pendingFetch.extractors);
    			}
    			
    		}
    		if (responseHandler != null) {
    			responseHandler.onProvisioned();
    		}

    		// requestObject is not null here, because a null object only comes with an exception
    		// result, which returned above. A RequestObject built without atom data, as fetch and
    		// SessionProvisioner create, asks for no key.
    		if (result.requestObject.mAtomData != null) {
    			// Request the key that was waiting for provisioning.
    			requestKey(result.requestObject);
    		}
    	} catch (NotProvisionedException e) {
    		if (responseHandler != null) {
    			responseHandler.onKeyResponse(null, null, e);
    		}
    	} catch (DeniedByServerException e) {
    		if (responseHandler != null) {
    			responseHandler.onKeyResponse(null, null, e);
    		}
    	} catch (Exception e) {
    		if (responseHandler != null) {
    			responseHandler.onKeyResponse(null, null, e);
    		}
    	}

    }

	/**
	 * Runs on the response thread. Failures from the server call, or from MediaDrm rejecting the
	 * response, go through handleRequestError. A NotProvisionedException therefore triggers
	 * provisioning followed by a retry of the same key request.
	 */
	protected void onKeyResponse(RequestResult result) {
    	CnCLogger.Log.d("onKeyResponse");
    	if(result.result instanceof Exception) {
        	Exception e = (Exception)result.result;
        	CnCLogger.Log.e("onKeyResponse : ",e);
        	handleRequestError (result.requestObject, e);
            return;
        }
        try {
        	byte[] keyresponse;

        	// For offline keys, the bytes returned here, not the raw server response, are what
        	// saveKeyResponse stores and reports.
        	keyresponse = mediaDrm.provideKeyResponse(sessionId, (byte[])result.result);
            saveKeyResponse(result.requestObject != null ? result.requestObject.mAtomData : null, keyresponse);
        } catch (Exception e) {
            handleRequestError (result.requestObject, e);
        }
    }

    /**
     * Saves the license when its key status allows persisting it and reports the result.
     */
    public final void saveKeyResponse(byte[] atomData, byte[] response) {
        // Reads the session's key status map. Only a "PersistAllowed" entry equal to "true",
        // ignoring case, marks the license persistable. For example, "TRUE" counts, while a
        // missing or empty value leaves it unsaved.
        HashMap<String, String> keysStatus=mediaDrm.queryKeyStatus(sessionId);
        boolean isPersistable = false;
        if(CnCLogger.Log.isLevel(CommonUtil.CnCLogLevel.DEBUG)) {
            Set<Entry<String,String>> me = keysStatus.entrySet();
            for(Entry<String, String> e : me) {
                CnCLogger.Log.d(e.getKey()+":"+e.getValue());
            }
        }
        if(keysStatus.containsKey("PersistAllowed")) {
            String value = keysStatus.get("PersistAllowed");
            if(!TextUtils.isEmpty(value)) {
                if (value.equalsIgnoreCase("true")) {
                    isPersistable = true;
                }
            }
        }

        // Stays null when the license is not persistable, so the handler then receives a null id
        // along with the response.
        String keyId = null;
        if(isPersistable) {
	        if(atomData!=null) {
	        	// The Base64 text of the atom data, without line breaks, becomes the id under
	        	// which the license manager stores the key. For example, 3 bytes become 4
	        	// characters.
	        	keyId = Base64.encodeToString(atomData, Base64.NO_WRAP);
	        }
	        StringBuilder message = new StringBuilder("Atom Data { ").append(new String(atomData)).append(", ").append(keyId);
	        CnCLogger.Log.d(message.toString());
	        licenseManager.saveKey(context, keyId, response);
        } else {
        	CnCLogger.Log.d("License cannot be persisted");
        }
        
        // Success is reported whether or not the key was saved. A null keyId is the only sign that
        // it was not.
        if(responseHandler!=null) {
        	responseHandler.onKeyResponse(keyId, response, null);
        }
        
    }

  

    @Override
    public void seekMap(SeekMap seekMap) {
        // Do nothing
    }

    /**
     * Called by the extractor during fetch when it finds DRM init data. It selects the data for
     * this instance's uuid and posts a key request. Missing scheme data is reported as an
     * IllegalStateException.
     */
    @Override
    public void drmInitData(IDrmInitData drmInitData) {
    	IDrmInitData.SchemeInitData schemeInitData = drmInitData.get(uuid);
        String schemeMimeType = schemeInitData.mimeType;
        byte[] schemeData = schemeInitData.data;
        if(schemeData == null) {
        	if(responseHandler!=null) {
        		responseHandler.onKeyResponse(null, null, 
        				new IllegalStateException("Media does not support uuid: " + uuid));
        	}
        } else {
	        // Below API 21 only the scheme specific data of the PSSH box is used for the key request.
	        if(Util.SDK_INT < 21) {
	        	CnCLogger.Log.i("+++Android version<21, Reading pssh header");
		        // A null return means the data could not be parsed as a PSSH atom, so the unparsed
		        // data is sent unchanged.
		        byte[] psshData = PsshAtomUtil.parseSchemeSpecificData(schemeData, UUIDS.WIDEVINE_UUID);
		        if (psshData != null) {
		            // Extraction succeeded, so the header is in CENC format.
		            schemeData = psshData;
		        }
	        }
	        // The key request is asynchronous, and extraction continues after it is posted. Its
	        // result arrives later on the response thread.
	        requestKey(new RequestObject(schemeData, schemeMimeType));
        }
    }

    @Override
    public void endTracks() {
        // Do nothing
    }

    /**
     * fetch catches this exception and ends extraction quietly. Only output reported before the
     * first track request is acted on.
     */
    @Override
    public TrackOutput track(int id) {
        throw new UnsupportedTrackException();
    }

    public final class UnsupportedTrackException extends RuntimeException { }
    
    /**
     * Drops queued messages and nulls both handlers, so in-flight results are discarded. It then
     * quits the threads, closes the session only if owned and releases MediaDrm only if owned.
     * quit does not wait for a license call that is already running.
     */
    public void close() {
    	if(drmResponseHandler!=null) drmResponseHandler.removeCallbacksAndMessages(null);
    	if(drmRequestHandler!=null) drmRequestHandler.removeCallbacksAndMessages(null);
    	drmResponseHandler=null;
        drmRequestHandler=null;
    	responseThread.quit();
    	requestThread.quit();
    	if(ownsSession && sessionId!=null) mediaDrm.closeSession(sessionId); 
    	if(ownsDrm) mediaDrm.release();
    	provisioningPending = false;
    }

    /**
     * Only one provisioning request runs at a time. A call made while one is pending returns at
     * once, and its RequestObject is not kept for a key retry. The ProvisionRequest is attached to
     * the object and executed on the request thread.
     */
    public final void requestProvisioning(RequestObject object) {
        if (provisioningPending) {
            return;
        }
        provisioningPending = true;
        MediaDrm.ProvisionRequest request = mediaDrm.getProvisionRequest();
        object.drmRequest = request;
        drmRequestHandler.obtainMessage(MSG_PROVISION_RESULT, object).sendToTarget();
    }
    
    /**
     * Uses the private constructor around a MediaDrm supplied by the caller. No session is opened,
     * and neither the session nor the MediaDrm is released by close, because both ownership flags
     * stay false.
     */
    public static class SessionProvisioner  {
    	
    	public final KeyFetcher keyFetcher;
    	
    	public SessionProvisioner(Context context, MediaDrm drm, KeyResponseHandler handler) {
    		keyFetcher = new KeyFetcher(context, drm, handler);
    	}
    	
    	public void close() {
    		keyFetcher.close();
    	}
    	
    	public void requestProvisioning() {
    		// The RequestObject has no atom data, so a successful provisioning is not followed by
    		// a key request.
    		keyFetcher.requestProvisioning(new RequestObject());
    	}
    	
    }
    
    /**
     * Carries the atom data and mime type used by getKeyRequest. drmRequest is set just before
     * posting and holds a KeyRequest or ProvisionRequest, whichever matches the message's what
     * code.
     */
    public static class RequestObject {
    	public final byte[] mAtomData;
    	public final String mimeType;
    	// The DRM request produced for this object.
        public Object drmRequest; 
    	
        public RequestObject (byte[] atomData, String mime) {
        	mAtomData=atomData;
        	mimeType = mime;
        }
        
        public RequestObject () {
        	this(null, null);
        }
    }
    
    /**
     * Opens url from position. DataSpec lengths are relative to the position, but
     * DefaultExtractorInput needs an absolute end. For example, position 1000 with 500 bytes
     * available gives an end of 1500.
     */
    private static ExtractorInput openAt(HttpDataSource dataSource, String url, long position) throws IOException {
        long length = dataSource.open(new DataSpec(Uri.parse(url), position, C.LENGTH_UNBOUNDED, null));
        // An unbounded length stays unbounded, since adding the position would make the unknown
        // marker look like a real end.
        if (length != C.LENGTH_UNBOUNDED) {
            length += position;
        }
        return new DefaultExtractorInput(dataSource, position, length);
    }

    /**
     * Reads the stream synchronously on the calling thread, starting at positionHolder's offset,
     * until the extractor stops or an exception ends it. DRM data it finds triggers key requests
     * through drmInitData. IO failures are reported to the response handler.
     * UnsupportedTrackException is the normal stop, and other exceptions are only logged.
     */
    public void fetch(String url, Extractor... outputExtractors) {
    	if(needsProvisioning) {
    		// The session must be provisioned first; the fetch is resumed afterwards.
    		pendingFetch = new PendingFetch(url, outputExtractors);
    		requestProvisioning(new RequestObject());
    		CnCLogger.Log.d("Requires provisioned session");
    		return;
    	}
    	int readResult = Extractor.RESULT_CONTINUE;
    	Extractor[] extractors = null;
        ExtractorSampleSource.ExtractorHolder extractorHolder = null;
        ExtractorInput input = null;
        // Each call uses a fresh data source, which is closed in the finally block.
        HttpDataSource dataSource = new HttpDataSource(Util.getUserAgent());
    	try {
		    input = openAt(dataSource, url, positionHolder.position);

		    extractors = outputExtractors;
		    // A null or empty array is replaced by one new instance of each default extractor
		    // class, created for this call only.
		    if(extractors==null || extractors.length == 0) {
		    	extractors = new Extractor[ExtractorSampleSource.DEFAULT_EXTRACTOR_CLASSES.size()];
		        for (int i = 0; i < extractors.length; i++) {
		            try {
		                Class<? extends Extractor> extractorClass = ExtractorSampleSource.DEFAULT_EXTRACTOR_CLASSES.get(i);
		                extractors[i] = extractorClass.newInstance();
		            } catch (InstantiationException e) {
		                throw new IllegalStateException("Unexpected error creating default extractor", e);
		            } catch (IllegalAccessException e) {
		                throw new IllegalStateException("Unexpected error creating default extractor", e);
		            }
		        }
		    }

		    // The holder picks, from the input, the extractor that will read the stream, and
		    // routes that extractor's output to this object.
		    extractorHolder = new ExtractorSampleSource.ExtractorHolder(extractors, this);
		    Extractor extractor = extractorHolder.selectExtractor(input);
		    // A seek request reopens the source at the requested position. Reading stops on any
		    // other result than continue, including end of input, or when an exception ends
		    // extraction.
		    while (readResult == Extractor.RESULT_CONTINUE) {
	            readResult = extractor.read(input, positionHolder);
	            if (readResult == Extractor.RESULT_SEEK) {
	                // A seek needs a new range request, so the current connection is closed and
	                // the stream is reopened at the offset the extractor wrote into
	                // positionHolder.
	                dataSource.close();
	                input = null;
	                input = openAt(dataSource, url, positionHolder.position);
	                readResult = Extractor.RESULT_CONTINUE;
	            }
	        }
    	}
	    catch (IOException e) {
	        if(responseHandler!=null) {
	        	responseHandler.onKeyResponse(null, null, e);
	        }
	    } catch (InterruptedException e) {
	    	CnCLogger.Log.w("fetchie", e);
	    	e.printStackTrace();
	    } catch (UnsupportedTrackException e) {
	    	CnCLogger.Log.d("fetch ite");
	    } catch (Exception e) {
	    	CnCLogger.Log.w("fetche", e);
	    	e.printStackTrace();
	    } finally {
	    	// Saving the position lets a later fetch resume there. For example, stopping at byte
	    	// 2048 makes the next fetch send "bytes=2048-". If opening failed, input is null and
	    	// the old position is kept.
	    	if (input != null) {
                positionHolder.position = input.getPosition();
            }
            try {
            	dataSource.close();
            } catch(IOException e1) {
            	CnCLogger.Log.w("fetch finally", e1);
            	e1.printStackTrace();
            }
	    }
    }
    
    /**
     * Used only by SessionProvisioner. It has no license manager, uuid, parameters or position
     * holder, and opens no session. The two handler threads are still started.
     */
    private KeyFetcher(Context context, MediaDrm drm, KeyResponseHandler handler) {
    	this.context = context;
    	mediaDrm = drm;
    	licenseManager = null;
    	uuid = null;
    	optionalParameters = null;
    	responseHandler = handler;
    	needsProvisioning=false;
        ownsSession = false;
        provisioningPending = false;
        positionHolder = null;
        responseThread = new HandlerThread("DrmResponseHandler");
    	responseThread.start();
    	drmResponseHandler = new DrmResponseHandler(responseThread.getLooper());
    	
        requestThread = new HandlerThread("DrmRequestHandler");    
    	requestThread.start();
    	drmRequestHandler = new DrmRequestHandler(requestThread.getLooper());
    }

    public KeyFetcher(Context context, UUID uuid, ILicenseManager mgr, 
    						KeyResponseHandler callback, HashMap<String, String> optionalParameters) 
    				throws UnsupportedDrmException {
    	// Passes no MediaDrm and no session, so the constructor below creates and owns both.
    	this(context, uuid, mgr, callback, optionalParameters, null, null);
    }
    
    /**
     * Uses the given MediaDrm and session when they are provided, and creates the missing ones
     * itself. An unsupported scheme raises UnsupportedDrmException with code 1, and any other
     * setup failure with code 2. A device that is not provisioned is not an error here: the
     * session is left null and needsProvisioning is set.
     */
    public KeyFetcher(Context context, UUID uuid, ILicenseManager mgr,
    		KeyResponseHandler callback, HashMap<String, String> optionalParameters, 
    		MediaDrm drm, byte[] sessionId) throws UnsupportedDrmException {
        this.uuid = uuid;
        needsProvisioning = false;
        try {
        	if(drm==null) {
        		drm = new MediaDrm(uuid);
        		ownsDrm = true;
        	}
        	mediaDrm = drm;
        	this.sessionId = sessionId;
        	if(sessionId==null) {
        		this.sessionId = drm.openSession();
        	}
        } catch (UnsupportedSchemeException e) {
            throw new UnsupportedDrmException(1, e);
        } catch (NotProvisionedException e) {
            needsProvisioning = true;
        } catch (Exception e) {
            throw new UnsupportedDrmException(2, e);
        }
        // The parameter, not the field, is tested here, so ownership covers a session that will
        // only be opened after provisioning.
        ownsSession = (sessionId==null); 
        provisioningPending = false;
        positionHolder = new PositionHolder();

        licenseManager = mgr;
        this.optionalParameters = optionalParameters;
        this.context = context;
        responseHandler = callback;
        // Both threads run until close quits them. The handlers are created before the constructor
        // returns, so any request made afterwards has a target.
        responseThread = new HandlerThread("DrmResponseHandler");
        responseThread.start();
        drmResponseHandler = new DrmResponseHandler(responseThread.getLooper());
        
        requestThread = new HandlerThread("DrmRequestHandler");
        requestThread.start();
        drmRequestHandler = new DrmRequestHandler(requestThread.getLooper());
        
    }
    
    /**
     * A UriDataSource over HttpURLConnection that asks for byte ranges and works out the content
     * length from the response headers. When a server answers a ranged request with 200, it skips
     * forward by reading.
     */
    public static class HttpDataSource implements UriDataSource {

        private static final int MAX_REDIRECTS = 20;
        private static final int HTTP_STATUS_TEMPORARY_REDIRECT = 307;
        private static final int HTTP_STATUS_PERMANENT_REDIRECT = 308;
        /**
         * Captures the first byte, last byte and total size. For example, "bytes 100-199/1000"
         * gives 100, 199 and 1000.
         */
        public static final Pattern CONTENT_RANGE_HEADER =
                Pattern.compile("^bytes (\\d+)-(\\d+)/(\\d+)$");
        /**
         * A skip buffer shared by all instances. getAndSet(null) gives one skip exclusive use of
         * it, and a concurrent skip allocates its own 4096-byte buffer.
         */
        public static final AtomicReference<byte[]> recycledBuffer = new AtomicReference<byte[]>();

        public final String userAgent;
        public final HashMap<String, String> requestProperties;
        public final int connectTimeoutMillis;
        public final int readTimeoutMillis;
        public final boolean followRedirects;

        public DataSpec dataSpec;
        public HttpURLConnection connection;
        public InputStream inputStream;
        public boolean opened;

        /**
         * currentPosition counts bytes already skipped, and targetPosition is the number of bytes
         * to skip before data is returned. bytesRead counts bytes returned after skipping, and
         * contentLength is the expected number of readable bytes.
         */
        public long currentPosition;
        public long targetPosition;
        public long bytesRead;
        public long contentLength;

        public HttpDataSource(String userAgent) {
            this.userAgent = Assertions.checkNotEmpty(userAgent);
            requestProperties = new HashMap<String, String>();
            connectTimeoutMillis = 8 * 1000;
            readTimeoutMillis = 8 * 1000;
            // Because this is false, connectWithRedirects takes its direct path, and
            // HttpURLConnection follows redirects by itself.
            followRedirects = false;
        }

        /**
         * Opens a connection, following redirects manually when enabled.
         *
         * @param dataSpec The data to connect to
         * @return The HttpUrlConnection establish
         * @throws IOException
         */
        public final HttpURLConnection connectWithRedirects(DataSpec dataSpec) throws IOException {
            URL url = new URL(dataSpec.uri.toString());
            byte[] postBody = dataSpec.postBody;
            long position = dataSpec.position;
            long length = dataSpec.length;
            boolean allowGzip = (dataSpec.flags & DataSpec.FLAG_ALLOW_GZIP) != 0;
            if (!followRedirects) {
                return openConnection(url, postBody, position, length, allowGzip, true);
            }

            // The loop allows MAX_REDIRECTS + 1 connections. When all of them redirect, the
            // counter has reached 22 by the time the exception message is built.
            int redirectCount = 0;
            while (redirectCount++ <= MAX_REDIRECTS) {
                HttpURLConnection connection = openConnection(url, postBody, position, length, allowGzip, false);
                int responseCode = connection.getResponseCode();
                // Codes 300 to 303 are followed even for a POST, with the body dropped. 307 and
                // 308 are followed only when there is no body, because they require the same
                // method to be repeated.
                if (responseCode == HttpURLConnection.HTTP_MULT_CHOICE
                        || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                        || (postBody == null
                        && (responseCode == HTTP_STATUS_TEMPORARY_REDIRECT
                        || responseCode == HTTP_STATUS_PERMANENT_REDIRECT))) {
                    // The redirect is followed without the post body.
                    postBody = null;
                    String nextUrl = connection.getHeaderField("Location");
                    connection.disconnect();
                    if (nextUrl == null) {
                        throw new ProtocolException("Null location redirect");
                    }
                    // A relative Location is resolved against the current URL. Only http and https
                    // targets are accepted.
                    url = new URL(url, nextUrl);
                    String protocol = url.getProtocol();
                    if (!("https".equals(protocol) || "http".equals(protocol))) {
                        throw new ProtocolException("Unsupported protocol redirect: " + protocol);
                    }
                } else {
                    return connection;
                }
            }
            throw new NoRouteToHostException("Too many redirects: " + redirectCount);
        }

        public final HttpURLConnection openConnection(URL url, byte[] postBody, long position,
                                                 long length, boolean allowGzip, boolean followRedirects) throws IOException {
            HttpURLConnection connection = CommonUtil.Parser.getConnection(url);
            connection.setConnectTimeout(connectTimeoutMillis);
            connection.setReadTimeout(readTimeoutMillis);
            connection.setRequestProperty("User-Agent", userAgent);
            // Held while copying, so the entries are not modified during the iteration.
            synchronized (requestProperties) {
                for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // A Range header is sent only when it would limit the response. For example, position
            // 1000 with length 500 gives "bytes=1000-1499", and position 1000 with no length gives
            // "bytes=1000-".
            if (position != 0 || length != C.LENGTH_UNBOUNDED) {
                String rangeRequest = "bytes=" + position + "-";
                if (length != C.LENGTH_UNBOUNDED) {
                    rangeRequest += (position + length - 1);
                }
                connection.setRequestProperty("Range", rangeRequest);
            }
            if (!allowGzip) {
                // Asks for uncompressed bytes, so the header lengths match the bytes that are
                // read.
                connection.setRequestProperty("Accept-Encoding", "identity");
            }
            connection.setInstanceFollowRedirects(followRedirects);
            connection.setDoOutput(postBody != null);
            if (postBody != null) {
                connection.setRequestMethod("POST");
                // An empty body is sent as a POST with no content. A non-empty body uses
                // fixed-length streaming, so its size is declared before it is written.
                if (postBody.length == 0) {
                    connection.connect();
                } else {
                    connection.setFixedLengthStreamingMode(postBody.length);
                    connection.connect();
                    OutputStream os = connection.getOutputStream();
                    os.write(postBody);
                    os.close();
                }
            } else {
                connection.connect();
            }
            return connection;
        }

        /**
         * Discards bytes until currentPosition reaches targetPosition. The buffer is returned to
         * the shared slot only when the skip completes. For example, a target of 10000 with a
         * 4096-byte buffer takes at least three reads: 4096, 4096 and 1808.
         */
        public final void skipToPosition() throws IOException {
            if (currentPosition == targetPosition) {
                return;
            }
            byte[] skipBuffer = recycledBuffer.getAndSet(null);
            if (skipBuffer == null) {
                skipBuffer = new byte[4096];
            }
            while (currentPosition != targetPosition) {
                // The cast cannot overflow, because the value is capped at the buffer length.
                int bytesToRead = (int) Math.min(targetPosition - currentPosition, skipBuffer.length);
                int bytesSkipped = inputStream.read(skipBuffer, 0, bytesToRead);
                // Checked after each read, so an interrupted thread stops skipping with an
                // InterruptedIOException.
                if (Thread.interrupted()) {
                    throw new InterruptedIOException();
                }
                // The stream ended before the target offset, which means the body is shorter than
                // the requested position.
                if (bytesSkipped == -1) {
                    throw new EOFException();
                }
                currentPosition += bytesSkipped;
            }
            recycledBuffer.set(skipBuffer);
        }

        /**
         * Closes the current connection quietly, if there is one.
         */
        public final void disconnectQuietly() {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    CnCLogger.Log.e("Unexpected error while disconnecting", e);
                }
                connection = null;
            }
        }

        @Override
        public String getUri() {
            // Reports the connection's current URL, which HttpURLConnection may have changed while
            // following redirects. It is null when no connection is open.
            return connection == null ? null : connection.getURL().toString();
        }

        /**
         * Resets the counters and connects. A response outside 2xx disconnects and throws
         * InvalidResponseException. It then decides how many bytes to skip and the readable
         * length, and opens the body stream. Every failure disconnects before throwing, so no
         * connection is left open on error.
         */
        @Override
        public long open(DataSpec dataSpec) throws HttpDataSourceException {
            this.dataSpec = dataSpec;
            this.bytesRead = 0;
            this.currentPosition = 0;

            try {
                this.connection = connectWithRedirects(dataSpec);
            } catch (IOException e) {
                throw new HttpDataSourceException("Unable to connect to " + dataSpec.uri.toString(), e,
                        dataSpec, HttpDataSourceException.TYPE_OPEN);
            }

            int responseCode;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException e) {
                disconnectQuietly();
                throw new HttpDataSourceException("Unable to connect to " + dataSpec.uri.toString(), e,
                        dataSpec, HttpDataSourceException.TYPE_OPEN);
            }

            // Check for a valid response code.
            if (responseCode < 200 || responseCode > 299) {
                Map<String, List<String>> headers = connection.getHeaderFields();
                disconnectQuietly();
                throw new InvalidResponseException(responseCode, headers, dataSpec);
            }

            // If we requested a range starting from a non-zero position and received a 200 rather than a
            // 206, then the server does not support partial requests. We'll need to manually skip to the
            // requested position.
            this.targetPosition = (responseCode == 200 && dataSpec.position != 0) ? dataSpec.position : 0;

            // Determine the length of the data to be read, after skipping.
            if ((dataSpec.flags & DataSpec.FLAG_ALLOW_GZIP) != 0) {
                // With gzip allowed, the headers may describe compressed bytes, so only the
                // requested length is used.
                this.contentLength = dataSpec.length;
            } else {
                // -1 means no usable Content-Length. A malformed value is logged and leaves it at
                // -1.
                long contentLength = -1;
                String contentLengthHeader = connection.getHeaderField("Content-Length");
                if (!TextUtils.isEmpty(contentLengthHeader)) {
                    try {
                        contentLength = Long.parseLong(contentLengthHeader);
                    } catch (NumberFormatException e) {
                        CnCLogger.Log.e("Unexpected Content-Length [" + contentLengthHeader + "]");
                    }
                }
                String contentRangeHeader = connection.getHeaderField("Content-Range");
                if (!TextUtils.isEmpty(contentRangeHeader)) {
                    Matcher matcher = CONTENT_RANGE_HEADER.matcher(contentRangeHeader);
                    if (matcher.find()) {
                        try {
                            // The range is inclusive, so "bytes 100-199/1000" spans 100 bytes. If
                            // Content-Length said 120, the larger value, 120, is kept.
                            long contentLengthFromRange =
                                    Long.parseLong(matcher.group(2)) - Long.parseLong(matcher.group(1)) + 1;
                            if (contentLength < 0) {
                                // No Content-Length, fall back to the length from the range.
                                contentLength = contentLengthFromRange;
                            } else if (contentLength != contentLengthFromRange) {
                                // The headers disagree, use the larger length.
                                CnCLogger.Log.w("Inconsistent headers [" + contentLengthHeader + "] [" + contentRangeHeader
                                        + "]");
                                contentLength = Math.max(contentLength, contentLengthFromRange);
                            }
                        } catch (NumberFormatException e) {
                            CnCLogger.Log.e("Unexpected Content-Range [" + contentRangeHeader + "]");
                        }
                    }
                }

                // A requested length wins. Otherwise the header length minus the bytes to skip is
                // used. For example, a 200 response with Content-Length 5000 for position 1000
                // gives 4000. If neither is known, the length stays unbounded.
                this.contentLength =
                        dataSpec.length != C.LENGTH_UNBOUNDED ? dataSpec.length
                                : contentLength != -1 ? (contentLength - targetPosition) : C.LENGTH_UNBOUNDED;
            }

            try {
                inputStream = connection.getInputStream();
            } catch (IOException e) {
                disconnectQuietly();
                throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
            }
            opened = true;

            // This returns the field set above, including the unbounded marker when the length is
            // unknown.
            return contentLength;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
            try {
                // The first read performs any pending skip, so data always starts at the requested
                // position.
                skipToPosition();
                // A zero-length request returns 0 without touching the stream.
                if (readLength == 0) {
                    return 0;
                } else {
                    int read = inputStream.read(buffer, offset, readLength);
                    if (read == -1) {
                        // End of stream is accepted only when the length is unknown or every
                        // expected byte has arrived. Otherwise EOFException is thrown, wrapped
                        // below as a read error.
                        if (contentLength != C.LENGTH_UNBOUNDED && contentLength != bytesRead) {
                            // End of stream reached having not read sufficient data.
                            throw new EOFException();
                        }
                        return C.RESULT_END_OF_INPUT;
                    }
                    bytesRead += read;
                    return read;
                }
            } catch (IOException e) {
                throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
            }
        }


        /**
         * Closes the body stream, passing the unread byte count to Util.maybeTerminateInputStream
         * first, or unbounded if the length is unknown. The finally block always clears the stream
         * and disconnects, even when closing throws.
         */
        @Override
        public void close() throws HttpDataSourceException {
            try {
                if (inputStream != null) {
                    Util.maybeTerminateInputStream(connection,
                            contentLength == C.LENGTH_UNBOUNDED ? C.LENGTH_UNBOUNDED : contentLength - bytesRead);
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_CLOSE);
                    }
                }
            } finally {
                inputStream = null;
                disconnectQuietly();
                if (opened) {
                    opened = false;
                }
            }
        }

        /**
         * Subclasses IOException, so fetch's IOException handler reports open, read and close
         * failures to the response handler.
         */
        public class HttpDataSourceException extends IOException {

            public static final int TYPE_OPEN = 1;
            public static final int TYPE_READ = 2;
            public static final int TYPE_CLOSE = 3;

            /**
             * Creates a new exception of the specified type wrapping the provided {@code cause}.
             *
             * @param cause    The cause of the exception.
             * @param dataSpec The {@link DataSpec} that caused the error.
             * @param type     The type of the exception. One of {@link #TYPE_OPEN}, {@link #TYPE_READ}
             *                 and {@link #TYPE_CLOSE}.
             */
            public HttpDataSourceException(IOException cause, DataSpec dataSpec, int type) {
                super(cause);
            }

            /**
             * Creates a new exception with the provided {@code message} and {@code type}.
             *
             * @param message  The message for the exception.
             * @param dataSpec The {@link DataSpec} that caused the error.
             * @param type     The type of the exception. One of {@link #TYPE_OPEN}, {@link #TYPE_READ}
             *                 and {@link #TYPE_CLOSE}.
             */
            public HttpDataSourceException(String message, DataSpec dataSpec, int type) {
                super(message);
            }

            /**
             * Creates a new exception with the provided {@code message}, {@code cause} and {@code type}.
             *
             * @param cause    The cause of the exception.
             * @param dataSpec The {@link DataSpec} that caused the error.
             * @param type     The type of the exception. One of {@link #TYPE_OPEN}, {@link #TYPE_READ}
             *                 and {@link #TYPE_CLOSE}.
             */
            public HttpDataSourceException(String message, IOException cause, DataSpec dataSpec, int type) {
                super(message, cause);
            }

        }

        /**
         * Thrown when an attempt to open a connection results in a response code not in the 2xx range.
         */
        public final class InvalidResponseException extends HttpDataSourceException {

            /**
             * @param responseCode  The response code that caused the exception.
             * @param headerFields  The response headers that caused the exception.
             * @param dataSpec      The {@link DataSpec} that caused the exception.
             */
            public InvalidResponseException(int responseCode, Map<String, List<String>> headerFields,
                                            DataSpec dataSpec) {
                super("Response code: " + responseCode, dataSpec, TYPE_OPEN);
            }
        }

    }

}
