package belnenia.pki.pkcs;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.Cipher;
import javax.crypto.spec.PBEParameterSpec;

import belnenia.crypto.provider.key.PBEKey;
import belnenia.crypto.provider.key.PBEKeyBMP;
import belnenia.crypto.provider.pbe.PBEGenParameterSpec;
import belnenia.crypto.spec.PBES2ParamSpec;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.util.JetsErrorException;

/**
 * PKCS#8의 EncryptedPrivateKeyInfo를 표현한다. 개인키를 비밀번호 기반 암호 알고리즘으로
 * 암호화하거나, 암호화된 개인키를 비밀번호로 복호화하여 PrivateKey로 변환한다.
 *  <pre>
 *  EncryptedPrivateKeyInfo ::= SEQUENCE {
 *      encryptionAlgorithm AlgorithmIdentifier {{KeyEncryptionAlgorithms}} ,
 *      encryptedData EncryptedData }
 *
 *  EncryptedData ::= OCTET STRING
 *  </pre>
 *
 * 복호화된 데이터는 PrivateKeyInfo 형식이다.
 *  <pre>
 *  PrivateKeyInfo ::= SEQUENCE {
 *      version Version,
 *      privateKeyAlgorithm AlgorithmIdentifier {{PrivateKeyAlgorithms}},
 *      privateKey PrivateKey,
 *      attributes [0] IMPLICIT Attributes OPTIONAL }
 *
 *  Version ::= INTEGER {v1(0)} (v1,...)
 *
 *  PrivateKey ::= OCTET STRING
 *
 *  Attributes ::= SET OF Attribute
 *  </pre>
 */

public class EncPrivateKeyInfo implements Serializable, PrivateKey,
		ASN1Structure {

	private static final long serialVersionUID = 1L;

	private PrivateKey pk;

	private AlgorithmID aid;

	private ASN1Info epki;

	/**
	 * EncPrivateKeyInfo의 생성자로 개인키를 직접 전달해 주면 이를 암호화할 준비를 하게 된다. 암호화를 위해서는
	 * encrypt 메소드를 독립적으로 실행하면 된다.
	 * 
	 * @param pk
	 *            개인키
	 */

	public EncPrivateKeyInfo(PrivateKey pk) {
		this.pk = pk;
	}

	/**
	 * EncPrivateKeyInfo의 생성자로 ASN.1 형태로 전달해 주면 이를 복호화할 준비를 하게 된다. 복호를 위해서는
	 * decrypt 메소드를 독립적으로 실행하면 된다.
	 * 
	 * @param epki
	 *            복호화를 위한 ASN.1 형태의 EncryptedPrivateKeyInfo
	 * @exception InvalidKeyException
	 *                복호화에 필요한 ASN.1 정보를 구성할 수 없음
	 */

	public EncPrivateKeyInfo(ASN1 epki) throws InvalidKeyException {
		try {
			this.epki = new ASN1Info(epki);
			// Parse the algorithm now so that malformed input fails in the constructor rather than
			// later in decrypt.
			getAlgorithmID();
		} catch (ASN1Exception e) {
			throw new InvalidKeyException("개인키 정보가 없습니다: " + e.toString());
		}
	}

	/**
	 * EncPrivateKeyInfo의 생성자로 입력스트림을 전달해 주면 이를 복호화할 준비를 하게 된다. 복호를 위해서는
	 * decrypt 메소드를 독립적으로 실행하면 된다.
	 * 
	 * @param is
	 *            복호화를 위한 ASN.1 형태의 EncryptedPrivateKeyInfo 입력 스트림
	 * @exception InvalidKeyException
	 *                복호화에 필요한 ASN.1 정보를 구성할 수 없음
	 * @exception IOException
	 *                입출력 오류 발생
	 */

	public EncPrivateKeyInfo(InputStream is) throws InvalidKeyException,
			IOException {
		try {
			this.epki = new ASN1Info(is);
			getAlgorithmID();
		} catch (ASN1Exception e) {
			throw new InvalidKeyException("개인키 정보가 없습니다: " + e.toString());
		}
	}

	/**
	 * EncPrivateKeyInfo의 생성자로 DER 배열을 전달해 주면 이를 복호화할 준비를 하게 된다. 복호를 위해서는
	 * decrypt 메소드를 독립적으로 실행하면 된다.
	 * 
	 * @param epki
	 *            복호화를 위한 ASN.1 형태의 EncryptedPrivateKeyInfo의 DER 배열
	 * @exception InvalidKeyException
	 *                복호화에 필요한 ASN.1 정보를 구성할 수 없음
	 */

	public EncPrivateKeyInfo(byte[] epki) throws InvalidKeyException {
		try {
			this.epki = new ASN1Info(epki);
			getAlgorithmID();
		} catch (ASN1Exception e) {
			throw new InvalidKeyException("개인키 정보가 없습니다: " + e.toString());
		}
	}

	/**
	 * EncPrivateKeyInfo의 DER 데이터를 ASN.1 형태로 전달받아 이를 EncPrivateKeyInfo 객체로
	 * 변환한다.
	 * 
	 * @param epki
	 *            복호화를 위한 ASN.1 형태의 EncryptedPrivateKeyInfo 객체
	 * @exception ASN1Exception
	 *                복호화에 필요한 ASN.1 정보를 구성할 수 없음
	 */

	public void decode(ASN1 epki) throws ASN1Exception {
		this.epki = new ASN1Info(epki);
		try {
			getAlgorithmID();
		} catch (InvalidKeyException e) {
			// Rewrapped to fit the single exception this method declares.
			throw new ASN1Exception(e.toString());
		}
	}

	/**
	 * 개인키를 비밀번호를 이용하여 지정한 암호화 알고리즘으로 암호화한다.
	 * 
	 * @param password
	 *            비밀번호
	 * @param aid
	 *            암호화 알고리즘
	 * @param sr
	 *            난수발생기
	 * @exception NoSuchAlgorithmException
	 *                지정한 암호화 알고리즘이 제공되지 않는 경우
	 */

	public void encrypt(char[] password, AlgorithmID aid, SecureRandom sr)
			throws NoSuchAlgorithmException {
		// Uses 2048 iterations.
		encrypt(password, 2048, aid, sr);
	}

	/**
	 * 개인키를 비밀번호를 이용하여 지정한 암호화 알고리즘으로 암호화한다.
	 * 
	 * @param password
	 *            비밀번호
	 * @param iterationCount
	 *            반복 횟수
	 * @param aid
	 *            암호화 알고리즘
	 * @param sr
	 *            난수발생기
	 * @exception NoSuchAlgorithmException
	 *                지정한 암호화 알고리즘이 제공되지 않는 경우
	 */

	public void encrypt(char[] password, int iterationCount, AlgorithmID aid,
			SecureRandom sr) throws NoSuchAlgorithmException {
		// Clone so that setParameters below changes only this object's copy, not the caller's
		// AlgorithmID.
		this.aid = (AlgorithmID) aid.clone();
		try {
			Cipher c = Cipher.getInstance(this.aid.getImplName(), "JeTS");
			PBEGenParameterSpec pgps = new PBEGenParameterSpec(8,
					iterationCount, 16);

			c.init(Cipher.ENCRYPT_MODE, getKey(password), pgps, sr);
			// pk must be set, so only instances built from a PrivateKey (or already decrypted) can
			// be encrypted.
			byte[] ecd = c.doFinal(pk.getEncoded());
			// Read the parameters back from the initialised cipher so the stored AlgorithmID
			// carries the values it actually used. Decrypt later rebuilds its parameter spec from
			// exactly these.
			this.aid.setParameters(c.getParameters());

			try {
				SEQUENCE es = new SEQUENCE();
				es.addComponent(this.aid.toASN1());
				es.addComponent(new OctetString(ecd));
				this.epki = new ASN1Info(es);
			} catch (ASN1Exception e) {
				throw new JetsErrorException(e);
			}
		} catch (NoSuchProviderException e) {
			// A missing "JeTS" provider is reported as an unsupported algorithm.
			throw new NoSuchAlgorithmException(e.toString());
		} catch (InvalidKeyException e) {
			throw new JetsErrorException(e.toString());
		} catch (GeneralSecurityException e) {
			throw new JetsErrorException(e.toString());
		}
	}

	/**
	 * 암호화된 개인키를 비밀번호를 이용하여 복호화하여 반환한다.
	 * 
	 * @param password
	 *            비밀번호
	 * @exception NoSuchAlgorithmException
	 *                지정한 암호화 알고리즘이 제공되지 않는 경우
	 * @exception GeneralSecurityException
	 *                복호화 결과가 이상한 경우
	 * @exception NoSuchProviderException
	 *                JeTS 제공자를 찾을 수 없는 경우
	 */

	public PrivateKey decrypt(char[] password)
			throws NoSuchAlgorithmException, GeneralSecurityException,
			NoSuchProviderException {
		AlgorithmParameterSpec pps = null;
		AlgorithmParameters aps = null;

		try {
			// Only id_PBES2 is read as the provider's PBES2 spec. Every other identifier is
			// treated as PBES1 and read as a PBEParameterSpec.
			if (aid.equals(AlgorithmID.id_PBES2)) {
				aps = aid.getParameters("PBES2");
				pps = aps.getParameterSpec(PBES2ParamSpec.class);
			} else {
				aps = aid.getParameters("PBES1");
				pps = aps.getParameterSpec(PBEParameterSpec.class);
			}
		} catch (InvalidParameterSpecException e) {
			throw new JetsErrorException(e.toString());
		}

		try {
			// The seed_CBC identifier is replaced before the cipher lookup, and the field keeps
			// the replacement afterwards. getKey still returns PBEKey because both identifiers are
			// in its list.
			if (aid.equals(AlgorithmID.seed_CBC))
				aid = AlgorithmID.seed_CBC_signGate;

			Cipher c = Cipher.getInstance(aid.getImplName(), "JeTS");
			Key key = getKey(password);

			c.init(Cipher.DECRYPT_MODE, key, pps);

			try {
				// Component 1 is encryptedData. A short sequence raises
				// ASN1Exception and is reported like any other parse failure. A
				// wrong password normally fails earlier in doFinal with a padding error, which
				// propagates as a GeneralSecurityException.
				byte octetValue[] = (byte[]) epki.getComponentAt(1).getValue();
				// The decrypted key is kept in pk, so getPrivateKeyInfo returns it after a
				// successful decrypt.
				pk = PrivateKeyInfo.getPrivateKey(c.doFinal(octetValue));
				return pk;
			} catch (ASN1Exception e) {
				throw new GeneralSecurityException("암호화된 개인키를 파싱할 수 없습니다: ");
			} catch (InvalidKeyException e) {
				throw new GeneralSecurityException("암호화된 개인키를 파싱할 수 없습니다: ");
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new GeneralSecurityException("암호화된 개인키를 파싱할 수 없습니다: ");
			}
		} catch (NoSuchProviderException e) {
			throw new NoSuchAlgorithmException(e.toString());
		} catch (InvalidKeyException e) {
			throw new JetsErrorException(e);
		}
	}

	public PrivateKey getPrivateKeyInfo() {
		return pk;
	}

	/**
	 * 이 개체를 ASN1 객체로 변환한다.
	 * 
	 * @return ASN.1 객체
	 */

	public ASN1 toASN1() {
		return epki.toASN1();
	}

	/**
	 * 이 개체를 DER 형태의 바이트 배열로 변환한다.
	 * 
	 * @return DER 바이트 배열
	 */

	public byte[] getEncoded() {
		// Returns the EncryptedPrivateKeyInfo encoding, not the plaintext PKCS#8 key, and needs
		// epki to be set.
		return epki.toByteArray();
	}

	public String getAlgorithm() {
		// The result is fixed and does not depend on the algorithm of the wrapped key.
		return "ENCRYPTED";
	}

	public AlgorithmID getEncryptionAlgorithm() {
		return aid;
	}

	public String getFormat() {
		return "PKCS#8";
	}

	public void writeTo(OutputStream os) throws IOException {
		epki.writeTo(os);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		// A set epki means the object is encrypted or decoded; otherwise only the plaintext key
		// exists.
		if (epki != null)
			sb.append("개인키는 " + aid.getName() + " 알고리즘으로 암호화되어 있습니다.");
		else
			sb.append(pk.getAlgorithm() + " 개인키가 아직 암호화되지 않았습니다.");

		return sb.toString();
	}

	private void getAlgorithmID() throws InvalidKeyException {
		try {
			this.aid = new AlgorithmID(epki.getComponentAt(0));
		} catch (ASN1Exception e) {
			throw new InvalidKeyException(e.toString());
		}
	}

	/**
	 * Only the five listed identifiers get a PBEKey; every other algorithm gets a PBEKeyBMP from
	 * the same characters.
	 */
	private Key getKey(char[] pw) {
		if (!aid.equals(AlgorithmID.pbeWithMD5AndDES_CBC)
				&& !aid.equals(AlgorithmID.pbeWithSHA1AndSEED_CBC)
				&& !aid.equals(AlgorithmID.seed_CBC)
				&& !aid.equals(AlgorithmID.seed_CBC_signGate)
				&& !aid.equals(AlgorithmID.id_PBES2))
			return new PBEKeyBMP(pw);
		else
			return new PBEKey(pw);
	}

	/**
	 * The stream holds only the DER written by writeObject. pk is not restored, so a deserialised
	 * object must be decrypted again.
	 */
	private void readObject(ObjectInputStream ois) throws ClassNotFoundException,
			IOException {

		try {
			this.epki = new ASN1Info(ois);
			getAlgorithmID();
		} catch (ASN1Exception e) {
			throw new IOException("개인키 정보를 복구할 수 없습니다: " + e.toString());
		} catch (InvalidKeyException e) {
			throw new IOException("개인키 정보를 복구할 수 없습니다: " + e.toString());
		}
	}

	/**
	 * Only the encrypted DER is written; the plaintext key is never serialised. An object that has
	 * not been encrypted or decoded cannot be serialised.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		if (epki == null)
			throw new IOException("개인키가 아직 암호화되지 않았습니다.");

		oos.write(getEncoded());
	}
}
