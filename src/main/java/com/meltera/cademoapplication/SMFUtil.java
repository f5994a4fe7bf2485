/*
 * Wraps a native certificate API for a demo app. Almost every public operation first calls
 * initialize, which opens a context from the app id and server URL and stores it in m_ctx, then
 * calls auth to authenticate with the app password. Operations that use the private key also call
 * verifyPin with m_pin before the main native call. The void operations stop at the first nonzero
 * native code and report only through the debug log. Some of them share state across calls:
 * signData feeds verify, encData feeds decData, enc_cipher feeds dec_cipher, and ssl_conn opens
 * the SSL handle that ssl_send reuses.
 */
package com.meltera.cademoapplication;

import android.util.Base64;
import android.widget.TextView;

import com.koal.smf_api.ReturnByteArray;
import com.koal.smf_api.ReturnInt;
import com.koal.smf_api.SmfApiJavah;

import java.security.SecureRandom;
import java.util.Arrays;

public class SMFUtil {

    private static final String TAG = "SMFUtils";
    /**
     * Passed as the auth-type argument of SMF_InitAuth in auth.
     */
    private static final int AT_PWD_THRID = 16;

    /**
     * Handed to SMF_Initialize on every initialize call, and only newCert replaces this default.
     */
    private String m_url = "https://203.0.113.10:9093";
    private String m_pin = "111111";

    /**
     * One native API object per instance, shared by every call below.
     */
    private SmfApiJavah m_smf_obj = new SmfApiJavah();
    /**
     * Context handle bytes copied out of the 8-byte buffer by a successful initialize. Methods
     * that skip initialize (dec_cipher, certState, the getters, the self-test helpers and
     * unInitialize) use whatever the last successful initialize stored, so before that they pass
     * null.
     */
    private byte m_ctx[];

    private TextView m_view;

    /**
     * Written by signData and read by verify, so verify checks whatever signData stored last in
     * this instance, and does nothing before the first signData.
     */
    private ReturnByteArray signed_data;
    /**
     * Written by encData and read by decData, which returns at once while this is still null.
     */
    private ReturnByteArray enced_data;

    /**
     * These three are filled by enc_cipher and reused by dec_cipher, so dec_cipher needs an
     * earlier enc_cipher on the same object and does nothing without one.
     */
    private ReturnByteArray enc_cipher_data;
    /**
     * Regenerated with cipher_iv on every enc_cipher call, so dec_cipher can only undo the most
     * recent enc_cipher.
     */
    private byte[] cipher_key;
    private byte[] cipher_iv;

    /**
     * Source of the random SM4 key and IV bytes in enc_cipher.
     */
    private final SecureRandom m_random = new SecureRandom();

    /**
     * Set by ssl_conn after SMF_SSLNew succeeds and reused by ssl_send. sslSendAndRecv keeps its
     * own local handle instead.
     */
    private byte[] sctx;

    /**
     * Writes a debug-level entry under TAG. Every step of the operations below reports only
     * through this.
     */
    private void Log(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public void setView(TextView view) {
        m_view = view;
    }

    //功能列表
    public void newCert(String url, String appId, String pwd, String pin) {
        // Each step returns early on failure, so the closing log line appears only when enrollment
        // reached state 2000.
        Log(">>>>>>new cert begin<<<<<<<");
        // Both are kept for later calls: the URL for every later initialize, and the PIN for
        // verifyPin.
        m_url = url;
        m_pin = pin;

        //初始化应用
        if (initialize(appId) == 0)
            return ;

        //设置应用口令
        if (auth(appId, pwd) == 0)
            return ;

        //创建证书
        if (enrollCert(pin) != 2000)
            return ;

        Log(">>>>>>new cert over<<<<<<<");
    }

    public void delayCert(String appId, String pwd, String pin) {
        // Runs the same initialize, auth and PIN sequence as revokeCert, then calls SMF_CertDelay.
        // The stored URL is reused, not replaced.
        Log(">>>>>>delay cert begin<<<<<<<");
        // Set before any native call, so the PIN check below uses the argument.
        m_pin = pin;

        //初始化应用
        if (initialize(appId) == 0)
            return ;

        //设置应用口令
        if (auth(appId, pwd) == 0)
            return ;

        //验证pin
        if (verifyPin() == 0)
            return;

        int ret = m_smf_obj.SMF_CertDelay(m_ctx);
        Log("obj.SMF_CertDelay return " + ret);
        if (ret != 0)
            return ;

        Log(">>>>>>delay cert over<<<<<<<");
    }

    public void revokeCert(String appId, String pwd) {
        Log(">>>>>>revoke cert begin<<<<<<<");

        //初始化应用
        if (initialize(appId) == 0)
            return ;

        //设置应用口令
        if (auth(appId, pwd) == 0)
            return ;

        //验证pin
        if (verifyPin() == 0)
            return;

        int ret = m_smf_obj.SMF_CertRevoke(m_ctx);
        Log("obj.SMF_CertRevoke return " + ret);
        if (ret != 0)
            return ;

        Log(">>>>>>revoke cert over<<<<<<<");
    }

    /**
     * Only app authentication guards SMF_ResetAll here; there is no PIN check.
     */
    public void resetCert(String appId, String pwd) {
        Log(">>>>>>reset cert begin<<<<<<<");

        //初始化应用
        if (initialize(appId) == 0)
            return ;

        //设置应用口令
        if (auth(appId, pwd) == 0)
            return ;


        int ret = m_smf_obj.SMF_ResetAll(m_ctx);
        Log("obj.SMF_ResetAll return " + ret);
        if (ret != 0)
            return ;

        Log(">>>>>>reset cert over<<<<<<<");
    }

    /**
     * Like resetCert, this needs app authentication but no PIN check before SMF_CertUpdate.
     */
    public void updateCert(String appId, String pwd) {
        Log(">>>>>>update cert begin<<<<<<<");

        //初始化应用
        if (initialize(appId) == 0)
            return ;

        //设置应用口令
        if (auth(appId, pwd) == 0)
            return ;

        int ret = m_smf_obj.SMF_CertUpdate(m_ctx);
        Log("obj.SMF_CertUpdate return " + ret);
        if (ret != 0)
            return ;

        Log(">>>>>>update cert over<<<<<<<");
    }

    public void resetPin(String pin, String appId, String pwd) {
        Log(">>>>>>reset pin begin<<<<<<<");
        // Stored before the reset call, so later verifyPin checks use this PIN even if
        // SMF_PinReset fails.
        m_pin = pin;

        //初始化应用
        if (initialize(appId) == 0)
            return ;

        //设置应用口令
        if (auth(appId, pwd) == 0)
            return ;


        int ret = m_smf_obj.SMF_PinReset(m_ctx, m_pin.getBytes());
        Log("obj.SMF_PinReset return " + ret);
        if (ret != 0)
            return ;

        Log(">>>>>>reset pin over<<<<<<<");
    }


    public void showCert(String appId, String pwd) {
        Log(">>>>>>show cert begin<<<<<<<");
        int ret = 0;

        //初始化应用
        if (initialize(appId) == 0)
            return ;

        //设置应用口令
        if (auth(appId, pwd) == 0)
            return ;

        // Slot 0 is the same certificate slot that enrollCert checks and the getters read.
        ReturnByteArray certChain = new ReturnByteArray(2048);
        ret = m_smf_obj.SMF_ExportCertificate(m_ctx, 0, certChain);
        Log("obj.SMF_ExportCertificate return " + ret);
        if (ret != 0)
            return ;
        Log("obj.SMF_ExportCertificate cert: " + new String(certChain.valuesWithCopy()));

        Log(">>>>>>show cert over<<<<<<<");
    }

    public void signData(String data, String appId, String pwd) {
        Log(">>>>>>sign data begin<<<<<<<");
        int ret = 0;

        //初始化应用
        if (initialize(appId) == 0)
            return ;

        //设置应用口令
        if (auth(appId, pwd) == 0)
            return ;

        //验证pin
        if (verifyPin() == 0)
            return;

        /* 签名 */
        String ori_data = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
        // Replaced before the native call, so after a failed SMF_SignMessage, verify sees this
        // fresh buffer rather than an earlier signature.
        signed_data = new ReturnByteArray(2048);
        // The signature covers the Base64 text bytes, not the raw input, including the trailing
        // newline that Base64.DEFAULT adds. For example, "hi" is signed as "aGk=\n".
        ret = m_smf_obj.SMF_SignMessage(m_ctx, ori_data.getBytes(), signed_data);
        Log("obj.SMF_SignMessage return " + ret);
        if (ret != 0)
            return ;
        Log("signed data: " +new String(signed_data.valuesWithCopy()));

        Log(">>>>>>sign data over<<<<<<<");
    }

    public void verify(String appId, String pwd) {
        Log(">>>>>>verify data begin<<<<<<<");
        int ret = 0;
        if (signed_data == null)
            return ;

        //初始化应用
        if (initialize(appId) == 0)
            return ;

        //设置应用口令
        if (auth(appId, pwd) == 0)
            return ;
        /* 验签 */
        ret = m_smf_obj.SMF_VerifyMessage(m_ctx, signed_data.valuesWithCopy());
        // Verification gets only the signed message, so it relies on the native call to hold both
        // data and signature.
        Log("obj.SMF_VerifyMessage return " + ret);
        if (ret != 0)
            return ;
        Log(">>>>>>verify data over<<<<<<<");
    }

    public void encData(String data, String appId, String pwd) {
        // Encrypts to the app's own certificate, exported from slot 0 and sent as a one-entry
        // recipient list. Unlike decData, there is no PIN check.
        Log(">>>>>>enc data begin<<<<<<<");
        int ret = 0;

        //初始化应用
        if (initialize(appId) == 0)
            return ;

        //设置应用口令
        if (auth(appId, pwd) == 0)
            return ;

        //自己给自己加密这里只做一个demo
        ReturnByteArray certChain = new ReturnByteArray(2048);
        ret = m_smf_obj.SMF_ExportCertificate(m_ctx, 0, certChain);
        Log("obj.SMF_ExportCertificate return " + ret);
        if (ret != 0)
            return ;

        // One certificate, matching the recipient count of 1 passed to SMF_EncryptMessage.
        byte cert[][] = new byte[1][];
        cert[0] = certChain.valuesWithCopy();

        /* 加密 */
        String ori_data = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
        // Replaced before the call, so decData will read this buffer even if this encryption
        // fails.
        enced_data = new ReturnByteArray(2048);
        ret = m_smf_obj.SMF_EncryptMessage(m_ctx, cert, 1, ori_data.getBytes(), enced_data);
        Log("obj.SMF_EncryptMessage return " + ret);
        if (ret != 0)
            return ;
        Log("obj.SMF_EncryptMessage enc_data: " +new String(enced_data.valuesWithCopy()));

        Log(">>>>>>enc data over<<<<<<<");
    }

    public void decData(String appId, String pwd) {
        Log(">>>>>>dec data begin<<<<<<<");
        int ret = 0;
        if (enced_data == null)
            return ;

        //初始化应用
        if (initialize(appId) == 0)
            return ;

        //设置应用口令
        if (auth(appId, pwd) == 0)
            return ;

        //验证pin
        if (verifyPin() == 0)
            return;

        // The same 2048 bytes as encData's ciphertext buffer, which always holds more than the
        // Base64 text it encrypts, so whatever encData encrypted fits here.
        ReturnByteArray dec_data = new ReturnByteArray(2048);
        ret = m_smf_obj.SMF_DecryptMessage(m_ctx, enced_data.valuesWithCopy(), dec_data);
        Log("obj.SMF_DecryptMessage return " + ret);
        if (ret != 0)
            return ;
        // Undoes the Base64 step encData applied before encrypting, so "aGk=\n" returns to the
        // bytes of "hi".
        byte[] ori_data = Base64.decode(dec_data.valuesWithCopy(), Base64.DEFAULT);

        Log("obj.SMF_DecryptMessage dec_data: " + new String(ori_data));

        Log(">>>>>>dec data over<<<<<<<");
    }

    public void enc_cipher(String data, String appId, String pwd) {
        Log(">>>>>>enc_cipher data begin<<<<<<<");
        int ret = 0;

        //初始化应用
        if (initialize(appId) == 0)
            return ;

        //设置应用口令
        if (auth(appId, pwd) == 0)
            return ;

        //验证pin
        if (verifyPin() == 0)
            return;

        // 16-byte key and IV match SM4's 128-bit block and key size. Both are fresh for each call.
        cipher_key = new byte[16];
        cipher_iv = new byte[16];
        m_random.nextBytes(cipher_key);
        m_random.nextBytes(cipher_iv);
        enc_cipher_data = new ReturnByteArray(1024);
        // The last argument selects direction: 1 here encrypts, and dec_cipher passes 0 to
        // decrypt. Unlike encData, the plaintext is sent as raw bytes without Base64.
        ret = m_smf_obj.SMF_Cipher(m_ctx, "SM4".getBytes(), cipher_key, cipher_iv, data.getBytes(), enc_cipher_data, 1);
        Log("obj.SMF_Cipher return " + ret);
        if (ret != 0)
            return ;
        Log("obj.SMF_Cipher dec_data: " + new String(enc_cipher_data.valuesWithCopy()));

        Log(">>>>>>enc_cipher data over<<<<<<<");
    }

    /**
     * Makes no initialize, auth or PIN call, so it reuses m_ctx and the key and IV left by the
     * last enc_cipher.
     */
    public void dec_cipher() {
        Log(">>>>>>dec_cipher data begin<<<<<<<");
        int ret = 0;
        if (enc_cipher_data == null)
            return ;
        // The output buffer is sized to the stored ciphertext buffer.
        ReturnByteArray dec_data = new ReturnByteArray(enc_cipher_data.size());
        ret = m_smf_obj.SMF_Cipher(m_ctx, "SM4".getBytes(), cipher_key, cipher_iv, enc_cipher_data.valuesWithCopy(), dec_data, 0);
        Log("obj.SMF_Cipher return " + ret);
        if (ret != 0)
            return ;
        Log("obj.SMF_Cipher dec_data: " + new String(dec_data.valuesWithCopy()));

        Log(">>>>>>dec_cipher data over<<<<<<<");
    }

    public void ssl_conn(String ip, int port,String appId, String pwd) {
        Log(">>>>>>ssl_conn begin<<<<<<<");
        int ret = 0;

        //初始化应用
        if (initialize(appId) == 0)
            return ;

        //设置应用口令
        if (auth(appId, pwd) == 0)
            return ;

        //验证pin
        if (verifyPin() == 0)
            return;

        // Receives the 8-byte SSL handle, which is copied into sctx only when SMF_SSLNew succeeds.
        ReturnByteArray sctx_ = new ReturnByteArray(8);
        ret = m_smf_obj.SMF_SSLNew(m_ctx, sctx_);
        Log("obj.SMF_SSLNew return " + ret);
        if (ret != 0) {
            return ;
        }

        sctx = sctx_.valuesWithCopy();
        // The host string is passed as its bytes, and 3000 is the timeout argument.
        ret = m_smf_obj.SMF_SSLConnect(sctx, ip.getBytes(), port, 3000);
        Log("obj.SMF_SSLConnect return " + ret);
        if (ret != 0) {
            return ;
        }
        Log(">>>>>>ssl_conn over<<<<<<<");
    }

    /**
     * Re-initializing replaces m_ctx, but sending still goes over the sctx opened by the last
     * ssl_conn.
     */
    public void ssl_send(String appId, String pwd) {
        Log(">>>>>>ssl_send begin<<<<<<<");
        int ret = 0;
        //初始化应用
        if (initialize(appId) == 0)
            return ;

        //设置应用口令
        if (auth(appId, pwd) == 0)
            return ;

        // Fixed test payload of repeated 'a' characters.
        String test = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
        ret = m_smf_obj.SMF_SSLSend(sctx, test.getBytes());
        Log("obj.SMF_SSLSend return " + ret);
        if (ret != 0) {
            return ;
        }
        try {
            // Waits one second before a single receive; an interruption is swallowed and the
            // receive still runs.
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
        }
        // A single receive into a 1024-byte buffer.
        ReturnByteArray recv = new ReturnByteArray(1024);
        ret = m_smf_obj.SMF_SSLRecv(sctx, recv);
        Log("obj.SMF_SSLRecv return " + ret);
        if (ret != 0) {
            return ;
        }
        Log("obj.SMF_SSLRecv recv " + new String(recv.valuesWithCopy()));

        Log(">>>>>>ssl_send over<<<<<<<");
    }

    //测试驱动功能用
    public void beginTest(String appId, String pwd, String pin) {

        //初始化应用
        if (initialize(appId) == 0)
            return ;

        //设置应用口令
        if (auth(appId, pwd) == 0)
            return ;


        //创建证书
        if (enrollCert(pin) != 2000)
            return ;

        // Runs on the context left by enrollment. Any helper returning 0 stops the chain, so
        // unInitialize runs only after every earlier step has succeeded.
        if (signAndVerify() == 0)
            return ;

        if (sslSendAndRecv() == 0)
            return ;

        if (unInitialize() == 0)
            return ;
    }

    public int initialize(String appid) {
        // Returns 1 on success and 0 on failure, the reverse of the native convention where 0
        // means success. The same holds for unInitialize, auth and verifyPin.
        int ret = 0;
        ReturnByteArray ctx = new ReturnByteArray(8);
        ret = m_smf_obj.SMF_Initialize(appid.getBytes(), m_url.getBytes(), ctx);
        Log("obj.SMF_Initialize() return " + ret);
        if (ret != 0)
            return 0;
        // Assigned only on success, so a failed initialize leaves the previous m_ctx in place.
        m_ctx = ctx.valuesWithCopy();
        Log(Arrays.toString(m_ctx));
        return 1;
    }

    public int unInitialize() {
        int ret = 0;
        // m_ctx is not cleared afterwards, so later calls without initialize still pass the same
        // bytes.
        ret = m_smf_obj.SMF_Uninitialize(m_ctx);
        Log("obj.SMF_Uninitialize() return " + ret);
        if (ret != 0)
            return 0;
        return 1;
    }

    public int auth(String appid, String pwd) {
        int ret = 0;
        ReturnByteArray authinfo = new ReturnByteArray(2048);
        byte[] p10 = new byte[2048];
        Log("obj.SMF_InitAuth begin");
        ret = m_smf_obj.SMF_InitAuth(m_ctx, AT_PWD_THRID, p10, authinfo);
        Log("obj.SMF_InitAuth return " + ret);
        // The 1 or 0 result is decided by SMF_DoAuth's code.
        ret = m_smf_obj.SMF_DoAuth(m_ctx, appid.getBytes(), pwd.getBytes(), "1111".getBytes());
        Log("obj.SMF_DoAuth return " + ret);
        if (ret != 0)
            return 0;
        return 1;
    }

    public int verifyPin() {
        int ret = 0;
        ReturnInt pinerr = new ReturnInt();
        // Checks m_pin, which is the value last set by newCert, delayCert, resetPin or enrollCert, or the field
        // default.
        ret = m_smf_obj.SMF_VerifyPin(m_ctx, m_pin.getBytes(), pinerr);
        Log("obj.SMF_VerifyPin return " + ret);
        if (ret != 0)
            return 0;
        return 1;
    }

    /**
     * Returns the native error code if enrollment or the state query fails, otherwise the state
     * value. newCert and beginTest go on only when this is 2000, a valid certificate.
     */
    public int enrollCert(String pin) {
        int ret = 0;
        // Stored before enrollment, so later verifyPin calls check this PIN.
        m_pin = pin;
        ret = m_smf_obj.SMF_CertEnroll(m_ctx, pin.getBytes());
        Log("obj.SMF_CertEnroll return " + ret);
        if (ret != 0)
            return ret;

        ReturnInt certs = new ReturnInt();
        // Queries slot 0, the same slot the export and getter calls use.
        ret = m_smf_obj.SMF_CertState(m_ctx, 0, certs);
        Log("obj.SMF_CertState return " + ret);
        if (ret != 0)
            return ret;
        Log("obj.SMF_CertState state:  " + certs.getValue());
        return certs.getValue();
    }

    public String getSeriral(){
        // Uses the current m_ctx without initializing. It returns null on a nonzero code,
        // otherwise the HEX_SN item of the slot 0 certificate as text.
        int ret = 0;
        android.util.Log.d(TAG, "getSeriral start");
        ReturnByteArray retByteArray =  new ReturnByteArray(2048);
        ret = m_smf_obj.SMF_GetCertInfo(m_ctx,0,"HEX_SN".getBytes(),retByteArray);
        android.util.Log.d(TAG,"getSeriral return code:  "+ret);
        if(ret!=0){
            return null;
        }else{
            return new String(retByteArray.valuesWithCopy());
        }
    }
    public int certState(int cert_type) {
        // Returns the nonzero native error code on failure, otherwise the state for cert_type, as
        // enrollCert does for slot 0.
        int ret = 0;
        ReturnInt certs = new ReturnInt();
        ret = m_smf_obj.SMF_CertState(m_ctx, cert_type, certs);
        Log("obj.SMF_CertState return " + ret);
        if (ret != 0)
            return ret;
        Log("obj.SMF_CertState state:  " + certs.getValue());
        return certs.getValue();
    }

    public int encAndDecData() {
        // Self-test that encrypts a fixed string to the own certificate and decrypts it at once,
        // returning 1 only when both steps succeed. It needs an earlier initialize and auth.
        int ret = 0;

        //自己给自己加密这里只做一个demo
        ReturnByteArray certChain = new ReturnByteArray(2048);
        ret = m_smf_obj.SMF_ExportCertificate(m_ctx, 0, certChain);
        Log("obj.SMF_ExportCertificate return " + ret);
        if (ret != 0)
            return 0;

        Log("obj.SMF_ExportCertificate cert: " + new String(certChain.valuesWithCopy()));

        byte cert[][] = new byte[1][];
        cert[0] = certChain.valuesWithCopy();

        /* 加密 */
        String ori_data = Base64.encodeToString("123123".getBytes(), Base64.DEFAULT);
        ReturnByteArray enc_data = new ReturnByteArray(2048);
        Log("obj.SMF_EncryptMessage ori_data " + ori_data);
        ret = m_smf_obj.SMF_EncryptMessage(m_ctx, cert, 1, ori_data.getBytes(), enc_data);
        Log("obj.SMF_EncryptMessage return " + ret);
        if (ret != 0)
            return 0;

        Log("obj.SMF_EncryptMessage enc_data: " + new String(enc_data.valuesWithCopy()));

        /* 解密 */
        ReturnByteArray dec_data = new ReturnByteArray(20);
        ret = m_smf_obj.SMF_DecryptMessage(m_ctx, enc_data.valuesWithCopy(), dec_data);
        Log("obj.SMF_DecryptMessage return " + ret);
        if (ret != 0)
            return 0;

        Log("obj.SMF_DecryptMessage dec_data: " + new String(dec_data.valuesWithCopy()));

        return 1;
    }

    public int signAndVerify() {
        // Signs and verifies within one call using local buffers, leaving signed_data untouched.
        int ret = 0;

        /* 签名 */
        String ori_data = Base64.encodeToString("test_msg".getBytes(), Base64.DEFAULT);
        ReturnByteArray signed_msg = new ReturnByteArray(2048);
        ret = m_smf_obj.SMF_SignMessage(m_ctx, ori_data.getBytes(), signed_msg);
        Log("obj.SMF_SignMessage return " + ret);
        if (ret != 0)
            return 0;

        byte[] signmsg = signed_msg.valuesWithCopy();
        Log("obj.SMF_SignMessage signed_msg:  " + new String(signmsg));

        /* 验签 */
        ret = m_smf_obj.SMF_VerifyMessage(m_ctx, signmsg);
        Log("obj.SMF_VerifyMessage return " + ret);
        if (ret != 0)
            return 0;

        return 1;
    }

    public int sslSendAndRecv() {
        // Opens, uses and frees its own SSL handle, independent of the sctx field used by ssl_conn
        // and ssl_send.
        int ret = 0;
        ReturnByteArray sctx = new ReturnByteArray(8);
        ret = m_smf_obj.SMF_SSLNew(m_ctx, sctx);
        Log("obj.SMF_SSLNew return " + ret);
        if (ret != 0) {
            return 0;
        }
        byte sctx_[] = sctx.valuesWithCopy();

        // Fixed endpoint, whereas ssl_conn takes its endpoint as parameters.
        String ipAddr = "10.0.80.72";
        int port = 50445;
        ret = m_smf_obj.SMF_SSLConnect(sctx_, ipAddr.getBytes(), port, 3000);
        Log("obj.SMF_SSLConnect return " + ret);
        if (ret != 0) {
            return 0;
        }

        String test = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
        ret = m_smf_obj.SMF_SSLSend(sctx_, test.getBytes());
        Log("obj.SMF_SSLSend return " + ret);
        if (ret != 0) {
            return 0;
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
        }
        ReturnByteArray recv = new ReturnByteArray(1024);
        ret = m_smf_obj.SMF_SSLRecv(sctx_, recv);
        Log("obj.SMF_SSLRecv return " + ret);
        Log("obj.SMF_SSLRecv recv " + new String(recv.valuesWithCopy()));

        // The handle is freed after the exchange, so nothing is left open when this returns 1.
        ret = m_smf_obj.SMF_SSLFree(sctx_);
        Log("obj.SMF_SSLFree return " + ret);
        if (ret != 0) {
            return 0;
        }
        return 1;
    }

    public String getIssueOU(){
        // Same lookup as getSeriral but for the I_OU item. It returns null on a nonzero code.
        int ret = 0;
        android.util.Log.d(TAG, "getIssueOU start");
        ReturnByteArray retByteArray =  new ReturnByteArray(2048);
        ret = m_smf_obj.SMF_GetCertInfo(m_ctx,0,"I_OU".getBytes(),retByteArray);
        android.util.Log.d(TAG,"getIssueOU return code:  "+ret);
        if(ret!=0){
            return null;
        }else{
            return new String(retByteArray.valuesWithCopy());
        }
    }
    public String getSCN(){
        // Same lookup as getSeriral but for the S_CN item. It returns null on a nonzero code.
        int ret = 0;
        android.util.Log.d(TAG, "getIssueOU start");
        ReturnByteArray retByteArray =  new ReturnByteArray(2048);
        ret = m_smf_obj.SMF_GetCertInfo(m_ctx,0,"S_CN".getBytes(),retByteArray);
        android.util.Log.d(TAG,"getIssueOU return code:  "+ret);
        if(ret!=0){
            return null;
        }else{
            return new String(retByteArray.valuesWithCopy());
        }
    }
    public String getSOU(){
        // Same lookup as getSeriral but for the S_OU item. It returns null on a nonzero code.
        int ret = 0;
        android.util.Log.d(TAG, "getIssueOU start");
        ReturnByteArray retByteArray =  new ReturnByteArray(2048);
        ret = m_smf_obj.SMF_GetCertInfo(m_ctx,0,"S_OU".getBytes(),retByteArray);
        android.util.Log.d(TAG,"getIssueOU return code:  "+ret);
        if(ret!=0){
            return null;
        }else{
            return new String(retByteArray.valuesWithCopy());
        }
    }

}
