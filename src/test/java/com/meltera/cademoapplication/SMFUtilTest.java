package com.meltera.cademoapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.koal.smf_api.SmfApiJavah;

import org.bouncycastle.cert.X509CertificateHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Drives SMFUtil against the certificate SDK stand-in. The stand-in keeps its accounts in static
 * state, so every test starts its account over with resetCert.
 */
@RunWith(RobolectricTestRunner.class)
public class SMFUtilTest {

    private static final String URL = "https://203.0.113.10:9093"; // never contacted
    private static final String A1 = "test001", P1 = "Test@123";
    private static final String A2 = "test002", P2 = "Test@456";
    private static final String A3 = "test003", P3 = "Test@789";
    private static final String PIN = "246810";

    private final SMFUtil u = new SMFUtil();

    /** A new certificate for the account, with PIN, and an empty log. */
    private void fresh(String acc, String pwd) {
        u.resetCert(acc, pwd);
        u.newCert(URL, acc, pwd, PIN);
        assertEquals(2000, u.certState(0));
        ShadowLog.clear();
    }

    private static List<String> logs() {
        return ShadowLog.getLogsForTag("SMFUtils").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static boolean logged(String line) {
        return logs().contains(line);
    }

    private static String cert(String logLine) {
        return logLine.substring("obj.SMF_ExportCertificate cert: ".length());
    }

    @Test
    public void certificateLife() throws Exception {
        u.resetCert(A1, P1);
        assertEquals(0, u.certState(0));
        assertEquals(0, u.certState(1));
        assertNull(u.getSeriral());

        u.newCert(URL, A1, P1, "111111");
        assertTrue(logged(">>>>>>new cert over<<<<<<<"));
        assertEquals(2000, u.certState(0));
        assertEquals(1, u.certState(1));
        String sn = u.getSeriral();
        assertEquals(sn, u.getSOU());
        assertEquals(A1, u.getSCN());
        assertEquals("Stand-in CA Unit", u.getIssueOU());

        // showCert logs the certificate itself.
        u.showCert(A1, P1);
        String line = logs().stream().filter(l -> l.startsWith("obj.SMF_ExportCertificate cert: ")).findFirst().get();
        X509CertificateHolder shown = new X509CertificateHolder(Base64.getDecoder().decode(cert(line)));
        assertEquals(sn, shown.getSerialNumber().toString(16).toUpperCase());

        u.updateCert(A1, P1);
        String sn2 = u.getSeriral();
        assertNotEquals(sn, sn2);
        assertEquals(sn2, u.getSOU());

        u.delayCert(A1, P1, "111111");
        assertTrue(logged("obj.SMF_CertDelay return 0"));
        assertEquals(sn2, u.getSeriral());

        // A new PIN: the old one ("111111", another SMFUtil's default) fails, the new one passes.
        u.resetPin(PIN, A1, P1);
        assertTrue(logged("obj.SMF_PinReset return 0"));
        SMFUtil other = new SMFUtil();
        other.initialize(A1);
        assertEquals(0, other.verifyPin());
        assertEquals(1, u.verifyPin());

        u.revokeCert(A1, P1);
        assertEquals(2006, u.certState(0));
        u.resetCert(A1, P1);
        assertEquals(0, u.certState(0));
        assertNull(u.getSOU());
    }

    @Test
    public void signAndVerify() {
        fresh(A2, P2);
        u.signData("hello", A2, P2);
        u.verify(A2, P2);
        assertTrue(logged("obj.SMF_VerifyMessage return 0"));
        assertEquals(1, u.signAndVerify());
    }

    @Test
    public void encryptAndDecrypt() {
        fresh(A2, P2);
        u.encData("secret message", A2, P2);
        u.decData(A2, P2);
        assertTrue(logged("obj.SMF_DecryptMessage dec_data: secret message"));
        // Longer than the first line of Base64 (57 bytes): still decrypts whole.
        String longer = "a message of one hundred characters, ".repeat(3).substring(0, 100);
        u.encData(longer, A2, P2);
        u.decData(A2, P2);
        assertTrue(logged("obj.SMF_DecryptMessage dec_data: " + longer));
        assertEquals(1, u.encAndDecData());
        assertTrue(logs().stream().anyMatch(l -> l.startsWith("obj.SMF_DecryptMessage dec_data: MTIzMTIz")));
    }

    @Test
    public void sm4Cipher() {
        fresh(A3, P3);
        u.enc_cipher("sm4 plain text", A3, P3);
        u.dec_cipher();
        assertTrue(logged("obj.SMF_Cipher dec_data: sm4 plain text"));
    }

    @Test
    public void channelAgainstLocalEcho() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            Thread t = new Thread(() -> echo(server));
            t.setDaemon(true);
            t.start();
            // sslSendAndRecv names a fixed remote address; the stand-in sends it here instead.
            System.setProperty("smf.ssl.port", String.valueOf(server.getLocalPort()));
            fresh(A3, P3);
            u.ssl_conn("127.0.0.1", server.getLocalPort(), A3, P3);
            u.ssl_send(A3, P3);
            assertTrue(logged("obj.SMF_SSLRecv recv " + "a".repeat(121)));

            u.beginTest(A3, P3, PIN);
            assertTrue(logged("obj.SMF_SSLFree return 0"));
            assertTrue(logged("obj.SMF_Uninitialize() return 0"));
        } finally {
            System.clearProperty("smf.ssl.port");
        }
    }

    @Test
    public void refusals() {
        fresh(A1, P1);
        assertEquals(0, u.auth(A1, "wrong"));
        assertEquals(0, u.auth(A2, P2)); // another account on this context
        assertEquals(0, u.auth("nobody", "x"));
        assertEquals(1, u.auth(A1, P1));

        // Five wrong PINs leave the certificate valid, the sixth locks it; resetPin unlocks.
        SMFUtil wrong = new SMFUtil(); // its PIN is the default "111111"
        wrong.initialize(A1);
        for (int i = 0; i < 5; i++)
            assertEquals(0, wrong.verifyPin());
        assertEquals(2000, u.certState(0));
        assertEquals(0, wrong.verifyPin());
        assertEquals(2024, u.certState(0));
        assertEquals(0, u.verifyPin());
        assertEquals(0, u.signAndVerify());
        u.resetPin(PIN, A1, P1);
        assertEquals(2000, u.certState(0));
        assertEquals(1, u.verifyPin());

        // A revoked certificate no longer signs.
        u.revokeCert(A1, P1);
        assertEquals(0, u.signAndVerify());

        // An enrolment that fails (no PIN) ends newCert and beginTest there.
        u.resetCert(A1, P1);
        ShadowLog.clear();
        u.newCert(URL, A1, P1, "");
        u.beginTest(A1, P1, "");
        assertFalse(logged(">>>>>>new cert over<<<<<<<"));
        assertFalse(logs().stream().anyMatch(l -> l.startsWith("obj.SMF_SignMessage")));
    }

    @Test
    public void foreignOrChangedMessages() {
        fresh(A2, P2);
        fresh(A3, P3);
        // verify and decData re-open the instance for test003 but keep test002's message.
        u.signData("from two", A2, P2);
        u.encData("for two", A2, P2);
        ShadowLog.clear();
        u.verify(A3, P3);
        assertTrue(logged("obj.SMF_VerifyMessage return " + SmfApiJavah.ERR_CRYPTO));
        u.decData(A3, P3);
        assertTrue(logged("obj.SMF_DecryptMessage return " + SmfApiJavah.ERR_CRYPTO));

        // Before any signData, encData or enc_cipher there is nothing to verify or decrypt.
        SMFUtil none = new SMFUtil();
        none.resetPin(PIN, A3, P3);
        none.verify(A3, P3);
        none.decData(A3, P3);
        none.dec_cipher();
        assertFalse(logged(">>>>>>dec_cipher data over<<<<<<<"));
    }

    /** Echoes every connection back, each on its own thread, until the server closes. */
    private static void echo(ServerSocket server) {
        try {
            while (true) {
                Socket s = server.accept();
                Thread t = new Thread(() -> {
                    try (Socket in = s) {
                        in.getInputStream().transferTo(in.getOutputStream());
                    } catch (IOException ignored) {
                    }
                });
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) {
        }
    }
}
