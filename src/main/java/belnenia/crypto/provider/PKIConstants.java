package belnenia.crypto.provider;

/**
 * ScorePKI 가 사용하는 PKI 상수들
 */
public interface PKIConstants {

    //디바이스 플랫폼 Type
    public static final int SERVER_TYPE = 101;
    public static final int CLIENT_TYPE = 102;
    /**
     * The int codes are all distinct (101–103, 201–210), so a code passed to the wrong argument
     * never matches a value from another group.
     */
    public static final int ANDROID_TYPE = 103;

    //인증서 저장매체 Type
    public static final int STORAGE_SD = 201;
    public static final int STORAGE_DB = 202;//DB에서 인증서를 읽어오고 싶을 때 사용

    //공인인증서 Type
    public static final int NPKI = 203;
    public static final int GPKI = 204;
    //디렉토리명 (NPKI 또는 GPKI 로 된다)
    public static final String NPKI_DIR_NAME = "NPKI";
    /**
     * These directory names build the path /sdcard/NPKI/<CA dir>/USER/<DN> that NO_LOADED_CERTS
     * tells the user to check.
     */
    public static final String GPKI_DIR_NAME = "GPKI";

    //사용자 Type
    public static final int USER = 205;

    //디렉토리명
    public static final String USER_DIR_NAME = "USER";

    //디렉토리명
    public static final String CROSSCERT_DIR_NAME = "CrossCert";
    public static final String SIGNGATE_DIR_NAME = "SignGate";
    public static final String SIGNKOREA_DIR_NAME = "SignKorea";
    public static final String BELNENIA_DIR_NAME = "BelneNia";
    public static final String YESSIGN_DIR_NAME = "yessign";

    //인증서 유형 (인증서 종류)
    public static final int SIGN_CERT = 206;//서명용 인증서
    /**
     * SIGN_CERT through KM_CERT_PRIV pair one-to-one with the four file names below.
     */
    public static final int SIGN_CERT_PRIV = 207;//서명용 인증서 개인키
    public static final int KM_CERT = 208;//암/복호화용 인증서
    public static final int KM_CERT_PRIV = 209;//암/복호화용 인증서 개인키

    /**
     * CERT_DIR is accepted as a type together with the four codes above, as TYPE_WRONG lists.
     */
    public static final int CERT_DIR = 210;//인증서 경로

    //인증서 파일명
    public static final String SIGN_CERT_NAME = "signCert.der"; //서명용 인증서파일 이름
    public static final String SIGN_CERT_PRIV_NAME = "signPri.key"; //서명용 인증서 개인키 파일 이름
    public static final String KM_CERT_NAME = "kmCert.der"; //암/복호화용 인증서파일 이름
    public static final String KM_CERT_PRIV_NAME = "kmPri.key"; //암/복호화용 인증서 개인키 파일 이름

    public static final String CERT_DIR_NAME = "";//인증서 디렉토리 이름

}
