/*
 * Static helpers built around the shared CastContext. Session, remote client and status lookups
 * catch exceptions and return null or false instead of throwing. The builders turn a Playable, or
 * the media that is currently loaded, into a MediaInfo that carries CustomCastData as JSON. Other
 * helpers send JSON commands on the custom namespace and post a local broadcast for unhandled
 * errors. Each accessor goes through getCastSession(), which fetches the shared context on every
 * call, so results reflect the session at the moment of the call.
 */
package tv.accedo.foxsports.hawk.cast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.application.FoxApplication;
import tv.accedo.foxsports.hawk.cast.ui.FoxMediaRouteDialogFactory;
import tv.accedo.foxsports.hawk.model.cast.CustomCastData;
import tv.accedo.foxsports.hawk.playback.Playable;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;

@SuppressWarnings("all")
public class CastUtil {

  public static final String UNHANDLED_ERROR_BROADCAST_ACTION = "UNHANDLED_ERROR_BROADCAST_ACTION";
  public static final String UNHANDLED_ERROR_BROADCAST_ERRORCODE_ARG = "UNHANDLED_ERROR_CODE";

  // helper function to set the typefaces of the instruction overlay
  public static void setUpIntroOverlayFont(@Nullable IntroductoryOverlay introductoryOverlay) {
    // Only an overlay that is a ViewGroup is restyled; any other implementation is left as it is.
    if (!(introductoryOverlay instanceof ViewGroup)) {
      return;
    }
    // The header view is found by the Cast framework's resource id; if it is missing, nothing is
    // changed.
    TextView textView = ((ViewGroup)introductoryOverlay).findViewById(R.id.cast_featurehighlight_help_text_header_view);
    if (textView != null) {
      textView.setTypeface(UIUtil.getTypefaceByIndex(0));
      textView.setTextColor(Color.WHITE);
    }
  }

  public static void setUpMediaRouteButton(@Nullable MediaRouteButton button) {
    if (button == null) {
      return;
    }

    // The custom dialog factory is set before the framework setup, so if that setup throws the
    // button still keeps the factory.
    button.setDialogFactory(new FoxMediaRouteDialogFactory());
    try {
      CastButtonFactory.setUpMediaRouteButton(FoxApplication.getContext(), button);
    } catch (Exception e) {

    }
  }

  public static void launchExpandedControl(@Nullable Activity activity) {
    if (activity == null) {
      return;
    }
    Intent intent = new Intent(activity, ExpandedControlsActivity.class);
    activity.startActivity(intent);
  }

  public static void sendChangeQualityCMD(@NonNull String quality) {
    if (getCastSession() == null) {
      return;
    }
    // Example: quality "HD" sends {"type": "quality", "action": "set", "data": {"quality":"HD"}}.
    String qualityCMD = String.format("{\"type\": \"quality\", \"action\": \"set\", \"data\": {\"quality\":\"%s\"}}", quality);
    getCastSession().sendMessage("urn:x-cast:au.com.foxsports.hawk.media.chromecast", qualityCMD);
  }

  public static void sendSeekCMD(int progress)  {
    try {
      // Example: progress 90 produces "data": {"time": 90}, with the time written as a bare JSON
      // number.
      String seekCMD = String.format("{\"type\": \"progressUpdate\", \"action\": \"set\", \"data\": {\"time\": %s}}", progress);
      if (getCastSession() != null) {
        getCastSession().sendMessage("urn:x-cast:au.com.foxsports.hawk.media.chromecast", seekCMD);
      }
    } catch (Exception e) {

    }
  }

  @Nullable
  public static MediaInfo buildLiveMediaInfo() {
    RemoteMediaClient client = getRemoteMediaClient();
    if (client == null) {
      return null;
    }

    MediaInfo mediaInfo = client.getMediaInfo();
    // copy the current stream info and make it start at the live edge
    CustomCastData customCastData = new Gson().fromJson(mediaInfo.getCustomData().toString(), CustomCastData.class);
    customCastData.setStartAtLive(true);

    JSONObject dataJson = new JSONObject();
    // If the serialized object fails to parse, the empty JSONObject created above is sent as the
    // custom data.
    try {
      dataJson = new JSONObject(new Gson().toJson(customCastData));
    } catch (JSONException e) {
    }

    // Content id, stream type, metadata and duration are copied, but the content type is fixed to
    // DASH rather than read from AppgridManager as buildMediaInfo does.
    return new MediaInfo.Builder(mediaInfo.getContentId())
      .setStreamType(mediaInfo.getStreamType())
      .setContentType("application/dash+xml")
      .setMetadata(mediaInfo.getMetadata())
      .setStreamDuration(mediaInfo.getStreamDuration())
      .setCustomData(dataJson)
      .build();
  }

  @Nullable
  public static MediaInfo buildMediaInfo(@Nullable Playable playable) {
    // A null playable or a playable without an asset yields null.
    if (playable == null || playable.getAsset() == null) {
      return null;
    }
    MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);

    movieMetadata.putString(MediaMetadata.KEY_TITLE, playable.getAssetTitle());

    // The subtitle is added only when the session knows its device, so that the device's friendly
    // name can be shown.
    if (getCastSession() != null && getCastSession().getCastDevice() != null) {
      movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, "Casting to " + getCastSession().getCastDevice().getFriendlyName());
    }
    // The same URL is added twice so that the image picker's second-image case (type 1) shows the
    // same artwork as the first.
    movieMetadata.addImage(new WebImage(Uri.parse(playable.getAsset().getImageUrl())));
    movieMetadata.addImage(new WebImage(Uri.parse(playable.getAsset().getImageUrl())));

    String metadataJson = new Gson().toJson(new CustomCastData(playable));
    JSONObject dataJson = new JSONObject();
    // If parsing fails, the media is sent with an empty JSONObject as custom data.
    try {
      dataJson = new JSONObject(metadataJson);
    } catch (JSONException e) {
    }

    return new MediaInfo.Builder(playable.getAssetId())
      .setContentType(AppgridManager.getInstance().getCastContentType())
      .setStreamType(playable.isExpectingLiveStream() ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
      .setStreamDuration(playable.isExpectingLiveStream() ? MediaInfo.UNKNOWN_DURATION : playable.getAsset().getDuration() * 1000L)
      .setMetadata(movieMetadata)
      .setCustomData(dataJson)
      .build();
  }

  public static boolean isAssetLoaded(@Nullable String assetID) {
    try {
      if (CommonUtil.isNull(assetID))
        return false;
      // Matching ignores case; when no client, media info or content id is available, the
      // exception falls to the catch and the result is false.
      return getRemoteMediaClient().getMediaInfo().getContentId().equalsIgnoreCase(assetID);
    } catch (Exception e) {
      return false;
    }
  }

  @Nullable
  public static CastContext getCastContext() {
    try {
      return CastContext.getSharedInstance(FoxApplication.getContext());
    } catch (Exception e) {
     return null;
    }

  }

  @Nullable
  public static CastSession getCastSession() {
    try {
      CastContext castContext = CastContext.getSharedInstance(FoxApplication.getContext());
      // Yields the session manager's current Cast session, or null when there is no context or the
      // lookup throws.
      return (castContext != null) ? castContext.getSessionManager().getCurrentCastSession() : null;
    } catch (Exception e) {
      return null;
    }
  }

  @Nullable
  public static RemoteMediaClient getRemoteMediaClient() {
    try {
      return (getCastSession() != null) ? getCastSession().getRemoteMediaClient() : null;
    } catch (Exception e) {
      return null;
    }
  }

  public static boolean hasRemoteMediaClient() {
    try {
      return getCastSession() != null && getCastSession().getRemoteMediaClient() != null;
    } catch (Exception e) {
      return false;
    }
  }

  public static boolean hasMediaSession() {
    try {
      // A session whose remote client is null throws inside the try, so the result is false rather
      // than an exception.
      return getCastSession() != null && getCastSession().getRemoteMediaClient().hasMediaSession();
    } catch (Exception e) {
      return false;
    }
  }

  public static boolean isActive() {
    try {
      Session session = CastUtil.getCastSession();
      // A session that is still connecting counts as active.
      return session != null && (session.isConnected() || session.isConnecting());
    } catch (Exception e) {
      return false;
    }
  }

  public static boolean hasMediaIdleReason() {
    try {
      // Every nonzero idle reason counts, including errors; a missing client or status gives
      // false.
      return getRemoteMediaClient().getMediaStatus().getIdleReason() != 0;
    } catch (Exception e) {
      return false;
    }
  }

  public static boolean isMediaStatusError() {
    try {
      return getRemoteMediaClient().getMediaStatus().getIdleReason() == MediaStatus.IDLE_REASON_ERROR;
    } catch (Exception e) {
      return false;
    }
  }

  public static void broadcastUnhandledError(@NonNull String message) {
    Intent intent = new Intent(UNHANDLED_ERROR_BROADCAST_ACTION);
    intent.putExtra(UNHANDLED_ERROR_BROADCAST_ERRORCODE_ARG, message);
    // Sent through LocalBroadcastManager, so only receivers registered in this process for
    // UNHANDLED_ERROR_BROADCAST_ACTION get it, with the message under the UNHANDLED_ERROR_CODE
    // extra.
    LocalBroadcastManager.getInstance(FoxApplication.getContext()).sendBroadcast(intent);
  }
}
