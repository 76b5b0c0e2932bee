package belnenia.crypto.provider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Properties;

import belnenia.crypto.provider.mac.Hmac;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.Name;

/**
 * JeTS 보안 제공자. 이 라이브러리의 암호 엔진을 등록하고, 설정 파일(belnenia3280.properties)의 값을
 * 알려준다.
 * <p>
 * 설정 키: CRLCacheDir(CRL 캐시 디렉토리, 기본 "" = 캐시하지 않음), CRLOverlapTime(CRL 갱신을 앞당길
 * 분, 기본 "0"), LdapTimeOut(LDAP 연결 제한 시간 밀리초, 기본 0 = 제한 없음), ApprovedMode(검증대상
 * 동작모드, 기본 false), TrustAnchor(신뢰하는 CA 인증서들을 DER로 이어 붙인 CaPubs 파일의 경로).
 */
public final class JeTS extends Provider {
    private static final long serialVersionUID = 1L;

    /** 마지막으로 installProvider가 읽은 설정. */
    private static Properties settings = new Properties();

    /** Android에서는 android.os.Build 클래스를 불러올 수 있다. */
    private static final int TYPE = isAndroid() ? PKIConstants.ANDROID_TYPE
            : "Server".equals(VersionInfo.getType()) ? PKIConstants.SERVER_TYPE
            : PKIConstants.CLIENT_TYPE;

    public JeTS() {
        super("JeTS", Double.parseDouble(VersionInfo.getVersion()),
                "JeTS Provider v" + VersionInfo.getVersion()
                        + " (SEED, DES, HAS160, HMAC, PBE, RSA)");
        put("Cipher.SEED", "belnenia.crypto.provider.cipher.SEED");
        put("Cipher.DES", "belnenia.crypto.provider.cipher.DES");
        put("Cipher.PBEWithSHAAndSEED", "belnenia.crypto.provider.pbe.PBEWithSHAAndSEED");
        put("Cipher.PBEWithHAS160AndSEED", "belnenia.crypto.provider.pbe.PBEWithHAS160AndSEED");
        put("Cipher.PBEWithMD5AndDES", "belnenia.crypto.provider.pbe.PBEWithMD5AndDES");
        put("Cipher.PBEWithSHAAndSEED4SignGate",
                "belnenia.crypto.provider.pbe.PBEWithSHAAndSEED4SignGate");
        put("MessageDigest.HAS160", "belnenia.crypto.provider.md.HAS160");
        put("SecretKeyFactory.PBE", "belnenia.pki.pkcs.PKCS5KeyFactory");
        put("AlgorithmParameters.PBES1", "belnenia.crypto.provider.pbe.PBES1Parameters");
        put("AlgorithmParameterGenerator.PBES1",
                "belnenia.crypto.provider.pbe.PBES1ParameterGenerator");
        put("Cipher.DESede", "belnenia.crypto.provider.cipher.DESede");
        put("Cipher.PBES2", "belnenia.crypto.provider.pbe.PBES2");
        put("AlgorithmParameters.PBES2", "belnenia.crypto.provider.pbe.PBES2Parameters");
        put("Cipher.PBEWithSHAAnd3_KeyTripleDES_CBC",
                "belnenia.crypto.provider.pbe.PBEWithSHAAnd3_KeyTripleDES_CBC");
        put("KeyGenerator.PKCS#12", "belnenia.crypto.provider.pbe.PKCS12KeyGenerator");
        put("Cipher.RSA", "belnenia.crypto.provider.rsa.RSACipher");
        put("KeyFactory.RSA", "belnenia.crypto.provider.rsa.RSAKeyFactory");
        putSignature("SHA1withRSA", "SHA1", "1.2.840.113549.1.1.5");
        putSignature("SHA256withRSA", "SHA256", "1.2.840.113549.1.1.11");
        putSignature("SHA384withRSA", "SHA384", "1.2.840.113549.1.1.12");
        putSignature("SHA512withRSA", "SHA512", "1.2.840.113549.1.1.13");
        putSignature("MD5withRSA", "MD5", "1.2.840.113549.1.1.4");
        putService(new Delegate("MessageDigest", "SHA-1", "SHA-1", "SHA1"));
        putService(new Delegate("MessageDigest", "SHA-256", "SHA-256", "SHA256"));
        putService(new Delegate("MessageDigest", "MD5", "MD5"));
        putService(new Delegate("Mac", "HMAC/SHA1", "SHA1"));
        putService(new Delegate("Mac", "HMAC/SHA256", "SHA256"));
    }

    /**
     * RSASignature의 내부 클래스로 서명 엔진을 이름과 식별자(OID)로 등록한다.
     */
    private void putSignature(String name, String digest, String oid) {
        put("Signature." + name, "belnenia.crypto.provider.rsa.RSASignature$" + digest);
        put("Alg.Alias.Signature." + oid, name);
    }

    /**
     * An engine whose instance is made on request: a digest that another installed provider
     * (the platform's) computes, or an HMAC over a digest of this provider.
     */
    private final class Delegate extends Provider.Service {
        private final String digest;

        Delegate(String type, String algorithm, String digest, String... aliases) {
            super(JeTS.this, type, algorithm, type.equals("Mac") ? Hmac.class.getName()
                    : MessageDigest.class.getName(), Arrays.asList(aliases), null);
            this.digest = digest;
        }

        public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
            if (getType().equals("Mac")) {
                return new Hmac(MessageDigest.getInstance(digest, JeTS.this));
            }
            for (Provider p : Security.getProviders()) {
                if (!(p instanceof JeTS) && p.getService("MessageDigest", digest) != null) {
                    return MessageDigest.getInstance(digest, p);
                }
            }
            throw new NoSuchAlgorithmException(digest + " 알고리즘을 제공하는 제공자가 없습니다.");
        }
    }

    /**
     * JeTS 제공자를 (한 번만) 등록하고 설정 파일을 읽는다.
     *
     * @param path 설정 파일(belnenia3280.properties)의 경로, ""이면 기본값을 쓴다
     * @throws IOException 설정 파일을 읽을 수 없는 경우
     */
    public static synchronized void installProvider(String path) throws IOException {
        Properties p = new Properties();
        if (path != null && path.length() > 0) {
            InputStream in = new FileInputStream(path);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        }
        settings = p;
        if (Security.getProvider("JeTS") == null) {
            Security.addProvider(new JeTS());
        }
    }

    /**
     * @return 실행 환경: PKIConstants.SERVER_TYPE, CLIENT_TYPE 또는 ANDROID_TYPE
     */
    public static int getType() {
        return TYPE;
    }

    private static boolean isAndroid() {
        try {
            Class.forName("android.os.Build");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * @return 검증대상 동작모드이면 true; 이때 HAS160, HMAC 등 비검증 알고리즘은 쓸 수 없다
     */
    public static boolean isApprovedMode() {
        return Boolean.valueOf(settings.getProperty("ApprovedMode", "false").trim()).booleanValue();
    }

    /**
     * @return CRL 캐시 디렉토리, ""이면 CRL을 캐시하지 않는다
     */
    public static String getCRLCacheDir() {
        return settings.getProperty("CRLCacheDir", "").trim();
    }

    /**
     * @return CRL의 다음 갱신 시각보다 몇 분 앞서 새 CRL을 가져올지를 나타내는 문자열
     */
    public static String getCRLOverlapTime() {
        return settings.getProperty("CRLOverlapTime", "0").trim();
    }

    /**
     * @return LDAP 연결 제한 시간(밀리초), 0이면 제한이 없다
     */
    public static int getLdapTimeOut() {
        return Integer.parseInt(settings.getProperty("LdapTimeOut", "0").trim());
    }

    /**
     * 설정의 TrustAnchor가 가리키는 CaPubs 파일(CA 인증서들을 DER로 이어 붙인 파일)에서 주체 DN이
     * dn인 인증서를 찾는다.
     *
     * @param dn 찾을 CA 인증서의 주체 DN
     * @return 부호화된 CA 인증서
     * @throws IOException TrustAnchor가 설정되지 않았거나 CaPubs 파일을 읽을 수 없는 경우
     * @throws CertificateException CaPubs 파일을 해석할 수 없거나 dn의 인증서가 없는 경우
     */
    public static byte[] getCert(String dn) throws IOException, CertificateException {
        String path = settings.getProperty("TrustAnchor", "").trim();
        if (path.length() == 0) {
            throw new IOException(PKIError.CA_PUBS_FILE_PATH_READ_FAIL);
        }
        byte[] all;
        try {
            all = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            throw new IOException(PKIError.CA_PUBS_FILE_NOT_FOUND, e);
        }
        ByteArrayInputStream in = new ByteArrayInputStream(all);
        while (in.available() > 0) {
            int start = all.length - in.available();
            try {
                ASN1 tbs = DERCoder.decode(in).getComponentAt(0);
                int pos = tbs.getComponentAt(0).instanceOf(ASN1Type.ConSpec) ? 1 : 0;
                if (new Name(tbs.getComponentAt(pos + 4)).getName().equals(dn)) {
                    return Arrays.copyOfRange(all, start, all.length - in.available());
                }
            } catch (Exception e) {
                throw new CertificateException(PKIError.CA_PUBS_VERIFY_FAIL, e);
            }
        }
        throw new CertificateException("CA 인증서[" + dn + "]" + PKIError.NO_TYPED_DATA);
    }
}
