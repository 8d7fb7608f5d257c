/*
 * Builds a ShareInfo from a JSON request by copying platform, title, text and link, and replaces
 * an http or https image with the path of a local copy. It then hands the info to the global SDK
 * instance to share. The download runs on the calling thread, so a remote image holds the caller
 * until the file is saved.
 */
package com.netease.ntunisdk.ngshareextend;

import android.content.Context;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an ngshareExtend request into a share, fetching a remote image to a local file first.
 */
public class DownLoadUtil {
    public static ShareInfo jsonStr2Obj(String data, Context ctx) throws JSONException, IOException {
        JSONObject obj = new JSONObject(data);
        ShareInfo info = new ShareInfo();
        // Missing keys are read as empty strings instead of failing.
        info.setPlatform(obj.optString("platform"));
        info.setTitle(obj.optString("title"));
        info.setText(obj.optString("text"));
        info.setLink(obj.optString("link"));
        String image = obj.optString("image");
        if (image.startsWith("http://") || image.startsWith("https://")) {
            image = download(image, ctx);
        }
        info.setImage(image);
        return info;
    }

    public static void webShare(Context ctx, ShareInfo info) {
        SdkMgr.getInst().ntShare(info);
    }

    /** Saves the image in the app's cache dir and returns its path. */
    private static String download(String url, Context ctx) throws IOException {
        // The name comes from the URL's hash, so the same URL always writes the same file and
        // overwrites an earlier copy.
        File file = new File(ctx.getCacheDir(), "share_" + Integer.toHexString(url.hashCode()));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // Copies until read reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            conn.disconnect();
        }
        return file.getPath();
    }
}
