package belnenia.pkix.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belnenia.android.pki.pkix.util.LdapAndroid;
import belnenia.crypto.provider.JeTS;
import belnenia.crypto.provider.PKIConstants;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.pkix.X509Certificate;

/**
 * <pre>
 * LDAP에 접근하여 인증서와 CRL을 검색하는 클래스
 * 실행 환경에 따라 다음 클래스에 처리를 위임한다.
 *        belnenia.android.pki.pkix.util.LdapAndroid : 안드로이드 전용 클래스
 *        belnenia.pkix.util.LdapJDK : JDK 전용 클래스
 *        
 * 사용법 
 *       Ldap 내의 메소드는 정적 메소드들로
 *   인스턴스를 생성하지 않고 다음처럼 콜할 수 있다.
 *       try{
 *		       X509Certificate[] certs = Ldap.getCertFromLDAP(
 *                    "ldap://ldap.example/", "cn=ABCert1,o=example");
 *       	}catch(Exception e){
 *       	}
 *       인스턴스가 없으므로, 파라미터, 리턴타입, 예외 처리를 꼼꼼히 살펴야 한다.
 * </pre>
 * 
 */
public class Ldap {
    /**
     * LDAP URL 정규식 패턴.
     */
    final static String ldapRegex = "^ldap://([\\w\\.-]+)(?:\\:([\\d]+))?(?:/(([^\\?]+)(?:\\?([\\w-;=]+))?.*))?";
    
    /* ----------------------------------------
       공인 인증서 관련 기능 :
       DN을 가지고 LDAP 서버에 질의해서 
       UserCertificate 속성의 인증서를 모두 가져온다.
      ---------------------------------------- */
    public static X509Certificate[] getCertFromLDAP(String url, String dn)
            throws ASN1Exception, CertificateException,
            UnsupportedEncodingException {
        // 103 : 안드로이드 환경
        if (JeTS.getType() == PKIConstants.ANDROID_TYPE) return LdapAndroid.getCertFromLDAP(url, dn);
        // Any type other than the Android one goes to the JNDI-based implementation.
        return LdapJDK.getCertFromLDAP(url, dn);
    }
    
    /* ----------------------------------------
       CRL 관련 기능들 :
       DN을 가지고 LDAP 서버에 질의해서 CRL(ASN) 객체를 가져온다.
      ---------------------------------------- */
    /**
     * LDAP 서버에서 CRL을 가져오는 메소드. <br> 
     * @param url ldap connection url
     * @param crl detect ldap entry of crl. if crl true ->
     *            certificateRevocationList : or authorityRevocationList.
     * @return return crl oss asn1 form
     * @throws ASN1Exception if oss decode error occurred.
     * @throws IOException if an I/O error occurred.
     * @throws CRLException if crl was not defined in ldap.
     */
    public static ASN1Info getCRL(String url, boolean crl)
            throws ASN1Exception, IOException, CRLException {
        // 103 : 안드로이드 환경
        if (JeTS.getType() == PKIConstants.ANDROID_TYPE) return LdapAndroid.getCRL(url, crl);
        return LdapJDK.getCRL(url, crl);
    }

    /**
     * ldap://ip:port/dn 에 대해서 파싱한다. 
     * <pre>
     * (case insensitive) 그룹
     * group 1 - host     : hostname or ip
     * group 2 - port     : 없을 수도 있다.
     * group 3 - dnwithattr : 입력 문자열의 나머지 모두
     * group 4 - dn       : 그 중에서 '?'로 시작하는 부분을 제외하면  DN 자체가 된다.
     * group 5 - attr     : '?' 뒤의 attribute. 없을 수도 있다.
     * </pre>
     * 
     * @param url "ldap://"으로 시작하는 url. 형식이 맞지 않으면 
     *            RuntimeException을 던진다.
     * @return Matcher object 
     */
    private static Matcher parsingLdapUrl(String url) {
        Pattern p = Pattern.compile(ldapRegex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        if(m.matches())
        	return m;
        
        throw new RuntimeException("Ldap 오류 : " +url 
                +"\nValid url 형식 :(ldap://hostname(:port)/dn(?attribute) ");
    }  


    // 그룹 별로 값을 출력하는 메소드들
    public static String getHost(String url){
    	return parsingLdapUrl(url).group(1); 
    }

    // 포트 정보가 없는 경우도 고려해야 하므로 실패하면 기본 포트값 389 를 반환한다.
    public static int getPort(String url){
    	// A malformed URL raises its RuntimeException inside this try as well. getPort therefore
    	// never throws and returns 389 for a missing port and for an unparsable URL alike.
    	try{
    	    return Integer.parseInt(parsingLdapUrl(url).group(2));
    	}catch(Exception e){
    		return 389;
    	}
    }

    public static String getDNandAttribute(String url){
    	return parsingLdapUrl(url).group(3);
    }

    public static String getDN(String url){
    	return parsingLdapUrl(url).group(4);
    }
    
    /**
     * Returns null when no "?attribute" part follows the DN.
     */
    public static String getAttribute(String url){
    	return parsingLdapUrl(url).group(5);
    }
}
