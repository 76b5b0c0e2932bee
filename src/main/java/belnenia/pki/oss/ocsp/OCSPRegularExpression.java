package belnenia.pki.oss.ocsp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OCSP Client URL 형식 확인을 위한 클래스
 *
 */
public class OCSPRegularExpression {
    /**
     * Group 1 is the host, group 2 the optional port digits, and group 3 the optional path
     * beginning with '/'.
     */
    private static String httpRegex = "^https?://([\\w\\.-]+)(?:\\:([\\d]+))?(/[/\\w:#@%;$()~_?+-=\\.&]*)?";

    /**
     * OCSP URL을 Parsing하는 함수
     *
     * @param url OCSP URL
     *
     * @return Matcher
     */
    private static Matcher parsingUrl(String url) {
        // matches() requires the whole URL to fit the pattern. A mismatch throws RuntimeException,
        // which getPort and getContext catch.
        Pattern p = Pattern.compile(httpRegex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);

        if (m.matches()) {
            return m;
        }

        throw new RuntimeException(
                "Url 오류 : " + url
                        + "\nValid url 형식 :(http(s)://hostname(:port)/context ");
    }

    /**
     * host 값을 반환
     *
     * @param url OCSP URL
     *
     * @return String OCSP의 host
     */
    public static String getHost(String url) {
        return parsingUrl(url).group(1);
    }

    /**
     * port값을 반환
     *
     * @param url OCSP URL
     *
     * @return int OCSP의 port
     */
    public static int getPort(String url) {
        try {
            return Integer.parseInt(parsingUrl(url).group(2));
        } catch (Exception e) {
            // Without a port (parseInt(null) throws), or when the URL does not match, the scheme's
            // default port: 443 for https, else 80.
            return url.regionMatches(true, 0, "https:", 0, 6) ? 443 : 80;
        }
    }

    /**
     * context path를 반환한다.
     *
     * @param url OCSP URL
     *
     * @return String OCSP의 context
     */
    public static String getContext(String url) {
        try {
            return parsingUrl(url).group(3).replaceFirst("(/$)", "");
        } catch (Exception e) {
            return "";
        }
    }

}
