/*
 * Runs each platform job from the static call the game makes and waits for the message that
 * reaches the host handlers. record() swaps a handler interface for a dynamic proxy that appends
 * "method [args]" to the shared host list. pump() takes the place of Android: it builds each
 * activity the app started and hands results back to the caller. until() alternates pump() with
 * short sleeps while polling a condition, and await() uses it to wait for a host message by its
 * prefix. start() reuses LoginJobsTest.startMars and resets the Facebook state, and the @After
 * method waits until LoginJobsTest reports no request still out.
 */
package com.pribevan.mars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.applinks.AppLinkData;
import com.facebook.internal.FacebookService;
import com.pribevan.mars.GoogleIAB.GoogleIABProxyActivity;
import com.pribevan.mars.GoogleIAB.util.IabHelper;
import com.pribevan.mars.core.LoginJobsTest;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.facebook.FacebookPlugin;
import com.pribevan.mars.facebook.FacebookPrefs;
import com.pribevan.mars.facebook.FacebookRequestData;
import com.pribevan.mars.GooglePlay.GooglePlayAPI;
import com.pribevan.mars.GooglePlay.GooglePlayActivity;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.GooglePlatform;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.PartyTrackPlatform;
import com.pribevan.mars.platform.PribevanPlatform;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;
import com.pribevan.mars.stub.GameServer;
import com.pribevan.mars.view.ViewMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/** The platform jobs, from the static call the game makes to the message the host gets. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
    /**
     * Synchronized because handlers may add from background threads while the test reads. find()
     * also locks the list while iterating, as a synchronized list requires.
     */
    private final List<String> host = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Index 0 is MainActivity; pump() appends each activity it builds, so the last entry is the
     * newest screen.
     */
    private final List<Activity> launched = new ArrayList<Activity>();

    /** The host's handlers of one platform: each message is kept as "handler [args]". */
    private <T> T record(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            // Only the first argument is recorded, cast to Object[], so each recorded handler
            // method must take an array first. For example, ("FriendList", "1") becomes
            // "doMsgProcessCallbackOnSuccess [FriendList, 1]".
            host.add(method.getName() + " " + Arrays.toString((Object[]) args[0]));
            return null;
        }));
    }

    @Before
    public void start() throws Exception {
        MainActivity main = LoginJobsTest.startMars();
        launched.add(main);
        // The Facebook prefs singleton keeps the first activity it met: start it afresh.
        new FacebookPrefs(main);
        // No test starts with a Facebook token left over from an earlier one.
        AccessToken.setCurrentAccessToken(null);
        FacebookPlatform.Callback = record(FacebookPlatform.MessageProcess.class);
    }

    /**
     * A request still out when a test ends would never be answered and would hold its agent for the
     * next tests; the Facebook tokens kept would make the next tests' player bound to Facebook.
     */
    @After
    public void requestsAnsweredAndFacebookSignedOut() throws Exception {
        Map<?, ?> out = LoginJobsTest.requestsOut();
        // The map is read again on each pass of until(), so requests answered while pumping are
        // seen.
        until(out::isEmpty, () -> "requests still out: " + out);
        FacebookPrefs.Instance().ClearPrefs();
        AccessToken.setCurrentAccessToken(null);
    }

    /** A one-click login on the stand-in game server (a new device, so a new player). */
    private void login() throws InterruptedException {
        String before = LoginMgr.Instance().GetLoginSession();
        LoginMgr.Instance().LoginByOneClickV2();
        // Only a non-null session different from the one before counts, so a login from an earlier
        // test does not end the wait.
        until(() -> LoginMgr.Instance().GetLoginSession() != null && !LoginMgr.Instance().GetLoginSession().equals(before), () -> "no login");
    }

    /** Runs what the app started, as Android would: each activity is created, and one started for a result hands it back. */
    private void pump() {
        ShadowLooper.idleMainLooper();
        IntentForResult next;
        // Each started intent is taken from the queue once. Intents without a component are
        // skipped, so implicit ones are neither built nor answered.
        while ((next = shadowOf(launched.get(0)).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() == null)
                continue;
            Activity caller = null;
            // The caller is the most recently launched activity that is not finishing.
            for (Activity a : launched)
                caller = a.isFinishing() ? caller : a;
            Activity started = Robolectric.buildActivity(activityClass(next.intent), next.intent).setup().get();
            launched.add(started);
            ShadowLooper.idleMainLooper();
            // A negative request code marks a plain startActivity, which gets no result back.
            if (next.requestCode >= 0)
                shadowOf(caller).callOnActivityResult(next.requestCode, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
            ShadowLooper.idleMainLooper();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class comes from the intent's explicit component name; an unknown name fails the
            // test.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the app until it is done (background tasks wait on the screens). */
    private void until(BooleanSupplier done, Supplier<String> what) throws InterruptedException {
        // At most 2000 rounds of pumping with 5 ms sleeps, at least about ten seconds, before the
        // assertion fails with what's message.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            pump();
            Thread.sleep(5);
        }
        assertTrue(what.get(), done.getAsBoolean());
    }

    /** Runs the app until the host has got a message that starts so, and returns it. */
    private String await(String message) throws InterruptedException {
        until(() -> find(message) != null, () -> message + " not in " + host);
        // find() runs again to return the message. Within one wait the list only grows, so the
        // same first match is returned.
        return find(message);
    }

    private String find(String message) {
        synchronized (host) {
            // Returns the earliest message with the prefix, in arrival order.
            for (String got : host)
                if (got.startsWith(message))
                    return got;
        }
        return null;
    }

    /** What a stand-in logged under its tag. */
    private static List<String> logs(String tag) {
        List<String> got = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            got.add(item.msg);
        return got;
    }

    @Test
    public void facebookFriendsAndRequestsReachTheHost() throws Exception {
        FacebookService.AddFriend("2001", "Amy");
        // The id returned here is later matched against the Request_ID the platform reads back.
        String request = FacebookService.SendRequestToUser("2001");

        FacebookPlatform.RequestFriendList();
        await("doMsgProcessCallbackOnSuccess [FriendList, 1]");
        assertEquals("Amy", FacebookPlatform.GetFriendName("2001"));
        // After the friend list, the player counts as bound to Facebook and the game's Facebook
        // user id is the service's user.
        assertEquals(FacebookService.USER_ID, FacebookPlatform.GetGameFBUserID());
        assertTrue(FacebookPlatform.IsBindFacebook());

        FacebookPlatform.GetGameRequestList();
        await("doMsgProcessCallbackOnSuccess [Send_Request_Data, 1]");
        FacebookRequestData data = FacebookPlatform.Instance().GetFacebookRequestDataList().get(0);
        // The request reads back as sent from friend 2001 to the current Facebook user.
        assertEquals(Arrays.asList(request, "2001", "Amy", FacebookService.USER_ID), Arrays.asList(data.Request_ID, data.From_User_ID, data.From_User_Name, data.To_User_ID));

        FacebookPlatform.DeleteGameRequest(request);
        await("doMsgProcessCallbackOnSuccess [Delete_Request, " + request + "]");
    }

    @Test
    public void facebookPostsAndSharesReachTheHost() throws Exception {
        // Each post id reported starts with the user id followed by an underscore; %s stands for
        // the job's name.
        String post = "doMsgProcessCallbackOnSuccess [%s, " + FacebookService.USER_ID + "_";
        FacebookPlatform.PostMessage("hi", "https://a.example/x", "https://a.example/x.png", "d", "n", "c");
        await(String.format(post, "PostMessage"));
        FacebookPlatform.PostPhoto("Mars", new byte[] { 1, 2 }, "photo");
        await(String.format(post, "PostPhoto"));
        FacebookPlatform.Sharer("share", "https://a.example/x", "https://a.example/x.png", false);
        await(String.format(post, "Sharer"));
        // A path to a missing file still ends in a success message.
        FacebookPlatform.SharePhoto("/no/such.png", false);
        await(String.format(post, "SharePhoto"));
    }

    @Test
    public void facebookDialogsReachTheHost() throws Exception {
        FacebookPlatform.RequestFriendList(); // GameRequest reads the friend list first
        await("doMsgProcessCallbackOnSuccess [FriendList, ");
        FacebookPlatform.AppInvite("https://a.example/x", "https://a.example/x.png");
        await("doMsgProcessCallbackOnSuccess [AppInvite, 1]");
        FacebookPlatform.Sharer("share", "https://a.example/x", "https://a.example/x.png");
        await("doMsgProcessCallbackOnSuccess [Sharer, " + FacebookService.USER_ID + "_");
        FacebookPlatform.GameRequest("play with me");
        await("doMsgProcessCallbackOnSuccess [GameRequest, " + FacebookService.USER_ID + "_");
        FacebookPlatform.SendGameRequest("Invite", "join", "0");
        await("doMsgProcessCallbackOnSuccess [Send_Game_Request, " + FacebookService.USER_ID + "_");
        FacebookPlatform.Sharer("share", null, null); // no link to share: the host is told, the share screen closes
        await("doMsgProcessCallbackOnError [Sharer, ");
        // The newest launched activity is the share screen, and it is finishing.
        assertTrue(launched.get(launched.size() - 1).isFinishing());

        Bundle link = new Bundle();
        link.putString("target_url", "https://a.example/x?referral=7");
        // AppLink() reads target_url from the "al_applink_data" bundle of the first activity's
        // intent.
        launched.get(0).setIntent(new Intent().putExtra("al_applink_data", link));
        assertEquals("https://a.example/x?referral=7", FacebookPlugin.Instance().AppLink());
        AppLinkData.InstalledFrom(Uri.parse("https://a.example/y")); // a deferred link: the intent has none
        launched.get(0).setIntent(new Intent());
        // With no link in the intent, the deferred link given to AppLinkData is returned.
        assertEquals("https://a.example/y", FacebookPlugin.Instance().AppLink());
    }

    @Test
    public void facebookTasksWaitForTheirPermissionsAndForEachOther() throws Exception {
        FacebookPlatform.SharePhoto("/no/such.png", false); // publish_actions is asked for first
        await("doMsgProcessCallbackOnSuccess [SharePhoto, " + FacebookService.USER_ID + "_");
        FacebookPlatform.RequestFriendList();
        FacebookPlatform.GetGameRequestList(); // queued while the first task runs
        await("doMsgProcessCallbackOnSuccess [FriendList, ");
        await("doMsgProcessCallbackOnSuccess [Send_Request_Data, ");
    }

    @Test
    public void playGamesAchievementsReachTheService() throws Exception {
        GooglePlayAPI.mClient = null; // the first start: both calls come before a helper screen has built the client
        GooglePlayAPI.Instance();
        GooglePlayAPI.Instance();
        // At most 20 pumps for the client to exist and connect.
        for (int i = 0; i < 20 && (GooglePlayAPI.mClient == null || !GooglePlayAPI.mClient.isConnected()); i++)
            pump();
        // Exactly two GooglePlayActivity screens were launched, one for each Instance() call, and
        // both have closed.
        assertEquals(Arrays.asList(true, true), launched.stream().filter(a -> a instanceof GooglePlayActivity).map(Activity::isFinishing).collect(Collectors.toList()));
        GooglePlayAPI.Instance().UnlockAchievement("first_win");
        GooglePlayAPI.Instance().RevealAchievement("secret");
        GooglePlayAPI.Instance().IncrementAchievements("hundred_wins", 3);
        // The three calls are logged under "PlayGames" in call order.
        assertEquals(Arrays.asList("unlock first_win", "reveal secret", "increment hundred_wins 3"), logs("PlayGames"));
        GooglePlayAPI.Instance().ShowArchievemet();
        IntentForResult shown = shadowOf(launched.get(0)).getNextStartedActivityForResult();
        // pump() is not run here, so the achievements intent is read straight from the queue with
        // its request code 1000.
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS 1000", shown.intent.getAction() + " " + shown.requestCode);
    }

    @Test
    public void partyTrackStartsAfterLoginAndGetsPaymentsAndEvents() throws Exception {
        login();
        PartyTrackPlatform.SendPayment("gem_pack", "4.99");
        PartyTrackPlatform.SendEvent("7");
        // PartyTrack logged its start after the login; the payment is recorded in USD with a count
        // of 1.
        assertEquals(Arrays.asList("start 1", "payment gem_pack 4.99 USD x1", "event 7"), logs("PartyTrack"));
    }

    @Test
    public void facebookBindThenEachFacebookLoginFindsTheBoundPlayer() throws Exception {
        // MarsPlatform's handlers are recorded as well, for the bind and login delegate messages.
        MarsPlatform.Callback = record(MarsPlatform.MessageProcess.class);
        login(); // a new player binds the Facebook user
        String pid = LoginMgr.Instance().GetPlayerID();
        LoginMgr.Instance().BindByFacebook(false);
        // The bind success carries the player id of the new player.
        await("doMsgProcessDelegateBindSuccess [" + pid + ", 1]");
        for (int i = 0; i < 2; i++) { // each sign-in gets a new token
            LoginMgr.Instance().ClearInfoForLogin();
            // Cleared so each round's awaits only match that round's messages.
            host.clear();
            LoginMgr.Instance().LoginByFacebook();
            await("doMsgProcessCallbackOnSuccess [Login, " + FacebookService.USER_ID + "]");
            // The delegate success carries the new access token as its first argument.
            assertTrue(await("doMsgProcessDelegateSuccess [").startsWith("doMsgProcessDelegateSuccess [" + LoginMgr.Instance().GetAccessToken() + ", "));
            assertEquals(pid, LoginMgr.Instance().GetPlayerID());
        }
        FacebookPlatform.LogOut();
        // LogOut clears the current Facebook access token.
        assertEquals(null, AccessToken.getCurrentAccessToken());
    }

    @Test
    public void telephoneVerifyEventsReachTheHost() throws Exception {
        assertNotNull(TelephoneVerifyPlatform.Callback); // MainActivity registers the host's handlers
        TelephoneVerifyPlatform.Callback = record(TelephoneVerifyPlatform.MessageProcess.class);
        login();
        // "09" followed by eight random digits with zero padding, e.g. 1234 gives 0900001234; each
        // run uses a new number.
        String number = String.format("09%08d", new Random().nextInt(100000000));
        TelephoneVerifyPlatform.StartTelephoneBind(number);
        until(() -> GameServer.LastSms(number) != null, () -> "no SMS");
        // A code with a leading "x" is wrong, so the bind fails with 0.
        TelephoneVerifyPlatform.DoTelephoneBind("x" + GameServer.LastSms(number));
        await("doEventBindFailed [0]");
        TelephoneVerifyPlatform.DoTelephoneBind(GameServer.LastSms(number));
        await("doEventBindSucceeded [1]");

        host.clear();
        TelephoneVerifyPlatform.GetTelephoneVerifyStatus();
        await("doEventHasBinded [1, "); // the times left are counted from this moment
        int pass = TelephoneVerifyPlatform.Instance().GetPassTime();
        // The pass time is in milliseconds and must lie between 0 and one day, 86400000 ms.
        assertTrue(pass + " ms", TelephoneVerifyPlatform.Instance().IsBind() && pass > 0 && pass <= 86400000); // the stand-in's pass lasts a day
        // The last code is kept so the wait below can tell when a new SMS has arrived.
        String code = GameServer.LastSms(number);
        TelephoneVerifyPlatform.RequestTelephoneVerifyPass();
        until(() -> !code.equals(GameServer.LastSms(number)), () -> "no SMS");
        TelephoneVerifyPlatform.DoTelephoneVerifyPass(GameServer.LastSms(number));
        await("doEventRequestPassSucceeded [1]");
    }

    private View view(int frame, String name) {
        Dialog d = ViewMgr.Instance().GetFrameById(frame);
        // Frames are dialogs; their ids are looked up in their own context's package.
        return d.findViewById(d.getContext().getResources().getIdentifier(name, "id", d.getContext().getPackageName()));
    }

    @Test
    public void webBillingFromTheDemoOpensTheReturnedUrlInFrame4UntilItsExit() throws Exception {
        login();
        ViewMgr.Instance().SwitchFrame(116);
        pump();
        view(116, "webbilling").performClick();
        until(() -> ViewMgr.Instance().IsExistFrame(4), () -> "no frame 4");
        String url = shadowOf((WebView) view(4, "UJWebBillin")).getLastLoadedUrl();
        // The URL carries a login token plus fixed setid, redirectno and showtype values.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:18601/uj/webbilling\\?token=\\w+&setid=1&redirectno=3&showtype=0"));
        view(4, "exitbtn").performClick();
        pump();
        assertFalse(ViewMgr.Instance().IsExistFrame(4));

        PribevanPlatform.StartWebBilling("Hero", "2", "zh_TW", "1"); // the game's own start opens it too
        until(() -> ViewMgr.Instance().IsExistFrame(4), () -> "no frame 4 from StartWebBilling");
    }

    @Test
    public void googleBillingIsUnpaidUntilPaidThenVerifiesAndConsumes() throws Exception {
        GooglePlatform.Callback = record(GooglePlatform.MessageProcess.class);
        login();
        // A Google account is added to the account manager before billing is set up.
        shadowOf(AccountManager.get(launched.get(0))).addAccount(new Account("player@example.com", "com.google"));
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The Base64 X.509 form of the public key is given to init; purchases signed with the
        // matching private key pass verification.
        GooglePlatform.InitGoogleIAB(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        await("doEventInitSucceeded [1]");

        GooglePlatform.RequestUJOrder("1");
        // Until SetPaid is called, a purchase ends as a user cancel with code -1005.
        await("doEventUserCanceled [-1005]");

        IabHelper.SetPaid(keys.getPrivate());
        GooglePlatform.RequestUJOrderMultiChar("2", "s1", "c1", "");
        await("doEventPurchaseSucceeded [1]");
        await("doEventRequestGold [1]");
        // The paid purchase is also reported to PartyTrack with its product, price and currency.
        assertTrue(logs("PartyTrack").contains("payment mars.gem.330 150.0 USD x1"));

        // Paid, but not signed by the app's key: the server refuses it, and nothing is consumed.
        IabHelper.SetPaid(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        GooglePlatform.RequestUJOrder("3");
        // Waits for a third GoogleIABProxyActivity, which means this order's purchase flow has
        // run.
        until(() -> launched.stream().filter(a -> a instanceof GoogleIABProxyActivity).count() == 3, () -> "no purchase flow");
        host.clear();
        GooglePlatform.RequestUJOrderList();
        await("doEventRequestGold [1]");
        // The order list still ends with gold requested, but the refused purchase never counts as
        // a success.
        assertFalse(host.toString(), host.toString().contains("doEventPurchaseSucceeded"));
    }

    @Test
    public void refusedFacebookPermissionStopsTheFriendList() throws Exception {
        FacebookService.Refuse("user_friends");
        FacebookPlatform.RequestFriendList();
        // The refusal shows up as a toast, and the host gets no FriendList message at all.
        until(() -> "Facebook permission was not granted.".equals(ShadowToast.getTextOfLatestToast()), () -> host.toString());
        assertFalse(host.toString(), host.toString().contains("FriendList"));
    }
}
