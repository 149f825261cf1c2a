/*
 * Drives the login and account jobs in Robolectric. Each test starts the in-process GameServer and
 * a fresh MainActivity through startMars, then either works the dialog frames by view name or
 * calls LoginMgr, NetMgr and the platform classes directly. Results are checked through toasts,
 * which frames are shown, and the lines MainActivity logs under the "Mars" tag. Replies arrive
 * asynchronously, so await idles the main looper until a condition holds. The @After step waits
 * until NetMgr holds no outstanding request, so none spills into the next test.
 */
package com.pribevan.mars.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pribevan.mars.MainActivity;
import com.pribevan.mars.core.common.Prefs;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.core.net.NetworkAgentBase;
import com.pribevan.mars.core.net.NetworkDefineBase;
import com.pribevan.mars.net.marsagent.handler.LoginByHashedAccountIdHandler;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.PribevanPlatform;
import com.pribevan.mars.net.NetMgr;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.stub.GameServer;
import com.pribevan.mars.view.ViewMgr;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The Mars login and account jobs through the frames and NetMgr, against the stand-in game server
 * started in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private MainActivity activity;
    /**
     * The shared LoginMgr singleton, fetched after startMars has reset its UJ-login UI flag.
     */
    private LoginMgr login;

    /** The stand-in game server and the app started afresh, with no frame open (also for PlatformJobsTest). */
    public static MainActivity startMars() throws Exception {
        GameServer.start();
        // The spinner dialog and the Prefs singleton keep the first activity they met: start both afresh.
        Field spinner = WaitProgress.class.getDeclaredField("_connectionProgress");
        // Clearing the static field makes the next ShowProgress build its dialog on the new
        // activity; spinnerShowsOnTheRecreatedActivity depends on this.
        spinner.setAccessible(true);
        spinner.set(null, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the constructor's side effect is wanted, so the instance is dropped.
        new Prefs(activity);
        LoginMgr.Instance().SetIsUJLoginUI(false);
        // Closes any frame that a previous test or the activity's startup left open, so each test
        // begins with none shown.
        ViewMgr.Instance().SendMessageToViewMgr(ViewMgr.MESSAGE_DELETE_ALL_FRAME, null);
        return activity;
    }

    /** The requests still out: one left when a test ends would never be answered and would hold its agent for the next tests. */
    public static Map<?, ?> requestsOut() throws Exception {
        // Reads NetMgr's private map from handle id to agent by reflection; an entry stays there
        // until its request is answered.
        Field handles = NetMgr.class.getDeclaredField("_handleIDToAgent");
        handles.setAccessible(true);
        return (Map<?, ?>) handles.get(NetMgr.Instance());
    }

    @Before
    public void start() throws Exception {
        activity = startMars();
        login = LoginMgr.Instance();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void requestsAnswered() throws Exception {
        // This waits rather than asserts, because replies can still be in flight when a test's
        // last assertion passes.
        await(requestsOut()::isEmpty);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each 20 ms sleep, so a condition that is already true
        // returns at once without idling the looper; the deadline is 15 seconds from the call.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs whatever was posted to the main looper since the last round; without this,
            // posted work would never run under Robolectric.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Whether the host (MainActivity's callbacks) logged that line. */
    static boolean host(String line) {
        // Only the "Mars" tag counts, so the same text logged under another tag does not satisfy
        // the check.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Mars"))
            if (item.msg.contains(line))
                return true;
        return false;
    }

    /** Whether any log line holds that text. */
    static boolean logged(String text) {
        // Searches every tag, which the checks that secrets never reach the log require.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    private void type(int frame, String name, String text) {
        ((TextView) view(frame, name)).setText(text);
    }

    private void check(int frame) {
        ((CheckBox) view(frame, "provision")).setChecked(true);
    }

    /** A one-click login outside the frames, as a start for the jobs that need a player. */
    private void oneClickLogin() throws InterruptedException {
        // Called outside any frame. The host's "Nickname set" line marks the end of the whole
        // login sequence.
        login.LoginByOneClickV2();
        await(() -> host("Nickname set"));
        // Clearing logs and toasts keeps the setup's own success lines from satisfying the test's
        // later checks.
        ShadowLog.clear();
        ShadowToast.reset();
    }

    private View view(int frame, String name) {
        Dialog d = ViewMgr.Instance().GetFrameById(frame);
        // Resolves the view id from its resource name at run time, so a view is addressed as a
        // frame id plus an id name.
        return d.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private void click(int frame, String name) {
        view(frame, name).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(String name) {
        // Reads the app's string resource by name, so toast checks compare against the exact text
        // the app shows.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    private boolean shown(int frame) {
        Dialog d = ViewMgr.Instance().GetFrameById(frame);
        // False both when the frame does not exist and when it exists but is hidden.
        return d != null && d.isShowing();
    }

    @Test
    public void oneClickLoginFromFrame109ThenStartGame() throws Exception {
        // In the fresh state that startMars leaves, this panel call opens frame 109.
        MainActivity._androidPlugin.OpenLoginUJAccountPanel();
        ShadowLooper.idleMainLooper();
        // The first click comes before the provision box is checked and must be refused with a
        // toast.
        click(109, "login_quick");
        assertTrue(ShadowToast.showedToast(text("NotCheckProvision")));
        check(109);
        click(109, "login_quick");
        await(() -> shown(110));
        assertNotNull(login.GetAccessToken());
        assertNotNull(login.GetLoginSession());
        assertNotNull(login.GetPassKey());
        // None of the credentials may appear in any log line under any tag.
        assertFalse(logged(login.GetAccessToken()) || logged(login.GetLoginSession()) || logged(login.GetPassKey())
                || logged(login.GetOneClickPassword()));
        assertEquals(login.GetPlayerID(), ((TextView) view(110, "acc")).getText().toString());
        assertEquals(8, ((TextView) view(110, "pwd")).getText().length());

        // Captured before startGame because the host line prints exactly these three values in
        // this order, as Arrays.toString renders them.
        String[] sent = { login.GetAccessToken(), login.GetLoginSession(), login.GetPassKey() };
        click(110, "startGame");
        assertTrue(host("doMsgProcessDelegateSuccess : " + Arrays.toString(sent)));
        assertTrue(ShadowToast.showedToast(text("LoginSuccess")));
        // Starting the game closes frame 110; the nickname toast only comes later, hence the
        // await.
        assertFalse(ViewMgr.Instance().IsExistFrame(110));
        await(() -> ShadowToast.showedToast(text("SettingNicknameFinish")));
    }

    @Test
    public void playerIdAndPasswordLoginFromFrame114() throws Exception {
        oneClickLogin();
        String pid = login.GetPlayerID(), password = login.GetOneClickPassword();
        // Drops the stored login info, so the next success must come from the typed player id and
        // password.
        login.ClearInfoForLogin();
        ViewMgr.Instance().SwitchFrame(114);
        ShadowLooper.idleMainLooper();
        check(114);
        type(114, "acc", pid);
        // A wrong password goes first, and the server's error must reach both the host log and a
        // toast.
        type(114, "pwd", password + "x");
        click(114, "login_quick");
        await(() -> host("doMsgProcessDelegateError : [41004, 2]"));
        assertTrue(ShadowToast.showedToast(text("AccountPasswordError")));
        type(114, "pwd", password);
        click(114, "login_quick");
        // The access token is read each time the condition is evaluated, so the check matches the
        // token issued by this login.
        await(() -> host("doMsgProcessDelegateSuccess : [" + login.GetAccessToken()));
        assertEquals(pid, login.GetPlayerID());
    }

    @Test
    public void returningUserLogsInFrom111AndLogsInOtherFrom112() throws Exception {
        oneClickLogin();
        String pid = login.GetPlayerID(), token = login.GetAccessToken();
        login.SetIsNewAccount("0"); // as at the next start
        MainActivity._androidPlugin.OpenLoginUJAccountPanel();
        ShadowLooper.idleMainLooper();
        // Frame 111 shows the returning player the id saved by the one-click login.
        assertEquals(pid, ((TextView) view(111, "uid")).getText().toString());
        check(111);
        ShadowConnectivityManager net = shadowOf(activity.getSystemService(ConnectivityManager.class));
        NetworkInfo online = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // Without an active network the click fails at once, so no await is needed, and the button
        // stays enabled for a retry.
        net.setActiveNetworkInfo(null);
        click(111, "login_quick");
        assertTrue(ShadowToast.showedToast(text("NetworkConError")) && host("doMsgProcessDelegateNetError : [2, -1]"));
        assertTrue(view(111, "login_quick").isEnabled());
        // Restores the NetworkInfo captured before it was removed.
        net.setActiveNetworkInfo(online);
        click(111, "login_quick");
        await(() -> host("doMsgProcessDelegateSuccess"));
        assertEquals(pid, login.GetPlayerID());
        // A new login must issue a different access token and close frame 111.
        assertFalse(token.equals(login.GetAccessToken()) || ViewMgr.Instance().IsExistFrame(111));

        ViewMgr.Instance().SwitchFrame(112);
        ShadowLooper.idleMainLooper();
        check(112);
        // Logging in as another account first asks for confirmation in frame 113. Agreeing wipes
        // the stored login info and returns to frame 109.
        click(112, "loginOther");
        assertTrue(shown(113));
        click(113, "agree");
        assertFalse(login.HasInfoForLogin());
        assertTrue(shown(109) && !ViewMgr.Instance().IsExistFrame(113));
    }

    @Test
    public void agreementPageClosesBackToTheCaller() {
        ViewMgr.Instance().SwitchFrame(109);
        ShadowLooper.idleMainLooper();
        click(109, "readme");
        // Frame 115 replaces the caller rather than stacking on it, and closing it reopens the
        // caller.
        assertTrue(shown(115) && !ViewMgr.Instance().IsExistFrame(109));
        // The WebView shadow records the last URL it was asked to load, so no page is fetched.
        assertEquals("https://www.publisher.example/MP_HK/Html/agreement.html", shadowOf((WebView) view(115, "webview")).getLastLoadedUrl());
        click(115, "close");
        assertTrue(shown(109) && !ViewMgr.Instance().IsExistFrame(115));
    }

    @Test
    public void ujAccountCreateThenLogin() throws Exception {
        PribevanPlatform.OpenCreateUJAccountPanel();
        ShadowLooper.idleMainLooper();
        // The address is unique per run, so creating it never collides with an account the server
        // already holds.
        String mail = "Player" + System.nanoTime() + "@mail.example";
        // Each invalid input is fixed one at a time, which shows the checks run in order: mail
        // format, then password format, then confirmation.
        type(101, "ujaccedit", "player");
        click(101, "oktosendbtn");
        assertTrue(ShadowToast.showedToast(text("MailFormatError")));
        type(101, "ujaccedit", mail);
        type(101, "ujpwedit", "abc");
        click(101, "oktosendbtn");
        assertTrue(ShadowToast.showedToast(text("PasswordFormatError")));
        type(101, "ujpwedit", "secret12");
        type(101, "ujpwcomfirmedit", "secret13");
        click(101, "oktosendbtn");
        assertTrue(ShadowToast.showedToast(text("PasswordConfirmError")));
        type(101, "ujpwcomfirmedit", "secret12");
        click(101, "oktosendbtn");
        await(() -> host("doMsgProcessDelegateSuccess"));
        assertTrue(ShadowToast.showedToast(text("UJAccountCreateSuccess")) && shown(102));
        // The account is stored lowercased even though the typed address has a capital P.
        assertEquals(mail.toLowerCase(), login.GetUJAccount());
        String pid = login.GetPlayerID();

        type(102, "ujaccedit", mail);
        type(102, "ujpwedit", "secret13");
        click(102, "imageloginbtn");
        await(() -> ShadowToast.showedToast(text("UJAccountPasswordError")));
        // Clears the create-success line so that the await below can only match this login's own
        // success.
        ShadowLog.clear();
        type(102, "ujpwedit", "secret12");
        click(102, "imageloginbtn");
        await(() -> host("doMsgProcessDelegateSuccess"));
        assertEquals(pid, login.GetPlayerID());
    }

    @Test
    public void ujAccountForgotAndChangePassword() throws Exception {
        // Creates the account directly. Its success toast is awaited only after the panel opens,
        // because the request runs in the background.
        login.CreateUJAccount("keeper@mail.example", "secret12");
        PribevanPlatform.OpenLoginUJAccountPanel();
        await(() -> ShadowToast.showedToast(text("UJAccountCreateSuccess")));
        click(102, "imageforgotacc");
        type(103, "ujaccsendedit", "keeper");
        click(103, "oktosendbtn");
        assertTrue(ShadowToast.showedToast(text("MailFormatError")));
        // Lets the create request finish before the log is cleared, so none of its lines are left
        // to be picked up below.
        await(requestsOut()::isEmpty);
        ShadowLog.clear();
        type(103, "ujaccsendedit", "nobody@mail.example");
        click(103, "oktosendbtn");
        await(() -> host("ResData : "));
        // Takes the first ResData line after the clear. substring(10) removes the ten-character
        // prefix "ResData : ", leaving the raw reply to be decrypted.
        String reply = ShadowLog.getLogsForTag("Mars").stream().filter(l -> l.msg.startsWith("ResData : ")).findFirst().get().msg;
        assertTrue(NetworkDefine.Decrypt_Reply(reply.substring(10)).contains("\"code\":\"-8\""));
        click(102, "imageforgotacc");
        type(103, "ujaccsendedit", "keeper@mail.example");
        click(103, "oktosendbtn");
        // This toast text is a literal, not a string resource.
        assertTrue(ShadowToast.showedToast("Password Sended") && shown(102));
        // GameServer keeps the last mail sent to each address. The mailed text is the password
        // used to log in below.
        await(() -> GameServer.LastMail("keeper@mail.example") != null);
        String mailed = GameServer.LastMail("keeper@mail.example");
        type(102, "ujaccedit", "keeper@mail.example");
        type(102, "ujpwedit", mailed);
        click(102, "imageloginbtn");
        await(() -> host("doMsgProcessDelegateSuccess"));

        PribevanPlatform.OpenForgotWebview();
        ShadowLooper.idleMainLooper();
        // The forgot-password web view loads the address held in the UJ_WebApi string resource.
        assertEquals(text("UJ_WebApi"), shadowOf((WebView) view(104, "ujforgotwebView")).getLastLoadedUrl());

        PribevanPlatform.OpenModifyUJPasswordPanel();
        ShadowLooper.idleMainLooper();
        type(105, "ujaccedit_ch_pw", "keeper@mail.example");
        type(105, "ujpwedit_ch_pw", mailed);
        // The new password equals the current one, which is refused at once with no await.
        type(105, "ujnewpwedit_ch_pw", mailed);
        click(105, "oktochangebtn");
        assertTrue(ShadowToast.showedToast(text("SamePasswordError")));
        type(105, "ujnewpwedit_ch_pw", "secret34");
        click(105, "oktochangebtn");
        await(() -> ShadowToast.showedToast(text("UJPasswordModifySuccess")) && shown(102));
        // The stored UJ password follows the change.
        assertEquals("secret34", login.GetUJPassword());
    }

    @Test
    public void firstAndDevLoginChoosers() throws Exception {
        PribevanPlatform.OpenFirstLoginPanel();
        ShadowLooper.idleMainLooper();
        // Frame 106 requires the provision box just as 109 does; its UJ-account choice opens login
        // frame 102.
        click(106, "firstlogin_ujacc");
        assertTrue(ShadowToast.showedToast(text("NotCheckProvision")));
        check(106);
        click(106, "firstlogin_ujacc");
        assertTrue(shown(102));

        PribevanPlatform.OpenDevLoginPanel();
        ShadowLooper.idleMainLooper();
        check(108);
        click(108, "onclicklogin");
        // The dev panel's one-click button logs in, and the condition compares against the token
        // current at each poll.
        await(() -> host("doMsgProcessDelegateSuccess : [" + login.GetAccessToken()));
    }

    @Test
    public void accountCalls() throws Exception {
        oneClickLogin();
        String pid = login.GetPlayerID();
        login.SetNickname(pid, "Hero");
        await(() -> ShadowToast.showedToast(text("SettingNicknameFinish")));
        // The fetched name is stored in the static LoginMgr.Nickname.
        login.GetNickname(pid);
        await(() -> "Hero".equals(LoginMgr.Nickname));

        // Mismatched new passwords come back as a host error. Matching ones replace the stored
        // one-click password and are never logged.
        login.ModifyMarsPassword("newpass1", "newpass2");
        await(() -> host("doMsgProcessDelegateError : [71002]"));
        login.ModifyMarsPassword("newpass1", "newpass1");
        await(() -> ShadowToast.showedToast(text("PasswordModifySuccess")));
        assertEquals("newpass1", login.GetOneClickPassword());
        assertFalse(logged("newpass1"));

        // Binding reports the player id and platform 12; GetIsBind then reads "1" and "12" back
        // into LoginMgr's public fields.
        login.BindBySNS(12, 0, new String[] { "mi-" + pid, "mi-session" });
        await(() -> host("doMsgProcessDelegateBindSuccess : [" + pid + ", 12]"));
        login.GetIsBind(pid);
        await(() -> "1".equals(login.GetIsBindResult) && "12".equals(login.GetIsBindPlatform));

        LoginMgr.SendSessionToGameServer();
        await(() -> ShadowToast.showedToast(text("SettingFinish")));
        MarsPlatform.AdditionalGameProtocol(998, new String[] { "gold" });
        await(() -> host("doMsgProcessDelegateAdditionalProtocol : [998, "));
        // The logged request carries the player id and the arguments keyed by index, "0" for the
        // first.
        assertTrue(host("\"playerid\":\"" + pid + "\",\"args\":{\"0\":\"gold\"}"));

        ((View) ShadowDialog.getShownDialogs().get(0).findViewById(activity.getResources().getIdentifier("report", "id", activity.getPackageName()))).performClick();
        // Clicks report on the first shown dialog and waits for the server's reply to it.
        await(() -> host("ResData : {\"SVRCB\":{\"0\":{\"reply\":\"31\""));
    }

    @Test
    public void loginReplyWithoutABoundPlatformReportsSuccess() throws Exception {
        oneClickLogin();
        String[] sent = { login.GetAccessToken(), login.GetLoginSession(), login.GetPassKey() };
        // Feeds a hand-built reply straight to the handler, without the network. The reply holds a
        // status and the three login values but no platform field.
        new LoginByHashedAccountIdHandler(NetworkDefineBase.REQUESTTYPE_POST).ReplyDataHandler("{\"SVRCB\":{\"0\":{\"reply\":\"47\",\"status\":\"0\",\"0\":\""
                + sent[0] + "\",\"1\":\"" + sent[1] + "\",\"2\":\"" + sent[2] + "\"}}}");
        // Success is still reported, with the same three values in the same order.
        assertTrue(host("doMsgProcessDelegateSuccess : " + Arrays.toString(sent)));
    }

    @Test
    public void spinnerShowsOnTheRecreatedActivity() {
        // A second activity controller, separate from the one startMars built.
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        // Showing and dismissing once binds the spinner to this activity before it is recreated.
        WaitProgress.Instance().ShowProgress();
        WaitProgress.Instance().DismissProgress();
        ShadowLooper.idleMainLooper();
        // recreate replaces the activity, and rotated.get() then returns the new one.
        rotated.recreate();
        WaitProgress.Instance().ShowProgress();
        ShadowLooper.idleMainLooper();
        // The dialog's context wraps the activity, so its base context is compared; it must be the
        // recreated activity, not the destroyed one.
        assertEquals(rotated.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        WaitProgress.Instance().DismissProgress();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void finishedRequestLeavesNoStateUnderItsId() throws Exception {
        oneClickLogin();
        // Sends command 25 with no arguments and keeps the returned handle id.
        int id = NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent, 25, new String[0]);
        await(requestsOut()::isEmpty);
        Field running = NetworkAgentBase.class.getDeclaredField("_runningTask");
        running.setAccessible(true);
        // Both the handle map and the agent's running-task list must drain before the state for
        // the id is read.
        await(((List<?>) running.get(NetMgr.Instance().GetAgent(NetworkDefine.AgentID.MarsAgent)))::isEmpty);
        // A finished request leaves state None under its id, the same as an id never sent.
        assertEquals(NetworkDefineBase.NetState.None, NetMgr.Instance().GetState(NetworkDefine.AgentID.MarsAgent, id));
    }

    @Test
    public void serverErrorsReachTheHost() throws Exception {
        // Player id "1" is unknown to the server. Each failure here reaches the host with its
        // code, and the first two also show a toast.
        login.RequestHashedAccountIdByPlayerId("1");
        await(() -> host("doMsgProcessDelegateError : [22]"));
        assertTrue(ShadowToast.showedToast(text("PlayerIdNotFound")));

        login.LoginByPlayerIDWithPassword("1", "secret12");
        await(() -> host("doMsgProcessDelegateError : [41004, 1]"));
        assertTrue(ShadowToast.showedToast(text("AccountInvalid")));

        MarsPlatform.AdditionalMarsProtocol(12345, new String[] { "x" });
        await(() -> host("doMsgProcessDelegateError : [21]"));
    }
}
