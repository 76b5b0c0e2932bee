package com.telrenex.license;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
 * 라이센스의 IP와 유효기간 검사.
 */
public class LicenseUtil {

	/** 라이센스 날짜 문자열의 기본 형식 */
	public final static DateFormat dflFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 라이센스의 IP가 이 운영체제의 IP 중 하나와 맞는지 검사한다. IPV4는 4번째 자리에만,
	 * IPV6는 어느 자리에나 모든 값과 맞는 *를 쓸 수 있다(IPV4 호환 형식 안에서는 마지막 숫자만).
	 * @throws RuntimeException 형식이 잘못되었거나(Error.LICENSE_IP_INVALID_FORMAT) 맞는 IP가 없을 때(Error.LICENSE_IP_INVALID)
	 */
	public static void checkIP(String ip) throws SocketException {
		int[] pattern = toBytes(ip == null ? "" : ip.trim());
		if (pattern == null)
			throw new RuntimeException(Error.LICENSE_IP_INVALID_FORMAT);
		for (Enumeration is = NetworkInterface.getNetworkInterfaces(); is.hasMoreElements();) {
			for (Enumeration as = ((NetworkInterface) is.nextElement()).getInetAddresses(); as.hasMoreElements();) {
				if (matches(pattern, ((InetAddress) as.nextElement()).getAddress()))
					return;
			}
		}
		throw new RuntimeException(Error.LICENSE_IP_INVALID);
	}

	/**
	 * 현재 시각이 nb와 na 사이인지 검사한다.
	 * @throws RuntimeException 유효기간 밖일 때
	 */
	public static void checkTime(Date nb, Date na) {
		Date now = new Date();
		if (nb == null || na == null || now.before(nb) || now.after(na))
			throw new RuntimeException("라이센스 유효기간 오류. 유효기간: " + (nb == null ? null : dflFormat.format(nb))
					+ " ~ " + (na == null ? null : dflFormat.format(na)));
	}

	/** 같은 길이이고 *(-1)가 아닌 바이트가 모두 같은가? */
	private static boolean matches(int[] pattern, byte[] address) {
		if (address.length != pattern.length)
			return false;
		for (int i = 0; i < pattern.length; i++)
			if (pattern[i] >= 0 && pattern[i] != (address[i] & 0xFF))
				return false;
		return true;
	}

	/**
	 * IP를 바이트들(IPV4는 4개, IPV6는 16개)로 바꾼다. *는 -1이다. 형식이 잘못되었으면 null.
	 */
	private static int[] toBytes(String ip) {
		if (ip.indexOf(':') < 0) {
			String[] p = ip.split("\\.", -1);
			if (p.length != 4)
				return null;
			int[] b = new int[4];
			for (int i = 0; i < 4; i++) {
				if (p[i].equals("*") && i == 3)
					b[i] = -1;
				else if (p[i].matches("\\d{1,3}") && Integer.parseInt(p[i]) <= 255)
					b[i] = Integer.parseInt(p[i]);
				else
					return null;
			}
			return b;
		}
		int[] v4 = null;
		int last = ip.lastIndexOf(':');
		if (ip.indexOf('.') > last) {
			// IPV4 호환 형식: 마지막 부분이 16비트 두 자리를 차지한다.
			v4 = toBytes(ip.substring(last + 1));
			if (v4 == null)
				return null;
			ip = ip.substring(0, last + 1) + "0:0";
		}
		int dc = ip.indexOf("::");
		String[] head = split(dc < 0 ? ip : ip.substring(0, dc));
		String[] tail = split(dc < 0 ? "" : ip.substring(dc + 2));
		int n = head.length + tail.length;
		if (dc < 0 ? n != 8 : n > 7 || ip.indexOf("::", dc + 1) >= 0)
			return null;
		int[] b = new int[16];
		for (int i = 0; i < 8; i++) {
			String g = i < head.length ? head[i] : i >= 8 - tail.length ? tail[i - 8 + tail.length] : "0";
			if (g.equals("*")) {
				b[2 * i] = b[2 * i + 1] = -1;
			} else if (g.matches("[0-9a-fA-F]{1,4}")) {
				b[2 * i] = Integer.parseInt(g, 16) >> 8;
				b[2 * i + 1] = Integer.parseInt(g, 16) & 0xFF;
			} else {
				return null;
			}
		}
		if (v4 != null)
			System.arraycopy(v4, 0, b, 12, 4);
		return b;
	}

	private static String[] split(String s) {
		return s.length() == 0 ? new String[0] : s.split(":", -1);
	}
}
