/*
 * Turns this channel into a share-only layer on the unified SDK base: init and login report
 * success at once, and extendFunc acts on JSON requests whose methodId is "ngshareExtend". For
 * such a request it saves the game's current share listener and installs a one-shot listener. It
 * then builds a ShareInfo with DownLoadUtil and starts the share with webShare. When the share
 * ends, the one-shot listener writes the outcome into the request JSON, sends it to the web view
 * through ntExtendFunc or to the game through extendFuncCall, and restores the saved listener.
 * Both extendFunc overloads run the same steps on the same listener fields.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnShareListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkNgshareExtend extends SdkBase {
	private static final String TAG = "SdkNgshareExtend";
    private static final String SDK_VERSION = "1.0.2";

	/**
	 * The SdkMgr instance cast to SdkBase, set only when getShareListener exists; it is used only
	 * to read the current listener.
	 */
	private SdkBase base;
	/**
	 * The game's listener, saved before each share and put back when that share finishes.
	 */
	private OnShareListener originalListener = null;
	// The one-shot listener of the latest share, never taken for the game's own.
	private OnShareListener extendShareListener = null;
	public SdkNgshareExtend(Context context) {
		super(context);

		// Both inner-mode flags are set to 1 in the constructor, so they hold before init or login
		// is called.
		setPropInt("INNER_MODE_SECOND_CHANNEL", 1);
        setPropInt("INNER_MODE_NO_PAY", 1);
	}

	@Override
	public void init(OnFinishInitListener listener) {
		UniSdkUtils.d(TAG, "init...");
		UniSdkUtils.d(TAG, "Channel:" + SdkMgr.getInst().getChannel());
		Activity ctx = (Activity) myCtx;

		// Reports code 0 at once with no setup, so init cannot fail here.
		listener.finishInit(0);
		UniSdkUtils.d(TAG, "init finish...");
	}

	@Override
	public void login() {
		// Login completes immediately with code 0; session and uid then come from the "SESSION"
		// and "UIN" properties.
		loginDone(0);
	}

	@Override
	public void logout() {
	}
	
	@Override
	public void upLoadUserInfo() {
		
	}

	@Override
	public void checkOrder(OrderInfo info) {
		
	}
	
	@Override
	public String getLoginSession() {
		// Before login the session is the literal "not_login", and the uid below is an empty
		// string.
		if (super.hasLogin()) {
			return getPropStr("SESSION");
		}
		return "not_login";
	}

	@Override
	public String getLoginUid() {
		if (super.hasLogin()) {
			return getPropStr("UIN");
		}
		return "";
	}

	@Override
	public String getChannel() {
		// extendFunc compares this name case-insensitively with the request's "channel" field.
		return "ngshare_extend";
	}

	@Override
	protected String getUniSDKVersion() {
		return SDK_VERSION;
	}

	@Override
	public String getSDKVersion() {
		return SDK_VERSION;
	}

	@Override
	public void openManager() {
	}

    /**
     * The extra objects are only logged; the JSON handling matches the single-argument overload.
     */
    @Override
    public void extendFunc(String data, Object... extraObj)
    {
        UniSdkUtils.i(TAG, "extendFunc: " + data + ", " + extraObj.toString());
		// Declared outside the try so the JSONException handler can see whether a channel was
		// named; if parsing fails before the field is read, it stays empty and no error reply is
		// sent.
		String channelExtend = "";
        try {
			JSONObject jsonObj = new JSONObject(data);
			String methodId = jsonObj.optString("methodId");
			UniSdkUtils.d(TAG, "extendFunc:" + methodId);
			channelExtend = jsonObj.optString("channel");

			// An empty channel addresses any channel. For example, "channel":"NGSHARE_EXTEND"
			// passes, while "channel":"other" returns with no reply.
			if(!TextUtils.isEmpty(channelExtend) && !getChannel().equalsIgnoreCase(channelExtend)) {
				return;
            }

			if ("ngshareExtend".equals(methodId)
					) {
				UniSdkUtils.d(TAG, "ngshareExtend:"+ data);
				String source = jsonObj.optString("source");
				try {
					// Older SdkBase versions lack getShareListener; fall back to reading the field reflectively
					try {
						// Looked up only to test that the method exists; the actual read goes
						// through base.
						Method getShareListenerMethod = SdkBase.class.getMethod(
								"getShareListener");
						Log.i(TAG,
								"getShareListenerMethod:" + getShareListenerMethod);
						base = (SdkBase) SdkMgr.getInst();
						// Reference comparison: if a pending share's wrapper is still installed,
						// the saved game listener is kept instead of being replaced by the
						// wrapper.
						if (base.getShareListener() != extendShareListener) {
							originalListener = base.getShareListener();
						}
					} catch (NoSuchMethodException e) {
						Log.i(TAG, "not find getShareListener method in SdkBase");
						Class cls = Class.forName(
								"com.netease.ntunisdk.base.SdkBase");
						for (Field mfield : cls.getDeclaredFields()) {
							if (mfield.getGenericType().toString().equals(
									"interface com.netease.ntunisdk.base.OnShareListener")) {
								UniSdkUtils.d(TAG, "set shareListener:");
								mfield.setAccessible(true);

								// Every declared field typed OnShareListener is read, and if
								// several match, the last one wins. If none match, or the
								// one-shot listener of an unfinished share is found,
								// originalListener keeps whatever an earlier call left in it,
								// which is null on first use.
								OnShareListener current = (OnShareListener) mfield.get(
										SdkMgr.getInst());
								if (current != extendShareListener) {
									originalListener = current;
								}
							}
						}
					}
					// Read before the swap, with 2 as the default. The game's listener is restored
					// with this thread value, while the one-shot listener is registered with 1.
					final int shareThread = SdkMgr.getInst().getPropInt("SHARE_CALLER_THREAD",
							2);
					SdkMgr.getInst().setShareListener(new OnShareListener() {
						@Override
						public void onShareFinished(boolean result) {
							try {
								UniSdkUtils.d(TAG, "extend share finish:" + result);

								// jsonObj and source are captured from the request, so every reply
								// echoes all the original fields plus the ones added here.
								String platform = jsonObj.optString("platform");
								if ("webview".equals(source)) {
									UniSdkUtils.d(TAG, "ngshareExtend platform:" + platform);
									// For web view requests, methodId and channel are rewritten so
									// that ntExtendFunc routes the reply back to the web side.
									jsonObj.put("methodId", "NGWebViewCallbackToWeb");
									jsonObj.put("result", result);
									jsonObj.put("hasPlatform",
											SdkMgr.getInst().ntHasPlatform(platform));
									jsonObj.put("channel", "ngwebview");
									// code is 0 on success and 2 on failure; for example, result
									// false yields "result":false,"code":2.
									jsonObj.put("code", result ? 0 : 2);
									String errorDescription = "";
									// The message is filled in only when a platform is named but
									// not installed; otherwise errorDescription is an empty
									// string.
									if (!TextUtils.isEmpty(platform) && !SdkMgr.getInst()
											.ntHasPlatform(platform)) {
										errorDescription = "当前设备没有安装" + platform + "，终止分享";
									}
									jsonObj.put("errorDescription", errorDescription);
									SdkMgr.getInst().ntExtendFunc(jsonObj.toString());
								} else {
									jsonObj.put("result", result);
									jsonObj.put("respCode", 0);
									jsonObj.put("respMsg", "success");
									jsonObj.put("code", result ? 0 : 2);
									String errorDescription = "";
									if (!TextUtils.isEmpty(platform) && !SdkMgr.getInst()
											.ntHasPlatform(platform)) {
										errorDescription = "当前设备没有安装" + platform + "，终止分享";
									}
									jsonObj.put("errorDescription", errorDescription);
									extendFuncCall(jsonObj.toString());
								}
								// Restored after the reply is sent; the catch restores it as well,
								// so a failing reply still returns control to the game's listener.
								SdkMgr.getInst().setShareListener(originalListener, shareThread);
							} catch (Exception e) {
								e.printStackTrace();
								SdkMgr.getInst().setShareListener(originalListener, shareThread);
							}
						}
					}, 1);
					// Read back from SdkMgr so that later reference checks compare against the
					// object the manager actually holds.
					extendShareListener = SdkMgr.getInst().getShareListener();
					// Parses the raw data string again into a ShareInfo, then starts the share; an
					// exception from either step reaches the catch below.
					ShareInfo shareInfo = com.netease.ntunisdk.ngshareextend.DownLoadUtil.jsonStr2Obj(data, myCtx);
					com.netease.ntunisdk.ngshareextend.DownLoadUtil.webShare(myCtx, shareInfo);
				} catch (Exception e) {
					e.printStackTrace();
					// The share never started: finish it as failed, which replies and puts the
					// game's listener back.
					if (extendShareListener != null
							&& SdkMgr.getInst().getShareListener() == extendShareListener) {
						extendShareListener.onShareFinished(false);
					}
				}
			}else {
				// With no channel named, an unknown methodId is ignored silently; with this
				// channel named, the request comes back with respCode 1.
				if (TextUtils.isEmpty(channelExtend)) {

                } else {
					jsonObj.put("respCode", 1);
					jsonObj.put("respMsg", "methodId not exist");
					extendFuncCall(jsonObj.toString());
                }
            }
        } catch (JSONException e) {
			UniSdkUtils.d(TAG, "extendFunc JSONException:" + e.getMessage());
			if (TextUtils.isEmpty(channelExtend)) {

			} else {
				try {

					// Reparses the raw data; if the data is not valid JSON, this throws again and
					// the inner catch sends no reply.
					JSONObject jsonObj = new JSONObject(data);
					// Error reply code 10000 for a JSON failure, as opposed to 1 for an unknown
					// methodId and 0 for a finished share.
					jsonObj.put("respCode", 10000);
					jsonObj.put("respMsg", "未知错误");
					extendFuncCall(jsonObj.toString());
				} catch (JSONException e2) {
				}
			}
        }
    }

	/**
	 * Runs the same flow as the overload above, without extra objects.
	 */
	@Override
	public void extendFunc(String data) {
		String channelExtend = "";
		try {
			JSONObject jsonObj = new JSONObject(data);
			String methodId = jsonObj.optString("methodId");
			UniSdkUtils.d(TAG, "extendFunc:" + methodId);
			channelExtend = jsonObj.optString("channel");

			if(!TextUtils.isEmpty(channelExtend) && !getChannel().equalsIgnoreCase(channelExtend)) {
				return;
			}

			if ("ngshareExtend".equals(methodId)
			) {
				UniSdkUtils.d(TAG, "ngshareExtend:"+ data);
				String source = jsonObj.optString("source");
				try {
					// Older SdkBase versions lack getShareListener; fall back to reading the field reflectively
					try {
						Method getShareListenerMethod = SdkBase.class.getMethod(
								"getShareListener");
						Log.i(TAG,
								"getShareListenerMethod:" + getShareListenerMethod);
						base = (SdkBase) SdkMgr.getInst();
						// Skips saving when the wrapper is current, so a second request during a
						// pending share keeps the game's listener.
						if (base.getShareListener() != extendShareListener) {
							originalListener = base.getShareListener();
						}
					} catch (NoSuchMethodException e) {
						Log.i(TAG, "not find getShareListener method in SdkBase");
						Class cls = Class.forName(
								"com.netease.ntunisdk.base.SdkBase");
						for (Field mfield : cls.getDeclaredFields()) {
							if (mfield.getGenericType().toString().equals(
									"interface com.netease.ntunisdk.base.OnShareListener")) {
								UniSdkUtils.d(TAG, "set shareListener:");
								mfield.setAccessible(true);

								OnShareListener current = (OnShareListener) mfield.get(
										SdkMgr.getInst());
								if (current != extendShareListener) {
									originalListener = current;
								}
							}
						}
					}
					// The default of 2 applies when the property is unset; the value is captured
					// once per request for use in the restore calls.
					final int shareThread = SdkMgr.getInst().getPropInt("SHARE_CALLER_THREAD",
							2);
					SdkMgr.getInst().setShareListener(new OnShareListener() {
						@Override
						public void onShareFinished(boolean result) {
							try {
								UniSdkUtils.d(TAG, "extend share finish:" + result);
								String platform = jsonObj.optString("platform");
								if ("webview".equals(source)) {
									UniSdkUtils.d(TAG, "ngshareExtend platform:" + platform);
									// Web view path: the reply leaves through ntExtendFunc under
									// channel "ngwebview" rather than through extendFuncCall.
									jsonObj.put("methodId", "NGWebViewCallbackToWeb");
									jsonObj.put("result", result);
									jsonObj.put("hasPlatform",
											SdkMgr.getInst().ntHasPlatform(platform));
									jsonObj.put("channel", "ngwebview");
									jsonObj.put("code", result ? 0 : 2);
									String errorDescription = "";
									if (!TextUtils.isEmpty(platform) && !SdkMgr.getInst()
											.ntHasPlatform(platform)) {
										errorDescription = "当前设备没有安装" + platform + "，终止分享";
									}
									jsonObj.put("errorDescription", errorDescription);
									SdkMgr.getInst().ntExtendFunc(jsonObj.toString());
								} else {
									jsonObj.put("result", result);
									// Game path: respCode is always 0 here, and result and code
									// carry the share outcome.
									jsonObj.put("respCode", 0);
									jsonObj.put("respMsg", "success");
									jsonObj.put("code", result ? 0 : 2);
									String errorDescription = "";
									if (!TextUtils.isEmpty(platform) && !SdkMgr.getInst()
											.ntHasPlatform(platform)) {
										errorDescription = "当前设备没有安装" + platform + "，终止分享";
									}
									jsonObj.put("errorDescription", errorDescription);
									extendFuncCall(jsonObj.toString());
								}
								// The listener must be put back before another share starts, or a
								// later share would run this stale callback and reply again with
								// old data.
								SdkMgr.getInst().setShareListener(originalListener, shareThread);
							} catch (Exception e) {
								e.printStackTrace();
								SdkMgr.getInst().setShareListener(originalListener, shareThread);
							}
						}
					}, 1);
					// The wrapper is stored so the catch below can finish a share that never
					// started, and so the next request can recognise it.
					extendShareListener = SdkMgr.getInst().getShareListener();
					ShareInfo shareInfo = com.netease.ntunisdk.ngshareextend.DownLoadUtil.jsonStr2Obj(data, myCtx);
					com.netease.ntunisdk.ngshareextend.DownLoadUtil.webShare(myCtx, shareInfo);
				} catch (Exception e) {
					e.printStackTrace();
					// The share never started: finish it as failed, which replies and puts the
					// game's listener back.
					if (extendShareListener != null
							&& SdkMgr.getInst().getShareListener() == extendShareListener) {
						extendShareListener.onShareFinished(false);
					}
				}
			}else {
				if (TextUtils.isEmpty(channelExtend)) {

				} else {
					// Replies only when this channel is named explicitly; the unchanged request
					// comes back with respCode 1.
					jsonObj.put("respCode", 1);
					jsonObj.put("respMsg", "methodId not exist");
					extendFuncCall(jsonObj.toString());
				}
			}
		} catch (JSONException e) {
			UniSdkUtils.d(TAG, "extendFunc JSONException:" + e.getMessage());
			if (TextUtils.isEmpty(channelExtend)) {

			} else {
				try {

					JSONObject jsonObj = new JSONObject(data);
					// Sent only when a channel was read before the parse error occurred.
					jsonObj.put("respCode", 10000);
					jsonObj.put("respMsg", "未知错误");
					extendFuncCall(jsonObj.toString());
				} catch (JSONException e2) {
				}
			}
		}
	}


}
