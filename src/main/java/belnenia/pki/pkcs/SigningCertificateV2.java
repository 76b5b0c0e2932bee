package belnenia.pki.pkcs;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;

/**
 * RFC 5035 서명 인증서 속성(id-aa-signingCertificateV2)의 값.
 * <pre>
 * SigningCertificateV2 ::= SEQUENCE { certs SEQUENCE OF ESSCertIDV2, policies SEQUENCE OF PolicyInformation OPTIONAL }
 * </pre>
 */
public class SigningCertificateV2 extends SigningCertificate {

	public SigningCertificateV2(ASN1 asn1) throws ASN1Exception {
		ASN1 cs = asn1.getComponentAt(0);
		for (int i = 0; i < cs.countComponents(); i++)
			certs.addElement(new ESSCertIDV2(cs.getComponentAt(i)));
	}

	/** 주어진 해쉬 알고리즘으로 인증서 하나의 ESSCertIDV2를 만든다. */
	public SigningCertificateV2(AlgorithmID hashAlgorithm, X509Certificate cert)
			throws NoSuchAlgorithmException, NoSuchProviderException, CertificateEncodingException {
		certs.addElement(new ESSCertIDV2(hashAlgorithm, cert));
	}
}
