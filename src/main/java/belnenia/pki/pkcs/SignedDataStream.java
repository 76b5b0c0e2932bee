package belnenia.pki.pkcs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.util.Hashtable;
import java.util.Vector;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.DERInputStream;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.pkix.X509CRL;
import belnenia.pki.pkix.X509Certificate;

/**
 * PKCS#7 SignedData의 공통 부분: 다이제스트 알고리즘, 인증서, CRL, 서명자 정보와 서명 검증.
 * 하위 클래스가 머리와 내용을 읽은 뒤 notifyEOF가 나머지(인증서 [0], CRL [1], 서명자 정보)를
 * 같은 스트림에서 읽는다.
 */
public abstract class SignedDataStream {
	/** 내용 유형 */
	protected ObjectID type;
	/** SignedData.IMPLICIT 또는 SignedData.EXPLICIT */
	protected int mode = SignedData.IMPLICIT;
	protected int ver = 1;
	protected DigestAlgorithms das = new DigestAlgorithms();
	protected Vector siv = new Vector();
	protected X509Certificate[] certs;
	protected X509CRL[] crls;
	/** 읽고 있는 SignedData 구성 요소의 스트림 */
	protected DERInputStream sds;

	protected SignedDataStream() {
	}

	public SignedDataStream(InputStream is) throws PKCSException, IOException {
		decode(is);
	}

	public abstract void decode(InputStream is) throws IOException, PKCSException;

	protected abstract ASN1 toASN1(int blocksize) throws PKCSException;

	/** 내용을 한 덩어리(길이가 정해진 OCTET STRING)로 부호화한다. */
	public ASN1 toASN1() throws PKCSException {
		return toASN1(0);
	}

	public void writeTo(OutputStream os) throws IOException, PKCSException {
		DERCoder.encodeTo(toASN1(), os);
	}

	/** 내용 다음의 인증서 [0], CRL [1], 서명자 정보를 읽는다. */
	protected void notifyEOF() throws IOException, PKCSException {
		try {
			if (sds.nextTag() == 0) {
				ASN1 cs = DERCoder.decode(sds);
				certs = new X509Certificate[cs.countComponents()];
				for (int i = 0; i < certs.length; i++)
					certs[i] = new X509Certificate(DERCoder.encode(cs.getComponentAt(i)));
			}
			if (sds.nextTag() == 1) {
				ASN1 cs = DERCoder.decode(sds);
				crls = new X509CRL[cs.countComponents()];
				for (int i = 0; i < crls.length; i++)
					crls[i] = new X509CRL(DERCoder.encode(cs.getComponentAt(i)));
			}
			ASN1 sis = DERCoder.decode(sds);
			siv = new Vector();
			for (int i = 0; i < sis.countComponents(); i++) {
				SignerInfo si = new SignerInfo(sis.getComponentAt(i));
				si.signedData = this;
				siv.addElement(si);
			}
		} catch (ASN1Exception e) {
			throw new PKCSException("SignedData 파싱 오류: " + e.getMessage());
		} catch (CertificateException e) {
			throw new PKCSException("인증서 파싱 오류: " + e.getMessage());
		} catch (CRLException e) {
			throw new PKCSException("CRL 파싱 오류: " + e.getMessage());
		}
	}

	/**
	 * index번째 서명자의 인증서를 찾고, verifySignature이면 그 공개키로 서명을 검증한다.
	 * @return 서명자의 인증서
	 * @throws PKCSException 서명자 정보나 인증서가 없을 때
	 * @throws SignatureException 서명이 맞지 않을 때
	 */
	public X509Certificate verify(int index, boolean verifySignature) throws PKCSException, SignatureException {
		if (index < 0 || index >= siv.size())
			throw new PKCSException(index + "번째 서명자 정보가 없습니다.");
		SignerInfo si = (SignerInfo) siv.elementAt(index);
		for (int i = 0; certs != null && i < certs.length; i++) {
			if (si.getIssuerAndSerialNumber().isIssuerOf(certs[i])) {
				if (verifySignature)
					si.verify(certs[i].getPublicKey(), das.getDigest(si.getDigestAlgorithm()));
				return certs[i];
			}
		}
		throw new PKCSException("서명자의 인증서가 없습니다: " + si.getIssuerAndSerialNumber());
	}

	public ObjectID getType() {
		return type;
	}

	public X509Certificate[] getCertificates() {
		return certs;
	}

	public void setCertificates(X509Certificate[] certs) {
		this.certs = certs;
	}

	public X509CRL[] getCRLs() {
		return crls;
	}

	public void setCRLs(X509CRL[] crls) {
		this.crls = crls;
	}

	public SignerInfo[] getSignerInfos() {
		SignerInfo[] s = new SignerInfo[siv.size()];
		siv.copyInto(s);
		return s;
	}

	/** 다이제스트 알고리즘들과 그 알고리즘으로 계산한 내용의 다이제스트. */
	protected static class DigestAlgorithms {
		private Vector algs = new Vector();
		private Hashtable digests = new Hashtable();

		/** 알고리즘들을 바꾼다. 이미 계산한 같은 알고리즘의 다이제스트는 남는다. */
		public void setAlgorithms(AlgorithmID[] a) {
			algs = new Vector();
			for (int i = 0; i < a.length; i++)
				algs.addElement(a[i]);
		}

		public AlgorithmID[] getAlgorithms() {
			AlgorithmID[] a = new AlgorithmID[algs.size()];
			algs.copyInto(a);
			return a;
		}

		public boolean isAvailable(AlgorithmID a) {
			return algs.contains(a);
		}

		/** 알고리즘을 더하고, d가 있으면 그 다이제스트로 둔다. */
		public void setAlgorithm(AlgorithmID a, byte[] d) {
			if (!algs.contains(a))
				algs.addElement(a);
			if (d != null)
				digests.put(a, d);
		}

		/** 알고리즘마다 내용의 다이제스트를 계산한다. */
		public void setDigest(byte[] content) throws NoSuchAlgorithmException {
			for (int i = 0; content != null && i < algs.size(); i++) {
				AlgorithmID a = (AlgorithmID) algs.elementAt(i);
				digests.put(a, ((MessageDigest) a.getInstance()).digest(content));
			}
		}

		public byte[] getDigest(AlgorithmID a) {
			return (byte[]) digests.get(a);
		}
	}
}
