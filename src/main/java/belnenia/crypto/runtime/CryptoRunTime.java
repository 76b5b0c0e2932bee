package belnenia.crypto.runtime;

import com.telrenex.license.asn.LicenseUtil;
import com.telrenex.license.asn.LicenseV1;
import com.telrenex.license.asn.LicenseV2;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ChoiceOfTime;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.pkcs.PKCSException;

public class CryptoRunTime {
	
	private static String archivePath;
	
	/**
	 * 서버에 있는 모든 IP를 리턴한다.
	 * @return String Vector
	 * @throws SocketException
	 */
	public Vector getAllLocalIP() throws SocketException {
		NetworkInterface iface = null;
		Vector hostips = new Vector();
		for (Enumeration ifaces = NetworkInterface.getNetworkInterfaces(); ifaces.hasMoreElements();) {
		    iface = (NetworkInterface) ifaces.nextElement();
		    InetAddress ia = null;
		    for (Enumeration ips = iface.getInetAddresses(); ips.hasMoreElements();) {
		        ia = (InetAddress) ips.nextElement();
		        hostips.add(ia.getHostAddress());
		    }
		}
		return hostips;
	}
	
	public void parseFile(String filePath)
	throws IOException, ASN1Exception, PKCSException{
		FileInputStream fin = new FileInputStream(filePath);
		byte[] b = new byte[fin.available()];
		fin.read(b);
		int v = LicenseUtil.getVersion(b);
		switch(v){
		case 1:
			LicenseV1 l1 = new LicenseV1(new FileInputStream(filePath));
			l1.verify();
			break;
		case 2:
			LicenseV2 l2 = new LicenseV2(new FileInputStream(filePath));
			l2.verify();
			break;
		default:
			throw new RuntimeException("라이센스 검증 오류 : 라이센스 버전은 1, 2 중에 하나여야 합니다.");
		}
	}

	public void setSerialNumber(OctetString sn){}

	public OctetString getSerialNumber(){return null;}

	public void setNotAfter(ChoiceOfTime na){}

	public ChoiceOfTime getNotAfter(){return null;}

	public void setNotBefore(ChoiceOfTime nb){}

	public ChoiceOfTime getNotBefore(){return null;}

	public void setIdentityInfo(OctetString ip){}

	public OctetString getIdentityInfo(){return null;}

	public void setCompanyName(String cn){}

	public String getCompanyName(){return null;}
	
	public void setArchivePath(String path){
		archivePath = path;
	}
	
	public String getArchivePath() {
		return archivePath;
	}
	
	/**
	 * String값을 Date로 변환시켜 리턴한다.
	 * @param strDate - 날짜 String
	 * @return Date
	 */
	public static Date StringToDate(String strDate) throws ParseException{
		return LicenseUtil.StringToDate(strDate);
	}
	
	public void setValidTime(String validFrom, String validTo) 
	throws ParseException{}
	
	/**
	 * 16진수 형태로 된 문자열을 일반 문자열로 변환한다.
	 * @param hexString - 16진수 형태로 된 문자열
	 * @param s - 변환된 문자열을 가지는 StringBuffer
	 * @return void 형, 이 함수 자체로는 값을 리턴하지 않고 2번째 인자인
	 * 		   StringBuffer에 변환된 값을 담아 보냄(2번째 인자가 레퍼런스타입이기 때문에)
	 */
	public static final void hexToString(String hexString,StringBuffer s){
		LicenseUtil.hexToString(hexString,s);
	}
	
	/**
	 * 16진수 형태로 된 문자열을 일반 문자열로 변환한다.
	 * @param hexString - 16진수 형태로 된 문자열
	 * @return 변환된 String return
	 */
	public static final String hexToString(String hexString){
		return LicenseUtil.hexToString(hexString);
	}
}
