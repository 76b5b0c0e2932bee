package belnenia.pki.pkcs;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Vector;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;

/**
 * RFC 2634 서명 인증서 속성(id-aa-signingCertificate)의 값.
 * <pre>
 * SigningCertificate ::= SEQUENCE { certs SEQUENCE OF ESSCertID, policies SEQUENCE OF PolicyInformation OPTIONAL }
 * ESSCertID ::= SEQUENCE { certHash OCTET STRING (SHA-1), issuerSerial IssuerSerial OPTIONAL }
 * </pre>
 */
public class SigningCertificate {
	protected Vector certs = new Vector();

	public SigningCertificate() {
	}

	public SigningCertificate(ASN1 asn1) throws ASN1Exception {
		decode(asn1);
	}

	/** certs의 ESSCertID들을 읽는다. 정책은 읽지 않는다. */
	protected void decode(ASN1 asn1) throws ASN1Exception {
		ASN1 cs = asn1.getComponentAt(0);
		for (int i = 0; i < cs.countComponents(); i++)
			certs.addElement(new ESSCertIDV2(cs.getComponentAt(i), AlgorithmID.sha1));
	}

	/** 주어진 인증서 하나의 ESSCertID로 만든다. */
	public void makeSigningCertificate(X509Certificate cert) throws NoSuchAlgorithmException, NoSuchProviderException, CertificateEncodingException {
		certs = new Vector();
		certs.addElement(new ESSCertIDV2(AlgorithmID.sha1, cert).asV1());
	}

	public List getCerts() {
		return certs;
	}

	/** 같은 인증서 식별자들을 같은 순서로 가지면 같다. */
	public boolean equals(Object obj) {
		return obj instanceof SigningCertificate && certs.equals(((SigningCertificate) obj).certs);
	}

	public int hashCode() {
		return certs.size();
	}
}
