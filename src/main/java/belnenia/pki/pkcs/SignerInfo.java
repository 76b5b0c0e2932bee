package belnenia.pki.pkcs;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.Arrays;

import javax.crypto.Cipher;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.Attribute;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.asn1.SET;
import belnenia.pki.util.BlockUtil;
import belnenia.pki.util.JetsUtil;

/**
 * PKCS#7 서명자 정보.
 * <pre>
 * SignerInfo ::= SEQUENCE {
 *   version Version,
 *   issuerAndSerialNumber IssuerAndSerialNumber,
 *   digestAlgorithm DigestAlgorithmIdentifier,
 *   authenticatedAttributes [0] IMPLICIT Attributes OPTIONAL,
 *   digestEncryptionAlgorithm DigestEncryptionAlgorithmIdentifier,
 *   encryptedDigest EncryptedDigest,
 *   unauthenticatedAttributes [1] IMPLICIT Attributes OPTIONAL }
 * </pre>
 * 서명값은 DigestInfo(다이제스트 알고리즘, 다이제스트)를 RSA 블록 유형 1로 암호화한 것이다.
 * 인증 속성이 있으면 그 DER(SET)의 다이제스트를, 없으면 내용의 다이제스트를 서명한다.
 */
public class SignerInfo implements ASN1Structure {
	private int version = 1;
	private IssuerAndSerialNumber isn;
	private AlgorithmID da;
	private Attribute[] authAttrs;
	private AlgorithmID dea = AlgorithmID.rsaEncryption;
	private byte[] ed;
	private ASN1 unauthAttrs;
	private PrivateKey key;
	private byte[] tbs;
	/** 내용의 다이제스트를 주는 SignedData. SignedData.addSignerInfo가 정한다. */
	SignedDataStream signedData;

	/** 외부에서 서명값을 넣을 서명자 정보. */
	public SignerInfo(IssuerAndSerialNumber issuer, AlgorithmID digestAlgorithm) {
		this(issuer, digestAlgorithm, null);
	}

	/** 부호화할 때 주어진 개인키로 서명하는 서명자 정보. */
	public SignerInfo(IssuerAndSerialNumber issuer, AlgorithmID digestAlgorithm, PrivateKey key) {
		isn = issuer;
		da = digestAlgorithm;
		this.key = key;
	}

	public SignerInfo(ASN1 asn1) throws ASN1Exception {
		decode(asn1);
	}

	public void decode(ASN1 asn1) throws ASN1Exception {
		int i = 0;
		version = ((INTEGER) asn1.getComponentAt(i++)).getIntValue().intValue();
		isn = new IssuerAndSerialNumber(asn1.getComponentAt(i++));
		da = new AlgorithmID(asn1.getComponentAt(i++));
		ASN1 c = asn1.getComponentAt(i++);
		if (c instanceof ConSpec) {
			// 서명 대상은 [0]의 구성 요소를 SET 태그로 다시 쓴 원래의 바이트다.
			SET set = new SET();
			authAttrs = new Attribute[c.countComponents()];
			for (int j = 0; j < authAttrs.length; j++) {
				set.addComponent(c.getComponentAt(j));
				authAttrs[j] = new Attribute();
				authAttrs[j].decode(c.getComponentAt(j));
			}
			tbs = DERCoder.encode(set);
			c = asn1.getComponentAt(i++);
		}
		dea = new AlgorithmID(c);
		ed = (byte[]) asn1.getComponentAt(i++).getValue();
		unauthAttrs = i < asn1.countComponents() ? asn1.getComponentAt(i) : null;
	}

	/** 아직 서명값이 없고 개인키가 있으면 서명한 뒤 부호화한다. */
	public ASN1 toASN1() throws ASN1Exception {
		try {
			makeTBS();
			if (ed == null && key != null) {
				byte[] d = tbs != null ? digest(tbs) : contentDigest();
				Cipher rsa = Cipher.getInstance("RSA/1/PKCS1Padding", "JeTS");
				rsa.init(Cipher.ENCRYPT_MODE, key);
				ed = rsa.doFinal(digestInfo(d));
			}
		} catch (GeneralSecurityException e) {
			throw new ASN1Exception("서명 생성 오류: " + e);
		}
		SEQUENCE s = new SEQUENCE();
		s.addComponent(new INTEGER(version));
		s.addComponent(isn.toASN1());
		s.addComponent(da.toASN1());
		if (authAttrs != null)
			s.addComponent(new ConSpec(0, new SET(authAttrs), true));
		s.addComponent(dea.toASN1());
		s.addComponent(new OctetString(ed == null ? new byte[0] : ed));
		if (unauthAttrs != null)
			s.addComponent(unauthAttrs);
		return s;
	}

	/**
	 * 인증 속성이 있으면 서명 대상(속성들의 DER SET)을 만든다. 내용의 다이제스트를 알면
	 * messageDigest 속성이 없을 때 덧붙인다.
	 */
	public void makeTBS() throws NoSuchAlgorithmException {
		if (authAttrs == null)
			return;
		if (findAttr(ObjectID.messageDigest) == null && signedData != null && contentDigest() != null) {
			Attribute[] a = (Attribute[]) JetsUtil.resizeArray(authAttrs, authAttrs.length + 1);
			a[authAttrs.length] = new Attribute(ObjectID.messageDigest, new ASN1[] { new OctetString(contentDigest()) });
			authAttrs = a;
		}
		// DER orders a SET OF by the encodings of its elements; toASN1 writes the same order.
		Arrays.sort(authAttrs, (a, b) -> Arrays.compareUnsigned(DERCoder.encode(a.toASN1()), DERCoder.encode(b.toASN1())));
		try {
			tbs = DERCoder.encode(new SET(authAttrs));
		} catch (ASN1Exception e) {
			throw new NoSuchAlgorithmException(e.getMessage());
		}
	}

	/**
	 * 주어진 내용 다이제스트로 서명을 검증한다.
	 * @throws SignatureException 다이제스트나 서명값이 맞지 않을 때
	 */
	void verify(PublicKey pk, byte[] contentDigest) throws SignatureException {
		if (contentDigest == null)
			throw new SignatureException("서명 대상 내용이 없습니다.");
		try {
			byte[] d = contentDigest;
			if (authAttrs != null) {
				Attribute md = findAttr(ObjectID.messageDigest);
				if (md == null || !BlockUtil.equals(contentDigest, (byte[]) md.getValue()[0].getValue()))
					throw new SignatureException("내용의 다이제스트가 messageDigest 속성과 다릅니다.");
				d = digest(tbs);
			}
			Cipher rsa = Cipher.getInstance("RSA/1/PKCS1Padding", "JeTS");
			rsa.init(Cipher.DECRYPT_MODE, pk);
			if (!BlockUtil.equals(digestInfo(d), rsa.doFinal(ed)))
				throw new SignatureException("서명값이 맞지 않습니다.");
		} catch (GeneralSecurityException e) {
			if (e instanceof SignatureException)
				throw (SignatureException) e;
			throw new SignatureException("서명 검증 오류: " + e);
		}
	}

	private Attribute findAttr(ObjectID type) {
		for (int i = 0; authAttrs != null && i < authAttrs.length; i++)
			if (authAttrs[i].getType().equals(type))
				return authAttrs[i];
		return null;
	}

	private byte[] contentDigest() {
		return signedData == null ? null : signedData.das.getDigest(da);
	}

	private byte[] digest(byte[] b) throws NoSuchAlgorithmException {
		return ((MessageDigest) da.getInstance()).digest(b);
	}

	/** DigestInfo ::= SEQUENCE { digestAlgorithm, digest OCTET STRING } */
	private byte[] digestInfo(byte[] d) {
		SEQUENCE s = new SEQUENCE();
		s.addComponent(da.toASN1());
		s.addComponent(new OctetString(d));
		return DERCoder.encode(s);
	}

	public AlgorithmID getDigestAlgorithm() {
		return da;
	}

	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		return isn;
	}

	public void setAuthAttrs(Attribute[] attrs) {
		authAttrs = attrs;
	}

	public Attribute[] getAuthAttrs() {
		return authAttrs;
	}

	/** 서명 대상(인증 속성들의 DER). 인증 속성이 없으면 null이다. */
	public byte[] getTBS() {
		return tbs;
	}

	public void setEncryptedDigest(byte[] ed) {
		this.ed = ed;
	}

	public byte[] getEncryptedDigest() {
		return ed;
	}

	public String toString(boolean more) {
		StringBuffer sb = new StringBuffer();
		sb.append("버전: " + version + "\n").append(isn);
		sb.append("다이제스트 알고리즘: " + da + "\n");
		for (int i = 0; more && authAttrs != null && i < authAttrs.length; i++)
			sb.append("인증 속성: " + authAttrs[i] + "\n");
		sb.append("서명값: " + (ed == null ? "없음" : JetsUtil.toString(ed, 0, 5) + "...") + "\n");
		return sb.toString();
	}
}
