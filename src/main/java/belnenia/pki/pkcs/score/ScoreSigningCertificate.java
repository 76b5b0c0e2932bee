package belnenia.pki.pkcs.score;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.pkcs.ESSCertIDV2;
import belnenia.pki.pkcs.SigningCertificate;

/**
 * 표준 형식으로 읽을 수 없는 서명 인증서 속성을 읽는 형식. 각 ESSCertID에서 첫 구성 요소인
 * 인증서 해쉬(SHA-1)만 읽고 뒤따르는 발급자 정보는 형식을 따지지 않으므로, 인증서는 해쉬로만 비교된다.
 */
public class ScoreSigningCertificate extends SigningCertificate {

	public ScoreSigningCertificate() {
	}

	public ScoreSigningCertificate(ASN1 asn1) throws ASN1Exception {
		super(asn1);
	}

	protected void decode(ASN1 asn1) throws ASN1Exception {
		ASN1 cs = asn1.getComponentAt(0);
		for (int i = 0; i < cs.countComponents(); i++)
			certs.addElement(new ESSCertIDV2(AlgorithmID.sha1,
					(byte[]) ((OctetString) cs.getComponentAt(i).getComponentAt(0)).getValue()));
	}
}
