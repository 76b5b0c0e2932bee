/*
 * Reads and writes PKCS#12 PFX structures that hold password-encrypted private keys and
 * certificates, using the JeTS provider for all cryptography. The decoding constructors parse a
 * PFX, and load then walks its AuthenticatedSafe and fills two maps, keys and certificates, each
 * keyed by the string form of the bag's localKeyID. verifyMac checks the HMAC over the
 * AuthenticatedSafe bytes, and verifyKeyPair pairs each loaded key with the certificate of the
 * same ID. For writing, add fills the same maps and make builds the AuthenticatedSafe and MacData
 * from them into the wrapped ASN.1 object. The getters and verifyKeyPair need load or add to have
 * run first.
 */
package belnenia.pki.oss.pkcs;

import com.telrenex.asn1comp.cms.CMS;
import com.telrenex.asn1comp.cms.CMSVersion;
import com.telrenex.asn1comp.cms.ContentEncryptionAlgorithmIdentifier;
import com.telrenex.asn1comp.cms.ContentInfo;
import com.telrenex.asn1comp.cms.ContentType;
import com.telrenex.asn1comp.cms.EncryptedContent;
import com.telrenex.asn1comp.cms.EncryptedContentInfo;
import com.telrenex.asn1comp.cms.EncryptedData;
import com.telrenex.asn1comp.pkcs5v2_0.PBEParameter;
import com.telrenex.asn1comp.pkcs_12.AuthenticatedSafe;
import com.telrenex.asn1comp.pkcs_12.CertBag;
import com.telrenex.asn1comp.pkcs_12.Digest;
import com.telrenex.asn1comp.pkcs_12.DigestAlgorithmIdentifier;
import com.telrenex.asn1comp.pkcs_12.DigestInfo;
import com.telrenex.asn1comp.pkcs_12.MacData;
import com.telrenex.asn1comp.pkcs_12.PKCS12Attribute;
import com.telrenex.asn1comp.pkcs_12.PKCS_12;
import com.telrenex.asn1comp.pkcs_12.SafeBag;
import com.telrenex.asn1comp.pkcs_12.SafeContents;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OctetString;
import com.oss.asn1.OpenType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.PBEParameterSpec;

import belnenia.crypto.provider.key.PBEKeyBMP;
import belnenia.crypto.spec.PKCS12ParameterSpec;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.oss.exception.PFXException;
import belnenia.pki.oss.pkix.AlgorithmIdentifier;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkcs.exception.PKCS8KeyDecryptException;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.util.BlockUtil;
import belnenia.pki.util.JetsUtil;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;
import belnenia.selftest.ConditionalTest;

/**
 * PKCS#12<br>
 * pfx (PDU)
 *
 */
public class PFX extends ASNMessageRoot {

  /**
   * Salt length and iteration count for the password encryption of the certificate SafeContents in
   * makeEncryptedData, stored in the PBEParameter so decrypt can read them back.
   */
  private static final int PBE_ITERATION_COUNT = 2000;
  private static final int PBE_SALT_LENGTH = 8;
  /**
   * MAC parameters written by make: a 20-byte random salt and 2000 iterations, kept in MacData so
   * verifyMac can derive the same HMAC key again.
   */
  private static final int MAC_ITERATION_COUNT = 2000;
  private static final int MAC_SALT_LENGTH = 20;
  /**
   * Iteration count used when add re-encrypts a private key with triple-DES through
   * makeEncPrivateKeyInfo.
   */
  private static final int PKCS8_ITERATION_COUNT = 2000;

  public static final String KEYUSAGE_SIGNATURE = JetsUtil.toString(new byte[] { 1, 0, 0, 0 });
  public static final String KEYUSAGE_ENCRYPTION = JetsUtil.toString(new byte[] { 2, 0, 0, 0 });

  /**
   * localKeyID string to the encoded encrypted PKCS#8 key bytes, filled by save during load or by
   * add; null until one of them runs.
   */
  private HashMap sbPrivs;
  /**
   * localKeyID string to raw certificate bytes, unwrapped from the CertBag by save or given to
   * add; null until load or add runs.
   */
  private HashMap sbCerts;

  /**
   * Version written into a newly built PFX by the no-argument constructor.
   */
  private int pfxVersion = 3;

  /**
   * Starts an empty PFX for writing; call add and then make to fill it.
   */
  public PFX() {
    super("com.telrenex.asn1comp.pkcs_12.PFX");
    this.asn1_data = new com.telrenex.asn1comp.pkcs_12.PFX();
    ((com.telrenex.asn1comp.pkcs_12.PFX) this.asn1_data).setVersion(new com.telrenex.asn1comp.pkcs_12.PFX.Version(this.pfxVersion));
  }

  /**
   * @param pfx
   * @throws DecodeFailedException
   * @throws DecodeNotSupportedException
   * @throws IOException
   */
  public PFX(byte[] pfx) throws DecodeFailedException, DecodeNotSupportedException, IOException {
    // Decodes the PFX but leaves both maps null, so load must run before any getter.
    super("com.telrenex.asn1comp.pkcs_12.PFX");
    this.asn1_data = ASN1Util.decode(com.telrenex.asn1comp.pkcs_12.PFX.class.getName(), pfx);
  }

  /**
   * @param pfx
   * @throws DecodeFailedException
   * @throws DecodeNotSupportedException
   * @throws IOException
   */
  public PFX(InputStream pfx) throws DecodeFailedException, DecodeNotSupportedException, IOException {
    // Same as the byte-array constructor but reads the encoding from a stream.
    super("com.telrenex.asn1comp.pkcs_12.PFX");
    this.asn1_data = ASN1Util.decode(com.telrenex.asn1comp.pkcs_12.PFX.class.getName(), pfx);
  }

  /**
   * Throws NullPointerException both when nothing is loaded and when the ID has no key, rather
   * than returning null.
   */
  public byte[] getEncPrivateKey(String localKeyID) {
    if (this.sbPrivs == null) throw new NullPointerException("개인키를 읽을 수 없습니다. set 혹은 load 메소드를 호출하세요.");

    byte[] privateKeyByte = (byte[]) this.sbPrivs.get(localKeyID);
    if (privateKeyByte == null) {
      throw new NullPointerException("개인키 로딩 실패! localKeyID = " + localKeyID);
    }
    return privateKeyByte;
  }

  /**
   * Counts the keys; throws if neither load nor add has run.
   */
  public int getEncPrivateKeySize() {
    if (this.sbPrivs == null)
      throw new NullPointerException("인증서가 설정되어 있지 않습니다. load 메소드를 호출하세요.");
    return this.sbPrivs.size();
  }

  /**
   * Returns the live map, not a copy, and null before load or add.
   */
  public HashMap getEncPrivateKeyList() {
    return this.sbPrivs;
  }

  /**
   * Looks up by the same localKeyID string used for keys, so verifyKeyPair can match a key to its
   * certificate.
   */
  public byte[] getCert(String localKeyID) {
    if (this.sbCerts == null) throw new NullPointerException("인증서를 읽을 수 없습니다. set 혹은 load 메소드를 호출하세요.");

    byte[] certByte = (byte[]) this.sbCerts.get(localKeyID);
    if (certByte == null) {
      throw new NullPointerException("인증서 로딩 실패! localKeyID = " + localKeyID);
    }
    return certByte;
  }

  /**
   * Counts the certificates; throws if neither load nor add has run.
   */
  public int getCertSize() {
    if (this.sbCerts == null)
      throw new NullPointerException("인증서가 설정되어 있지 않습니다. load 메소드를 호출하세요.");
    return this.sbCerts.size();
  }

  public HashMap getCertList() { return this.sbCerts; }

  /**
   * load<br>
   *
   * @param pfxPwd
   * @throws PFXException,
   *             DecodeFailedException, DecodeNotSupportedException, IOException,
   *             EncodeFailedException, EncodeNotSupportedException,
   *             NoSuchAlgorithmException, NoSuchProviderException
   *             GeneralSecurityException
   */
  public void load(char[] pfxPwd) throws PFXException, DecodeFailedException, DecodeNotSupportedException, IOException, EncodeFailedException, EncodeNotSupportedException,
      NoSuchAlgorithmException, NoSuchProviderException, GeneralSecurityException {
    // Both maps are replaced, so entries added earlier with add are dropped, and a later bag with
    // a repeated ID overwrites an earlier one.
    this.sbPrivs = new HashMap();
    this.sbCerts = new HashMap();

    AuthenticatedSafe authSafe = getAuthSafe();
    int authSafeSize = authSafe.getSize();

    // Plain Data parts are read without a password and EncryptedData parts are decrypted with
    // pfxPwd; the MAC is not checked here, so call verifyMac separately.
    for (int i = 0; i < authSafeSize; i++) {
      ContentInfo contentInfoData = authSafe.get(i);
      if (CMS.id_data.equals(contentInfoData.getContentType())) {
        parseData(contentInfoData);
      } else if (CMS.id_encryptedData.equals(contentInfoData.getContentType())) {
        parseEncData(contentInfoData, pfxPwd);
      } else {
        // Any other content type stops the load, leaving the maps with only the bags read so far.
        throw new PFXException("authSafe는 Data, EncryptedData 중에 하나여야 합니다. \n authSafe = " + contentInfoData.getContentType());
      }

    }
  }

  /**
   * verifyMac<br>
   * MAC Value 무결성 확인
   * pfx 비밀번호로 PKCS#12 MAC 키를 생성하고, MacData의 다이제스트 알고리즘으로 Hmac을 수행한다.
   * 계산된 MAC Value가 MAC Value와 일치 하는지 확인한다.
   *
   * @param pfxPwd
   * @throws PFXException,
   *             DecodeFailedException, DecodeNotSupportedException, IOException,
   *             InvalidKeyException, EncodeFailedException,
   *             NoSuchProviderException, NoSuchAlgorithmException,
   *             InvalidAlgorithmParameterException, EncodeNotSupportedException
   */
  public void verifyMac(char[] pfxPwd) throws PFXException, DecodeFailedException, DecodeNotSupportedException, IOException, InvalidKeyException, EncodeFailedException,
      NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, EncodeNotSupportedException {
	  // The MAC is optional in the structure, but this check treats its absence as a failure.
	  MacData macData = ((com.telrenex.asn1comp.pkcs_12.PFX) this.asn1_data).getMacData();

	  if (macData == null) {
    	  throw new PFXException("MACData가 없습니다.");
      }

      byte[] macValueExpected = macData.getMac().getDigest().byteArrayValue();

      // Unwraps the authSafe OCTET STRING, giving the same encoded AuthenticatedSafe bytes that
      // make passed to mac.
      byte[] asValue = ASN1Util.getOctetStringValue(((com.telrenex.asn1comp.pkcs_12.PFX) this.asn1_data).getAuthSafe().getContent().getEncodedValue());

	  // Rederives the key from the stored salt, iteration count and digest algorithm, so a wrong
	  // pfxPwd gives a different value.
	  byte[] macValueCalculated = mac(macData, pfxPwd, asValue);

	  if (!BlockUtil.equals(macValueExpected, macValueCalculated)) {
		  throw new PFXException("MAC 값이 일치 하지 않습니다.");
	  }
  }

  /**
   * verifyKeyPair<br>
   *
   * @param privKeyPwd
   * @throws PKCS8KeyDecryptException
   * @throws InvalidKeyException
   * @throws CertificateException
   * @throws PFXException
   */
  public void verifyKeyPair(char[] privKeyPwd) throws PKCS8KeyDecryptException, InvalidKeyException, CertificateException, PFXException {
    // Requires load, since pairs are found through the loaded key map.
    if (this.sbPrivs == null)
      throw new PFXException("개인키가 로딩되지 않았습니다. load(pfxPwd) 함수를 먼저 사용 하세요.");

    Set privSet = this.sbPrivs.keySet();
    Iterator privIter = privSet.iterator();

    while (privIter.hasNext()) {
      String localKeyID = (String) privIter.next();

      // Each key ID needs a certificate with the same ID; getCert throws NullPointerException if
      // there is none.
      byte[] certByte = getCert(localKeyID);
      X509Certificate cert = new X509Certificate(certByte);

      EncPrivateKeyInfo signEncPriv = new EncPrivateKeyInfo(getEncPrivateKey(localKeyID));
      PrivateKey priv;

      try {
        // privKeyPwd protects each PKCS#8 key on its own and may differ from the PFX password.
        priv = signEncPriv.decrypt(privKeyPwd);
      } catch (GeneralSecurityException e) {
        throw new PKCS8KeyDecryptException("개인키 복호화 실패! 비밀번호를 확인하세요." + e.toString());
      }

      KeyPair keyPair = new KeyPair(cert.getPublicKey(), priv);
      // Runs both a sign/verify and an encrypt/decrypt pairwise test on the key pair; either test
      // failing aborts the loop at that key.
      ConditionalTest.RSASSAPairWise(keyPair);
      ConditionalTest.RSAESPairWise(keyPair);
    }
  }

  /**
   * decrypt<br>
   *
   * @param encrypted
   * @param password
   * @param encAlgorithm
   * @return
   * @throws NoSuchPaddingException
   * @throws NoSuchProviderException
   * @throws NoSuchAlgorithmException
   * @throws DecodeFailedException
   * @throws DecodeNotSupportedException
   * @throws IOException
   * @throws InvalidKeyException
   * @throws InvalidAlgorithmParameterException
   * @throws InvalidParameterSpecException
   * @throws BadPaddingException
   * @throws IllegalBlockSizeException
   * @throws IllegalStateException
   */
  private static byte[] decrypt(byte[] encrypted, char[] password, AlgorithmIdentifier encAlgorithm)
      throws NoSuchPaddingException, NoSuchProviderException, NoSuchAlgorithmException, DecodeFailedException,
      DecodeNotSupportedException, IOException, InvalidKeyException, InvalidAlgorithmParameterException,
      InvalidParameterSpecException, BadPaddingException, IllegalBlockSizeException, IllegalStateException {
    // Password-based decryption: the key comes from the password via PBEKeyBMP, and the cipher
    // name comes from the algorithm identifier.
    PBEKeyBMP pbeKey = new PBEKeyBMP(password);
    Cipher cipher = Cipher.getInstance(AlgorithmIdentifier.getAlgorithmName(encAlgorithm), "JeTS");
    AlgorithmParameters param = AlgorithmParameters.getInstance("PBES1", "JeTS");

    // The algorithm parameters hold a PBEParameter, from which the salt and iteration count are
    // read, as written by makeEncryptedData.
    PBEParameter pbeParam = (PBEParameter) ASN1Util.decode(PBEParameter.class.getName(), encAlgorithm
        .getParameters());
    int iterationCount = (int) pbeParam.getIterationCount();
    byte[] salt = pbeParam.getSalt().byteArrayValue();
    PBEParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);

    param.init(paramSpec);

    cipher.init(Cipher.DECRYPT_MODE, pbeKey, paramSpec);
    // A wrong password may show up here as a padding error, or may yield bytes that later fail to
    // decode.
    return cipher.doFinal(encrypted);
  }

  /**
   * save<br>
   *
   * @param sb
   * @throws DecodeFailedException
   * @throws DecodeNotSupportedException
   * @throws IOException
   * @throws PFXException
   */
  private void save(SafeBag sb) throws DecodeFailedException, DecodeNotSupportedException, IOException, PFXException {
    // Key bags are stored still encrypted, as the encoded bag value, under the string form of
    // their localKeyID.
    if (sb.getBagId().equalTo(PKCS_12.pkcs8ShroudedKeyBag.getId())) {
      String localKeyID = JetsUtil.toString(getLocalKeyIDFromPFX(sb));

      this.sbPrivs.put(localKeyID, sb.getBagValue().getEncodedValue());
    } else if (sb.getBagId().equalTo(PKCS_12.certBag.getId())) {
      // Certificate bags are decoded so the OCTET STRING around the certificate can be stripped;
      // the map holds the bare certificate bytes.
      CertBag certBag = (CertBag) ASN1Util.decode(CertBag.class.getName(), sb.getBagValue().getEncodedValue());
      byte[] localKeyID = getLocalKeyIDFromPFX(sb);
      // Certificate bags without a localKeyID are skipped, since they could not be matched to a
      // key.
      if (localKeyID != null) {
        String localKeyIDHex = JetsUtil.toString(localKeyID);
        this.sbCerts.put(localKeyIDHex, ASN1Util.getOctetStringValue(certBag.getCertValue().getEncodedValue()));
      }
    } else {
      // Any other bag type stops loading, leaving the maps partly filled.
      throw new PFXException("pkcs8ShroudedKeyBag, certBag만 지원 합니다!");
    }
  }

  /**
   * parseData<br>
   *
   * @param contentInfoData
   * @throws DecodeFailedException
   * @throws DecodeNotSupportedException
   * @throws IOException
   * @throws PFXException
   */
  private void parseData(ContentInfo contentInfoData) throws DecodeFailedException, DecodeNotSupportedException, IOException, PFXException {
    // A Data part carries its SafeContents encoding inside an OCTET STRING, as make writes it for
    // the key bags.
    byte[] data = ASN1Util.getOctetStringValue(contentInfoData.getContent().getEncodedValue());

    SafeContents sc = (SafeContents) ASN1Util.decode(SafeContents.class.getName(), data);

    int scSize = sc.getSize();

    for (int i = 0; i < scSize; i++) {
      SafeBag sb = sc.get(i);
      this.save(sb);
    }
  }

  /**
   * getLocalKeyIDFromPFX<br>
   *
   * @param sb
   * @return
   * @throws PFXException
   * @throws DecodeFailedException
   * @throws DecodeNotSupportedException
   * @throws IOException
   */
  private byte[] getLocalKeyIDFromPFX(SafeBag sb) throws PFXException, DecodeFailedException, DecodeNotSupportedException, IOException {
    // Returns the first value of the first localKeyId attribute, the single value that makeSafeBag
    // writes.
    SafeBag.BagAttributes attrs = sb.getBagAttributes();

    if (attrs != null) {
      for (int i = 0; i < attrs.getSize(); i++) {
        PKCS12Attribute attr = attrs.get(i);
        if (attr.getAttrId().equalTo(PKCS_12.localKeyId.getId())) {
          OpenType localKeyID = attr.getAttrValues().get(0);

          // The attribute value is an open type, so it is decoded as an OCTET STRING to get the
          // raw ID bytes.
          OctetString localKeyIDOctet = (OctetString) ASN1Util.decode("com.oss.asn1.OctetString", localKeyID.getEncodedValue());

          return localKeyIDOctet.byteArrayValue();
        }
      }
    }
    // null when the bag has no attributes or no localKeyId attribute.
    return null;
  }

  /**
   * parseEncData<br>
   *
   * @param contentInfoEncrypted
   * @throws DecodeFailedException
   * @throws DecodeNotSupportedException
   * @throws IOException
   * @throws EncodeNotSupportedException
   * @throws EncodeFailedException
   * @throws PFXException
   * @throws BadPaddingException
   * @throws IllegalBlockSizeException
   * @throws IllegalStateException
   * @throws InvalidParameterSpecException
   * @throws InvalidAlgorithmParameterException
   * @throws InvalidKeyException
   * @throws NoSuchAlgorithmException
   * @throws NoSuchProviderException
   * @throws NoSuchPaddingException
   */
  private void parseEncData(ContentInfo contentInfoEncrypted, char[] password) throws DecodeFailedException, DecodeNotSupportedException, IOException, EncodeFailedException,
      EncodeNotSupportedException, PFXException, InvalidKeyException, NoSuchPaddingException, NoSuchProviderException, NoSuchAlgorithmException,
      InvalidAlgorithmParameterException, InvalidParameterSpecException, BadPaddingException, IllegalBlockSizeException, IllegalStateException {

    // Unlike a Data part, the content here is the EncryptedData itself, with no OCTET STRING
    // around it, matching what make builds.
    EncryptedData encryptedData = (EncryptedData) ASN1Util.decode(EncryptedData.class.getName(),
        contentInfoEncrypted.getContent().getEncodedValue()
        );

    EncryptedContentInfo encContentInfo = encryptedData.getEncryptedContentInfo();

    byte[] encrypted = encContentInfo.getEncryptedContent().byteArrayValue();

    AlgorithmIdentifier encAlgorithm = ASN1Util.toOssAlgorithmIdentifier(encContentInfo.getContentEncryptionAlgorithm());

    // The PFX password decrypts this part; in make it holds the certificate bags.
    byte[] decrypted = decrypt(encrypted, password, encAlgorithm);

	SafeContents sc = null;
	// A wrong password that still passes the cipher's padding check gives bytes that do not
	// decode, so that case is reported as a password problem.
	try{
		sc = (SafeContents) ASN1Util.decode(SafeContents.class.getName(), decrypted);
	}catch(Exception e){
		throw new PFXException("복호화된 SafeContents를 파싱 할 수 없습니다. PFX 비밀번호를 확인하세요.");
	}

    int scSize = sc.getSize();

    for (int i = 0; i < scSize; i++) {
      SafeBag sb = sc.get(i);
      this.save(sb);
    }

  }

  /**
   * getAuthSafe<br>
   *
   * @return
   * @throws DecodeFailedException
   * @throws DecodeNotSupportedException
   * @throws IOException
   */
  private AuthenticatedSafe getAuthSafe() throws DecodeFailedException, DecodeNotSupportedException, IOException {
    // The authSafe content is an OCTET STRING around the encoded AuthenticatedSafe; these same
    // bytes are the MAC input.
    byte[] as = ASN1Util.getOctetStringValue(((com.telrenex.asn1comp.pkcs_12.PFX) this.asn1_data).getAuthSafe().getContent().getEncodedValue());
    return (AuthenticatedSafe) ASN1Util.decode(AuthenticatedSafe.class.getName(), as);
  }

  /**
   * add<br>
   *
   * @param localKeyID
   * @param cert
   * @param encPrivateKey
   * @param beforePwd
   * @param afterPwd
   * @throws NoSuchAlgorithmException
   * @throws NoSuchProviderException
   * @throws GeneralSecurityException
   * @throws IOException
   * @throws PKCS8KeyDecryptException
   */
  public void add(String localKeyID, byte[] cert, byte[] encPrivateKey, char[] beforePwd, char[] afterPwd) throws NoSuchAlgorithmException, NoSuchProviderException, GeneralSecurityException,
      IOException, PKCS8KeyDecryptException {

    // Maps are created on demand, so add works on a fresh PFX without load.
    if (this.sbCerts == null)
      this.sbCerts = new HashMap();
    if (this.sbPrivs == null)
      this.sbPrivs = new HashMap();

    // The certificate is stored before the key is checked, so a wrong beforePwd leaves this entry
    // in place.
    this.sbCerts.put(localKeyID, cert);

    EncPrivateKeyInfo enc = new EncPrivateKeyInfo(encPrivateKey);
    PrivateKey priv = null;
    try {
      // Decrypting proves beforePwd and gives the key to re-encrypt; any failure is reported as a
      // wrong password.
      priv = enc.decrypt(beforePwd);
    } catch (Exception e) {
      throw new PKCS8KeyDecryptException("개인키 비밀번호가 틀렸습니다");
    }

    // Checks whether the key is already protected with the triple-DES PBE algorithm that
    // makeEncPrivateKeyInfo uses.
    boolean tDesEncrypted = enc.getEncryptionAlgorithm().getAlgorithm().equals(AlgorithmID.pbeWithSHAAnd3_KeyTripleDES_CBC.getAlgorithm());

    // before와 after pwd가 다르거나 3DES로 암호화되지 않았으면 다시 암호화
    if (!Arrays.equals(beforePwd, afterPwd) || !tDesEncrypted) {
      // For example, with the same password and triple-DES the original bytes are kept unchanged;
      // with a new password or another algorithm the key is re-encrypted under afterPwd.
      encPrivateKey = makeEncPrivateKeyInfo(priv, afterPwd);
    }

    this.sbPrivs.put(localKeyID, encPrivateKey);

  }

  /**
   * make<br>
   *
   * @param encryptionAid
   * @param pfxPwd
   * @throws PFXException,
   *             EncodeFailedException, EncodeNotSupportedException,
   *             InvalidKeyException, DecodeFailedException,
   *             NoSuchProviderException, NoSuchAlgorithmException,
   *             InvalidAlgorithmParameterException, DecodeNotSupportedException,
   *             IOException
   */
  public void make(AlgorithmIdentifier encryptionAid, char[] pfxPwd) throws PFXException, EncodeFailedException, EncodeNotSupportedException, InvalidKeyException, DecodeFailedException,
      NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, DecodeNotSupportedException, IOException, NoSuchPaddingException, InvalidParameterSpecException,
      BadPaddingException, IllegalBlockSizeException, IllegalStateException {

    // Both maps must be non-empty; a PFX with only keys or only certificates is refused.
    if (this.sbCerts == null || this.sbCerts.size() <= 0)
      throw new NullPointerException("인증서가 설정되어 있지 않습니다. set 메소드를 호출 하세요.");
    if (this.sbPrivs == null || this.sbPrivs.size() <= 0)
      throw new NullPointerException("개인키가 설정되어 있지 않습니다. set 메소드를 호출 하세요.");

    /*
     * 1. Private Key Bag 생성 (pkcs8ShroudedKeyBag)
     */
    SafeContents scPriv = new SafeContents();
    Set privKeySet = this.sbPrivs.keySet();
    Iterator privIter = privKeySet.iterator();
    while (privIter.hasNext()) {
      String localKeyID = (String) privIter.next();

      // Key bags go in unencrypted SafeContents because each PKCS#8 key is already encrypted; the
      // ID string is turned back into bytes for the localKeyId attribute.
      scPriv.add(makeSafeBag(PKCS_12.pkcs8ShroudedKeyBag.getId(), (byte[]) this.sbPrivs.get(localKeyID), JetsUtil.toByteArray(localKeyID)));
    }
    // The key SafeContents is wrapped in an OCTET STRING inside a Data ContentInfo, the form
    // parseData unwraps.
    ContentInfo contentInfoData = new ContentInfo(new ContentType(CMS.id_data.byteArrayValue()), new OpenType(new OctetString(ASN1Util.encode(scPriv))));
    // AuthenticatedSafe 리스트에 추가할 준비 끝

    AuthenticatedSafe as = new AuthenticatedSafe();
    // The key part comes first and the certificate part second; the bag order inside each part
    // follows HashMap iteration.
    as.add(contentInfoData);

    // 리스트 2번째 준비
    SafeContents scCert = new SafeContents();
    Set certKeySet = this.sbCerts.keySet();
    Iterator certIter = certKeySet.iterator();
    while (certIter.hasNext()) {
      String localKeyID = (String) certIter.next();

      // Each certificate is wrapped as an X.509 CertBag whose value is an OCTET STRING, which save
      // strips again.
      CertBag certBag = new CertBag(PKCS_12.x509Certificate.getId(), new OpenType(new OctetString((byte[]) this.sbCerts.get(localKeyID))));
      scCert.add(makeSafeBag(PKCS_12.certBag.getId(), ASN1Util.encode(certBag), JetsUtil.toByteArray(localKeyID)));
    }

    // encrypted data 생성
    // Certificates, in contrast, are encrypted with the PFX password. load therefore needs pfxPwd
    // only to read certificates, not keys.
    EncryptedData encryptedData = makeEncryptedData(encryptionAid, pfxPwd, ASN1Util.encode(scCert));
    // The EncryptedData goes into the ContentInfo directly, not inside an OCTET STRING, matching
    // how parseEncData decodes it.
    ContentInfo contentInfoEncryptedData = new ContentInfo(new ContentType(CMS.id_encryptedData.byteArrayValue()), new OpenType(encryptedData));
    // AuthenticatedSafe 리스트에 추가
    as.add(contentInfoEncryptedData);

    // These bytes are both the authSafe content and the MAC input, so they must not be encoded
    // again between the two uses.
    byte[] asValue = ASN1Util.encode(as);

    ContentInfo contentInfoAuth = new ContentInfo(new ContentType(CMS.id_data.byteArrayValue()), new OpenType(new OctetString(asValue)));

    ((com.telrenex.asn1comp.pkcs_12.PFX) this.asn1_data).setAuthSafe(contentInfoAuth);
    /* 2. MacData 생성 */
    MacData macData = new MacData();

    // 1. mac Generate
    // MAC salt 20bytes
    byte[] macSalt = new byte[MAC_SALT_LENGTH];

    // A fresh random salt per make gives a different MAC key each time, even with the same
    // password.
    SecureRandom rand = new SecureRandom();
    rand.nextBytes(macSalt);

    macData.setMacSalt(new OctetString(macSalt));
    macData.setIterations(MAC_ITERATION_COUNT);

    DigestInfo mac = new DigestInfo();
    // The digest algorithm is recorded as SHA-1, and mac picks HMAC/SHA1 from it.
    mac.setDigestAlgorithm(new DigestAlgorithmIdentifier(AlgorithmIdentifier.id_sha1.getAlgorithm()));
    macData.setMac(mac);

    // mac reads the salt, iterations and digest algorithm from macData, so all three must be set
    // before this call; the digest itself is filled in afterwards.
    byte[] digest = mac(macData, pfxPwd, asValue);

    mac.setDigest(new Digest(digest));

    ((com.telrenex.asn1comp.pkcs_12.PFX) this.asn1_data).setMacData(macData);
  }

  /**
   * makeEncPrivateKeyInfo<br>
   *
   * @param priv
   * @param afterPwd
   * @return
   * @throws NoSuchAlgorithmException
   * @throws NoSuchProviderException
   * @throws GeneralSecurityException
   * @throws IOException
   */
  private byte[] makeEncPrivateKeyInfo(PrivateKey priv, char[] afterPwd) throws NoSuchAlgorithmException, NoSuchProviderException, GeneralSecurityException, IOException {
    // Encrypts the key with triple-DES PBE under afterPwd, using PKCS8_ITERATION_COUNT and a fresh
    // random source, and returns the encoded result.
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    EncPrivateKeyInfo enc = new EncPrivateKeyInfo(priv);
    enc.encrypt(afterPwd, PKCS8_ITERATION_COUNT, AlgorithmID.pbeWithSHAAnd3_KeyTripleDES_CBC, new SecureRandom());

    enc.writeTo(bos);

    return bos.toByteArray();
  }

  /**
   * encrypt<br>
   *
   * @param aid
   * @param pbeParam
   * @param password
   * @param plain
   * @return
   * @throws NoSuchPaddingException
   * @throws NoSuchProviderException
   * @throws NoSuchAlgorithmException
   * @throws InvalidParameterSpecException
   * @throws InvalidKeyException
   * @throws InvalidAlgorithmParameterException
   * @throws BadPaddingException
   * @throws IllegalBlockSizeException
   * @throws IllegalStateException
   */
  private static byte[] encrypt(AlgorithmIdentifier aid, PBEParameter pbeParam, char[] password, byte[] plain)
      throws NoSuchPaddingException, NoSuchProviderException, NoSuchAlgorithmException, InvalidParameterSpecException,
      InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, IllegalStateException {

    // Mirror of decrypt: the PBEParameter is given directly instead of decoded from the algorithm
    // identifier.
    PBEKeyBMP pbeKey = new PBEKeyBMP(password);
    Cipher cipher = Cipher.getInstance(AlgorithmIdentifier.getAlgorithmName(aid), "JeTS");
    AlgorithmParameters param = AlgorithmParameters.getInstance("PBES1", "JeTS");

    int iterationCount = (int) pbeParam.getIterationCount();
    byte[] salt = pbeParam.getSalt().byteArrayValue();
    PBEParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);

    param.init(paramSpec);

    cipher.init(Cipher.ENCRYPT_MODE, pbeKey, paramSpec);
    return cipher.doFinal(plain);
  }

  /**
   * makeEncryptedData<br>
   *
   * @param encryptionAid
   * @param password
   * @param scCert
   * @return
   * @throws EncodeFailedException
   * @throws EncodeNotSupportedException
   * @throws InvalidKeyException
   * @throws NoSuchPaddingException
   * @throws NoSuchProviderException
   * @throws NoSuchAlgorithmException
   * @throws InvalidParameterSpecException
   * @throws InvalidAlgorithmParameterException
   * @throws BadPaddingException
   * @throws IllegalBlockSizeException
   * @throws IllegalStateException
   */
  private EncryptedData makeEncryptedData(AlgorithmIdentifier encryptionAid, char[] password, byte[] scCert)
      throws EncodeFailedException, EncodeNotSupportedException, InvalidKeyException, NoSuchPaddingException,
      NoSuchProviderException, NoSuchAlgorithmException, InvalidParameterSpecException, InvalidAlgorithmParameterException,
      BadPaddingException, IllegalBlockSizeException, IllegalStateException {

    // Builds the certificate EncryptedData: random salt, PBE encryption of the SafeContents, and
    // the parameters stored beside the ciphertext.
    EncryptedData enc = new EncryptedData();

    EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo();

    encryptedContentInfo.setContentType(new com.telrenex.asn1comp.cms.ContentType(CMS.id_data.byteArrayValue()));

    SecureRandom rand = new SecureRandom();

    // With PBE_SALT_LENGTH 8 and PBE_ITERATION_COUNT 2000, the stored PBEParameter holds an 8-byte
    // salt and the count 2000.
    byte[] salt = new byte[PBE_SALT_LENGTH];
    rand.nextBytes(salt);
    PBEParameter pbeParam = new PBEParameter(new OctetString(salt), PBE_ITERATION_COUNT);

    // The encoded PBEParameter becomes the algorithm parameters, which decrypt later decodes to
    // rebuild the same key.
    ContentEncryptionAlgorithmIdentifier ceai =
        new ContentEncryptionAlgorithmIdentifier(encryptionAid.getAlgorithm(), new OpenType(ASN1Util.encode(pbeParam)));

    encryptedContentInfo.setContentEncryptionAlgorithm(ceai);

    // The same PBEParameter drives the encryption, so the stored parameters and the ciphertext
    // agree.
    byte[] encryptedContent = encrypt(encryptionAid, pbeParam, password, scCert);

    encryptedContentInfo.setEncryptedContent(new EncryptedContent(encryptedContent));

    enc.setEncryptedContentInfo(encryptedContentInfo);

    // Uses CMS version 0 without unprotected attributes and 2 with them.
    if (enc.getUnprotectedAttrs() == null) {
      enc.setVersion(new CMSVersion(0));
    } else {
      enc.setVersion(new CMSVersion(2));
    }

    return enc;
  }

  /**
   * mac<br>
   *
   * @param macData
   * @param password
   * @param asContent
   * @return
   * @throws NoSuchProviderException
   * @throws NoSuchAlgorithmException
   * @throws InvalidAlgorithmParameterException
   * @throws InvalidKeyException
   * @throws DecodeFailedException
   * @throws DecodeNotSupportedException
   * @throws IOException
   * @throws EncodeFailedException
   * @throws EncodeNotSupportedException
   */
  private byte[] mac(MacData macData, char[] password, byte[] asContent)
      throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException,
      DecodeFailedException, DecodeNotSupportedException, IOException, EncodeFailedException, EncodeNotSupportedException {
    // The HMAC name is built from the digest algorithm in MacData, so make and verifyMac use the
    // same one.
    Mac mac = Mac.getInstance("HMAC/" + AlgorithmIdentifier.getAlgorithmName(
        new AlgorithmIdentifier(macData.getMac().getDigestAlgorithm())), "JeTS");
    String md = null;
    // The MAC length also sets the derived key length; for example HMAC with SHA1 gives 20, so a
    // 20-byte key is derived.
    int n = mac.getMacLength();

    // SHA1/SHA256/SHA512 Hmac 지원
    if (mac.getAlgorithm().matches(".*SHA1.*")) {
      // The digest for PKCS#12 key derivation is picked from the MAC algorithm name; if none of
      // the three matches, md stays null.
      md = "SHA1";
    } else if (mac.getAlgorithm().matches(".*SHA256.*")) {
      md = "SHA256";
    } else if (mac.getAlgorithm().matches(".*SHA512.*")) {
      md = "SHA512";
    }

    // Salt and iteration count come from MacData, so verifyMac rebuilds the key make used.
    byte[] salt = macData.getMacSalt().byteArrayValue();
    int iter = (int) macData.getIterations();

    // Derives the MAC key from the password with the PKCS#12 key generator.
    KeyGenerator kg = KeyGenerator.getInstance("PKCS#12", "JeTS");
    // 3: PKCS#12 키 생성 ID (MAC 키)
    PKCS12ParameterSpec kps = new PKCS12ParameterSpec(3, password, salt, iter, n, md, "");

    kg.init(kps);
    javax.crypto.SecretKey key = kg.generateKey();
    mac.init(key);

    // The MAC covers the encoded AuthenticatedSafe bytes only, not the outer ContentInfo.
    return mac.doFinal(asContent);

  }

  /**
   * makeSafeBag<br>
   *
   * @param oid
   * @param content
   * @param keyID
   * @return
   */

  private static SafeBag makeSafeBag(ObjectIdentifier oid, byte[] content, byte[] keyID) {
    // The content is taken as an already-encoded value, so callers pass encoded bytes.
    SafeBag sb = new SafeBag(oid, new OpenType(content));
    // When keyID is given, a single localKeyId attribute with one OCTET STRING value is attached,
    // the value getLocalKeyIDFromPFX reads back.
    if (keyID != null) {
      PKCS12Attribute.AttrValues attrValues = new PKCS12Attribute.AttrValues();

      OctetString localKeyID = new OctetString(keyID);
      attrValues.add(new OpenType(localKeyID));

      PKCS12Attribute p = new PKCS12Attribute(PKCS_12.localKeyId.getId(), attrValues);
      SafeBag.BagAttributes ba = new SafeBag.BagAttributes();
      ba.add(p);
      sb.setBagAttributes(ba);
    }
    return sb;
  }
}
