// Stand-in for the vendor certificate SDK: the same calls, done in this process with BouncyCastle.
package com.koal.smf_api;

import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.modes.GCMModeCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Every call returns 0 on success or one of the ERR_ codes. Accounts, contexts and channels are
 * static, so every instance sees the same state for the life of the process.
 */
public class SmfApiJavah {

    public static final int ERR_PARAM = 101;    // missing or malformed argument
    public static final int ERR_HANDLE = 102;   // unknown context or channel handle
    public static final int ERR_AUTH = 103;     // unknown account, wrong password, or context not authenticated
    public static final int ERR_NO_CERT = 104;  // the account has no certificate
    public static final int ERR_PIN = 105;      // wrong PIN, one try used
    public static final int ERR_LOCKED = 106;   // no PIN tries left
    public static final int ERR_REVOKED = 107;  // the certificate is revoked
    public static final int ERR_BUFFER = 108;   // the result is larger than the buffer's capacity
    public static final int ERR_CRYPTO = 109;   // bad signature, ciphertext, padding or key
    public static final int ERR_IO = 110;       // the channel is not connected, failed or timed out

    // Values of SMF_CertState type 0.
    private static final int ST_NONE = 0, ST_VALID = 2000, ST_REVOKED = 2006, ST_LOCKED = 2024,
            ST_EXPIRED = 2025, ST_NOT_YET = 2026, ST_EXPIRING = 2027;

    static final int PIN_TRIES = 6;
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long EXPIRING = 30 * DAY;

    private static final Provider BC = new BouncyCastleProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final X500Name CA_NAME = new X500Name("CN=Stand-in CA,OU=Stand-in CA Unit");
    private static final Object LOCK = new Object();
    private static final Map<Long, Ctx> CONTEXTS = new HashMap<>();
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<Long, Channel> CHANNELS = new HashMap<>();
    private static Properties passwords;
    private static KeyPair caKey;

    private static final class Ctx {
        final String account;
        boolean authed;

        Ctx(String account) {
            this.account = account;
        }
    }

    private static final class Account {
        KeyPair key;
        X509CertificateHolder cert;
        byte[] pin;
        int tries;
        boolean revoked;
    }

    private static final class Channel {
        volatile Socket socket;

        void close() {
            Socket s = socket;
            socket = null;
            if (s != null)
                SmfApiJavah.close(s);
        }
    }

    //上下文
    public int SMF_Initialize(byte[] appId, byte[] url, ReturnByteArray ctx) {
        synchronized (LOCK) {
            // The url is kept by the caller only; nothing is contacted.
            if (appId == null || appId.length == 0 || ctx == null)
                return ERR_PARAM;
            long h = newHandle(CONTEXTS);
            if (!ctx.set(bytes(h)))
                return ERR_BUFFER;
            CONTEXTS.put(h, new Ctx(new String(appId)));
            return 0;
        }
    }

    public int SMF_Uninitialize(byte[] ctx) {
        synchronized (LOCK) {
            return CONTEXTS.remove(handle(ctx)) == null ? ERR_HANDLE : 0;
        }
    }

    /**
     * Starts a new authentication on the context; authinfo stays empty.
     */
    public int SMF_InitAuth(byte[] ctx, int type, byte[] p10, ReturnByteArray authinfo) {
        synchronized (LOCK) {
            Ctx c = ctx(ctx);
            if (c == null)
                return ERR_HANDLE;
            c.authed = false;
            return 0;
        }
    }

    /**
     * The account must be the context's own and the password the one in accounts.properties.
     */
    public int SMF_DoAuth(byte[] ctx, byte[] appId, byte[] pwd, byte[] code) {
        synchronized (LOCK) {
            Ctx c = ctx(ctx);
            if (c == null)
                return ERR_HANDLE;
            if (appId == null || pwd == null)
                return ERR_PARAM;
            String account = new String(appId);
            String expected = passwords().getProperty(account);
            c.authed = account.equals(c.account) && expected != null && expected.equals(new String(pwd));
            return c.authed ? 0 : ERR_AUTH;
        }
    }

    //证书
    public int SMF_CertEnroll(byte[] ctx, byte[] pin) {
        synchronized (LOCK) {
            Ctx c = ctx(ctx);
            int e = check(c, true, false);
            if (e != 0)
                return e;
            if (pin == null || pin.length == 0)
                return ERR_PARAM;
            try {
                KeyPair key = sm2KeyPair();
                X509CertificateHolder cert = issue(c.account, key.getPublic(), newSerial(), start());
                Account a = account(c);
                a.key = key;
                a.cert = cert;
                a.pin = pin.clone();
                a.tries = PIN_TRIES;
                a.revoked = false;
                return 0;
            } catch (Exception ex) {
                return ERR_CRYPTO;
            }
        }
    }

    /**
     * type 0: the state code (0 without a certificate); type 1: 1 with a certificate, else 0.
     */
    public int SMF_CertState(byte[] ctx, int type, ReturnInt out) {
        synchronized (LOCK) {
            Ctx c = ctx(ctx);
            if (c == null)
                return ERR_HANDLE;
            if (out == null || (type != 0 && type != 1))
                return ERR_PARAM;
            Account a = account(c);
            if (type == 1) {
                out.setValue(a.cert == null ? 0 : 1);
                return 0;
            }
            long now = System.currentTimeMillis();
            int state;
            if (a.cert == null)
                state = ST_NONE;
            else if (a.revoked)
                state = ST_REVOKED;
            else if (a.tries == 0)
                state = ST_LOCKED;
            else if (now < a.cert.getNotBefore().getTime())
                state = ST_NOT_YET;
            else if (now > a.cert.getNotAfter().getTime())
                state = ST_EXPIRED;
            else if (a.cert.getNotAfter().getTime() - now < EXPIRING)
                state = ST_EXPIRING;
            else
                state = ST_VALID;
            out.setValue(state);
            return 0;
        }
    }

    public int SMF_GetCertInfo(byte[] ctx, int type, byte[] item, ReturnByteArray out) {
        synchronized (LOCK) {
            Ctx c = ctx(ctx);
            int e = check(c, false, true);
            if (e != 0)
                return e;
            if (type != 0 || item == null || out == null)
                return ERR_PARAM;
            X509CertificateHolder cert = account(c).cert;
            String value;
            switch (new String(item)) {
                case "HEX_SN": value = hex(cert.getSerialNumber()); break;
                case "S_CN": value = rdn(cert.getSubject(), BCStyle.CN); break;
                case "S_OU": value = rdn(cert.getSubject(), BCStyle.OU); break;
                case "I_OU": value = rdn(cert.getIssuer(), BCStyle.OU); break;
                default: return ERR_PARAM;
            }
            return put(out, value.getBytes());
        }
    }

    /**
     * A wrong PIN uses one try and reports the tries left; at 0 the certificate is locked.
     */
    public int SMF_VerifyPin(byte[] ctx, byte[] pin, ReturnInt tries) {
        synchronized (LOCK) {
            Ctx c = ctx(ctx);
            int e = check(c, false, true);
            if (e != 0)
                return e;
            if (pin == null || tries == null)
                return ERR_PARAM;
            Account a = account(c);
            if (a.tries == 0) {
                tries.setValue(0);
                return ERR_LOCKED;
            }
            if (!MessageDigest.isEqual(a.pin, pin)) {
                tries.setValue(--a.tries);
                return ERR_PIN;
            }
            a.tries = PIN_TRIES;
            tries.setValue(PIN_TRIES);
            return 0;
        }
    }

    /**
     * Sets a new PIN, restores the tries and so unlocks the certificate.
     */
    public int SMF_PinReset(byte[] ctx, byte[] pin) {
        synchronized (LOCK) {
            Ctx c = ctx(ctx);
            int e = check(c, true, true);
            if (e != 0)
                return e;
            if (pin == null || pin.length == 0)
                return ERR_PARAM;
            Account a = account(c);
            a.pin = pin.clone();
            a.tries = PIN_TRIES;
            return 0;
        }
    }

    /**
     * Reissues the certificate with the same key and serial, valid from now.
     */
    public int SMF_CertDelay(byte[] ctx) {
        synchronized (LOCK) {
            Ctx c = ctx(ctx);
            int e = usable(c);
            if (e != 0)
                return e;
            Account a = account(c);
            try {
                a.cert = issue(c.account, a.key.getPublic(), a.cert.getSerialNumber(), now());
                return 0;
            } catch (Exception ex) {
                return ERR_CRYPTO;
            }
        }
    }

    /**
     * New key and certificate with a new serial; the PIN and tries stay.
     */
    public int SMF_CertUpdate(byte[] ctx) {
        synchronized (LOCK) {
            Ctx c = ctx(ctx);
            int e = usable(c);
            if (e != 0)
                return e;
            Account a = account(c);
            try {
                KeyPair key = sm2KeyPair();
                a.cert = issue(c.account, key.getPublic(), newSerial(), start());
                a.key = key;
                return 0;
            } catch (Exception ex) {
                return ERR_CRYPTO;
            }
        }
    }

    public int SMF_CertRevoke(byte[] ctx) {
        synchronized (LOCK) {
            Ctx c = ctx(ctx);
            int e = check(c, true, true);
            if (e != 0)
                return e;
            account(c).revoked = true;
            return 0;
        }
    }

    /**
     * Forgets the account's key, certificate and PIN; also fine when there is nothing to forget.
     */
    public int SMF_ResetAll(byte[] ctx) {
        synchronized (LOCK) {
            Ctx c = ctx(ctx);
            int e = check(c, true, false);
            if (e != 0)
                return e;
            ACCOUNTS.remove(c.account);
            return 0;
        }
    }

    /**
     * The certificate's DER as Base64 text on one line.
     */
    public int SMF_ExportCertificate(byte[] ctx, int type, ReturnByteArray out) {
        synchronized (LOCK) {
            Ctx c = ctx(ctx);
            int e = check(c, false, true);
            if (e != 0)
                return e;
            if (type != 0 || out == null)
                return ERR_PARAM;
            try {
                return put(out, b64(account(c).cert.getEncoded()));
            } catch (IOException ex) {
                return ERR_CRYPTO;
            }
        }
    }

    //签名
    /**
     * CMS SignedData (SM3withSM2) carrying the data, as Base64 text. No certificate is embedded:
     * the verifier uses the account's own.
     */
    public int SMF_SignMessage(byte[] ctx, byte[] data, ReturnByteArray out) {
        synchronized (LOCK) {
            Ctx c = ctx(ctx);
            int e = usable(c);
            if (e != 0)
                return e;
            if (data == null || out == null)
                return ERR_PARAM;
            Account a = account(c);
            try {
                ContentSigner signer = new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(a.key.getPrivate());
                CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
                gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                        new JcaDigestCalculatorProviderBuilder().setProvider(BC).build()).build(signer, a.cert));
                return put(out, b64(gen.generate(new CMSProcessableByteArray(data), true).getEncoded()));
            } catch (Exception ex) {
                return ERR_CRYPTO;
            }
        }
    }

    /**
     * The message must carry data and one signer, the account's current certificate.
     */
    public int SMF_VerifyMessage(byte[] ctx, byte[] signed) {
        synchronized (LOCK) {
            Ctx c = ctx(ctx);
            int e = check(c, false, true);
            if (e != 0)
                return e;
            if (signed == null)
                return ERR_PARAM;
            Account a = account(c);
            try {
                CMSSignedData cms = new CMSSignedData(unb64(signed));
                Collection<SignerInformation> signers = cms.getSignerInfos().getSigners();
                if (cms.getSignedContent() == null || signers.size() != 1)
                    return ERR_CRYPTO;
                SignerInformation si = signers.iterator().next();
                boolean ok = si.getSID().match(a.cert)
                        && si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(a.key.getPublic()));
                return ok ? 0 : ERR_CRYPTO;
            } catch (Exception ex) {
                return ERR_CRYPTO;
            }
        }
    }

    //加解密
    /**
     * Base64 of: count, then per recipient a length byte and the SM2 encryption of a fresh SM4
     * key, then a 12-byte nonce and the data under SM4-GCM with that key.
     */
    public int SMF_EncryptMessage(byte[] ctx, byte[][] certs, int count, byte[] data, ReturnByteArray out) {
        synchronized (LOCK) {
            if (ctx(ctx) == null)
                return ERR_HANDLE;
            if (certs == null || count < 1 || count > certs.length || count > 255 || data == null || out == null)
                return ERR_PARAM;
            byte[] key = random(16), nonce = random(12);
            ByteArrayOutputStream msg = new ByteArrayOutputStream();
            msg.write(count);
            for (int i = 0; i < count; i++) {
                try {
                    X509CertificateHolder cert = new X509CertificateHolder(unb64(certs[i]));
                    SM2Engine sm2 = new SM2Engine();
                    sm2.init(true, new ParametersWithRandom(PublicKeyFactory.createKey(cert.getSubjectPublicKeyInfo()), RANDOM));
                    byte[] wrapped = sm2.processBlock(key, 0, key.length);
                    msg.write(wrapped.length);
                    msg.write(wrapped, 0, wrapped.length);
                } catch (Exception ex) {
                    return ERR_PARAM;
                }
            }
            msg.write(nonce, 0, nonce.length);
            try {
                byte[] body = gcm(true, key, nonce, data);
                msg.write(body, 0, body.length);
            } catch (Exception ex) {
                return ERR_CRYPTO;
            }
            return put(out, b64(msg.toByteArray()));
        }
    }

    /**
     * Finds the key wrapped for this account's private key and gives back the data.
     */
    public int SMF_DecryptMessage(byte[] ctx, byte[] enc, ReturnByteArray out) {
        synchronized (LOCK) {
            Ctx c = ctx(ctx);
            int e = usable(c);
            if (e != 0)
                return e;
            if (enc == null || out == null)
                return ERR_PARAM;
            try {
                ByteBuffer in = ByteBuffer.wrap(unb64(enc));
                SM2Engine sm2 = new SM2Engine();
                sm2.init(false, PrivateKeyFactory.createKey(account(c).key.getPrivate().getEncoded()));
                byte[] key = null;
                for (int n = in.get() & 0xff; n > 0; n--) {
                    byte[] wrapped = new byte[in.get() & 0xff];
                    in.get(wrapped);
                    try {
                        if (key == null)
                            key = sm2.processBlock(wrapped, 0, wrapped.length);
                    } catch (Exception notForUs) {
                    }
                }
                byte[] nonce = new byte[12];
                in.get(nonce);
                byte[] body = new byte[in.remaining()];
                in.get(body);
                if (key == null || key.length != 16)
                    return ERR_CRYPTO;
                return put(out, gcm(false, key, nonce, body));
            } catch (Exception ex) {
                return ERR_CRYPTO;
            }
        }
    }

    /**
     * SM4-CBC with PKCS#7 padding; enc 1 encrypts, 0 decrypts.
     */
    public int SMF_Cipher(byte[] ctx, byte[] alg, byte[] key, byte[] iv, byte[] in, ReturnByteArray out, int enc) {
        synchronized (LOCK) {
            if (ctx(ctx) == null)
                return ERR_HANDLE;
            if (alg == null || !"SM4".equalsIgnoreCase(new String(alg)) || key == null || key.length != 16
                    || iv == null || iv.length != 16 || in == null || out == null || (enc != 0 && enc != 1))
                return ERR_PARAM;
            BufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()), new PKCS7Padding());
            sm4.init(enc == 1, new ParametersWithIV(new KeyParameter(key), iv));
            try {
                byte[] res = new byte[sm4.getOutputSize(in.length)];
                int n = sm4.processBytes(in, 0, in.length, res, 0);
                n += sm4.doFinal(res, n);
                return put(out, Arrays.copyOf(res, n));
            } catch (Exception ex) {
                return ERR_CRYPTO;
            }
        }
    }

    //通道
    public int SMF_SSLNew(byte[] ctx, ReturnByteArray sctx) {
        synchronized (LOCK) {
            if (ctx(ctx) == null)
                return ERR_HANDLE;
            if (sctx == null)
                return ERR_PARAM;
            long h = newHandle(CHANNELS);
            if (!sctx.set(bytes(h)))
                return ERR_BUFFER;
            CHANNELS.put(h, new Channel());
            return 0;
        }
    }

    /**
     * Plain socket. The host is always smf.ssl.host (default 127.0.0.1), the port smf.ssl.port
     * when set, so the addresses that the app names point at this machine.
     */
    public int SMF_SSLConnect(byte[] sctx, byte[] ip, int port, int timeoutMs) {
        Channel ch = channel(sctx);
        if (ch == null)
            return ERR_HANDLE;
        if (ip == null || timeoutMs <= 0)
            return ERR_PARAM;
        synchronized (ch) {
            ch.close();
            Socket s = new Socket();
            try {
                String p = System.getProperty("smf.ssl.port");
                InetSocketAddress to = new InetSocketAddress(
                        InetAddress.getByName(System.getProperty("smf.ssl.host", "127.0.0.1")),
                        p == null ? port : Integer.parseInt(p.trim()));
                s.connect(to, timeoutMs);
                s.setSoTimeout(timeoutMs);
                ch.socket = s;
                return 0;
            } catch (IllegalArgumentException ex) {
                close(s);
                return ERR_PARAM;
            } catch (IOException ex) {
                close(s);
                return ERR_IO;
            }
        }
    }

    public int SMF_SSLSend(byte[] sctx, byte[] data) {
        Channel ch = channel(sctx);
        if (ch == null)
            return ERR_HANDLE;
        if (data == null)
            return ERR_PARAM;
        Socket s = ch.socket;
        if (s == null)
            return ERR_IO;
        try {
            OutputStream o = s.getOutputStream();
            o.write(data);
            o.flush();
            return 0;
        } catch (IOException ex) {
            return ERR_IO;
        }
    }

    /**
     * Waits at most the connect timeout for the first bytes, then takes what else has arrived,
     * up to the capacity of out.
     */
    public int SMF_SSLRecv(byte[] sctx, ReturnByteArray out) {
        Channel ch = channel(sctx);
        if (ch == null)
            return ERR_HANDLE;
        if (out == null || out.capacity() == 0)
            return ERR_PARAM;
        Socket s = ch.socket;
        if (s == null)
            return ERR_IO;
        try {
            InputStream in = s.getInputStream();
            byte[] buf = new byte[out.capacity()];
            int n = in.read(buf);
            if (n < 0)
                return ERR_IO;
            while (n < buf.length && in.available() > 0) {
                int r = in.read(buf, n, Math.min(in.available(), buf.length - n));
                if (r < 0)
                    break;
                n += r;
            }
            return put(out, Arrays.copyOf(buf, n));
        } catch (IOException ex) {
            return ERR_IO;
        }
    }

    public int SMF_SSLFree(byte[] sctx) {
        Channel ch;
        synchronized (LOCK) {
            ch = CHANNELS.remove(handle(sctx));
        }
        if (ch == null)
            return ERR_HANDLE;
        synchronized (ch) {
            ch.close();
        }
        return 0;
    }

    //内部
    private static Long handle(byte[] h) {
        return h == null || h.length != 8 ? null : ByteBuffer.wrap(h).getLong();
    }

    private static byte[] bytes(long h) {
        return ByteBuffer.allocate(8).putLong(h).array();
    }

    private static long newHandle(Map<Long, ?> taken) {
        long h;
        do {
            h = RANDOM.nextLong();
        } while (h == 0 || taken.containsKey(h));
        return h;
    }

    private static Ctx ctx(byte[] h) {
        return CONTEXTS.get(handle(h));
    }

    private static Channel channel(byte[] h) {
        synchronized (LOCK) {
            return CHANNELS.get(handle(h));
        }
    }

    private static Account account(Ctx c) {
        return ACCOUNTS.computeIfAbsent(c.account, k -> new Account());
    }

    /**
     * 0 when the context exists, is authenticated if auth is set and has a certificate if cert
     * is set; else the error code.
     */
    private static int check(Ctx c, boolean auth, boolean cert) {
        if (c == null)
            return ERR_HANDLE;
        if (auth && !c.authed)
            return ERR_AUTH;
        if (cert && account(c).cert == null)
            return ERR_NO_CERT;
        return 0;
    }

    /**
     * For calls that use or renew the key: authenticated, a certificate, not revoked, not locked.
     */
    private static int usable(Ctx c) {
        int e = check(c, true, true);
        if (e != 0)
            return e;
        Account a = account(c);
        return a.revoked ? ERR_REVOKED : a.tries == 0 ? ERR_LOCKED : 0;
    }

    private static int put(ReturnByteArray out, byte[] value) {
        return out.set(value) ? 0 : ERR_BUFFER;
    }

    private static Properties passwords() {
        if (passwords == null) {
            Properties p = new Properties();
            try (InputStream in = SmfApiJavah.class.getResourceAsStream("accounts.properties")) {
                if (in != null)
                    p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                // no accounts then: every DoAuth fails
            }
            passwords = p;
        }
        return passwords;
    }

    private static KeyPair sm2KeyPair() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC", BC);
        g.initialize(new ECGenParameterSpec("sm2p256v1"), RANDOM);
        return g.generateKeyPair();
    }

    // A random positive 64-bit serial, always 16 hex digits.
    private static BigInteger newSerial() {
        return new BigInteger(64, RANDOM).setBit(63);
    }

    // Now, to the second, as X.509 keeps it.
    private static Date now() {
        return new Date(System.currentTimeMillis() / 1000 * 1000);
    }

    // Now plus smf.cert.startDays (default 0).
    private static Date start() {
        return new Date(now().getTime() + Long.getLong("smf.cert.startDays", 0) * DAY);
    }

    /**
     * A certificate signed by the stand-in CA: CN the account, OU the serial in hex, valid from
     * from for smf.cert.days (default 365; a negative count gives an expired one).
     */
    private static X509CertificateHolder issue(String account, PublicKey key, BigInteger serial, Date from) throws Exception {
        if (caKey == null)
            caKey = sm2KeyPair();
        Date to = new Date(from.getTime() + Long.getLong("smf.cert.days", 365) * DAY);
        X500Name subject = new X500NameBuilder(BCStyle.INSTANCE)
                .addRDN(BCStyle.CN, account).addRDN(BCStyle.OU, hex(serial)).build();
        ContentSigner signer = new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(caKey.getPrivate());
        return new JcaX509v3CertificateBuilder(CA_NAME, serial, from, to, subject, key).build(signer);
    }

    private static String hex(BigInteger n) {
        return n.toString(16).toUpperCase();
    }

    private static String rdn(X500Name name, ASN1ObjectIdentifier type) {
        RDN[] rdns = name.getRDNs(type);
        return rdns.length == 0 ? "" : ((ASN1String) rdns[0].getFirst().getValue()).getString();
    }

    private static byte[] gcm(boolean enc, byte[] key, byte[] nonce, byte[] in) throws Exception {
        GCMModeCipher g = GCMBlockCipher.newInstance(new SM4Engine());
        g.init(enc, new AEADParameters(new KeyParameter(key), 128, nonce));
        byte[] res = new byte[g.getOutputSize(in.length)];
        int n = g.processBytes(in, 0, in.length, res, 0);
        n += g.doFinal(res, n);
        return Arrays.copyOf(res, n);
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static byte[] b64(byte[] b) {
        return Base64.getEncoder().encode(b);
    }

    // Strict Base64, line breaks and spaces allowed.
    private static byte[] unb64(byte[] b) {
        return Base64.getDecoder().decode(new String(b, StandardCharsets.ISO_8859_1).replaceAll("\\s", ""));
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
        }
    }
}
