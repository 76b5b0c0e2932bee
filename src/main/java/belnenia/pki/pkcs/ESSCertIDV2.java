package belnenia.pki.pkcs;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.GeneralName;
import belnenia.pki.asn1.GeneralNames;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.util.BlockUtil;

/**
 * <pre>
 * ESSCertIDV2 ::= SEQUENCE {
 *   hashAlgorithm AlgorithmIdentifier DEFAULT {algorithm id-sha256},
 *   certHash OCTET STRING,
 *   issuerSerial IssuerSerial OPTIONAL }
 * IssuerSerial ::= SEQUENCE { issuer GeneralNames, serialNumber CertificateSerialNumber }
 * </pre>
 * 기본 알고리즘을 SHA-1로 두면 SigningCertificate의 ESSCertID(해쉬 알고리즘 필드 없음)가 된다.
 */
public class ESSCertIDV2 {
	private AlgorithmID alg;
	private AlgorithmID dflt = AlgorithmID.sha256;
	private byte[] hash;
	private GeneralNames issuer;
	private BigInteger serial;

	/** 인증서의 해쉬와 발급자, 일련번호로 만든다. */
	public ESSCertIDV2(AlgorithmID alg, X509Certificate cert)
			throws NoSuchAlgorithmException, NoSuchProviderException, CertificateEncodingException {
		this(alg, MessageDigest.getInstance(alg.getImplName(), "JeTS").digest(cert.getEncoded()));
		issuer = new GeneralNames(new GeneralName(GeneralName.directoryName, new IssuerAndSerialNumber(cert).getIssuer()));
		serial = cert.getSerialNumber();
	}

	/** 해쉬만 가진 식별자. */
	public ESSCertIDV2(AlgorithmID alg, byte[] hash) {
		this.alg = alg;
		this.hash = hash;
	}

	public ESSCertIDV2(ASN1 asn1) throws ASN1Exception {
		this(asn1, AlgorithmID.sha256);
	}

	ESSCertIDV2(ASN1 asn1, AlgorithmID dflt) throws ASN1Exception {
		this.dflt = alg = dflt;
		int i = 0;
		if (asn1.getComponentAt(0) instanceof SEQUENCE)
			alg = new AlgorithmID(asn1.getComponentAt(i++));
		hash = (byte[]) ((OctetString) asn1.getComponentAt(i++)).getValue();
		if (i < asn1.countComponents()) {
			ASN1 is = asn1.getComponentAt(i);
			issuer = new GeneralNames(is.getComponentAt(0));
			serial = ((INTEGER) is.getComponentAt(1)).getIntValue();
		}
	}

	/** 이 식별자를 SHA-1 기본의 ESSCertID로 쓴다. */
	ESSCertIDV2 asV1() {
		dflt = AlgorithmID.sha1;
		return this;
	}

	public AlgorithmID getAlgorithmID() {
		return alg;
	}

	/** 알고리즘과 해쉬가 같고, 둘 다 일련번호를 가지면 그것도 같다. */
	public boolean equals(Object obj) {
		if (!(obj instanceof ESSCertIDV2))
			return false;
		ESSCertIDV2 o = (ESSCertIDV2) obj;
		return alg.equals(o.alg) && BlockUtil.equals(hash, o.hash)
				&& (serial == null || o.serial == null || serial.equals(o.serial));
	}

	public int hashCode() {
		return alg.hashCode();
	}
}
