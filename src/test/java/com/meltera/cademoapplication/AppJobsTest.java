/*
 * Drives the app's screens from end to end in Robolectric and reaches the certificate SDK through
 * SMFUtil. Each test first uses prepare to put the test account's certificate into a known state.
 * It then drives DownloadCertActivity, MainActivity, PrivicyActivity or WebViewActivity by filling
 * in fields and clicking. Finally it checks toasts, started intents, view texts and the stored
 * account and serial. Results that arrive later are waited for with await, which keeps draining
 * the main looper. Opening MainActivity starts the local server, so tearDown shuts that server
 * down and clears the certificate system properties that prepare may have set.
 */
package com.meltera.cademoapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.meltera.cademoapplication.activity.DownloadCertActivity;
import com.meltera.cademoapplication.activity.MainActivity;
import com.meltera.cademoapplication.activity.PrivicyActivity;
import com.meltera.cademoapplication.activity.WebViewActivity;
import com.meltera.cademoapplication.utils.Constants;
import com.yanzhenjie.andserver.Server;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * The app's jobs, driven through its screens as a user would; the SDK is the stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * The one account whose certificate every test resets and issues again.
     */
    private static final String ACCOUNT = "test001";
    private static final String PASSWORD = "Test@123";
    /**
     * Only set by tests that open MainActivity; JUnit makes a new instance for each test, so it
     * stays null everywhere else.
     */
    private MainActivity main;

    @After
    public void tearDown() {
        // These are cleared here as well in case prepare stopped before it could clear them
        // itself.
        System.clearProperty("smf.cert.days");
        System.clearProperty("smf.cert.startDays");
        if (main != null) {
            // The server is reached through reflection on these field names; if it kept running,
            // it would still hold ServerManager.PORT when the next test starts.
            Object manager = ReflectionHelpers.getField(main, "mServerManager");
            ((Server) ReflectionHelpers.getField(manager, "mServer")).shutdown();
        }
    }

    /** Leaves ACCOUNT's certificate in the given state, enrolled with PIN 111111 unless locked or about to expire. */
    private static void prepare(int state) {
        // resetCert removes any certificate, so state 0 (none) needs nothing more.
        new SMFUtil().resetCert(ACCOUNT, PASSWORD);
        if (state == 0) {
            return;
        }
        // newCert reads these properties for this one issue only, which is why they are cleared
        // straight after it.
        if (state == 2025) System.setProperty("smf.cert.days", "-1");
        if (state == 2026) System.setProperty("smf.cert.startDays", "1");
        if (state == 2027) System.setProperty("smf.cert.days", "10");
        // A locked certificate gets 222222 so that verifyPin's default 111111 is a wrong try, and
        // 2027 gets 246810 so that the renewal test can type a wrong PIN and then the right one.
        new SMFUtil().newCert("", ACCOUNT, PASSWORD, state == 2024 ? "222222" : state == 2027 ? "246810" : "111111");
        System.clearProperty("smf.cert.days");
        System.clearProperty("smf.cert.startDays");
        // State 2006 is reached by revoking a certificate that was just issued.
        if (state == 2006) {
            new SMFUtil().revokeCert(ACCOUNT, PASSWORD);
        }
        // A verifyPin result of 0 is a failed try; SMFUtilTest shows that the sixth failure turns
        // the state into 2024.
        if (state == 2024) {
            SMFUtil smf = new SMFUtil();
            smf.initialize(ACCOUNT);
            // Its PIN is the default 111111, so each check is a wrong try.
            while (smf.verifyPin() == 0 && smf.certState(0) != 2024) { }
        }
        // Each setup is checked through a fresh SMFUtil, so a bad setup fails here and not in the
        // screen checks that follow.
        assertEquals(state, state());
    }

    /**
     * Reads the state as a new SMFUtil sees it: 0 means no certificate and 2000 means valid.
     */
    private static int state() {
        SMFUtil smf = new SMFUtil();
        smf.initialize(ACCOUNT);
        return smf.certState(0);
    }

    /**
     * Polls every 20 ms for up to 20 seconds and runs the main-looper tasks that are due before
     * each check, so results posted from other threads reach the screen.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            // The deadline is checked only after the condition, so a condition that becomes true
            // on the last pass still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * setup() runs create, start and resume, so the form is ready to type into.
     */
    private static DownloadCertActivity form() {
        return Robolectric.buildActivity(DownloadCertActivity.class).setup().get();
    }

    /** Fills the form, presses the button and waits until the form is back or gone. */
    private static void press(DownloadCertActivity form, String account, String password, String pin) {
        ((EditText) form.findViewById(R.id.et_username)).setText(account);
        ((EditText) form.findViewById(R.id.et_password)).setText(password);
        ((EditText) form.findViewById(R.id.et_pin)).setText(pin);
        // When the form rejects its input, the button is still visible and the wait ends on the
        // first pass; after a successful issue it ends when the activity finishes.
        View button = form.findViewById(R.id.btn_login);
        button.performClick();
        await(() -> button.getVisibility() == View.VISIBLE || form.isFinishing());
    }

    /**
     * Removes the next started intent and returns its class name, or null if there is none; each
     * call uses up one intent.
     */
    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Passes the account as the userID extra, as the form does after a successful issue.
     */
    private MainActivity resumeMain() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("userID", ACCOUNT)).setup().get();
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadChecksTheFormThenIssuesACertificate() {
        // Starts with no certificate so that the press at the end has to issue a new one.
        prepare(0);
        DownloadCertActivity form = form();
        // An empty account is refused first, before the password and the privacy tick are looked
        // at.
        press(form, "", PASSWORD, "111111");
        assertEquals("请输入账户", ShadowToast.getTextOfLatestToast());
        press(form, ACCOUNT, "", "111111");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The first tap ticks the box and the second unticks it, so the next press fails only on
        // the privacy check.
        View tick = form.findViewById(R.id.rbt_privacy_policy);
        tick.performClick();
        tick.performClick();
        press(form, ACCOUNT, PASSWORD, "111111");
        assertEquals("请阅读并同意隐私条款", ShadowToast.getTextOfLatestToast());

        // The box stays ticked for the rest of the test.
        tick.performClick();
        // A wrong password gets as far as the SDK, and its error code ends up in the toast.
        press(form, ACCOUNT, "wrong", "111111");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("证书认证失败,code:"));
        press(form, ACCOUNT, PASSWORD, "111111");
        // After success the form opens MainActivity for the same account.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ACCOUNT, next.getStringExtra("userID"));
        assertEquals(2000, state());
        SMFUtil smf = new SMFUtil();
        smf.initialize(ACCOUNT);
        String serial = smf.getSOU();
        // The serial saved in preferences must be the one the SDK reports for the new certificate.
        assertEquals(serial, SPUtil.getSharedStringData(form, SPUtil.CERT_SERIAL_JZYT_IDP4_SERVER));
        assertEquals(ACCOUNT, SPUtil.getSharedStringData(form, SPUtil.USERID_JZYT_IDP4_SERVER));
        assertEquals("证书下载成功,sou:" + serial, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadActsOnAnExistingOrAbnormalCertificate() {
        // A valid certificate is not issued again; the form only sends the user on to
        // MainActivity.
        prepare(2000);
        DownloadCertActivity form = form();
        form.findViewById(R.id.rbt_privacy_policy).performClick();
        press(form, ACCOUNT, PASSWORD, "111111");
        assertEquals("证书已存在，请直接使用证书登录", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), started(form));

        // For a revoked, locked or expired certificate, the first press only removes it (state 0),
        // and the second press issues a new one and moves on.
        for (int abnormal : new int[] {2006, 2024, 2025}) {
            prepare(abnormal);
            form = form();
            form.findViewById(R.id.rbt_privacy_policy).performClick();
            press(form, ACCOUNT, PASSWORD, "111111");
            assertEquals(0, state());
            press(form, ACCOUNT, PASSWORD, "111111");
            assertEquals(MainActivity.class.getName(), started(form));
        }

        prepare(2027);
        form = form();
        form.findViewById(R.id.rbt_privacy_policy).performClick();
        // Renewing checks the PIN typed in the form: a wrong one uses a try and brings the form back.
        press(form, ACCOUNT, PASSWORD, "111111");
        // The wrong PIN 111111 leaves the state at 2027 and the PIN row ll_pin on screen.
        assertEquals(2027, state());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_pin).getVisibility());
        // The PIN that prepare issued with renews the certificate back to 2000.
        press(form, ACCOUNT, PASSWORD, "246810");
        assertEquals(2000, state());

        // The same form is used again; a certificate that is not yet valid only gets a hint about
        // the system time and stays unchanged.
        prepare(2026);
        press(form, ACCOUNT, PASSWORD, "111111");
        assertEquals("证书未生效，请检查系统时间", ShadowToast.getTextOfLatestToast());
        assertEquals(2026, state());
    }

    @Test
    public void privacyTermsAndAgreementOpenWithTheirTexts() {
        DownloadCertActivity form = form();
        // Each link starts PrivicyActivity with its title and text, and the intent is replayed
        // into a real instance to read what it shows.
        form.findViewById(R.id.tv_privacy_policy).performClick();
        Intent privacy = shadowOf(form).getNextStartedActivity();
        PrivicyActivity page = Robolectric.buildActivity(PrivicyActivity.class, privacy).setup().get();
        assertEquals("联网直报移动客户端隐私条款", text(page, R.id.tv_title));
        assertEquals(Constants.user_privacy_policy, text(page, R.id.tv_content));

        form.findViewById(R.id.tv_agreement).performClick();
        Intent agreement = shadowOf(form).getNextStartedActivity();
        page = Robolectric.buildActivity(PrivicyActivity.class, agreement).setup().get();
        assertEquals("联网直报移动客户端用户协议", text(page, R.id.tv_title));
        assertEquals(Constants.user_agreement, text(page, R.id.tv_content));
    }

    @Test
    public void mainShowsTheCertificateTipOnResume() {
        prepare(2000);
        // The controller is kept so that the loop below can pause and resume this same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("userID", ACCOUNT)).setup();
        main = controller.get();
        // With a valid certificate and no server running yet, the tip asks the user to start the
        // service.
        assertEquals("证书已存在，请先开启服务", text(main, R.id.tv_tip2));
        assertEquals("1.0", text(main, R.id.version_text));
        main.findViewById(R.id.tv_download).performClick();
        assertEquals(DownloadCertActivity.class.getName(), started(main));

        // 2026 and no certificate leave the link as it was, so they come first.
        int[] states = {2026, 0, 2006, 2024, 2025, 2027};
        // tips[i] and links[i] belong to states[i]; a locked certificate gets the unlock link, and
        // 2025 and 2027 get the renewal link.
        String[] tips = {"请检查系统时间", "证书不存在，请先下载证书,code:0", "证书已废除,请下载证书",
                "解锁证书,请解锁证书", "延期证书,请到下载页面延期证书", "延期证书,请到下载页面延期证书"};
        String[] links = {"下载证书", "下载证书", "下载证书", "解锁证书", "延期证书", "延期证书"};
        for (int i = 0; i < states.length; i++) {
            prepare(states[i]);
            // Each pass changes the certificate behind the open screen and relies on onResume to
            // read it again.
            controller.pause().resume();
            assertEquals(tips[i], text(main, R.id.tv_tip2));
            assertEquals(links[i], text(main, R.id.tv_download));
        }
    }

    @Test
    public void loginWithTheCertificateOpensTheWebLogin() {
        prepare(2000);
        // The click's result arrives later, so the test waits until an activity start is queued;
        // peek leaves it there for the next line.
        resumeMain().findViewById(R.id.btn_login).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        String serial = SPUtil.getSharedStringData(main, SPUtil.CERT_SERIAL_JZYT_IDP4_SERVER);
        assertEquals("服务已开启,sou:" + serial, text(main, R.id.tv_tip2));
        // The login URL carries the stored serial as certNo.
        assertTrue(web.getStringExtra("go_url").endsWith("/login?appId=idaasplugin_jwtcert&certNo=" + serial));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The activity's only content is the WebView, which is the first child of
        // android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(web.getStringExtra("go_url"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void loginRefusesACertificateThatIsNotValid() {
        prepare(2006);
        // A certificate that is not valid is refused at once with a toast, and nothing is started.
        resumeMain().findViewById(R.id.btn_login).performClick();
        assertEquals("证书状态异常，请重新下载证书", ShadowToast.getTextOfLatestToast());
        assertNull(started(main));

        // Revoked after the screen showed it valid: the login finds out and sends to the form.
        tearDown();
        // The first screen's server has just been stopped, so resumeMain can start a new one on
        // the same port.
        prepare(2000);
        resumeMain();
        // The certificate is revoked through the SDK only, while the screen still shows the old
        // state.
        new SMFUtil().revokeCert(ACCOUNT, PASSWORD);
        main.findViewById(R.id.btn_login).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("证书已废除,请到下载页面重新下载证书", ShadowToast.getTextOfLatestToast());
        assertEquals(DownloadCertActivity.class.getName(), started(main));
    }

    @Test
    public void localServerAnswersTheWebPages() throws Exception {
        prepare(2000);
        // A known serial is stored directly so that the page texts can be checked for it.
        SPUtil.setSharedStringData(RuntimeEnvironment.getApplication(), SPUtil.CERT_SERIAL_JZYT_IDP4_SERVER, "A1B2");
        // The log is cleared so that only this activity's start message can end the wait; the
        // server is up once MainActivity logs its address.
        ShadowLog.clear();
        resumeMain();
        await(() -> ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(l -> l.msg.startsWith("onServerStart() called with: ip = [")));

        HttpURLConnection index = open("/");
        assertEquals(200, index.getResponseCode());
        // The root page must match what IndexController.index builds from the stored values.
        assertEquals(new IndexController().index(), read(index.getInputStream()));
        assertTrue(new IndexController().index().contains("A1B2"));

        HttpURLConnection serial = open("/serialNumber?url=http://127.0.0.1/cb&access_token=t");
        // open turns off following redirects, so the 302 and its Location header stay visible;
        // certNo and access_token are added to url in that order.
        assertEquals(302, serial.getResponseCode());
        assertEquals("http://127.0.0.1/cb?certNo=A1B2&access_token=t", serial.getHeaderField("Location"));

        // Without the parameters the route answers 400.
        assertEquals(400, open("/serialNumber").getResponseCode());
    }

    private static HttpURLConnection open(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://127.0.0.1:" + ServerManager.PORT + path).openConnection();
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    private static String read(InputStream in) {
        // The \A delimiter makes Scanner return the whole stream as one token; an empty body would
        // throw NoSuchElementException.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }
}
