package belnenia.pki.pkcs;

import java.security.PublicKey;

import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.Attribute;
import belnenia.pki.asn1.Name;

/**
 * 인증서 요청(PKCS#10 등)이 주는 정보.
 */
public interface CertificateRequest {

	int getVersion();

	AlgorithmID getSigAlgorithmID();

	Name getSubject();

	PublicKey getPublicKey();

	Attribute[] getAttributes();

	byte[] getFingerprint();
}
