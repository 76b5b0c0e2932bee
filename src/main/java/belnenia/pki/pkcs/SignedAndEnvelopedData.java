/*
 * Builds and reads the PKCS#7 signed-and-enveloped structure on top of the shared SignedData code.
 * When building, the content gets a fresh content key, and signers added through addSignerInfo
 * take their digests from the plaintext. toASN1 then signs, encrypts each signature value with the
 * content key, wraps that key for every recipient and writes the ContentInfo. When reading, decode
 * parses the header fields and hands the rest to notifyEOF. setupCipher must then run before
 * verify, since only it recovers the plaintext, its digests and the plain signature values; the
 * sealed flag tracks which state those values are in.
 */
package belnenia.pki.pkcs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.DERInputStream;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.asn1.SET;
import belnenia.pki.pkix.RecipientInfo;

/**
 * <pre>
 * SignedAndEnvelopedData ::= SEQUENCE {
 *   version Version,
 *   recipientInfos RecipientInfos,
 *   digestAlgorithms DigestAlgorithmIdentifiers,
 *   encryptedContentInfo EncryptedContentInfo,
 *   certificates [0] IMPLICIT ExtendedCertificatesAndCertificates OPTIONAL,
 *   crls [1] IMPLICIT CertificateRevocationLists OPTIONAL,
 *   signerInfos SignerInfos }
 * </pre>
 * 부호화는 signedAndEnvelopedData 유형의 ContentInfo로 감싼다. 서명은 평문 내용에 대해 하며,
 * 서명값(encryptedDigest)은 내용 암호 키와 알고리즘으로 다시 암호화된다(PKCS#7 11절).
 * 읽은 객체는 setupCipher로 내용과 서명값을 복호화한 뒤에 검증할 수 있다.
 */
public class SignedAndEnvelopedData extends SignedDataStream {
	private Vector recipients = new Vector();
	private EncryptedContentInfo eci;
	private SecretKey key;
	private byte[] cont;
	/** 서명값들이 내용 암호 키로 암호화되었는가? */
	private boolean sealed;

	/** DER로 부호화된 SignedAndEnvelopedData를 읽는다. */
	public SignedAndEnvelopedData(byte[] message) throws NoSuchAlgorithmException, PKCSException {
		try {
			decode(new ByteArrayInputStream(message));
		} catch (IOException e) {
			throw new PKCSException("SignedAndEnvelopedData 파싱 오류: " + e.getMessage());
		}
	}

	/** data 유형의 내용을 주어진 알고리즘과 새로 만든 키로 암호화한다. */
	public SignedAndEnvelopedData(byte[] content, AlgorithmID algorithm) throws NoSuchAlgorithmException {
		cont = content;
		type = ObjectID.pkcs7_data;
		eci = new EncryptedContentInfo(type, content);
		key = eci.setupCipher(algorithm);
	}

	public void decode(InputStream is) throws IOException, PKCSException {
		sds = new DERInputStream(is).readSequence();
		// Tag number 6 is an OBJECT IDENTIFIER, which means the input still carries its
		// ContentInfo wrapper; its type, [0] tag and inner SEQUENCE header are skipped to reach
		// the version.
		if (sds.nextTag() == 6) {
			sds.readOid();
			sds.readConSpec();
			sds.readSequence();
		}
		ver = sds.readInteger().intValue();
		try {
			ASN1 ris = DERCoder.decode(sds);
			for (int i = 0; i < ris.countComponents(); i++)
				recipients.addElement(new RecipientInfo(ris.getComponentAt(i)));
			das.setAlgorithms((AlgorithmID[]) SEQUENCE.parse(DERCoder.decode(sds), AlgorithmID.class));
			eci = new EncryptedContentInfo(DERCoder.decode(sds));
		} catch (ASN1Exception e) {
			throw new PKCSException("SignedAndEnvelopedData 파싱 오류: " + e.getMessage());
		}
		type = eci.ct;
		notifyEOF();
		// Signature values read from the message are still encrypted with the content key.
		sealed = true;
	}

	/** 서명자 정보를 더하고, 새 다이제스트 알고리즘이면 내용의 다이제스트를 계산한다. */
	public void addSignerInfo(SignerInfo signer) throws NoSuchAlgorithmException {
		// Set first so the signer can look up this object's content digests when it signs.
		signer.signedData = this;
		if (!das.isAvailable(signer.getDigestAlgorithm())) {
			das.setAlgorithm(signer.getDigestAlgorithm(), null);
			// cont is null on a read object before setupCipher, and then no digest is computed
			// yet.
			das.setDigest(cont);
		}
		siv.addElement(signer);
	}

	public void addRecipientInfo(RecipientInfo ri) {
		recipients.addElement(ri);
	}

	public RecipientInfo[] getRecipientInfos() {
		RecipientInfo[] r = new RecipientInfo[recipients.size()];
		recipients.copyInto(r);
		return r;
	}

	/** index번째 수신자의 개인키로 내용을 복호화하고, 검증할 다이제스트를 계산한다. */
	public void setupCipher(PrivateKey privateKey, int index)
			throws InvalidKeyException, PKCSException, NoSuchAlgorithmException {
		key = getRecipientInfos()[index].decryptKey(privateKey, eci.cea);
		try {
			eci.setupCipher(key, null);
		} catch (GeneralSecurityException e) {
			throw new PKCSException("내용을 복호화할 수 없습니다: " + e.getMessage());
		}
		cont = eci.getContent();
		das.setDigest(cont);
		// Guarded and then cleared so that a second setupCipher does not decrypt the signature
		// values twice.
		if (sealed) cryptDigests(Cipher.DECRYPT_MODE);
		sealed = false;
	}

	/** 서명자마다 서명값을 내용 암호 키와 알고리즘(같은 IV)으로 암호화하거나 복호화한다. */
	private void cryptDigests(int opmode) throws PKCSException {
		try {
			Cipher c = Cipher.getInstance(eci.cea.getImplName(), "JeTS");
			c.init(opmode, key, new IvParameterSpec((byte[]) eci.cea.getParameter().getValue()));
			SignerInfo[] sis = getSignerInfos();
			for (int i = 0; i < sis.length; i++)
				sis[i].setEncryptedDigest(c.doFinal(sis[i].getEncryptedDigest()));
		} catch (GeneralSecurityException e) {
			throw new PKCSException("서명값을 암호화하거나 복호화할 수 없습니다: " + e.getMessage());
		}
	}

	protected ASN1 toASN1(int blocksize) throws PKCSException {
		SEQUENCE s = new SEQUENCE();
		try {
			if (!sealed) {
				// Each signer's toASN1 is called only to make it sign the plaintext digest before
				// its value is encrypted below; the results are dropped.
				for (int i = 0; i < siv.size(); i++)
					((SignerInfo) siv.elementAt(i)).toASN1();
				cryptDigests(Cipher.ENCRYPT_MODE);
				// Set so that a later toASN1 call does not encrypt the signature values again.
				sealed = true;
			}
			s.addComponent(new INTEGER(1));
			for (int i = 0; i < recipients.size(); i++)
				((RecipientInfo) recipients.elementAt(i)).encryptKey(key);
			s.addComponent(new SET(recipients));
			s.addComponent(new SET(das.getAlgorithms()));
			s.addComponent(eci.toASN1());
			if (certs != null)
				s.addComponent(new ConSpec(0, new SET(certs), true));
			if (crls != null)
				s.addComponent(new ConSpec(1, new SET(crls), true));
			s.addComponent(new SET(siv));
		} catch (ASN1Exception e) {
			throw new PKCSException(e.toString());
		}
		SEQUENCE ci = new SEQUENCE();
		ci.addComponent(ObjectID.pkcs7_signedAndEnvelopedData);
		// The structure goes inside [0] after the signedAndEnvelopedData type, forming the
		// ContentInfo.
		ci.addComponent(new ConSpec(0, s));
		return ci;
	}

	/** 평문 내용. 읽은 객체에서는 setupCipher 뒤에 있다. */
	public byte[] getContent() {
		return cont;
	}
}
