/*
 * Robolectric tests for the ngshare_extend share plugin, driven through the SDK instance that
 * SdkMgr holds once MainActivity is set up. startGame collects every reply sent to the game in
 * replies and installs gameListener as the share listener. Each test then feeds JSON requests
 * through ntExtendFunc or extendFunc and checks three things: the ACTION_SEND intent that was
 * started, the JSON replies, and that the SDK's share listener is gameListener again afterwards. A
 * share reply appears only after shareFinished is called, so tests call it explicitly to stand for
 * the platform app reporting back.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.netease.lsdmx.MainActivity;
import com.netease.ntunisdk.base.OnShareListener;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkNgshareExtendTest {
    /**
     * Every JSON string the SDK hands to the game through extendFuncCall, in arrival order; tests
     * parse replies.get(0) as the first reply.
     */
    private final List<String> replies = new ArrayList<>();
    /**
     * The body does nothing because only the identity matters: assertSame checks that after each
     * request the SDK's share listener is this exact object again.
     */
    private final OnShareListener gameListener = result -> { };
    private MainActivity game;
    private SdkBase sdk;

    @Before
    public void startGame() {
        // setup() drives the activity through create, start and resume. SdkMgr.getInst only
        // returns what setInst stored, so sdk below is set only if that setup registered an
        // instance.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        sdk = SdkMgr.getInst();
        sdk.setExtendFuncListener(replies::add);
        // Any thread value other than 1 makes SdkBase.shareFinished call the listener directly on
        // the calling thread, so the shareFinished calls in these tests take effect without idling
        // a looper.
        sdk.setShareListener(gameListener, 2);
    }

    @Test
    public void initReportsZeroAndLoginSetsSession() {
        // hasLogin is true only after loginDone(0), so activity setup has already logged the SDK
        // in.
        assertTrue(sdk.hasLogin());
        assertEquals("ngshare_extend", sdk.getChannel());
        assertEquals("1.0.2", sdk.getSDKVersion());

        // A second plugin, built directly on the activity and apart from sdk, so its state before
        // login can be checked.
        SdkNgshareExtend plugin = new SdkNgshareExtend(game);
        assertEquals("not_login", plugin.getLoginSession());
        List<Integer> codes = new ArrayList<>();
        // codes receives each finishInit code; exactly one call with 0 is expected.
        plugin.init(codes::add);
        assertEquals(List.of(0), codes);
        plugin.login();
        // After login the plugin's session and uid getters must agree with its SESSION and UIN
        // properties.
        assertEquals(plugin.getPropStr("SESSION"), plugin.getLoginSession());
        assertEquals(plugin.getPropStr("UIN"), plugin.getLoginUid());
    }

    @Test
    public void shareToInstalledPlatformDownloadsImageAndRepliesToGame() throws Exception {
        byte[] image = {1, 2, 3, 4, 5};
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() to build the image URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Fixing the content length at image.length (5) lets the client read exactly these bytes
        // before the exchange closes.
        server.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        // Once the package is installed, getPackageInfo on com.ss.android.ugc.aweme no longer
        // throws, so ntHasPlatform("douyin") is true and ntShare sends an intent instead of
        // failing the share.
        shadowOf(game.getPackageManager()).installPackage(douyin);
        try {
            // The channel equals getChannel(), so ntExtendFunc skips ExtendFuncManager. Because
            // one extra object is passed, it calls extendFunc(data, extraObj) rather than
            // extendFunc(data).
            sdk.ntExtendFunc("{\"methodId\":\"ngshareExtend\",\"channel\":\"ngshare_extend\",\"platform\":\"douyin\","
                    + "\"image\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/a.png\"}", "extra");
        } finally {
            // The server stops as soon as ntExtendFunc returns, so the byte check below passes
            // only if the plugin finished the download inside that call.
            server.stop(0);
        }
        // The intent comes from ntShare, whose package is looked up in PLATFORM_PACKAGES for
        // "douyin".
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals("com.ss.android.ugc.aweme", sent.getPackage());
        // ntShare puts Uri.fromFile(image path) here, so getPath gives the local file the plugin
        // saved; equal bytes mean the download was written unchanged.
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(image, Files.readAllBytes(new File(stream.getPath()).toPath()));
        // No reply is sent while the share is only started; it waits for the platform's result.
        assertTrue(replies.isEmpty());

        // Stands for the platform reporting success. With thread 2 the listener runs right here,
        // and the reply is in replies afterwards.
        sdk.shareFinished(true);
        JSONObject reply = new JSONObject(replies.get(0));
        assertEquals("ngshareExtend", reply.getString("methodId"));
        assertTrue(reply.getBoolean("result"));
        assertEquals(0, reply.getInt("code"));
        assertEquals(0, reply.getInt("respCode"));
        assertSame(gameListener, sdk.getShareListener());
    }

    @Test
    public void secondShareBeforeFirstFinishesStillPutsGameListenerBack() throws Exception {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weixin);
        // No channel, so ntExtendFunc hands this to ExtendFuncManager and also to the plugin's
        // extendFunc(data).
        String request = "{\"methodId\":\"ngshareExtend\",\"platform\":\"weixin\",\"text\":\"hi\"}";
        sdk.ntExtendFunc(request);
        sdk.ntExtendFunc(request);
        sdk.shareFinished(true);
        assertEquals(1, replies.size());
        assertSame(gameListener, sdk.getShareListener());
    }

    @Test
    public void webviewShareWithoutPlatformRepliesThroughNtExtendFunc() throws Exception {
        // No weixin package is installed in this test, so no intent may start. Because the request
        // comes from the webview, the reply goes to the ngwebview channel with code 2.
        sdk.ntExtendFunc("{\"methodId\":\"ngshareExtend\",\"source\":\"webview\",\"platform\":\"weixin\"}");
        assertNull(shadowOf(game).getNextStartedActivity());
        JSONObject reply = new JSONObject(replies.get(0));
        assertEquals("NGWebViewCallbackToWeb", reply.getString("methodId"));
        assertEquals("ngwebview", reply.getString("channel"));
        assertFalse(reply.getBoolean("hasPlatform"));
        assertEquals(2, reply.getInt("code"));
        assertEquals("当前设备没有安装weixin，终止分享", reply.getString("errorDescription"));
        assertSame(gameListener, sdk.getShareListener());
    }

    @Test
    public void requestErrors() throws Exception {
        // extendFunc is called directly here, so the plugin itself must ignore a request naming
        // another channel and leave the listener alone.
        sdk.extendFunc("{\"methodId\":\"ngshareExtend\",\"channel\":\"other\",\"platform\":\"weixin\"}");
        assertSame(gameListener, sdk.getShareListener());
        // With no channel, both ExtendFuncManager and the plugin see this unknown method, and
        // neither may reply.
        sdk.ntExtendFunc("{\"methodId\":\"nope\"}");
        // The JSONException is only logged. channel stays "", so the plugin still gets the raw
        // string and must not reply to it.
        sdk.ntExtendFunc("{bad json");
        assertTrue(replies.isEmpty());

        // The plugin's own channel keeps ExtendFuncManager out, so this single reply (respCode 1)
        // comes from the plugin's extendFunc.
        sdk.ntExtendFunc("{\"methodId\":\"nope\",\"channel\":\"ngshare_extend\"}");
        JSONObject reply = new JSONObject(replies.get(0));
        assertEquals(1, reply.getInt("respCode"));
        assertEquals("methodId not exist", reply.getString("respMsg"));
        assertEquals(1, replies.size());
    }
}
