package belnenia.pki.pkcs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import belnenia.crypto.provider.key.RawSecretKey;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.DERInputStream;
import belnenia.pki.asn1.OctetString;

/**
 * EncryptedContentInfo의 머리(내용 유형, 내용 암호 알고리즘)와 내용 암호기. 머리를 읽은 뒤
 * 암호화된 내용은 스트림 in에서 읽는다.
 */
public class EncryptedContentInfoStream {
	/** 내용 유형 */
	protected belnenia.pki.asn1.ObjectID ct;
	/** 내용 암호 알고리즘(파라미터는 IV) */
	protected AlgorithmID cea;
	/** Cipher.ENCRYPT_MODE 또는 Cipher.DECRYPT_MODE */
	protected int op;
	protected Cipher cipher;
	/** 0보다 크면 암호문을 이 크기의 조각으로 나누어 쓴다. */
	protected int bs;
	/** 암호화된 내용 */
	protected InputStream in;

	protected EncryptedContentInfoStream() {
	}

	/** 머리를 읽고, [0] 암호화된 내용(기본형 또는 조각난 구성형)을 in에 둔다. */
	protected void decode(InputStream is) throws IOException, PKCSException {
		DERInputStream dis = new DERInputStream(is);
		dis.readSequence();
		ct = dis.readOid();
		try {
			cea = new AlgorithmID(DERCoder.decode(dis));
			byte[] ec = new byte[0];
			if (dis.nextTag() == 0) {
				ASN1 c = DERCoder.decode(dis);
				if (c.isConstructed()) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					for (int i = 0; i < c.countComponents(); i++)
						baos.write(((OctetString) c.getComponentAt(i)).toByteArray());
					ec = baos.toByteArray();
				} else {
					ec = (byte[]) c.getValue();
				}
			}
			in = new ByteArrayInputStream(ec);
		} catch (ASN1Exception e) {
			throw new PKCSException("EncryptedContentInfo 파싱 오류: " + e.getMessage());
		}
	}

	/**
	 * 암호화할 알고리즘과 키를 정한다. params가 없으면 무작위 IV를 만든다. IV는 알고리즘의
	 * 파라미터(OCTET STRING)로 부호화된다.
	 */
	public void setupCipher(AlgorithmID algorithm, Key key, AlgorithmParameterSpec params)
			throws NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
		cipher = getCipher(algorithm);
		if (params == null) {
			byte[] iv = new byte[cipher.getBlockSize()];
			new SecureRandom().nextBytes(iv);
			params = new IvParameterSpec(iv);
		}
		cipher.init(Cipher.ENCRYPT_MODE, key, params);
		cea = new AlgorithmID(algorithm.getAlgorithm(), new OctetString(((IvParameterSpec) params).getIV()));
		op = Cipher.ENCRYPT_MODE;
	}

	/** 복호화할 키를 정한다. params가 없으면 알고리즘 파라미터의 IV를 쓴다. */
	public void setupCipher(Key key, AlgorithmParameterSpec params)
			throws NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
		cipher = getCipher(cea);
		if (params == null && cea.getParameter() instanceof OctetString)
			params = new IvParameterSpec((byte[]) cea.getParameter().getValue());
		cipher.init(Cipher.DECRYPT_MODE, key, params);
		op = Cipher.DECRYPT_MODE;
	}

	private static Cipher getCipher(AlgorithmID algorithm) throws NoSuchAlgorithmException {
		try {
			return Cipher.getInstance(algorithm.getImplName(), "JeTS");
		} catch (NoSuchAlgorithmException e) {
			throw e;
		} catch (Exception e) {
			throw new NoSuchAlgorithmException(algorithm.getName() + ": " + e.getMessage());
		}
	}

	/**
	 * 알고리즘(SEED 16바이트, DESede 24바이트)의 무작위 내용 암호 키를 만들어 암호화를 준비한다.
	 * @return 만든 키
	 */
	public SecretKey setupCipher(AlgorithmID algorithm) throws NoSuchAlgorithmException {
		String name = algorithm.getImplName().split("/")[0];
		byte[] k = new byte[name.equals("DESede") ? 24 : 16];
		new SecureRandom().nextBytes(k);
		SecretKey key = new RawSecretKey(k, name);
		try {
			setupCipher(algorithm, key, null);
		} catch (GeneralSecurityException e) {
			throw new NoSuchAlgorithmException(e.getMessage());
		}
		return key;
	}
}
