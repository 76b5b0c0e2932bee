/*
 * Reads or builds a PKCS#7 EnvelopedData message. Decoding takes DER bytes, or a stream that
 * readAll drains fully into memory, and collects the version, the RecipientInfos and an
 * EncryptedContentInfo. Building encrypts the content with a freshly generated content key that
 * stays in the field key. toASN1 later encrypts that key for every recipient added by then. A
 * decoded message is decrypted through setupCipher, which either unwraps the content key with a
 * recipient's private key or takes the key directly, and then puts eci into decrypt mode.
 */
package belnenia.pki.pkcs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.Vector;

import javax.crypto.SecretKey;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.asn1.SET;
import belnenia.pki.pkix.RecipientInfo;
import belnenia.pki.util.In2OutStream;

/**
 * <pre>
 * EnvelopedData ::= SEQUENCE {
 *   version Version,
 *   recipientInfos SET OF RecipientInfo,
 *   encryptedContentInfo EncryptedContentInfo }
 * </pre>
 * 부호화는 envelopedData 유형의 ContentInfo로 감싸며, 읽을 때는 감싼 형식과 감싸지 않은 형식을 모두 읽는다.
 */
public class EnvelopedData {
	private int version;
	private Vector recipients = new Vector();
	private EncryptedContentInfo eci;
	private SecretKey key;

	/** DER로 부호화된 EnvelopedData를 읽는다. */
	public EnvelopedData(byte[] message) throws PKCSException {
		try {
			ASN1 asn1 = DERCoder.decode(message);
			// An unwrapped EnvelopedData starts with its version INTEGER. A leading OID means a
			// ContentInfo wrapper, whose component 1 is the [0] tag holding the real sequence.
			if (asn1.getComponentAt(0) instanceof ObjectID)
				asn1 = (ASN1) ((ConSpec) asn1.getComponentAt(1)).getValue();
			version = ((INTEGER) asn1.getComponentAt(0)).getIntValue().intValue();
			ASN1 ris = asn1.getComponentAt(1);
			for (int i = 0; i < ris.countComponents(); i++)
				recipients.addElement(new RecipientInfo(ris.getComponentAt(i)));
			eci = new EncryptedContentInfo(asn1.getComponentAt(2));
		} catch (ASN1Exception e) {
			throw new PKCSException("EnvelopedData 파싱 오류: " + e.getMessage());
		} catch (RuntimeException e) {
			// Malformed input that fails with a cast or index error is reported the same way as an
			// ASN.1 parse error.
			throw new PKCSException("EnvelopedData 파싱 오류: " + e);
		}
	}

	public EnvelopedData(InputStream is) throws PKCSException, IOException {
		this(readAll(is));
	}

	/** data 유형의 내용을 주어진 알고리즘과 새로 만든 키로 암호화한다. */
	public EnvelopedData(byte[] content, AlgorithmID algorithm) throws NoSuchAlgorithmException {
		this(content, algorithm, ObjectID.pkcs7_data);
	}

	/**
	 * version is never set here, so a built message encodes version 0.
	 */
	public EnvelopedData(byte[] content, AlgorithmID algorithm, ObjectID type) throws NoSuchAlgorithmException {
		eci = new EncryptedContentInfo(type, content);
		// eci.setupCipher draws a random 24-byte key for DESede and 16 bytes otherwise. The key is
		// kept so toASN1 can encrypt it for each recipient.
		key = eci.setupCipher(algorithm);
	}

	static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		new In2OutStream(is, baos).copy();
		return baos.toByteArray();
	}

	public void addRecipientInfo(RecipientInfo ri) {
		recipients.addElement(ri);
	}

	public RecipientInfo[] getRecipientInfos() {
		RecipientInfo[] r = new RecipientInfo[recipients.size()];
		recipients.copyInto(r);
		return r;
	}

	/** index번째 수신자의 개인키로 내용 암호 키를 풀고 내용을 복호화한다. */
	public void setupCipher(PrivateKey privateKey, int index) throws PKCSException, InvalidKeyException {
		// An index outside the recipient list throws ArrayIndexOutOfBoundsException. eci.cea is
		// passed along so the recipient can unwrap a key for that content algorithm.
		setupCipher(getRecipientInfos()[index].decryptKey(privateKey, eci.cea));
	}

	/** 주어진 내용 암호 키로 내용을 복호화한다. */
	public void setupCipher(Key key) throws PKCSException, InvalidKeyException {
		try {
			// With null params, eci takes the IV from the OCTET STRING parameter of its algorithm.
			eci.setupCipher(key, null);
		} catch (GeneralSecurityException e) {
			throw new PKCSException("내용을 복호화할 수 없습니다: " + e.getMessage());
		}
	}

	/** 수신자마다 내용 암호 키를 그 공개키로 암호화하여 부호화한다. */
	public ASN1 toASN1() throws PKCSException, ASN1Exception {
		SEQUENCE s = new SEQUENCE();
		s.addComponent(new INTEGER(version));
		// Recipients are encrypted at encoding time, so those added after construction still
		// receive the content key.
		for (int i = 0; i < recipients.size(); i++)
			((RecipientInfo) recipients.elementAt(i)).encryptKey(key);
		s.addComponent(new SET(recipients));
		s.addComponent(eci.toASN1());
		// The result is always wrapped in a ContentInfo, a form that the byte-array constructor
		// accepts back.
		SEQUENCE ci = new SEQUENCE();
		ci.addComponent(ObjectID.pkcs7_envelopedData);
		ci.addComponent(new ConSpec(0, s));
		return ci;
	}

	public byte[] getContent() {
		return eci.getContent();
	}

	public InputStream getInputStream() {
		return eci.getInputStream();
	}

	public int getVersion() {
		return version;
	}

	public EncryptedContentInfoStream getEncContentInfo() {
		return eci;
	}

	public AlgorithmID getEncAlgorithm() {
		return eci.cea;
	}

	/** 암호화할 때 만든 내용 암호 키. 읽은 EnvelopedData에서는 null이다. */
	public byte[] getSecretKey() {
		return key == null ? null : key.getEncoded();
	}
}
