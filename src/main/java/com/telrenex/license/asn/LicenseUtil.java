/*
 * Helpers for reading signed license files. getVersion unwraps the signed content and takes the
 * format version from either the component count or a version field. checkCert requires a signer
 * certificate whose subject DN matches the expected issuer. The hex and date helpers convert
 * stored text. The V1 and V2 license readers share the issuer DN and character set defined here.
 */
package com.telrenex.license.asn;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.pkcs.PKCSException;
import belnenia.pki.pkix.SignedData;
import belnenia.pki.pkix.X509Certificate;

public class LicenseUtil {

	public static String CHAR_SET = "UTF-8";

	/**
	 * Zero-based position of the version INTEGER in a V2 license, after name, IP, two dates and
	 * serial.
	 */
	private static int VERSION_INDEX = 5;

  final static String issuerDn = "cn=퉴킷라이센스발급자_0000117134,ou=AccreditedCA,o=BelneNia,c=KR";


	public static int getVersion(byte[] license) throws ASN1Exception, IOException, PKCSException {
		int result = 0;

		ASN1Info info = null;

		try {
			SignedData sd = new SignedData(license);

			byte[] l = sd.getContent();

			info = new ASN1Info(l) ;
			result = info.countComponents();
		} catch (ASN1Exception e) {
			throw new ASN1Exception("라이센스 버전 정보를 찾을 수 없습니다. : " + e.getMessage());
		} catch (PKCSException e) {
			throw new PKCSException("라이센스 버전 정보를 찾을 수 없습니다. : " + e.getMessage());
		}

		try {
			// V1 라이센스는 버전 필드 없이 5개 항목으로 구성된다.
			if (result == 5) {
				result = 1;
			} else {
				// Any other count is read as the later layout; a non-INTEGER at index 5 fails the
				// cast with ClassCastException rather than the ASN1Exception wrapped below.
				result = ((INTEGER) info.getComponentAt(VERSION_INDEX)).getIntValue().intValue();
			}
		} catch (ASN1Exception e) {
			throw new ASN1Exception("라이센스 버전 정보를 찾을 수 없습니다. : " + e.getMessage());
		}

		return result;
	}


   public final static DateFormat dflFormat = com.telrenex.license.LicenseUtil.dflFormat;

    /**
     *  hex 문자열(4자리당 한 문자)을 문자열로 변환 한다.
     */
    public final static String hexToString(String hex)
    {
        if (hex == null) {
            return("");
        }

        // Rounds the length down to a multiple of four, so trailing characters are ignored:
        // "00410" (length 5) gives 4, and only "0041" is decoded, to 'A'.
        int length = hex.length() & 0xfffffffc;
        StringBuffer result = new StringBuffer(length/4);
        hexToString(hex,result);
        return(result.toString());
    }

    public final static void hexToString(String hex, StringBuffer out)
    {
        if (hex == null) {
            return;
        }

        int length = hex.length() & 0xfffffffc;
        for (int pos = 0 ; pos < length ; pos += 4)
        {
            int this_char = 0;
            try
            {
                // A group that is not valid hex leaves this_char at 0, so a NUL character is
                // appended instead of an exception being thrown.
                this_char = Integer.parseInt(hex.substring(pos,pos+4),16);
            }
            catch (NumberFormatException NF_Ex)
            {
            }
            out.append((char) this_char);
        }
    }

	
    /**
     * A null input yields the epoch Date rather than null; other strings are parsed with the
     * shared dflFormat and may throw ParseException.
     */
    public static java.util.Date StringToDate(String strDate) throws ParseException {
        if(strDate == null) {
            return new java.util.Date(0);
        } else {
            return dflFormat.parse(strDate);
        }
    }	
	
	
    /**
     * Passes if any certificate's subject DN equals issuerDn exactly (case-sensitive
     * String.equals); a null or empty array and a missing match both throw RuntimeException.
     */
    public static void checkCert(X509Certificate[] certs, String issuerDn) {
    	
        if (certs == null || certs.length == 0) {
            throw new RuntimeException("서명자 정보 획득 실패.");
        }

        boolean found = false;
        for (int i = 0; i < certs.length; i++) {
            String dn = certs[i].getSubjectDNStr();
            if (issuerDn.equals(dn)) {
                found = true;
                break;
            }
        }

        if (!found) {
            throw new RuntimeException("잘못된 서명자 정보입니다.");
        }
    }	
	
}
