/*
 * Answers GET requests from a local mock web server for media players. It serves downloaded
 * segments and keys from disk, generates HLS playlists, DASH MPDs and HSS manifests from stored
 * segment records, and renders debug HTML pages under /ext/. handleRequest turns the decoded
 * request path into a File and picks a branch from the file name and whether the file exists. The
 * manifest and playlist branches set the static currentFile and refill segmentsByPath and
 * segmentIds, and later segment and key requests read these to find the local file or the remote
 * URL. A segment missing from disk is fetched from its remote path, written to disk, marked
 * complete and broadcast, with in-memory streaming as a fallback. EncryptionKeys derives an AES
 * key from registry values, so downloaded keys are kept encrypted on disk and decrypted when
 * served.
 */
package app.proxy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.database.impl.provider.FileSegment;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.database.impl.provider.RootManifest;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.interfaces.toolkit.InterfaceFactory;
import com.briridor.virtuososdk.internal.interfaces.IEngVSegmentedFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVirtuosoFileSegment;
import com.briridor.virtuososdk.manager.PermissionManager;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.RangeHeader;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;
import okio.Okio;
import okio.Source;

/**
 * Local HTTP proxy dispatcher that serves manifests, segments and encryption keys
 * of downloaded assets to the player.
 */
public class ProxyDispatcher extends Dispatcher{

	/**
	 * Asset whose playlist or manifest was served last. The HSS manifest, DASH and
	 * variant-playlist branches replace it, and segment and key requests call methods on it, so
	 * one of those branches must run before the first segment or key request. It is static, so
	 * every dispatcher instance shares it.
	 */
	public static IEngVSegmentedFile currentFile;
	/**
	 * Maps a lookup key to its segment. Depending on which branch registered it, the key is the
	 * full local path, the bare file name, or the path with the part of the file name up to its
	 * first "-" removed.
	 */
	public static Map<String, ISegment> segmentsByPath = Collections.synchronizedMap(new HashMap<String, ISegment>());
	/**
	 * Ids collected while manifests are built: type-2 segments and the media children of
	 * SegmentBase elements. It is cleared whenever segmentsByPath is cleared.
	 */
	public static List<Integer> segmentIds = Collections.synchronizedList(new LinkedList<Integer>());
	/**
	 * Holds "assetId:id" keys for which a playback_initiated event was saved. Entries are only
	 * ever added, so each key is reported once while the map lives.
	 */
	public static Map<String, Boolean> playbackReported = Collections.synchronizedMap(new HashMap<String, Boolean>());

	public Context context;

	/**
	 * handleRequest builds its base URL from port and hostAddress, so hostAddress must be set
	 * before the first request is handled.
	 */
	public int port = 0;
	public InetAddress hostAddress = null;
	/**
	 * When null, the HSS manifest, DASH and variant playlist branches answer 500. appendQueryTable
	 * also queries through it.
	 */
	public ContentResolver resolver = null;

	/**
	 * When true, every generated URL uses a fixed loopback base on port 5000 instead of
	 * hostAddress and port. The /ext/toggle_emulator page flips it.
	 */
	public boolean useLocalhost = false;

	/**
	 * Reads the whole file as UTF-8 text. It returns null both when the file does not exist and
	 * when reading fails, and returns an empty string for an empty file.
	 */
	public static String readFileText(String fileName)
	{
		File file =  new File(fileName);
		String fileText = null;
		if(file.exists())
		{
			try {
				Buffer buffer = new Buffer();
				writeFileTo(buffer, file);
				fileText = buffer.readUtf8();
			} catch (IOException e) {
				//unreadable, treated as no text
			}
		}
		return fileText;
	}

	/**
	 * Appends the complete file content to buffer. The source is closed even when writeAll throws,
	 * and the exception still reaches the caller.
	 */
	private static void writeFileTo(Buffer buffer, File file) throws IOException {
		Source source = Okio.source(file);
		try {
			buffer.writeAll(source);
		} finally {
			source.close();
		}
	}

	/**
	 * @return true if the file lies inside the SDK's media folder, the only files the proxy serves
	 */
	public final boolean isInMediaRoot(File file) {
		try {
			// Canonical paths resolve ".." and symbolic links before the prefix test, and the
			// trailing "/" stops a sibling folder from matching. With media root /d/media,
			// /d/media/a.ts passes, but /d/media2/a.ts and /d/media itself fail. An IOException
			// from either canonicalization counts as outside.
			return file.getCanonicalPath().startsWith(new File(CommonUtil.Directory.getMediaRoot(context)).getCanonicalPath() + "/");
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns the segment's local file path, asking the segment to generate one first when none is
	 * set, so calling this can change the segment.
	 */
	public final String segmentPath(IEngVirtuosoFileSegment seg) {
		String path = seg.internalFilePath();
		if(path == null) {
			seg.generateFilePath();
			path = seg.internalFilePath();
		}
		return path;
	}

	/**
	 * Writes one table row with each column as a cell. An SQL null becomes the text "null", and a
	 * column that getString cannot return becomes "NSV". The cursor must already be positioned on
	 * a row.
	 */
	public final StringBuilder appendRow(StringBuilder buffer, Cursor c) {
		buffer.append("<tr>");
		String str = "";
		int mColIx = c.getColumnCount();
		for (int i = 0; i < mColIx; i++) {
			buffer.append("<td>");
			try {
				str = c.getString(i);
				if(str == null) str = "null";
			}
			catch ( Exception e ) {
				//cannot assume string
				str = "NSV";
			}
			buffer.append(str);
			buffer.append("</td>");
		}
		buffer.append("</tr>");
		return buffer;
	}

	/**
	 * Writes the cursor's column names as one row, with th cells when header is true and td cells
	 * otherwise.
	 */
	public final StringBuilder appendHeaderRow(StringBuilder buffer, Cursor cursor, boolean header) {
		buffer.append("<tr>");
		String element = "td";
		if(header)
			element = "th";
		String[] cols = cursor.getColumnNames();
		for (int i = 0; i < cols.length; i++) {
			buffer.append("<").append(element).append(">");
			buffer.append(cols[i]);
			buffer.append("</").append(element).append(">");
		}
		buffer.append("</tr>");
		return buffer;
	}

	/**
	 * Dispatch request based on supplied {@link RecordedRequest}.
	 * <ul>
	 *   <li>Remote GET's on resources return data or HTTP Status 404 if not found</li>
	 *   <li>Any POST/PUT/etc returns HTTP Status 501</li>
	 * </ul>
	 * @param request the {@link RecordedRequest}.
	 * @return {@link MockResponse} for the supplied {@link RecordedRequest}.
	 */
	@Override
	public MockResponse dispatch(final RecordedRequest request) {
		return handleRequest(request);
	}

	/**
	 * Renders rows of a content-provider table as HTML, paging 250 rows at a time through a LIMIT
	 * clause added to the sort order. With list_fields, only one row is requested and only the
	 * column names are printed. Otherwise the optional fields parameter picks the columns, and
	 * uuid filters on uuid for manifest and content tables or on parentUuid for fragment tables.
	 */
	public final StringBuilder appendQueryTable(StringBuilder builder, Uri appendedUri, Uri uri) {
		Cursor cursor = null;
		boolean list = uri.getQueryParameterNames().contains("list_fields");
		String[] fields = null;
		String sel = null;
		String[] selArgs = null;
		String limit = "0, 250";
		if(list) {
			limit = "0, 1";
		}
		else {
			String qfields = uri.getQueryParameter("fields");
			String uuid = uri.getQueryParameter("uuid");
			if(!TextUtils.isEmpty(qfields))
				fields = qfields.split(",");
			if(!TextUtils.isEmpty(uuid)) {
				if("manifest".equals(appendedUri.getLastPathSegment()) || "content".equals(appendedUri.getLastPathSegment())) {
					sel = "uuid=?";
				}
				else if("fragment".equals(appendedUri.getLastPathSegment())) {
					sel = "parentUuid=?";
				}
				// For any other table name, selArgs is set while sel stays null.
				selArgs = new String[] {uuid};
			}
		}
		builder.append("<table>");
		boolean headersPrinted = false;
		int start = 0;
		try {
			// Paging relies on the provider copying the sort-order text into its SQL, so the first
			// query ends in "_id ASC LIMIT 0, 250".
			cursor = resolver.query(appendedUri, fields, sel, selArgs, "_id ASC" + " LIMIT " + limit);
			while(cursor != null) {
				if(!headersPrinted) {
					builder = appendHeaderRow(builder, cursor, list);
					headersPrinted = true;
				}
				// A page with rows is printed and the next page is requested: "250, 250", then
				// "500, 250", and so on until a page comes back empty. In list mode the first
				// cursor is closed right after the header.
				if(cursor.getCount() > 0 && !list) {
					if(cursor.moveToFirst()) {
						do {
							builder = appendRow(builder, cursor);
						}
						while(cursor.moveToNext());
					}
					start += 250;
					limit = start + ", 250";
					cursor.close();
					cursor = resolver.query(appendedUri, fields, sel, selArgs, "_id ASC" + " LIMIT " + limit);
				}
				else {
					cursor.close();
					cursor = null;
				}
			}
		}
		catch(Exception e) {
			//stop paging, the table is closed below
		}
		finally {
			// Closes a cursor left open when a query or a row read throws in the middle of a page.
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return builder.append("</table>");
	}

	/**
	 * Writes one stored XML element of a DASH manifest and, recursively, its descendants. Raw-data
	 * segments stand for XML elements and the others for media files. A segment is a child of seg
	 * when its raw parent equals seg's raw id. rootSeg is the element one level up (null at the
	 * top), and segs is the full list, scanned again at every level.
	 */
	public final StringBuilder setSegmentPathsForElement(StringBuilder stringBuilder, IEngVSegmentedFile playback, IEngVirtuosoFileSegment rootSeg, IEngVirtuosoFileSegment seg, List<ISegment> segs, String baseUrl) {
		String tag = seg.getRawTag();
		String localBaseDir = playback.getLocalBaseDir();
		// These BaseURL lines are written before the element's own opening tag, so in the output
		// they appear as siblings placed ahead of it.
		if("SegmentBase".equals(tag) || "SegmentTemplate".equals(tag)) { // SegmentBase and SegmentTemplate get BaseURL elements
			List<IEngVirtuosoFileSegment> segments = new ArrayList<>();
			for(int i = 0; i < segs.size(); i++) {
				IEngVirtuosoFileSegment hls = (IEngVirtuosoFileSegment)segs.get(i);
				if(hls.getRawParent() == seg.getRawId() && !hls.isRawDataSegment()) {
					segments.add(hls);
				}
			}
			if("SegmentBase".equals(tag)) {
				for(IEngVirtuosoFileSegment hls : segments) {
					stringBuilder.append("<BaseURL>");
					String segPath = segmentPath(hls);
					//BaseURL is the segment path relative to the localBaseDir
					stringBuilder.append(segPath.replace(localBaseDir, ""));
					stringBuilder.append("</BaseURL>");
					stringBuilder.append("\r\n");
					segmentsByPath.put(segPath, hls);
					segmentIds.add(hls.getId());
				}
			}
			else {
				// A SegmentTemplate needs at least one media child here. Its subtype becomes the
				// BaseURL folder, and the template's attributes then name the files inside that
				// folder.
				IEngVirtuosoFileSegment sample = segments.get(0);
				String template = sample.getSubtype();
				stringBuilder.append("<BaseURL>");
				//Just return the subtype for the segment template
				stringBuilder.append(template);
				stringBuilder.append("/");
				stringBuilder.append("</BaseURL>");
				stringBuilder.append("\r\n");
			}

		}

		stringBuilder.append("<");
		stringBuilder.append(tag);
		// The stored attributes are appended right after the tag name with no separator, so the
		// stored text supplies its own leading space.
		String attrs = seg.getRawAttribs();
		if(!TextUtils.isEmpty(attrs)) {
			stringBuilder.append(attrs);
		}
		//sourceURL for Initialization, media for SegmentURL in a SegmentList
		boolean appendRaw = true;
		if(tag.equals("Initialization")) {
			// Each media child of an Initialization element adds a sourceURL attribute holding the
			// absolute proxy URL of its local file.
			for(int i = 0; i < segs.size(); i++) {
				IEngVirtuosoFileSegment hls = (IEngVirtuosoFileSegment)segs.get(i);
				if(hls.getRawParent() == seg.getRawId() && !hls.isRawDataSegment()) {
					stringBuilder.append(" sourceURL=\"");
					stringBuilder.append(baseUrl + segmentPath(hls));
					stringBuilder.append("\"");
				}
			}
		}
		String rawData = seg.getRawData();
		// A SegmentURL inside a SegmentList is matched to the list's media segment whose remote
		// path equals its raw data. The match supplies the media attribute, and the raw data is
		// then not written as element text.
		if(rootSeg != null && "SegmentList".equals(rootSeg.getRawTag()) && "SegmentURL".equals(tag)) {
			for(int i = 0; i < segs.size(); i++) {
				IEngVirtuosoFileSegment hls = (IEngVirtuosoFileSegment)segs.get(i);
				if(hls.getRawParent() == rootSeg.getRawId() && !hls.isRawDataSegment()) {
					if(rawData.equals(hls.getRemotePath())) {
						stringBuilder.append(" media=\"");
						stringBuilder.append(baseUrl + segmentPath(hls));
						stringBuilder.append("\"");
						break;
					}
				}
			}
			appendRaw = false;
		}

		stringBuilder.append(">");
		stringBuilder.append("\r\n");
		if(appendRaw && !TextUtils.isEmpty(rawData)) {
			stringBuilder.append(rawData);
			stringBuilder.append("\r\n");
		}
		// Stored encryption data, if any, is written as inner content after the raw data.
		String ed = seg.encryptData();
		if(!TextUtils.isEmpty(ed)) {
			stringBuilder.append(ed);
			stringBuilder.append("\r\n");
		}
		// Only the MPD root gets this BaseURL; the relative SegmentBase paths written above
		// resolve against it.
		if(tag.equals("MPD")) {
			stringBuilder.append("<BaseURL>");
			stringBuilder.append(baseUrl + localBaseDir);
			stringBuilder.append("</BaseURL>");
			stringBuilder.append("\r\n");
		}
		//child elements, skipping segments of type 7
		for(int i = 0; i < segs.size(); i++) {
			IEngVirtuosoFileSegment hls = (IEngVirtuosoFileSegment)segs.get(i);
			// Children are written in the order they appear in segs. A segment is never treated as
			// its own child, and media segments produce no element in this loop because the
			// tag-specific code above handles them.
			if(hls.getId() != seg.getId() && hls.getRawParent() == seg.getRawId()) {
				if(hls.isRawDataSegment() && hls.getType() != 7) {
					stringBuilder = setSegmentPathsForElement(stringBuilder, playback, seg, hls, segs, baseUrl);
				}
			}
		}
		return stringBuilder.append("</").append(tag).append(">").append("\r\n");
	}

	/**
	 * Starts the recursion at the first segment whose raw id is 0. When no segment has raw id 0,
	 * sb comes back unchanged.
	 */
	public final StringBuilder buildMpd(StringBuilder sb, IEngVSegmentedFile playback,  List<ISegment> segs, String baseUrl) {
		//look for the top level manifest
		for(int i = 0; i < segs.size(); i++) {
			IEngVirtuosoFileSegment seg = (IEngVirtuosoFileSegment)segs.get(i);
			if(seg.getRawId() == 0) {
				sb = setSegmentPathsForElement(sb, playback, null, seg, segs, baseUrl);
				break;
			}
		}//end for

		return sb;
	}

	/**
	 * Routes a request in this order: non-GET requests get 501, then /ext/ debug pages,
	 * crossdomain.xml, the HSS manifest, and files missing on disk (top-level playlist, remote
	 * fetch or configured error code). After those come unreadable or out-of-root files (403), the
	 * on-disk top-level playlist, segments and keys, DASH MPD generation, and finally variant HLS
	 * playlist generation. Any branch that does not return early falls through to the single
	 * return at the end.
	 */
	public final MockResponse handleRequest(RecordedRequest request) {
		String baseUrl = "http://" + hostAddress.getHostAddress() + ":" + port;
		if(useLocalhost)
		{
			baseUrl = "http://127.0.0.1:5000";
		}
		CnCLogger.Log.d("Handling Request");
		if (!request.getMethod().toUpperCase(Locale.ENGLISH).equals("GET")) {
			return new MockResponse().setStatus("HTTP/1.1 501 Not Implemented");
		}


		String resURI = request.getPath();
		Uri requri = null;
		try{
			// The path is URL-decoded once, so an encoded query, such as the one the EXT-X-MEDIA
			// rewrite produces, becomes a real query that getQueryParameter can read later. The
			// catch path is practically unreachable because every Java platform must support
			// UTF-8.
			requri = Uri.parse(URLDecoder.decode(resURI, "UTF-8"));
		}catch(UnsupportedEncodingException ex){
			requri = Uri.parse(URLDecoder.decode(resURI));
		}
		String uri = requri.getPath();
		requri.getQuery();
		CnCLogger.Log.d("THEPROXYREQUEST INT received request: " + resURI);
		Headers headers = request.getHeaders();
		CnCLogger.Log.d("THEPROXYREQUEST INT HEADERS: " + headers.toString());

		// The decoded request path is used directly as a local file path, for example
		// "/m/u/auth/playlist.m3u8".
		File file = new File(uri);
		String fileName = file.getName();
		String lowerCase = fileName.toLowerCase();
		// This lower-cased copy is used only for the HSS fragment pattern test.
		String localPath = file.getAbsolutePath().toLowerCase();
		boolean isExt = uri.startsWith("/ext/");
		// The authority of this app's provider. It selects the ext pages, the HSS path prefix, and
		// the Settings and event calls.
		String perf = CommonUtil.getAuthority(context);


		//Prepare the response. This is modified depending on the method we are using.

		MockResponse response = new MockResponse();


		// Debug pages are served only when the authority equals the reference authority string;
		// any other app gets 404.
		if(isExt) {
			if(perf.equals("com.briridor.virtuososdk.provider.reference")) {
				StringBuilder haystack = new StringBuilder();
				haystack.append("<!DOCTYPE html>");
				haystack.append("<html><body>");
				// List the saved videos
				if(fileName.equalsIgnoreCase("list")) {
					// Lists downloaded assets of content type 4. Playlists containing ".m3u8" link
					// to their /ext/<uuid> player page; the others link to an external web player
					// with the proxy URL of their playlist.
					Assets ass = new Assets(context, perf);
						Cursor cursor = null;
						try {
							cursor = ass.getDownloaded().getCursor(new String[] {
																					"uuid", "playlist",
																					"description",  "assetId" }
															, "contentType=?",
															new String[] {"4"});
							if(cursor != null) {
								int url = cursor.getColumnIndex("playlist");
								int desc = cursor.getColumnIndex("description");
								int uuid = cursor.getColumnIndex("uuid");
								int assetId = cursor.getColumnIndex("assetId");

								while (cursor.moveToNext()) {
									String val = cursor.getString(url);
									if(val.contains(".m3u8")) { // m3u8 content
										haystack.append("<a href=\"");
										haystack.append(baseUrl);
										haystack.append("/ext/");
										haystack.append(cursor.getString(uuid));
										haystack.append("\">");
										haystack.append(cursor.getString(desc) + " - " + cursor.getString(assetId));
										haystack.append("</a>");
										haystack.append("<br />");
									}
									else {
										//silverlight playback
										haystack.append("<a href=\"http://amsplayer.azurewebsites.net/?player=silverlight&format=smooth&url=");
										haystack.append(baseUrl);
										// Removes the published proxy prefix so the remainder can
										// be rebased onto the current baseUrl. A stored value of
										// the prefix followed by "x/manifest" leaves "x/manifest",
										// which gets a leading "/" before being appended.
										String vurl = val.replace(CommonUtil.getProxy(), "");
										if(!vurl.startsWith("/"))
											haystack.append("/");
										haystack.append(vurl);
										haystack.append("\">");
										haystack.append(cursor.getString(desc) + " - " + cursor.getString(assetId));
										haystack.append("</a>");
										haystack.append("<br />");
									}
								}
							}
						}
						catch(Exception e) {
							//keep the list built so far
						}
						finally {
							if(cursor != null && !cursor.isClosed())
								cursor.close();
						}

				}
				else if(fileName.equalsIgnoreCase("toggle_emulator")) {
					// Flips the flag for every later request handled by this instance.
					useLocalhost = !useLocalhost;
					haystack.append("Proxy Server using localhost urls = ").append(useLocalhost);
				}
				else if(fileName.equalsIgnoreCase("db_file")) {
					// db_file, db_root and db_frag render the file, root manifest and segment
					// tables. The request URI carries their fields, uuid and list_fields
					// parameters.
					haystack = appendQueryTable(haystack, com.briridor.virtuososdk.database.impl.provider.File.FileColumns.CONTENT_URI(perf), requri);
				}
				else if(fileName.equalsIgnoreCase("db_root")) {
					haystack = appendQueryTable(haystack, RootManifest.RootManifestColumns.CONTENT_URI(perf), requri);
				}
				else if(fileName.equalsIgnoreCase("db_frag")) {
					haystack = appendQueryTable(haystack, FileSegment.SegmentColumns.CONTENT_URI(perf), requri);
				}
				else {
					//return playback
					Assets ass = new Assets(context, perf);
					// Any other name is taken as an asset uuid and gets a page with a video
					// element for that asset's playlist.
					IEngVSegmentedFile segmentedFile = (IEngVSegmentedFile)ass.get(fileName);
					int w = segmentedFile.getWidth();
					int h = segmentedFile.getHeight();
					// A width of -1 falls back to 640 by 480, whatever the stored height is.
					if(w == -1) {
						w = 640;
						h = 480;
					}
					//playback file
					String playBackURL = null;
					try {
						playBackURL = segmentedFile.getPlaylist().getPath();
					}
					catch(Exception e) {
						//no playlist, no video element
					}
					if(playBackURL != null) {
						haystack.append("<video id=\"video\" width=\"" + w + "\" height=\"" + h + "\" autoplay controls>");
						haystack.append("<source src=\"").append(baseUrl).append(playBackURL);
						haystack.append("\" ").append("type=\"application/x-mpegURL\" />");
						haystack.append("</video>");
					}
				}
				haystack.append("</body></html>");
				response.setStatus("HTTP/1.1 200 OK").addHeader("content-type", "text/html").setBody(haystack.toString());
			}
			else {
				response.setStatus("HTTP/1.1 404 NOT FOUND");
				CnCLogger.Log.e("Cannot use external browser unless through reference app.");
			}
		}
		else {
			// The extension tests use the file name exactly as sent, so ".M3U8" does not count as
			// HLS, while manifest and crossdomain.xml match in any case.
			boolean isHLS = fileName.endsWith(".m3u8");
			boolean isDash = fileName.endsWith(".mpd");
			boolean isManifest = lowerCase.equals("manifest");
			boolean isXDomain = lowerCase.equals("crossdomain.xml");
			boolean isPlaylist = false;
			if(isHLS)
			{
				isPlaylist = fileName.equalsIgnoreCase("playlist.m3u8");
			}

			// HSS fragment requests are remapped to a file named after the last path segment,
			// placed directly in the folder that contains the authority folder. For
			// "/m/<authority>/u.ism/QualityLevels(1)/Fragments(v=0)", the file becomes
			// "/m/Fragments(v=0)". The absolute path must contain the authority.
			if(localPath.contains("/qualitylevels(") && localPath.contains("/fragments(") && localPath.contains(".ism"))
			{
				//HSSStream file
				String absolute = file.getAbsolutePath();
				String prefix = absolute.substring(0, absolute.indexOf(perf));
				String hssFragment = prefix + fileName;
				CnCLogger.Log.d("hss fragment path: " + hssFragment);
				file = new File(hssFragment);
			}

			// A missing file also has length 0, so both empty and absent files are looked up in
			// segmentsByPath: first by the decoded path, then by the bare name, then by the
			// absolute path. A hit switches to the segment's stored file path.
			if(file.length() == 0) {
				//try retrieving from the segmentsbypath map
				ISegment seg = segmentsByPath.get(uri);
				if(seg == null) {
					seg = segmentsByPath.get(fileName);
				}
				if(seg == null) {
					seg = segmentsByPath.get(file.getAbsolutePath());
				}
				if(seg != null) {
					file = new File(seg.getFilePath());
				}
			}

			CnCLogger.Log.d("requesting file " + file.getName());
			if(isXDomain) {
				//return a basic xdomain response
				response.setStatus("HTTP/1.1 200 OK").addHeader("content-type", "text/html").setBody("" +
					"<?xml version=\"1.0\" ?>" +
						"<cross-domain-policy>" +
							"<site-control permitted-cross-domain-policies=\"master-only\"/>" +
							"<allow-access-from domain=\"*\"/>" +
							"<allow-http-request-headers-from domain=\"*\" headers=\"*\"/>" +
						"</cross-domain-policy>");
			}
			else if(isManifest) {
				if(resolver == null) {
					response.setStatus("HTTP/1.1 500 INTERNAL SERVER ERROR");
					return response;
				}

				//parent of manifest is <uuid>.ism, its parent is the authority
				File parentDir = file.getParentFile();
				if(parentDir == null) {
					response.setStatus("HTTP/1.1 404 NOT FOUND");
					CnCLogger.Log.e("Parent for File " + file.getPath() + " not found");
					return response;
				}
				String parentFile = parentDir.getName();
				File grandDir = parentDir.getParentFile();
				String authName = grandDir.getName();

				// For "abc.ism" this yields "abc".
				String uuid = parentFile.substring(0, parentFile.lastIndexOf(".ism"));
				//ensure we can play
				PermissionManager permissionManager = new PermissionManager();
				// Only a result of 1 allows playback; every other value answers 403. The later
				// branches check permission the same way.
				int canPlayResult = permissionManager.canPlay(context, authName, uuid);
				switch (canPlayResult)
				{
					case 1:
						//can play
						break;
					default:
						//not allowed
						response.setStatus("HTTP/1.1 403 FORBIDDEN");
						return response;
				}

				Assets ass = new Assets(context, authName);
				IIdentifier asset = ass.get(uuid);
				if(asset != null && asset.getType() == 4) {
					ISegmentedAsset hssFile = (ISegmentedAsset) asset;
					currentFile = (IEngVSegmentedFile) hssFile;
					// The maps are cleared before every HSS manifest, which drops the entries of a
					// previously played asset.
					segmentsByPath.clear();
					segmentIds.clear();

					List<ISegment> segs = currentFile.getAllSegments(context);
					for(ISegment rawSeg : segs)
					{
						IEngVirtuosoFileSegment hls  = (IEngVirtuosoFileSegment)rawSeg;
						String hlsPath = segmentPath(hls);
						// Each segment is registered under two keys, with everything up to and
						// including the first "-" of its file name removed. For
						// "/m/a/12-Fragments(v=0)", the keys are "/m/a/Fragments(v=0)" and
						// "Fragments(v=0)". Names without "-" are kept whole.
						String fileRoot = hlsPath.substring(0, hlsPath.lastIndexOf("/") + 1);
						String segmentName = hlsPath.substring(hlsPath.lastIndexOf("/") + 1);
						if(segmentName.contains("-"))
						{
							int index = segmentName.indexOf("-");
							segmentName = segmentName.substring(index+1);
						}
						String cerPath = fileRoot + segmentName;

						//svc path to manifest names
						segmentsByPath.put(cerPath, hls);
						//and by bare segment name
						segmentsByPath.put(segmentName, hls);
						// Only type-2 segments go into segmentIds.
						if(hls.getType() == 2) {
							segmentIds.add(rawSeg.getId());
						}

					}
					//Manifest
					String manifest = currentFile.getPlaybackManifest();
					response.setStatus("HTTP/1.1 200 OK").setBody(manifest);
				}
				else {
					response.setStatus("HTTP/1.1 404 NOT FOUND");
					CnCLogger.Log.e("Parent HLS for File " + file.getPath() + " not found");
					return response;
				}
			}
			else if(!file.exists() && ((!isDash && !isHLS) || isPlaylist)) {
				if(isPlaylist) {
					//build the top level playlist for the asset
					File authDir = file.getParentFile();
					if(authDir == null) {
						response.setStatus("HTTP/1.1 404 NOT FOUND");
						CnCLogger.Log.e("Parent auth for File " + file.getPath() + " not found");
						return response;
					}
					String authName = authDir.getName();
					File uuidDir = authDir.getParentFile();
					if(uuidDir == null) {
						response.setStatus("HTTP/1.1 404 NOT FOUND");
						CnCLogger.Log.e("Parent for File auth " + file.getPath() + " not found");
						return response;
					}
					String uuid = uuidDir.getName();

					//ensure we can play
					PermissionManager permissionManager = new PermissionManager();
					int canPlayResult = permissionManager.canPlay(context, authName, uuid);
					switch (canPlayResult)
					{
						case 1:
							//can play
							break;
						default:
							//not allowed
							response.setStatus("HTTP/1.1 403 FORBIDDEN");
							return response;
					}

					// Long.MAX_VALUE stays as the BANDWIDTH value when the asset row is missing or
					// its bitrate is not positive. codecs stays null when no row is found.
					long bitrate = Long.MAX_VALUE;
					String codecs = null;
					Assets ass = new Assets(context, authName);
					Cursor cursor = null;
					try {
						cursor = ass.getCursor(new String[] {"bitrate", "hlsCodecs"}, "uuid=?", new String[] {uuid});
						if(cursor != null) {
							if(cursor.moveToFirst()) {
								long value = cursor.getLong(0);
								if(value > 0) {
									bitrate = value;
								}
								codecs = cursor.getString(1);
							}
							cursor.close();
						}
					}
					catch(Exception e) {
						CnCLogger.Log.e("problem retrieving asset", e);
					}
					finally {
						if(cursor != null && !cursor.isClosed())
							cursor.close();
					}

					IIdentifier asset = ass.get(uuid);
					String uuidPath = uuidDir.getPath();
					// A relative uuid folder gets a "/" after baseUrl, and the folder always ends
					// in "/". For "/m/u", the variant URL is baseUrl + "/m/u/" + authority +
					// ".m3u8".
					if(!uuidPath.startsWith("/")) {
						baseUrl = baseUrl + "/";
					}
					if(!uuidPath.endsWith("/")) {
						uuidPath = uuidPath + "/";
					}
					String playlist = null;
					if(asset instanceof IEngVSegmentedFile) {
						// A stored generated_manifest in the asset's base folder takes priority.
						// Its placeholder token is replaced by the absolute folder URL, including
						// the authority name.
						playlist = readFileText(((ISegmentedAsset) asset).getLocalBaseDir() + "generated_manifest");
						if(playlist != null) {
							playlist = playlist.replace("##REPLACE_WTIH_LOCALHOST_PATH##", baseUrl + uuidPath + authName) + "\r\n";
						}
					}
					// The playlist is rebuilt when no stored text exists or the text is empty.
					// Rows arrive ordered by type, highest first.
					if(playlist == null || playlist.length() == 0) {
						//rebuild from the root manifest lines
						StringBuilder sb = new StringBuilder();
						Cursor rootCursor = null;
						try {
							rootCursor = context.getContentResolver().query(RootManifest.RootManifestColumns.CONTENT_URI(authName),
									new String[] {"line", "lang", "type", "sub_folder"}, "uuid=?", new String[] {uuid}, "type DESC");
							if(rootCursor != null && rootCursor.getCount() > 0) {
								sb.append("#EXTM3U");
								sb.append("\r\n");
								while(rootCursor.moveToNext()) {
									String line = rootCursor.getString(0);
									// URI_TAG is replaced with the URL-encoded relative variant
									// path and query. For sub "aud", lang "en" and type 3, the
									// encoded text is "aud/" + authority +
									// ".m3u8?type=3&lang=en&sub=aud". Encoding keeps "?" and "&"
									// inside the one attribute; the request decode in
									// handleRequest restores them, and the variant branch then
									// reads type and sub.
									if(line.startsWith("#EXT-X-MEDIA:")) {
										String lang = rootCursor.getString(1);
										if(lang == null) {
											lang = "";
										}
										String subFolder = rootCursor.getString(3);
										if(subFolder == null) {
											subFolder = "";
										}
										String folder = !subFolder.endsWith("/") ? subFolder + "/" : subFolder;
										line = line.replace("URI_TAG", URLEncoder.encode(folder + authName + ".m3u8?type=" + rootCursor.getInt(2)
												+ "&lang=" + lang + "&sub=" + subFolder, "UTF-8"));
									}
									sb.append(line);
									sb.append("\r\n");
									// Every EXT-X-STREAM-INF line is followed by its absolute
									// variant URL, which carries the row's type.
									if(line.startsWith("#EXT-X-STREAM-INF:")) {
										sb.append(baseUrl);
										sb.append(uuidPath);
										sb.append(authName + ".m3u8?type=" + rootCursor.getInt(2));
										sb.append("\r\n");
									}
								}
							}
						}
						catch(Exception e) {
							CnCLogger.Log.e("problem retrieving root cursor", e);
						}
						finally {
							if(rootCursor != null && !rootCursor.isClosed())
								rootCursor.close();
						}
						// When no row was appended, the playlist has a single variant with the
						// asset's bitrate and optional codecs. Its URL carries no type, so the
						// variant branch uses its default.
						if(sb.length() == 0) {
							//single stream playlist
							sb.append("#EXTM3U");
							sb.append("\r\n");
							sb.append("#EXT-X-STREAM-INF:");
							sb.append("PROGRAM-ID=1");
							sb.append(",");
							sb.append("BANDWIDTH=");
							sb.append(bitrate);
							if(!TextUtils.isEmpty(codecs)) {
								sb.append(",").append("CODECS=").append(codecs);
							}
							sb.append("\r\n");
							sb.append(baseUrl);
							sb.append(uuidPath);
							sb.append(authName + ".m3u8");
						}
						playlist = sb.append("\r\n").toString();
					}
					response.setStatus("HTTP/1.1 200 OK");
					response.setBody(playlist).addHeader("content-type", "application/x-mpegURL");
				}
				else if(!segmentsByPath.containsKey(uri) && !segmentsByPath.containsKey(fileName) && !segmentsByPath.containsKey(file.getAbsolutePath())) {
					CnCLogger.Log.d("NOT IN MAP");
					response.setStatus("HTTP/1.1 404 NOT FOUND");
					CnCLogger.Log.e("File " + file.getPath() + " not found");
				}
				else {
					ISegment matchingSeg = segmentsByPath.get(uri);
					if(matchingSeg == null) {
						matchingSeg = segmentsByPath.get(fileName);
					}
					if(matchingSeg == null) {
						matchingSeg = segmentsByPath.get(file.getAbsolutePath());
					}
					// A remote fetch is made when currentFile's download status is not 10, when a
					// key file is requested, or when the segment's own status is 10. Otherwise the
					// configured error code is returned.
					if(currentFile.getDownloadStatus() != 10 || fileName.endsWith(".key") || matchingSeg.getDownloadStatus() == 10) {
						//fetch the remote data, store it to disk and return it
						Buffer buffer = new Buffer();
						FileOutputStream fos = null;
						FileLock lock = null;
						InputStream istream = null;
						try {
							// Opening the stream creates or truncates the target file first, and
							// the channel lock is held while the remote data is written.
							fos = new FileOutputStream(file);
							lock = fos.getChannel().lock();
							URLConnection conn = CommonUtil.Parser.getConnection(new URL(matchingSeg.getRemotePath()));
							CnCLogger.Log.d("Returning remote data with length " + conn.getContentLength() + " from URL " + matchingSeg.getRemotePath() + ".");
							// An unknown remote length (-1) answers 404 and leaves the
							// just-created file empty.
							if(conn.getContentLength() == -1) {
								response.setStatus("HTTP/1.1 404 NOT FOUND");
								CnCLogger.Log.e("File " + file.getPath() + " not found");
							}
							else {
								response.setStatus("HTTP/1.1 200 OK");
								istream = conn.getInputStream();
								int contentLength = conn.getContentLength();
								int segSize = 0;
								boolean success;
								if(!fileName.endsWith(".key")) {
									try {
										// Copies the stream in 1 MiB chunks; any read or write
										// error sets success to false. The stream, lock and file
										// are closed before the file is read back into the
										// response.
										byte[] buff = new byte[1048576];
										int read;
										while ((read = istream.read(buff)) != -1) {
											segSize += read;
											fos.write(buff, 0, read);
										}
										success = true;
									}
									catch (Exception ex) {
										success = false;
									}
									finally {
										fos.flush();
										try {
											fos.close();
											// Closing the stream closes its channel, which
											// releases the lock, so lock is cleared to skip a
											// second release.
											lock = null;
										} catch (Exception ex) {
											ex.printStackTrace();
											CnCLogger.Log.w("problem closing fos");
										}
										if (lock != null) {
											try {
												lock.release();
											} catch (Exception ex) {
												ex.printStackTrace();
												CnCLogger.Log.w("problem releasing lock");
											}
											lock = null;
										}
										try {
											istream.close();
										} catch (Exception ex) {
											ex.printStackTrace();
											CnCLogger.Log.w("problem closing istream");
										}
									}
									// Cleared so the outer finally does not close the stream
									// again.
									fos = null;
									CnCLogger.Log.d("Stored a total of " + Integer.toString(segSize) + " bytes from HLS segment to disk.");
									writeFileTo(buffer, file);
								}
								else {
									//keys are stored encrypted and returned in the clear
									byte[] hold = new byte[4096];
									// The key is taken from a single read of at most 4096 bytes,
									// and contentLength becomes the number of bytes actually read.
									contentLength = istream.read(hold);
									byte[] keyData = new byte[contentLength];
									System.arraycopy(hold, 0, keyData, 0, contentLength);
									try {
										// The disk copy is encrypted with the client's key params.
										// The response gets the clear bytes whether or not
										// encryption succeeded, and the key branch reproduces them
										// later by decrypting the disk copy.
										fos.write(EncryptionKeys.encrypt(EncryptionKeys.loadKeyParams(context, currentFile.clientProviderAuth()), keyData));
										CnCLogger.Log.d("Stored encrypted key to disk file: " + fileName);
										fos.flush();
										success = true;
									}
									catch (Exception ex) {
										CnCLogger.Log.e("Error encrypting HLS encryption key in HTTP Server: " + ex.toString(), ex);
										success = false;
									}
									buffer.write(keyData);
									segSize = contentLength;
								}

								IEngVirtuosoFileSegment hlsSegment = (IEngVirtuosoFileSegment) matchingSeg;
								// Key segments are updated only on success. Media segments always
								// get their sizes, with the expected and content lengths taken
								// from the server and the current size from the bytes copied, but
								// are marked complete only on success.
								if(matchingSeg.isEncryptionSegment()) {
									if(success) {
										hlsSegment.setContentLength(contentLength);
										hlsSegment.setCurrentSize(contentLength);
										hlsSegment.markComplete();
									}
								}
								else {
									hlsSegment.setExpectedSize(contentLength);
									hlsSegment.setContentLength(contentLength);
									hlsSegment.setCurrentSize(segSize);
									if(success)
										hlsSegment.markComplete();
								}
								hlsSegment.update(CommonUtil.getApplicationContext(), false);

								// The broadcast is sent even when the copy failed, before the
								// exception that switches to the fallback.
								Bundle extras = new Bundle();
								extras.putInt("virtuoso_file_segment_size", segSize);
								extras.putParcelable("virtuoso_file_group", currentFile);
								CommonUtil.Broadcasts.sendBroadcast(currentFile.clientProviderAuth() + ".virtuoso.intent.action.ACTION_HTTP_SERVER_DOWNLOADED_FILE", extras, VirtuosoService.ServiceMessageReceiver.class);
								if(!success) {
									// Throwing here sends control to the catch below, which
									// streams the data without storing it.
									throw new Exception("failed to retrieve file");
								}
								response.setBody(buffer);
								// The content type comes from the server, otherwise from the
								// remote path's file name, otherwise it is
								// application/octet-stream.
								if (conn.getContentType() != null)
									response.addHeader("content-type", conn.getContentType());
								else if (URLConnection.guessContentTypeFromName(matchingSeg.getRemotePath()) != null)
									response.addHeader("content-type", URLConnection.guessContentTypeFromName(matchingSeg.getRemotePath()));
								else
									response.addHeader("content-type", "application/octet-stream");
							}
						} catch (Exception ex) {
							// Any failure above, including opening the local file, ends here. The
							// remote data is fetched again into memory and returned, and if that
							// fetch also fails the answer is 500.
							CnCLogger.Log.e("Error writing file segment to disk! - " + ex.toString(), ex);
							//fall back to serving the remote data directly
							ISegment temp = matchingSeg;
							try {
								URL segUrl = new URL(temp.getRemotePath());

								URLConnection conn = CommonUtil.Parser.getConnection(segUrl);
								int streamContentLength = -1;

								if (conn.getContentLength() == -1) {
									response.setStatus("HTTP/1.1 404 NOT FOUND");
									CnCLogger.Log.e("File " + file.getPath() + " not found");
								} else {
									response.setStatus("HTTP/1.1 200 OK");
									streamContentLength = conn.getContentLength();
									Buffer tmpBuffer = new Buffer();
									BufferedInputStream bufIn = new BufferedInputStream(conn.getInputStream());
									try {
										// Reads exactly the announced content length from the
										// stream.
										tmpBuffer.readFrom(bufIn, streamContentLength);
									} finally {
										bufIn.close();
									}
									if (conn.getContentType() != null)
										response.addHeader("content-type", conn.getContentType());
									else if (URLConnection.guessContentTypeFromName(temp.getRemotePath()) != null)
										response.addHeader("content-type", URLConnection.guessContentTypeFromName(temp.getRemotePath()));
									else
										response.addHeader("content-type", "application/octet-stream");
									response.setBody(tmpBuffer);
								}
							}
							catch(Exception e2) {
								CnCLogger.Log.e("Error retrieving remote segment: " + e2.toString(), e2);
								response.setStatus("HTTP/1.1 500 INTERNAL SERVER ERROR");

							}
						}
						finally {
							// Closes only what the paths above left open.
							if(fos != null) {
								try {
									fos.close();
									lock = null;
								}
								catch(Exception ex) {
									CnCLogger.Log.w("problem closing fos", ex);
								}
							}
							if(lock != null) {
								try {
									lock.release();
								}
								catch(Exception ex) {
									CnCLogger.Log.w("problem releasing lock", ex);
								}
							}
							if(istream != null) {
								try {
									istream.close();
								}
								catch(Exception ex) {
									CnCLogger.Log.w("problem closing istream", ex);
								}
							}
						}
					}
					else {
						//asset complete but this segment errored: return the configured error code
						int httpCode = Settings.getInstance(context, perf).getSegmentErrorHttpCode();
						CnCLogger.Log.d("Complete with errored segment returning " + httpCode);
						response.setResponseCode(httpCode);
					}
				}
			}
			else if((!isDash && !isHLS && !file.canRead()) || file.isDirectory() || ((!isDash && !isHLS || isPlaylist) && !isInMediaRoot(file))) {
				// Answers 403 for a directory, for a non-HLS, non-DASH file that cannot be read,
				// and for a segment, key or top-level playlist outside the media root. Generated
				// variant playlists and MPDs skip the readability and root tests.
				response.setStatus("HTTP/1.1 403 FORBIDDEN");
				CnCLogger.Log.e("Cannot read file " + file.getPath());
			}
			else if(isPlaylist) {
				// An existing top-level playlist is returned as stored.
				try {
					Buffer buffer = new Buffer();
					writeFileTo(buffer, file);
					response.setStatus("HTTP/1.1 200 OK").addHeader("content-type", "application/x-mpegURL").setBody(buffer);
				}
				catch(Exception e) {
					response.setStatus("HTTP/1.1 404 NOT FOUND");
				}
			}
			else if(!isHLS && !isDash) {
				// A name not ending in ".key" is a media file served with Range support; keys are
				// decrypted from disk further below.
				if(!fileName.endsWith(".key")) {
					// Locking the map makes the check and the put one step, so concurrent segment
					// requests save the event only once.
					synchronized (playbackReported) {
						// The event is saved once per asset key, on the first segment request
						// while currentFile's status is 10, with the connection type at that
						// moment.
						if(currentFile.getDownloadStatus() == 10 && !playbackReported.containsKey(currentFile.getAssetId() + ":" + currentFile.getId())) {
							//send the event
							String connectionType = CommonUtil.NetworkHelpers.isCell(context) ? "cellular" : "wifi";
							InterfaceFactory
									.virtuosoEvent("playback_initiated", currentFile.getAssetId(), connectionType)
									.setAssetId(currentFile.getId())
									.save(context, perf);
							//add it to the list
							playbackReported.put(currentFile.getAssetId() + ":" + currentFile.getId(), Boolean.TRUE);
						}
					}

					if(file.length() == 0) {
						//try retrieving from the segmentsbypath map
						ISegment seg = segmentsByPath.get(uri);
						if(seg == null) {
							seg = segmentsByPath.get(fileName);
						}
						if(seg == null) {
							seg = segmentsByPath.get(file.getAbsolutePath());
						}
						if(seg != null) {
							file = new File(seg.getFilePath());
						}
					}

					// For type-7 files the lookup key is the last segment of the raw request path,
					// and no content type is set below.
					if(currentFile.segmentedFileType() == 7) {
						int idx = resURI.lastIndexOf("/");
						uri = resURI.substring(idx+1);
					}
					ISegment seg = segmentsByPath.get(uri);
					BufferedInputStream bufferedInputStream = null;
					try {
						String rangeQuery = request.getHeader( "Range" );
						if( rangeQuery == null )
						{
							rangeQuery = "";
						}
						// The Range header, or an empty string when it is absent, is parsed
						// against the file size. RangeHeader decides satisfiability, the status
						// code and the range headers, and the body is attached only when the range
						// is satisfiable.
						RangeHeader rangeHeader = new RangeHeader( rangeQuery, file.length() );
						RangeHeader.Range requestedRange = rangeHeader.parse();
						Buffer hlsBuffer = null;
						if(rangeHeader.isSatisfiable()) {
							hlsBuffer = new Buffer();
							// A partial range skips to its start and reads its content length in
							// one read call; a full request copies the whole file.
							if (rangeHeader.isPartial()) {
								bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
								bufferedInputStream.skip(requestedRange.start);
								byte[] buff = new byte[((int) requestedRange.contentLength())];
								bufferedInputStream.read(buff);
								try {
									bufferedInputStream.close();
								} catch (IOException e) {
									//data already read
								}
								hlsBuffer.write(buff);
							} else {
								writeFileTo(hlsBuffer, file);
							}
							if(currentFile.segmentedFileType() != 7) {
								//default when the segment has no mime type
								String mimeType = "video/MP2T";
								if (seg instanceof IEngVirtuosoFileSegment && !TextUtils.isEmpty(((IEngVirtuosoFileSegment) seg).getMimeType())) {
									mimeType = ((IEngVirtuosoFileSegment) seg).getMimeType();
								}
								response.addHeader("content-type", mimeType);
							}
						}
						response.setResponseCode(rangeHeader.responseStatusCode());
						HashMap<String, String> rangeHeaders = rangeHeader.rangeRelatedHeaders();
						if(rangeHeaders.size() > 0) {
							for(String key : rangeHeaders.keySet()) {
								response.addHeader(key, rangeHeaders.get(key));
							}
						}
						if(hlsBuffer != null)
							response.setBody(hlsBuffer);
						return response;
					} catch (Exception ex) {
						if(bufferedInputStream != null) {
							try {
								bufferedInputStream.close();
							} catch (Exception ex2) {
							}
						}
						response.setStatus("HTTP/1.1 500 INTERNAL SERVER ERROR");
						CnCLogger.Log.e("Error sending file(fname): " + ex);
						return response;
					}
				}
				//encryption key stored encrypted on disk, decrypt before returning it
				BufferedInputStream bufferedInputStream = null;
				try {
					byte[] buff = new byte[4096];
					bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
					int keyLength = bufferedInputStream.read(buff);
					byte[] rest = new byte[keyLength];
					System.arraycopy(buff, 0, rest, 0, keyLength);
					try {
						bufferedInputStream.close();
					} catch (IOException e) {
						//data already read
					}

					rest = EncryptionKeys.decrypt(EncryptionKeys.loadKeyParams(CommonUtil.getApplicationContext(), currentFile.clientProviderAuth()), rest);
					if(rest == null || rest.length == 0) {
						response.setStatus("HTTP/1.1 500 INTERNAL SERVER ERROR");
						throw new Exception("encryption key is empty after decryption");
					}
					Buffer buffer = new Buffer();
					buffer.write(rest);
					response.setStatus("HTTP/1.1 200 OK").addHeader("content-type", "application/octet-stream").setBody(buffer);
					return response;
				} catch (Exception ex) {
					if(bufferedInputStream != null) {
						try {
							bufferedInputStream.close();
						} catch (Exception e) {

						}
					}
					CnCLogger.Log.e("Failed on decryption [" + ex.getClass().getSimpleName() + "] " + ex.getMessage());
					response.setStatus("HTTP/1.1 500 INTERNAL SERVER ERROR");
				}
			}
			else if(isDash) {
				if(resolver == null) {
					response.setStatus("HTTP/1.1 500 INTERNAL SERVER ERROR");
					return response;
				}
				//DASH
				File parentDir = file.getParentFile();
				String uuid = parentDir.getName();
				File grandDir = parentDir.getParentFile();
				String authName = grandDir.getName();

				//ensure we can play
				PermissionManager permissionManager = new PermissionManager();
				int canPlayResult = permissionManager.canPlay(context, uuid, authName);
				switch (canPlayResult)
				{
					case 1:
						//can play
						break;
					default:
						//not allowed
						response.setStatus("HTTP/1.1 403 FORBIDDEN");
						return response;
				}
				Assets ass = new Assets(context, uuid);
				IIdentifier asset = ass.get(authName);
				if(asset != null && asset.getType() == 4) {
					currentFile = (IEngVSegmentedFile) asset;
					segmentsByPath.clear();
					segmentIds.clear();

					List<ISegment> segs = currentFile.getAllSegments(context);
					for(ISegment rawSeg : segs)
					{
						IEngVirtuosoFileSegment hls  = (IEngVirtuosoFileSegment)rawSeg;

						//Re-building DASH from the DB.
						if(hls.isRawDataSegment()) {
							continue;
						}

						String hlsPath = segmentPath(hls);
						String fileRoot = hlsPath.substring(0, hlsPath.lastIndexOf("/") + 1);
						String segmentName = hlsPath.substring(hlsPath.lastIndexOf("/") + 1);
						if(segmentName.contains("-")) {
							int index = segmentName.indexOf("-");
							segmentName = segmentName.substring(index + 1);
						}
						String cerPath = fileRoot + segmentName;
						segmentsByPath.put(cerPath, hls);

						if(hls.getType() == 2) {
							segmentIds.add(rawSeg.getId());
						}

					}
					//generate an mpd file
					StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
					sb.append("\r\n");

					// The MPD is built from the same segment list; building it also registers
					// SegmentBase files under their full paths.
					sb = buildMpd(sb, currentFile, segs, baseUrl);
					StringTokenizer tok = new StringTokenizer(sb.toString(), "\r\n");
					while (tok.hasMoreTokens()) {
						CnCLogger.Log.d("Proxy.mpd.content %s", tok.nextToken());
					}
					//mpd play list
					response.setStatus("HTTP/1.1 200 OK");
					byte[] invalid = sb.toString().getBytes();
					Buffer buffer = new Buffer();
					buffer.write(invalid);
					response.setBody(buffer);
					response.addHeader("content-type", "application/dash+xml");
				}
				else {
					response.setStatus("HTTP/1.1 404 NOT FOUND");
					CnCLogger.Log.e("Parent HLS for File " + file.getPath() + " not found");
					return response;
				}
			}
			else {
				// Variant playlist: type defaults to "2" and sub may be null; together they select
				// which segments are listed.
				String type = requri.getQueryParameter("type");
				if(TextUtils.isEmpty(type)) {
					type = "2";
				}
				String sub = requri.getQueryParameter("sub");
				if(resolver == null) {
					response.setStatus("HTTP/1.1 500 INTERNAL SERVER ERROR");
					return response;
				}

				//non default types live two folders deeper
				File parentDir = file.getParentFile();
				// For "/m/u/a/b/<authority>.m3u8?type=3", the parent chain reaches "/m/u", so the
				// folder name is "u". With type 2, the parent of "/m/u/<authority>.m3u8" gives "u"
				// directly. The file name without ".m3u8" is passed as the authority and the
				// folder name as the uuid.
				if(!type.equals("2")) {
					parentDir = parentDir.getParentFile().getParentFile();
				}
				if(parentDir == null) {
					response.setStatus("HTTP/1.1 404 NOT FOUND");
					CnCLogger.Log.e("Parent for File " + file.getPath() + " not found");
					return response;
				}
				String type1 = parentDir.getName();
				String idX = fileName.substring(0, fileName.lastIndexOf(".m3u8"));

				//ensure we can play
				PermissionManager permissionManager = new PermissionManager();
				int canPlayResult = permissionManager.canPlay(context, idX, type1);
				switch (canPlayResult)
				{
					case 1:
						//can play
						break;
					default:
						//not allowed
						response.setStatus("HTTP/1.1 403 FORBIDDEN");
						return response;
				}
				Assets ass = new Assets(context, idX);
				IIdentifier asset = ass.get(type1);
				if(asset != null && asset.getType() == 4) {
					ISegmentedAsset hlsFile = (ISegmentedAsset) asset;
					IEngVSegmentedFile lastFile = currentFile;
					currentFile = (IEngVSegmentedFile) hlsFile;
					// The maps are cleared only when the uuid differs from the previous
					// currentFile, so the video and audio variants of one asset add to the same
					// maps.
					if(lastFile == null || !currentFile.getUuid().equals(lastFile.getUuid())) {
						//only clear out the segs if we changed files
						segmentsByPath.clear();
						segmentIds.clear();
					}

					List<ISegment> segs = currentFile.getSegmentsForTypes(context, type, sub);
					CnCLogger.Log.d("Getting segments for  " + type + " and " + sub + " retrieved " + segs.size() + " records");
					//create a new m3u8 - a modified copy of the one on disk
					StringBuilder b = new StringBuilder();
					StringBuilder rawDrm = null;
					StringBuilder drm = null;
					for(ISegment rawSeg : segs)
					{
						IEngVirtuosoFileSegment hls  = (IEngVirtuosoFileSegment)rawSeg;
						if(hls.isRawDataSegment()) {
							//add raw drm info ext-x-map etc;
							if(rawDrm == null) {
								rawDrm = new StringBuilder();
							}
							String rawTag = hls.getRawTag();
							String rawData = hls.getRawData();
							rawDrm.append(rawTag);
							if(!TextUtils.isEmpty(rawData) && !"null".equalsIgnoreCase(rawData)) //null string sent as value
								rawDrm.append(":").append(rawData);
							rawDrm.append("\r\n");
							continue;
						}
						if(rawSeg.isEncryptionSegment()) {
							// The key line waits in drm and is written once, before the next media
							// segment, then reset. A later key seen before any segment replaces
							// it.
							drm = new StringBuilder("#EXT-X-KEY:METHOD=");
							drm.append(hls.encryptMethod());
							drm.append(",URI=\"");

							//Local encryption keys are served through this proxy.
							if(currentFile.downloadEncryptionKeys())
							{
								// The key's local path is registered so the player's key request
								// is found in the map and reaches the key branch.
								String keyPath = segmentPath(hls);
								drm.append(baseUrl + keyPath);
								segmentsByPath.put(keyPath, hls);
							}
							else
							{
								drm.append(hls.getRemotePath());
							}


							drm.append("\"");

							String data = hls.encryptData();
							if(data != null) {
								drm.append(",");
								//fixing broken IV as a safety net.
								int ivIndex = data.indexOf("IV=");
								if (ivIndex > -1 && data.length() > ivIndex + 3) {
									String ivKey = data.substring(ivIndex + 3);
									int ivDelim = ivKey.indexOf(",");
									if (ivDelim > -1) {
										ivKey = ivKey.substring(0, ivDelim);
									}
									int size = ivKey.getBytes().length;
									if (size != 34) {
										CnCLogger.Log.w("encryption IV size is incorrect: " + size);
									}

									int padding = 34 - size;
									if (padding > 0) {
										CnCLogger.Log.w("encryption IV size = " + size +" less than 34 , diff = " + padding);
										CnCLogger.Log.w("original encryption data = " + data + " will padd.");
										StringBuilder sb = new StringBuilder();
										sb.append(data.substring(0, ivIndex+5));
										for (int i = 0; i < padding; i++){
											sb.append("0");
										}
										sb.append(data.substring(ivIndex+5));
										data = sb.toString();
										CnCLogger.Log.w("padded encryption data = " + data);
									}
								}
								drm.append(data);
							}
							drm.append("\r\n");

						}
						else {
							if(rawDrm != null) {
								b.append(rawDrm);
								rawDrm = null;
							}
							if(drm != null) {
								b.append(drm);
								drm = null;
							}
							//Load File
							String segPath = segmentPath(hls);
							b.append(baseUrl + segPath);
							segmentsByPath.put(segPath, hls);
							if(hls.getType() == 2) {
								segmentIds.add(rawSeg.getId());
							}
							b.append("\r\n");
						}
					}
					// Every generated variant ends with EXT-X-ENDLIST, so the player receives a
					// complete list.
					b.append("#EXT-X-ENDLIST");
					b.append("\r\n");
					//static play list
					CnCLogger.Log.d("New Manifest For Playback");
					StringTokenizer tok = new StringTokenizer(b.toString(), "\r\n");
					while (tok.hasMoreTokens()) {
						CnCLogger.Log.d(".m3u8 %s", tok.nextToken());
					}
					response.setStatus("HTTP/1.1 200 OK");
					response.setBody(b.toString());
					response.addHeader("content-type", "application/x-mpegURL");
				}
				else {
					response.setStatus("HTTP/1.1 404 NOT FOUND");
					CnCLogger.Log.e("Parent HLS for File " + file.getPath() + " not found");
					return response;
				}
			}
		}


		return response;


	}

	/**
	 * Publishes the proxy base URL once the host is known. setHostAddress does the same once a
	 * positive port is set, so the two can be called in either order.
	 */
	public void setPort(int port) {
		this.port = port;
		if(hostAddress != null)
			CommonUtil.setProxy("http://" + hostAddress.getHostAddress() + ":" + this.port + "/");
	}

	public void setHostAddress(InetAddress hostAddress) {
		this.hostAddress = hostAddress;
		if(port > 0)
			CommonUtil.setProxy("http://" + this.hostAddress.getHostAddress() + ":" + port + "/");
	}


	/**
	 * Derives an AES key from a registry seed and salt: encrypt protects downloaded keys on disk,
	 * and decrypt restores them for the player. Both use the same "AES" transformation with the
	 * provider's default mode and padding, so data written by one can be read by the other.
	 */
	public static class EncryptionKeys
	{
		private final static char[] hexArray = "0123456789ABCDEF".toCharArray();


		/**
		 * Reads the seed and the Base64 salt stored under these registry names for the given
		 * client authority. An empty or missing value throws RuntimeException.
		 */
		public static KeyParams loadKeyParams(Context context, String client){
			KeyParams parms = new KeyParams();
			ContentResolver resolver = context.getContentResolver();
			RegistryInstance registry = new RegistryInstance(resolver, client);
			String seed = registry.get("simpleWidgetLineLength");
			if(!TextUtils.isEmpty(seed)){
				parms.seed = seed;
			}
			else{
				throw new RuntimeException("Invalid Seed");
			}
			String salt = registry.get("simpleWidgetTextLength");
			if(!TextUtils.isEmpty(salt)){
				parms.salt = Base64.decode(salt, Base64.NO_PADDING);
			}
			else{
				throw new RuntimeException("Invalid Salt");
			}
			return parms;
		}

		public static byte[] encrypt (KeyParams params, byte[] key) throws Exception {

			// The key is derived anew on every call.
			byte[] key2 = deriveKey(params.seed.toCharArray(), params.salt);

			SecretKeySpec secret2 = new SecretKeySpec(key2, "AES");

			Cipher cipher2 = Cipher.getInstance("AES");

			cipher2.init(Cipher.ENCRYPT_MODE, secret2);

			return cipher2.doFinal(key);

		}



		/**
		 * Runs PBKDF with 1000 iterations and a key length of salt.length * 8 bits, so the key has
		 * as many bytes as the salt; a 16-byte salt gives a 128-bit AES key. AES accepts only 16-,
		 * 24- or 32-byte keys, so other salt lengths fail when the cipher is initialized. The
		 * algorithms are tried in order, and only the last failure is rethrown.
		 */
		public static byte[] deriveKey(char[] seed, byte[] salt) throws Exception

		{
			PBEKeySpec key2 = new PBEKeySpec(seed, salt, 1000, salt.length*8);


			SecretKeyFactory pbf2 = null;
			try{		//Try explicit
				pbf2 = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
				CnCLogger.Log.d("PBKDF2WithHmacSHA1");
			}
			catch(NoSuchAlgorithmException pbkdf2){
				try{ //Fallback to SDK android implementation.
					pbf2 = SecretKeyFactory.getInstance("PBEWITHHMACSHA1");
					CnCLogger.Log.d("PBEWITHHMACSHA1");
				}
				catch(NoSuchAlgorithmException pbewith){
					try{ //Fallback to old fallback.
						pbf2 = SecretKeyFactory.getInstance("PBEWITHHMACSHA");
						CnCLogger.Log.d("PBEWITHHMACSHA");
					}
					catch(NoSuchAlgorithmException pbe){
						CnCLogger.Log.e("Exhausted algorithm attempts");
						throw pbe;
					}
				}
			}

			try{
				return pbf2.generateSecret(key2).getEncoded();
			}
			catch(InvalidKeySpecException isk){
				CnCLogger.Log.e("InvalidKeySpecException: " + isk.getMessage());
				throw isk;
			}
		}

		/**
		 * Mirrors encrypt in DECRYPT_MODE; wrong params or altered data normally make doFinal
		 * throw.
		 */
		public static byte[] decrypt (KeyParams params, byte[] enc) throws Exception {

			byte[] dec2 = deriveKey(params.seed.toCharArray(), params.salt);

			SecretKeySpec secret2 = new SecretKeySpec(dec2, "AES");

			Cipher cipher2 = Cipher.getInstance("AES");

			cipher2.init(Cipher.DECRYPT_MODE, secret2);

			return cipher2.doFinal(enc);

		}

		/**
		 * Holds the seed and the decoded salt read by loadKeyParams.
		 */
		public static class KeyParams
		{
			public String seed;
			public byte[] salt;
		}

	}

}
