/*
 * Holds Korean message strings for provider failures, one public constant per case, covering wrong
 * type arguments, private-key and password errors, missing certificates and problems reading or
 * verifying the CaPubs trust-anchor file.
 */
package belnenia.crypto.provider;

/*
 * 에러 메세지
 */
public class PKIError {

    /**
     * Names all five PKIConstants type values accepted where a directory, certificate or private
     * key can be chosen, one per line.
     */
    public static final String TYPE_WRONG =
            "인자(type)에는 다음 중에 선택해야 합니다. \n"
                    + "PKIConstants.CERT_DIR \n"
                    + "PKIConstants.SIGN_CERT \n"
                    + "PKIConstants.SIGN_CERT_PRIV \n"
                    + "PKIConstants.KM_CERT \n"
                    + "PKIConstants.KM_CERT_PRIV";

    /**
     * Narrower list that allows only the two certificate types, for calls that accept certificates
     * alone.
     */
    public static final String CERT_ONLY =
            "인자(type)에는 다음 중에 선택해야 합니다. \n"
                    + "PKIConstants.SIGN_CERT \n"
                    + "PKIConstants.KM_CERT \n";

    /**
     * Narrower list that allows only the two private-key types.
     */
    public static final String PRIVATE_KEY_ONLY =
            "인자(type)에는 다음 중에 선택해야 합니다. \n"
                    + "PKIConstants.SIGN_CERT_PRIV \n"
                    + "PKIConstants.KM_CERT_PRIV";

    public static final String PRIVATE_KEY_READ_FAIL =
            "개인키를 읽어오지 못했습니다";

    public static final String PRIVATE_KEY_PASSWORD_CHANGE_FAIL =
            "인증서 비밀번호가 틀렸습니다. 비밀번호 변경을 취소합니다.";

    /**
     * States the password rule: at least eight characters, with at least one letter and at least
     * one digit.
     */
    public static final String PRIVATE_KEY_PASSWORD_FORMAT_WRONG =
            "비밀번호 형식 오류입니다. 비밀번호는 8 자리 이상으로 문자와 숫자가 하나 이상 포함 되어야 합니다";

    public static final String CA_PUBS_SETTING_FAIL =
            "belnenia.crypto.provider.CaPubs 설정 오류:  CaPubs.all, CaPubs.real 중에 설정 해야 합니다. \n";

    public static final String NOT_ANDROID_VERSION =
            "ScorePKI 안드로이드 버전을 사용하시기 바랍니다";

    public static final String INVALID_ROOT_TYPE =
            "rootType은 PKIConstans.NPKI 혹은 PKIConstans.GPKI 중에 하나여야 합니다. ";

    public static final String INVALID_USER_TYPE =
            "userType은 PKIConstans.USER 여야 합니다. ";

    public static final String INVALID_STORAGE_TYPE =
            "storageType은 PKIConstans.STORAGE_SD 여야 합니다. ";

    /**
     * Tells the user to load certificates first or to check that they sit in the SD-card folder
     * laid out by root type, issuer, USER and certificate DN.
     */
    public static final String NO_LOADED_CERTS =
            "로딩된 인증서가 없습니다. ScorePKI.loadCerts 를 실행하거나 SD카드의 올바른 폴더에(/sdcard/NPKI/인증기관/USER/인증서DN) 인증서가 있는지 확인하세요.";

    public static final String CA_PUBS_FILE_NOT_FOUND =
            "CaPubs를 읽어 오는데 실패 하였습니다. 설정파일(belnenia3280.properties)의 TrustAnchor 경로를 확인하세요.";

    public static final String CA_PUBS_FILE_PATH_READ_FAIL =
            "CaPubs 파일 경로를 읽어 오는데 실패 하였습니다. 설정파일(belnenia3280.properties)의 TrustAnchor 경로가 제대로 설정되어 있는지 확인하세요. ";

    /**
     * Two sentences joined with no separator; the second advises transferring the CaPubs file in
     * binary mode.
     */
    public static final String CA_PUBS_VERIFY_FAIL =
            "CaPubs 검증 실패 : 설정파일(belnenia3280.properties)의 TrustAnchor 경로를 확인하세요. " +
                    "CaPubs 검증 실패 : 또한 CaPubs파일은 Unix->Windows로 ftp전송시 binary로 설정하셔야 합니다.";

    /**
     * Has no subject and says only that something does not exist.
     */
    public static final String NO_TYPED_DATA =
            "이 존재하지 않습니다.";


}
