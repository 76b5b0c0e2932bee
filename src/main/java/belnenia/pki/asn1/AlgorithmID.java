/*
 * Models an algorithm identifier and links known identifiers to the engine names the JeTS provider
 * registers. Each static constant registers itself in the known table when the class loads. Any
 * instance built from an ObjectID or decoded from ASN.1 then looks up its identifier there to
 * inherit the engine name and kind, and getInstance uses the kind to choose Signature,
 * MessageDigest or Cipher. Unknown identifiers keep kind 0 and fall back to the identifier string
 * as their engine name.
 */
package belnenia.pki.asn1;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import belnenia.pki.util.JetsErrorException;

/**
 * AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }.
 * 알려진 알고리즘은 JeTS 제공자가 엔진을 등록한 이름(구현 이름)을 갖는다.
 */
public class AlgorithmID implements ASN1Structure, Cloneable {
	/**
	 * Kind 0 is left for identifiers with no known entry.
	 */
	private static final int DIGEST = 1, SIGNATURE = 2, CIPHER = 3;
	/** 식별자에서 알려진 알고리즘으로 */
	private static final Hashtable known = new Hashtable();

	/**
	 * known is initialised before these constants because it is declared earlier, and each
	 * constructor call below adds to it.
	 */
	public static final AlgorithmID sha1 = new AlgorithmID("1.3.14.3.2.26", "sha1", "SHA-1", DIGEST);
	public static final AlgorithmID sha256 = new AlgorithmID("2.16.840.1.101.3.4.2.1", "sha256", "SHA-256", DIGEST);
	public static final AlgorithmID md5 = new AlgorithmID("1.2.840.113549.2.5", "md5", "MD5", DIGEST);
	public static final AlgorithmID has160 = new AlgorithmID("1.2.410.200004.1.2", "has160", "HAS160", DIGEST);
	public static final AlgorithmID rsaEncryption = new AlgorithmID("1.2.840.113549.1.1.1", "rsaEncryption", "RSA", CIPHER);
	public static final AlgorithmID rsa = new AlgorithmID("2.5.8.1.1", "rsa", "RSA", CIPHER);
	public static final AlgorithmID sha1WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.5", "sha1WithRSAEncryption", "SHA1withRSA", SIGNATURE);
	public static final AlgorithmID sha256WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.11", "sha256WithRSAEncryption", "SHA256withRSA", SIGNATURE);
	public static final AlgorithmID seed_CBC = new AlgorithmID("1.2.410.200004.1.4", "seed_CBC", "SEED/CBC/PKCS5Padding", CIPHER);
	/** seed_CBC와 같은 식별자를 쓰는 SignGate 방식의 개인키 암호화 */
	public static final AlgorithmID seed_CBC_signGate = new AlgorithmID("1.2.410.200004.1.4", "seed_CBC", "PBEWithSHAAndSEED4SignGate", CIPHER);
	public static final AlgorithmID des_EDE3_CBC = new AlgorithmID("1.2.840.113549.3.7", "des_EDE3_CBC", "DESede/CBC/PKCS5Padding", CIPHER);
	public static final AlgorithmID pbeWithMD5AndDES_CBC = new AlgorithmID("1.2.840.113549.1.5.3", "pbeWithMD5AndDES_CBC", "PBEWithMD5AndDES", CIPHER);
	public static final AlgorithmID pbeWithSHA1AndSEED_CBC = new AlgorithmID("1.2.410.200004.1.15", "pbeWithSHA1AndSEED_CBC", "PBEWithSHAAndSEED", CIPHER);
	public static final AlgorithmID id_PBES2 = new AlgorithmID("1.2.840.113549.1.5.13", "id_PBES2", "PBES2", CIPHER);
	public static final AlgorithmID pbeWithSHAAnd3_KeyTripleDES_CBC = new AlgorithmID("1.2.840.113549.1.12.1.3", "pbeWithSHAAnd3_KeyTripleDES_CBC", "PBEWithSHAAnd3_KeyTripleDES_CBC", CIPHER);

	private ObjectID algorithm;
	private ASN1 parameters;
	private String implName;
	private int kind;

	public AlgorithmID() {
	}

	private AlgorithmID(String oid, String name, String implName, int kind) {
		this.algorithm = new ObjectID(oid, name);
		this.implName = implName;
		this.kind = kind;
		// Only the first constant for an identifier is registered. seed_CBC comes before
		// seed_CBC_signGate with the same identifier, so looking up that identifier yields
		// SEED/CBC/PKCS5Padding and never the SignGate name.
		if (!known.containsKey(oid))
			known.put(oid, this);
	}

	/** 식별자와 파라미터(없으면 null)로 만든다. */
	public AlgorithmID(ObjectID algorithm, ASN1 parameters) {
		this.algorithm = algorithm;
		this.parameters = parameters;
		setKnown();
	}

	public AlgorithmID(ASN1 asn1) throws ASN1Exception {
		decode(asn1);
	}

	public void decode(ASN1 asn1) throws ASN1Exception {
		algorithm = (ObjectID) asn1.getComponentAt(0);
		// A sequence holding only the identifier leaves parameters null; toASN1 then writes NULL,
		// so such an input does not re-encode to the same bytes.
		parameters = asn1.countComponents() > 1 ? asn1.getComponentAt(1) : null;
		setKnown();
	}

	private void setKnown() {
		// For 1.2.840.113549.1.1.11 this finds sha256WithRSAEncryption, so implName becomes
		// SHA256withRSA and kind becomes SIGNATURE; for an unregistered identifier both stay as
		// they were.
		AlgorithmID k = (AlgorithmID) known.get(algorithm.getID());
		if (k != null) {
			implName = k.implName;
			kind = k.kind;
		}
	}

	/** 파라미터가 없으면 NULL을 쓴다. */
	public ASN1 toASN1() {
		SEQUENCE seq = new SEQUENCE();
		seq.addComponent(algorithm);
		seq.addComponent(parameters != null ? parameters : new NULL());
		return seq;
	}

	public ObjectID getAlgorithm() {
		return algorithm;
	}

	public String getOID() {
		return algorithm.getID();
	}

	public String getName() {
		return algorithm.getName();
	}

	/** JeTS 제공자에 등록된 구현 이름. 알려지지 않은 알고리즘이면 식별자다. */
	public String getImplName() throws NoSuchAlgorithmException {
		return implName != null ? implName : algorithm.getID();
	}

	public ASN1 getParameter() {
		return parameters;
	}

	/** 파라미터의 DER로 주어진 이름의 JeTS AlgorithmParameters를 만든다. */
	public AlgorithmParameters getParameters(String name) throws NoSuchAlgorithmException {
		if (parameters == null) return null;
		try {
			AlgorithmParameters ap = AlgorithmParameters.getInstance(name, "JeTS");
			// The stored ASN.1 value is re-encoded to DER because AlgorithmParameters.init takes
			// encoded bytes.
			ap.init(DERCoder.encode(parameters));
			return ap;
		} catch (NoSuchProviderException e) {
			throw new NoSuchAlgorithmException("JeTS 제공자가 설정되지 않았습니다.");
		} catch (IOException e) {
			throw new NoSuchAlgorithmException(name + " 파라미터를 읽을 수 없습니다: " + e.getMessage());
		}
	}

	/** 주어진 AlgorithmParameters의 DER를 파라미터로 둔다. */
	public void setParameters(AlgorithmParameters params) {
		try {
			parameters = DERCoder.decode(params.getEncoded());
		} catch (IOException e) {
			throw new JetsErrorException(e);
		} catch (ASN1Exception e) {
			throw new JetsErrorException(e);
		}
	}

	/** 알고리즘의 JeTS 엔진(Signature, MessageDigest 또는 Cipher)을 만든다. */
	public Object getInstance() throws NoSuchAlgorithmException {
		try {
			// kind comes only from the known table, so an identifier never registered reaches
			// default and is reported as not implemented, even if the provider has an engine under
			// that identifier.
			switch (kind) {
			case SIGNATURE:
				return Signature.getInstance(getImplName(), "JeTS");
			case DIGEST:
				return MessageDigest.getInstance(getImplName(), "JeTS");
			case CIPHER:
				return Cipher.getInstance(getImplName(), "JeTS");
			default:
				throw new NoSuchAlgorithmException(getName() + "이 구현되지 않았습니다.");
			}
		} catch (NoSuchProviderException e) {
			throw new NoSuchAlgorithmException("JeTS 제공자가 설정되지 않았습니다.");
		} catch (NoSuchPaddingException e) {
			throw new NoSuchAlgorithmException(e.getMessage());
		}
	}

	public Object clone() {
		try {
			// Object.clone is shallow, so the copy shares the ObjectID and parameters objects with
			// the original.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new JetsErrorException(e);
		}
	}

	/** 식별자가 같으면 같다. */
	public boolean equals(Object obj) {
		// Only the identifier is compared, so seed_CBC and seed_CBC_signGate are equal despite
		// different engine names, and parameters are ignored.
		return obj instanceof AlgorithmID && algorithm.equals(((AlgorithmID) obj).algorithm);
	}

	public int hashCode() {
		return algorithm.hashCode();
	}

	public String toString() {
		return getName();
	}
}
