package belnenia.pki.pkcs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.util.In2OutStream;

/**
 * EncryptedContentInfo는 PKCS#7의 암호화된 내용을 담는 구조체로, 내용 유형과 암호화
 * 알고리즘 정보 및 암호화된 내용을 가진다. ASN.1의 EncryptedContentInfo를 아래와
 * 같이 Java로 표현한다.
 *
 * <pre>
 * EncryptedContentInfo ::= SEQUENCE {
 * contentType           ContentType,
 * encryptionAlgorithm   AlgorithmIdentifier,
 * encryptedContent [0]  IMPLICIT EncryptedContent OPTIONAL
 * }
 *
 * EncryptedContent ::= OCTET STRING
 *
 * </pre>
 *
 * 내용의 암호화와 복호화를 위하여 암호 알고리즘과 대칭키를 설정하는 setupCipher 메소드를 제공한다.
 */

public class EncryptedContentInfo extends EncryptedContentInfoStream {

	private byte[] c;

	private byte[] ec;

	/**
	 * Set to true by every decode path and to false by the encrypting constructors; getContent
	 * uses it to choose which buffer to return.
	 */
	private boolean decoded = false;

	protected EncryptedContentInfo() {
	}

	/**
	 * 내용 유형과 암호화할 바이트 데이터로 객체를 생성한다.
	 *
	 * @param type
	 *            전송되는 내용의 데이터 유형
	 * @param content
	 *            전송되는 바이트 데이터
	 */

	public EncryptedContentInfo(ObjectID type, byte[] content) {
		this();
		this.c = content;
		ct = type;
		op = Cipher.ENCRYPT_MODE;
		decoded = false;
	}

	/**
	 * 내용 유형과 내용 암호화 알고리즘으로 객체를 생성한다.
	 *
	 * @param type
	 *            전송되는 내용의 데이터 유형
	 * @param encAlgorithm
	 *            내용 암호화 알고리즘
	 */

	public EncryptedContentInfo(ObjectID type, AlgorithmID encAlgorithm) {
		this();
		this.ct = type;
		this.cea = encAlgorithm;
		decoded = false;
	}

	/**
	 * EncryptedContentInfo의 ASN.1 데이터 구조를 받아 객체를 생성한다.
	 *
	 * @param asn1
	 *            변환되어 넘어온 ASN.1의 구조체
	 */

	public EncryptedContentInfo(ASN1 asn1) throws PKCSException {
		this();
		decode(asn1);
		decoded = true;
	}

	/**
	 * EncryptedContentInfo의 입력 스트림을 받아 객체를 생성한다.
	 *
	 * @param is
	 *            EncryptedContentInfo입력 스트림
	 */

	public EncryptedContentInfo(InputStream is) throws IOException,
			PKCSException {
		try {
			ASN1Info ai = new ASN1Info(is);
			decode(ai.toASN1());
		} catch (ASN1Exception e) {
			throw new PKCSException(e.getMessage());
		}
	}

	public void decode(ASN1 asn1) throws PKCSException {
		decoded = true;
		try {
			// The tree is re-encoded to DER so that both decode entry points share the stream
			// parser.
			decode(new ByteArrayInputStream(DERCoder.encode(asn1)));
		} catch (IOException e) {
			throw new PKCSException(e.getMessage());
		}
	}

	protected void decode(InputStream is) throws IOException, PKCSException {
		decoded = true;
		// After the superclass has read the header, the rest of the stream is copied into memory
		// as the encrypted content.
		super.decode(is);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		In2OutStream cp = new In2OutStream(in, baos);
		cp.copy();
		ec = baos.toByteArray();
	}

	public void setupCipher(AlgorithmID algorithm, Key key,
			AlgorithmParameterSpec params) throws NoSuchAlgorithmException,
			InvalidKeyException, InvalidAlgorithmParameterException {
		super.setupCipher(algorithm, key, params);
		// The content is encrypted as soon as the cipher is ready, and c keeps the plaintext. An
		// object built from an algorithm alone has no content, so nothing is encrypted here.
		if (cipher != null && c != null) {
			try {
				ec = cipher.doFinal(c);
			} catch (BadPaddingException e) {
				throw new InvalidAlgorithmParameterException(
						"내용 부호화 과정에서 패딩 오류 발생: " + e.getMessage());
			} catch (IllegalBlockSizeException e) {
				throw new InvalidAlgorithmParameterException(
						"내용 부호화에 부적합한 블럭 크기: " + e.getMessage());
			}
		}
	}

	public void setupCipher(Key key, AlgorithmParameterSpec params)
			throws NoSuchAlgorithmException, InvalidKeyException,
			InvalidAlgorithmParameterException {
		super.setupCipher(key, params);
		// Decoded ciphertext is decrypted at once. Padding and block-size failures, which a wrong
		// key typically causes, surface as InvalidAlgorithmParameterException.
		if (ec != null) {
			try {
				c = cipher.doFinal(ec);
			} catch (BadPaddingException e) {
				throw new InvalidAlgorithmParameterException(
						"패딩 오류: " + e.getMessage());
			} catch (IllegalBlockSizeException e) {
				throw new InvalidAlgorithmParameterException(
						"부적합한 블럭 크기: " + e.getMessage());
			}
		}
	}

	public ASN1 toASN1() throws PKCSException {

		SEQUENCE eci = new SEQUENCE();
		eci.addComponent(ct);
		eci.addComponent(cea.toASN1());

		OctetString aec = null;
		// With a positive bs, the string is built from a stream over ec together with bs;
		// otherwise it is built from the array directly.
		if (bs > 0)
			aec = new OctetString(new ByteArrayInputStream(ec), bs);
		else
			aec = new OctetString(ec);

		// Placed as the [0] encryptedContent field shown in the structure above.
		ConSpec ecc = new ConSpec(0, aec, true);
		eci.addComponent(ecc);

		return eci;
	}

	/**
	 * While encrypting, this returns the ciphertext once it exists and the plaintext before that.
	 * For decoded input, it returns the plaintext once setupCipher has decrypted it and the
	 * still-encrypted bytes before that.
	 */
	public byte[] getContent() {
		if (!decoded) {
			if (ec != null)
				return ec;
		} else {
			if (c != null)
				return c;
			return ec;
		}
		return c;
	}

	public void setContent(byte[] c) {
		this.c = c;
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(getContent());
	}

	public boolean hasContent() {
		if (c != null || ec != null)
			return true;
		else
			return false;
	}

	public byte[] getEncoded() throws PKCSException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DERCoder.encodeTo(toASN1(), baos);
			return baos.toByteArray();
		} catch (IOException e) {
			throw new PKCSException(e.getMessage());
		}
	}
}
