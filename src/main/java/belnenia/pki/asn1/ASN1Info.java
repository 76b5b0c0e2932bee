package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * DER로 부호화된 ASN.1 값 하나를 담는다. 바이트 배열이나 스트림에서 읽고,
 * 구성 요소를 살피며, 다시 DER로 쓴다.
 */
public class ASN1Info {
	private ASN1 asn1;

	public ASN1Info() {
	}

	public ASN1Info(ASN1 asn1) throws ASN1Exception {
		this.asn1 = asn1;
	}

	public ASN1Info(byte[] der) throws ASN1Exception {
		asn1 = DERCoder.decode(der);
	}

	/** 스트림에서 값 하나를 읽는다. 읽기 오류도 ASN1Exception이 된다. */
	public ASN1Info(InputStream is) throws ASN1Exception {
		try {
			asn1 = DERCoder.decode(is);
		} catch (IOException e) {
			throw new ASN1Exception("DER 복호화 오류: " + e.getMessage());
		}
	}

	public ASN1 toASN1() {
		return asn1;
	}

	public byte[] toByteArray() {
		return DERCoder.encode(asn1);
	}

	public void writeTo(OutputStream os) throws IOException {
		DERCoder.encodeTo(asn1, os);
	}

	/** 첫 구성 요소(서명된 구조의 TBS 부분)의 DER를 반환한다. */
	public byte[] getFirstSequence() throws ASN1Exception {
		return DERCoder.encode(asn1.getComponentAt(0));
	}

	/** 부호화 전체의 MD5 지문을 반환한다. */
	public byte[] getFingerprint() {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5", "JeTS");
		} catch (NoSuchAlgorithmException e1) {
			throw new RuntimeException("MD5 알고리즘을 찾을 수 없습니다.");
		} catch (NoSuchProviderException e2) {
			throw new RuntimeException("JeTS 제공자를 찾을 수 없습니다.");
		}
		return md.digest(toByteArray());
	}

	public int countComponents() {
		return asn1.countComponents();
	}

	public ASN1 getComponentAt(int index) throws ASN1Exception {
		return asn1.getComponentAt(index);
	}

	public String toString() {
		return String.valueOf(asn1);
	}
}
