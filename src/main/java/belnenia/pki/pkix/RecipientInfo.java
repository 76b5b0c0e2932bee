package belnenia.pki.pkix;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import belnenia.crypto.provider.key.RawSecretKey;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.pkcs.IssuerAndSerialNumber;
import belnenia.pki.pkcs.PKCSException;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.exts.SubjectKeyID;

/**
 * RecipientInfo 인스턴스
 */
public class RecipientInfo implements ASN1Structure {

	private int version;

	private IssuerAndSerialNumber isn;

	private SubjectKeyID skid;

	private AlgorithmID aid;

	private PublicKey rpk;

	private byte[] encryptedKey;

	/**
	 * 비어 있는 RecipientInfo를 생성한다.
	 */
    public RecipientInfo() {
	}

	/**
	 * 기존에 존재하는 값으로 RecipientInfo를 생성한다.
	 */
	public RecipientInfo(IssuerAndSerialNumber issuer, AlgorithmID keyEncAlgorithm, byte[] encryptedKey) {
        version = 0;
        isn = issuer;
        aid = keyEncAlgorithm;
        this.encryptedKey = encryptedKey;
    }

	/**
	 * 기존에 존재하는 값으로 RecipientInfo를 생성한다.
	 */
	public RecipientInfo(byte[] skid, AlgorithmID keyEncAlgorithm, byte[] encryptedKey) {
        version = 2;
        this.skid = new SubjectKeyID(skid);
        aid = keyEncAlgorithm;
        this.encryptedKey = encryptedKey;
    }

	/**
	 * 기존에 존재하는 값으로 RecipientInfo를 생성한다.
	 */
	public RecipientInfo(java.security.cert.X509Certificate certificate, AlgorithmID keyEncAlgorithm)
            throws NoSuchAlgorithmException {
        rpk = certificate.getPublicKey();
        isn = new IssuerAndSerialNumber(certificate);
        aid = keyEncAlgorithm;
        if (!aid.equals(AlgorithmID.rsaEncryption)) {
            throw new NoSuchAlgorithmException(aid.getName() + "는(은) 알 수 없는 키 암호화 알고리즘입니다.");
        }
    }

	/**
	 * 기존에 존재하는 값으로 RecipientInfo를 생성한다.
	 */
	public RecipientInfo(java.security.cert.X509Certificate certificate, AlgorithmID keyEncAlgorithm, byte[] encryptedKey)
            throws NoSuchAlgorithmException {
        rpk = certificate.getPublicKey();
        isn = new IssuerAndSerialNumber(certificate);
        aid = keyEncAlgorithm;
		this.encryptedKey = encryptedKey;
        if (!aid.equals(AlgorithmID.rsaEncryption)) {
            throw new NoSuchAlgorithmException(aid.getName() + "는(은) 알 수 없는 키 암호화 알고리즘입니다.");
        }
    }

	/** 주어진 ASN1 데이타를 파싱하여 RecipientInfo에 대입한다. */
	public RecipientInfo(ASN1 asn1) throws ASN1Exception {
		decode(asn1);
    }

	/**
	 * ASN1 SEQUENCE에서 RecipientInfo를 복원한다.
	 * @throws ASN1Exception ASN.1 규격에 맞지 않는 데이타일 경우.
	 */
	public void decode(ASN1 asn1) throws ASN1Exception {
        version = ((BigInteger) asn1.getComponentAt(0).getValue()).intValue();

        // CMSVersion 값에 따라 달라진다.
        if (version == 0)
			isn = new IssuerAndSerialNumber(asn1.getComponentAt(1));
        else if (version == 2)
			skid = new SubjectKeyID((byte[]) asn1.getComponentAt(1).getValue());
        else
			throw new ASN1Exception("KeyTransRecipientInfo 안의 CMSVersion은 0 또는 2여야 합니다. version=" + version);

        aid = new AlgorithmID(asn1.getComponentAt(2));
        encryptedKey = (byte[]) asn1.getComponentAt(3).getValue();
    }

	/**
	 * ASN1 SEQUENCE를 반환한다.
	 */
	public ASN1 toASN1() throws ASN1Exception {
        SEQUENCE ris = new SEQUENCE();
        ris.addComponent(new INTEGER(version));

        // CMSVersion 값에 따라 달라진다.
        if (version == 0)
			ris.addComponent(isn.toASN1());
        else if (version == 2)
			ris.addComponent(skid.toASN1());
        else
			throw new ASN1Exception("KeyTransRecipientInfo 안의 CMSVersion은 0 또는 2여야 합니다. version=" + version);

        ris.addComponent(aid.toASN1());
        ris.addComponent(new OctetString(encryptedKey));
        return ris;
    }

	/**
	 * key 암호화 알고리즘이 RSA일 경우에 사용할 수 있다.
	 * 복호화된 비밀키의 알고리즘 이름은 "RAW"가 된다.
	 * @throws PKCSException key 암호화 알고리즘이 RSA가 아닐 경우.
	 */
	public SecretKey decryptKey(PrivateKey privateKey) throws PKCSException, InvalidKeyException {
        return decryptKey(privateKey, null);
    }

	/**
	 * key 암호화 알고리즘이 RSA일 경우에 사용할 수 있다.
	 *
	 * @param privateKey 암호시 사용한 공개키에 대한 개인키
	 * @param encAlgorithm 암호 알고리즘. null이면 비밀키의 알고리즘 이름은 "RAW"가 된다.
	 * @throws PKCSException key 암호화 알고리즘이 RSA가 아닐 경우.
	 */
	public SecretKey decryptKey(PrivateKey privateKey, AlgorithmID encAlgorithm)
			throws PKCSException, InvalidKeyException {
        byte[] dsk = null;
        try {
            // RSA 키 암호화 외 다른 알고리즘일 때
            if (!aid.equals(AlgorithmID.rsa) && !aid.equals(AlgorithmID.rsaEncryption))
				throw new PKCSException(aid.getName() + "는(은) 알 수 없는 키 암호화 알고리즘입니다.");

            // RSA CipherBlockType 2 암호 신호 개체 생성
            Cipher cipher = Cipher.getInstance("RSA/2/PKCS1Padding", "JeTS");
            // 복호화 모드로 초기화
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // 대칭키 복호화
            dsk = cipher.doFinal(encryptedKey);
        } catch (NoSuchAlgorithmException e1) {
            throw new RuntimeException("\"RSA/2/PKCS1Padding\"의 구현이 없습니다.");
        } catch (NoSuchProviderException e2) {
			throw new RuntimeException("\"RSA/2/PKCS1Padding\"을 지원하는 JeTS 제공자가 없습니다.");
        } catch (Exception e3) {
			throw new PKCSException(e3.toString());
		}

        String algName;
        try {
			if (encAlgorithm != null) algName = encAlgorithm.getImplName().split("/")[0];
            else algName = "RAW";
        } catch (NoSuchAlgorithmException e) {
            throw new PKCSException(e.getMessage());
        }

		return new RawSecretKey(dsk, algName);
    }

	/**
	 * key 암호화 알고리즘이 RSA일 경우에 사용할 수 있다.
	 * 이미 암호화된 키가 있으면 아무것도 하지 않는다.
	 */
	public void encryptKey(SecretKey key) throws PKCSException {
        // RSA 키 암호화 외 다른 알고리즘일 때
        if (!aid.equals(AlgorithmID.rsaEncryption)) return;
        if (encryptedKey == null) {
            try {
                // RSA CipherBlockType 2 암호 신호 개체 생성
                Cipher cipher = Cipher.getInstance("RSA/2/PKCS1Padding", "JeTS");
                // 암호화 모드로 초기화
                cipher.init(Cipher.ENCRYPT_MODE, rpk);
                // 대칭키 암호화
                encryptedKey = cipher.doFinal(key.getEncoded());
            } catch (Exception e) {
                throw new PKCSException("대칭키를 암호화할 수 없습니다.");
            }
        }
    }

	public int getVersion() {
        return version;
    }

	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
        return isn;
    }

	public SubjectKeyID getSubjectKeyIdentifier() {
        return skid;
    }

	public ArrayList getIssuerAndSerial() {
		ArrayList ar = new ArrayList();
        if (isn != null) {
            ar.add(isn.getIssuer().toString());
            ar.add(isn.getSerialNumber().toString());
        }
        return ar;
    }

	public AlgorithmID getKeyEncryptionAlgorithm() {
        return aid;
    }

	public byte[] getEncryptedKey() {
        return encryptedKey;
    }

	public String toString() {
        StringBuffer sb = new StringBuffer();
		sb.append("버전: " + version + "\n");
        sb.append(isn);
        sb.append("키 암호화 알고리즘: " + aid + "\n");
        sb.append("암호화된 키: " + JetsUtil.toString(encryptedKey, 0, 5) + "...");
        return sb.toString();
    }
}
