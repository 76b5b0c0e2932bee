package belnenia.pki.oss.pkix;

import com.oss.asn1.OctetString;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import belnenia.pki.asn1.BitString;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.PrintableString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * PKIX1Explicit88.VID(가상 식별번호)를 담당할 class
 * 
 */
public class VID extends ASNMessageRoot {

	/**
	 * @param hashAlg 가상 식별번호를 만들 해시 알고리즘
	 */
	public VID(AlgorithmIdentifier hashAlg) {
		super("com.telrenex.asn1comp.pkix1explicit88.VID");
		asn1_data = new com.telrenex.asn1comp.pkix1explicit88.VID();
		((com.telrenex.asn1comp.pkix1explicit88.VID) asn1_data)
				.setHashAlg((com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier) hashAlg.toAbstractData());
	}

	/**
	 * 식별번호와 임의값으로 virtualID를 만든다: SEQUENCE { PrintableString idn, BIT STRING
	 * randomNumber }의 DER를 hashAlg로 해시하고, 그 해시값을 다시 해시한다.
	 * 
	 * @param idn 식별번호
	 * @param randomNumber 임의값
	 */
	public void setVirtualID(String idn, byte[] randomNumber) throws NoSuchAlgorithmException, NoSuchProviderException {
		SEQUENCE seq = new SEQUENCE();
		seq.addComponent(new PrintableString(idn));
		seq.addComponent(new BitString(randomNumber));

		com.telrenex.asn1comp.pkix1explicit88.VID vid = (com.telrenex.asn1comp.pkix1explicit88.VID) asn1_data;
		MessageDigest md = MessageDigest.getInstance(
				AlgorithmIdentifier.getAlgorithmName(new AlgorithmIdentifier(vid.getHashAlg())), "JeTS");
		byte[] hash = md.digest(DERCoder.encode(seq));
		vid.setVirtualID(new OctetString(md.digest(hash)));
	}
}
