/*
 * Represents an X.509 certificate that can be decoded from DER (bytes, a stream or an ASN1 value)
 * or assembled field by field and then signed. Decoding stores the whole outer structure in info,
 * then parse splits its first component (tbs) into version, serial, algorithm, names, validity,
 * key, optional unique IDs and extensions, and getPolicy caches key identifiers, an LDAP CRL
 * location, OCSP locations and certificate policy data. Building runs the other way: setters fill
 * the fields, sign calls buildTbs to assemble the to-be-signed SEQUENCE, signs its DER and wraps
 * the result into info. Encoding, fingerprint, signature bytes and verify all read info, so they
 * reflect the last decode or sign rather than later setter calls.
 */
package belnenia.pki.pkix;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import belnenia.crypto.provider.JeTS;
import belnenia.crypto.provider.PKIConstants;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.AVA;
import belnenia.pki.asn1.AccessDescription;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.BitString;
import belnenia.pki.asn1.ChoiceOfTime;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.DistributionPoint;
import belnenia.pki.asn1.GeneralName;
import belnenia.pki.asn1.GeneralNames;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.KisaName;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.PolicyInfo;
import belnenia.pki.asn1.PolicyQualifierInfo;
import belnenia.pki.asn1.PrintableString;
import belnenia.pki.asn1.RDN;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.asn1.VirtualID;
import belnenia.pki.util.BlockUtil;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;
import belnenia.pki.x509.X509ExtensionInitException;
import belnenia.pki.x509.X509Extensions;
import belnenia.pki.x509.X509PublicKeyInfo;
import belnenia.pki.x509.exts.AuthorityInfoAccess;
import belnenia.pki.x509.exts.AuthorityKeyID;
import belnenia.pki.x509.exts.BasicConstraints;
import belnenia.pki.x509.exts.CRLDistributionPoints;
import belnenia.pki.x509.exts.CertificatePolicies;
import belnenia.pki.x509.exts.ExtendedKeyUsage;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.pki.x509.exts.PolicyConstraints;
import belnenia.pki.x509.exts.SubjectAltName;
import belnenia.pki.x509.exts.SubjectKeyID;
import belnenia.pkix.util.Ldap;

public class X509Certificate extends java.security.cert.X509Certificate
  implements ASN1Structure, Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Whole outer certificate SEQUENCE of tbs, signature algorithm and signature value; getSignature
   * and verify read the value at index 2 and the tbs as its first sequence.
   */
  private transient ASN1Info info;

  /**
   * To-be-signed SEQUENCE, either component 0 of a decoded info or the one assembled by buildTbs.
   */
  private transient ASN1Info tbs;

  /**
   * Held as 1, 2 or 3 rather than the encoded number; parse adds one to the encoded INTEGER and
   * buildTbs subtracts one when writing it.
   */
  private int version;

  private BigInteger serialNumber;

  /**
   * Signature engine replaced on every sign or verify call, so it carries no state between them.
   */
  private Signature sig;
  private AlgorithmID sigAlg;

  private Name issuerName;

  private ChoiceOfTime notBefore;
  private ChoiceOfTime notAfter;
  private Name subjectName;

  private PublicKey publicKey;

  /**
   * Unique IDs are kept as unsigned BigIntegers built from BIT STRING bytes and turned back into
   * bits by toBooleans and toBitString.
   */
  private BigInteger issuerUID;
  private BigInteger subjectUID;

  private X509Extensions extensions;
  private SubjectKeyID ski;
  private AuthorityKeyID aki;

  /**
   * Policy, CRL and AIA caches below are filled only by getPolicy during parse, so a certificate
   * built with setters leaves them null.
   */
  private CertificatePolicies cps;
  private PolicyQualifierInfo[] qInfos;
  private PolicyInfo[] pInfos;
  private ArrayList oids;
  private ArrayList cpsUri;
  private ArrayList userNotice;
  private String crlDp;
  private ArrayList aia;

  /**
   * Written by getVID and read by VerifyIDN to pick the digest algorithm, so getVID has to run
   * first.
   */
  private AlgorithmID vidHashOID;

  /**
   * Starting point for building: version 3 with an empty info; buildTbs sets 2 when unique IDs are
   * present without extensions, otherwise the value stays 3.
   */
  public X509Certificate() {
    version = 3;
    info = new ASN1Info();
  }

  /**
   * Delegates entirely to Ldap; no field of this instance is read or changed.
   */
  public X509Certificate[] getCertFromLDAP(String url, String dn)
      throws ASN1Exception, java.security.cert.CertificateException,
      UnsupportedEncodingException {
    return (Ldap.getCertFromLDAP(url, dn));
  }

  /**
   * Version starts at 1 because a v1 certificate has no explicit version tag; parse overwrites it
   * when the tag is present.
   */
  public X509Certificate(InputStream is) throws IOException, CertificateException {
    version = 1;
    decode(is);
  }

  /**
   * Both ASN.1 and extension errors surface as CertificateException carrying the original
   * exception's toString.
   */
  public X509Certificate(byte[] array) throws CertificateException {
    version = 1;
    try {
      info = new ASN1Info(array);

      if (info != null) {
        parse();
      }

    } catch (ASN1Exception e1) {
      throw new CertificateException(e1.toString());
    } catch (X509ExtensionException e2) {
      throw new CertificateException(e2.toString());
    }
  }

  /**
   * Walks the SubjectAltName general names, skips every entry that is not otherName, and returns
   * the name of the first non-null KisaName; returns null when no such entry exists and throws
   * when the extension itself is absent.
   */
  public String getRealName() throws ASN1Exception, X509ExtensionException {
    SubjectAltName san = (SubjectAltName) getExtension(SubjectAltName.oid);
    if (san == null) {
      throw new X509ExtensionException("SubjectAltName 정보가 없습니다.");
    }
    Enumeration e = san.getNames().getNames();
    GeneralName gn;
    KisaName kisa;
    String realName = null;

    while (e.hasMoreElements()) {
      gn = (GeneralName) e.nextElement();
      int tagNum = gn.getType(); // gn-type
      if (tagNum != GeneralName.otherName) {
        continue;
      } // Kisa: 0, DN = 4
      kisa = (KisaName) gn.getName();
      if (kisa != null) {
        realName = kisa.getName();
        break;
      }
    }
    return realName;
  }

  /**
   * Any exception from parse, including certificate and extension errors, is rethrown as
   * ASN1Exception with the original message text.
   */
  public void decode(ASN1 asn1) throws ASN1Exception {
    info = new ASN1Info(asn1);
    try {
      if (info != null) {
        parse();
      }
    }
    catch (Exception e) { throw new ASN1Exception(e.toString());
    }
  }

  /**
   * ASN.1 errors become CertificateException here, while extension errors become an unchecked
   * RuntimeException.
   */
  public void decode(java.io.InputStream is)
      throws IOException, CertificateException {

    try {
      info = new ASN1Info(is);
	  if (info != null)
		  parse();
    } catch (ASN1Exception e1) {
      throw new java.security.cert.CertificateException(e1.toString());
    } catch (X509ExtensionException e2) {
      throw new RuntimeException(e2.getMessage());
    }
  }

  /**
   * Builds SEQUENCE { PrintableString idnStr, BIT STRING rnum }, DER-encodes it, hashes it, then
   * hashes that digest again, and compares the result byte by byte with the VID; the first
   * differing byte returns false.
   */
  public boolean VerifyIDN(String idnStr, byte[] rnum)
      throws ASN1Exception, X509ExtensionException, NoSuchAlgorithmException {

    SEQUENCE seq = new SEQUENCE();
    PrintableString idn = new PrintableString(idnStr);
    BitString rn = new BitString(rnum);
    seq.addComponent(idn);
    seq.addComponent(rn);
    ASN1Info asn = new ASN1Info(seq);
    // Must precede the digest lookup because getVID is what sets vidHashOID.
    byte[] vid = getVID();

    java.security.MessageDigest md = java.security.MessageDigest.getInstance(this.vidHashOID.getName());
    byte[] ret1 = md.digest(asn.toByteArray());
    md.reset();
    byte[] ret2 = md.digest(ret1);
    for (int i = 0; i < ret2.length; i++) {
      if (ret2[i] != vid[i])
        return false;
    }

    return true;
  }

  /**
   * Both names are encoded as EUC-KR before comparing bytes; a JVM without that charset yields
   * false instead of an exception.
   */
  public boolean VerifyRealName(String EUCKRrealName) throws ASN1Exception,
      X509ExtensionException, NoSuchAlgorithmException {

    try {
      byte[] rn = getRealName().getBytes("EUCKR");
      byte[] eucKr = EUCKRrealName.getBytes("EUCKR");
      if (BlockUtil.equals(rn, eucKr) != true) {
        return false;
      }

    } catch (UnsupportedEncodingException e) {
      return false;
    }

    return true;
  }

  @Override
  public void checkValidity() throws CertificateExpiredException,
      CertificateNotYetValidException {
    checkValidity(new Date());
  }

  @Override
  public void checkValidity(Date date) throws CertificateExpiredException,
      CertificateNotYetValidException {

    // Both ends are inclusive because before and after are strict: a date exactly equal to
    // notBefore or notAfter passes.
    if (date.before(notBefore.getDate()))
      throw new CertificateNotYetValidException();
    if (date.after(notAfter.getDate()))
      throw new CertificateExpiredException();
  }

  /**
   * Returns null when the certificate has no extensions at all, otherwise whatever the container
   * returns for the PolicyConstraints OID.
   */
  public PolicyConstraints getPolicyConstraints() throws X509ExtensionInitException {
		if (extensions == null)
		  return null;
		return ((PolicyConstraints) extensions.getExtension(PolicyConstraints.oid));
  }
  
  /**
   * Returns -1 when there are no extensions, no BasicConstraints, or any lookup error; otherwise
   * the value of getPLC.
   */
  @Override
  public int getBasicConstraints() {

    if (extensions == null)
      return -1;

    try {
      BasicConstraints bcs = ((BasicConstraints) extensions
          .getExtension(BasicConstraints.oid));

      if (bcs == null)
        return -1;

      return bcs.getPLC();

    }
    catch (Exception e) { return -1; }
  }

  public BasicConstraints getBasicConstraintsExt() throws X509ExtensionInitException {
    return ((BasicConstraints) getExtension(BasicConstraints.oid));
  }

  /**
   * Returns null when the extension is absent, otherwise an unmodifiable list backed by the array
   * of key purpose IDs.
   */
  @Override
  public List getExtendedKeyUsage() throws CertificateParsingException {
    ExtendedKeyUsage exKeyUsage = null;
    try{
      exKeyUsage = (ExtendedKeyUsage) getExtension(ExtendedKeyUsage.oid);
      if (exKeyUsage == null) return null;		
    } catch (X509ExtensionInitException e) {
    }

    Object[] ob = exKeyUsage.getKeyPurposeIDs();
    return Collections.unmodifiableList(Arrays.asList(ob));
  }

  /**
   * Returns the stored Name as a Principal; it is null until parse or setIssuerDN sets it.
   */
  public Principal getIssuerDN() {
    return issuerName;
  }
  
  public String getIssuerDNStr() {
    return issuerName.getName();
  }

  /**
   * Renders the stored value in base 2 and maps each digit to a boolean, so bytes 0x05 give "101"
   * and the array {true, false, true}.
   */
  @Override
  public boolean[] getIssuerUniqueID() {
    if (issuerUID == null) return null;
    String uid = issuerUID.toString(2);
    return toBooleans(uid);
  }

  /**
   * Any failure while reading KeyUsage is reported as null, the same as an absent extension.
   */
  @Override
  public boolean[] getKeyUsage() {
    if (extensions == null) return null;
    try {
      KeyUsage u = ((KeyUsage) extensions.getExtension(KeyUsage.oid));
      if (u == null) return null;
      else return u.toBooleans();
    } catch (Exception e) { return null; }
  }

  /**
   * Every exception from the lookup is swallowed, so null means either absent or unreadable.
   */
  public KeyUsage getKeyUsageExt() {
    KeyUsage ku = null;
    try{
      ku = (KeyUsage) getExtension(KeyUsage.oid);
    }
    catch(Exception e){}
    return ku;
  }

  public Date getNotAfter() {
    return notAfter.getDate();
  }

  public Date getNotBefore() {
    return notBefore.getDate();
  }

  public BigInteger getSerialNumber() {
    return serialNumber;
  }

  public String getSigAlgName() {
    return (sigAlg.getName());
  }
  
  public String getSigAlgOID() {
    return (sigAlg.getOID());
  }

  /**
   * Returns the DER of the algorithm parameters, or null when the AlgorithmID has none; encoding
   * errors are rethrown unchecked.
   */
  public byte[] getSigAlgParams() {

    try {
      ASN1 params = sigAlg.getParameter();
      if (params == null) {
        return null;
      }

      return new ASN1Info(params).toByteArray();
    } catch (ASN1Exception e) {
      throw new RuntimeException(e.toString());
    }
  }

  /**
   * Reads the BIT STRING at index 2 of info, so it only gives a value after decode or sign has
   * filled info.
   */
  public byte[] getSignature() {
    try {
      BitString sb = (BitString) info.getComponentAt(2);
      return (byte[]) sb.getValue();
    } catch (ASN1Exception e) {
      throw new RuntimeException(e.toString());
    }
  }

  /**
   * Returns null without a SubjectAltName; otherwise one list per general name holding an Integer
   * type followed by the name object for types 0 to 8, and just the type for any other tag.
   */
  public Collection getSubjectAlternativeNames()
      throws CertificateParsingException {
    Enumeration e = null;
    try {
      if(getSubjectAltName() == null)return null;
      e = getSubjectAltName().getNames().getNames();
    } catch (X509ExtensionInitException e1) {
    } catch (ASN1Exception e1) {
    }

    Collection result = new ArrayList();
    while (e.hasMoreElements()) {
      GeneralName genName = (GeneralName) e.nextElement();
      List list = new ArrayList();
      list.add(new Integer(genName.getType()));
      switch (genName.getType()) {
      case 0:
        list.add(genName.getName());
        break;
      case 1:
        list.add(genName.getName());
        break;
      case 2:
        list.add(genName.getName());
        break;
      case 3:
        list.add(genName.getName());
        break;
      case 4:
        list.add(genName.getName());
        break;
      case 5:
        list.add(genName.getName());
        break;
      case 6:
        list.add(genName.getName());
        break;
      case 7:
        list.add(genName.getName());
        break;
      case 8:
        list.add(genName.getName());
        break;
      }

      result.add(list);
    }
    return (result);

  }

  /**
   * Same lookup as getExtension, cast to SubjectAltName; null when the extension is absent.
   */
  public SubjectAltName getSubjectAltName() throws X509ExtensionInitException, ASN1Exception {
    return ((SubjectAltName) getExtension(SubjectAltName.oid));
  }

  public Principal getSubjectDN() {
    return subjectName;
  }
  
  public String getSubjectDNStr() {
    return subjectName.getName();
  }

  @Override
  public boolean[] getSubjectUniqueID() {
    if (subjectUID == null) return null;
    // Same base-2 conversion as getIssuerUniqueID, applied to the subject's ID.
    String uid = subjectUID.toString(2);
    return toBooleans(uid);
  }

  /**
   * With info present the first sequence is returned as stored; only when info is null is the tbs
   * rebuilt from the current fields.
   */
  public byte[] getTBSCertificate() throws CertificateEncodingException {

    try {
      if (info != null)
        return (info.getFirstSequence());
      else {
        buildTbs();
        return (tbs.toByteArray());
      }
    } catch (ASN1Exception e) {
      throw new CertificateEncodingException(e.toString());
    }
  }

  /**
   * Reports the 1-based version, not the encoded value.
   */
  public int getVersion() {
    return (version);
  }

  /**
   * Scans every otherName entry, reading its KisaName AVA value as a VirtualID; each one
   * overwrites vidHashOID and the result, so the last entry wins and null comes back when there is
   * no otherName at all.
   */
  public byte[] getVID() throws ASN1Exception, X509ExtensionException {
    byte[] buf = null;
    SubjectAltName san = (SubjectAltName) getExtension(SubjectAltName.oid);
    if (san == null) {
      throw new X509ExtensionException("SubjectAltName 정보가 없습니다.");
    }
    Enumeration e = san.getNames().getNames();
    GeneralName gn;
    KisaName kisa;
    AVA ava;
    VirtualID vid;

    while (e.hasMoreElements()) {
      gn = (GeneralName) e.nextElement();
      int tagNum = gn.getType(); // gn-type
      if (tagNum != GeneralName.otherName) {
        continue;
      } // Kisa: 0, DN = 4
      kisa = (KisaName) gn.getName();
      ava = kisa.getInfo();
      vid = (VirtualID) ava.getValue();
      vidHashOID = vid.getHashAlg();
      buf = vid.getVirtualID();
      // A VirtualID without bytes is rejected here rather than returning null to the caller.
      if (buf == null) {
    	  throw new X509ExtensionException("VID 정보가 없습니다");
      }
    }
    return buf;
  }

  /**
   * Returns the DER held in info, so fields changed by setters after the last sign are not
   * reflected.
   */
  public byte[] getEncoded() throws CertificateEncodingException {
    return (toByteArray());
  }

  /**
   * Usable only when JeTS.getType() is PKIConstants.SERVER_TYPE. The signature covers the DER of the freshly built tbs.
   */
  public void sign(AlgorithmID signatureAlgorithm, PrivateKey issuerPrivKey)
      throws CertificateException, InvalidKeyException,
      NoSuchAlgorithmException {

    if (JeTS.getType() != PKIConstants.SERVER_TYPE) {
      throw new CertificateException(
          "클라이언트 혹은 안드로이드 툴킷은 해당 메소드를 사용할 수 없습니다.");
    }

    // The algorithm is set before buildTbs because buildTbs requires it and embeds it in the tbs,
    // keeping the inner and outer algorithms equal.
    sigAlg = signatureAlgorithm;
    sig = (Signature) sigAlg.getInstance();

    buildTbs();
    sig.initSign(issuerPrivKey);
    try {
      sig.update(tbs.toByteArray());
      BitString sv = new BitString(sig.sign());

      // Order tbs, algorithm, signature is what getSignature and verify rely on when they read
      // index 2 and the first sequence.
      SEQUENCE ac = new SEQUENCE();
      ac.addComponent(tbs.toASN1());
      ac.addComponent(sigAlg.toASN1());
      ac.addComponent(sv);

      // Replacing info is what makes encoding, fingerprint and verify see the newly signed
      // certificate.
      info = new ASN1Info(ac);

    } catch (ASN1Exception e1) {
      throw new CertificateException(e1.getMessage());
    } catch (SignatureException e2) {
      throw new CertificateException(e2.getMessage());
    }
  }

  /**
   * Checks the signature with this certificate's own key, which only succeeds for a self-signed
   * certificate.
   */
  public void verify() throws CertificateException,
      NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
      SignatureException {

    verify(publicKey);
  }

  /**
   * The engine is looked up by the algorithm OID string, from provider "JeTS" when sigProvider is
   * null.
   */
  public void verify(PublicKey key, String sigProvider)
      throws CertificateException, NoSuchAlgorithmException,
      InvalidKeyException, NoSuchProviderException, SignatureException {
    if (sigProvider == null)
      sig = Signature.getInstance(sigAlg.getOID(), "JeTS");
    else
      sig = Signature.getInstance(sigAlg.getOID(), sigProvider);

    byte[] sigBytes;
    byte[] tbsBytes;

    try {
      BitString sv = (BitString) info.getComponentAt(2);
      sigBytes = (byte[]) sv.getValue();
      // Tbs bytes are taken as stored in info, not rebuilt, so a decoded certificate is checked
      // against exactly the bytes that were signed.
      tbsBytes = info.getFirstSequence();
    } catch (ASN1Exception e) {
      throw new CertificateException(e.toString());
    }

    sig.initVerify(key);
    try {
      sig.update(tbsBytes);
      // A mismatch is reported as a SignatureException rather than a false result.
      if (!sig.verify(sigBytes))
        throw new SignatureException("서명 검증 실패 발생. 서명값이 다릅니다.!");
    } catch (SignatureException e) {
      throw e;
    }
  }

  public void verify(PublicKey key) throws CertificateException,
      NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
      SignatureException {

    verify(key, (String) null);
  }

  /**
   * These three delegate to info, so they reflect the last decode or sign.
   */
  public ASN1 toASN1() {
    return (info.toASN1());
  }

  public byte[] toByteArray() {
    return (info.toByteArray());
  }

  public void writeTo(java.io.OutputStream os) throws java.io.IOException {
    info.writeTo(os);
  }

  /* JeTS X.509 v3 Additional Functions, 인증서 표준 스펙 */
  public void setSerialNumber(BigInteger serialNumber) {
    this.serialNumber = serialNumber;
  }

  /**
   * A Principal that is not a Name causes a ClassCastException that is turned into
   * IllegalArgumentException; null passes through as null.
   */
  public void setIssuerDN(Principal issuer) throws IllegalArgumentException {
    try {
      issuerName = (Name) issuer;
    } catch (Exception e) {
      throw new IllegalArgumentException("발급자가 Name의 인스턴스가 아닙니다.");
    }
  }

  /**
   * The Date is wrapped in ChoiceOfTime, which is what buildTbs encodes and toString prints.
   */
  public void setValidNotBefore(Date notBefore) {
    this.notBefore = new ChoiceOfTime(notBefore);
  }

  public void setValidNotAfter(Date notAfter) {
    this.notAfter = new ChoiceOfTime(notAfter);
  }

  public void setSubjectDN(Principal subject) throws IllegalArgumentException {
    try {
      subjectName = (Name) subject;
    } catch (Exception e) {
      throw new IllegalArgumentException("소유자가 Name의 인스턴스가 아닙니다.");
    }
  }

  public void setPublicKey(PublicKey publicKey) throws InvalidKeyException {
    this.publicKey = publicKey;
  }

  /**
   * Booleans become a '1'/'0' string parsed in base 2, so {false, true, true} gives "011", stored
   * as 3.
   */
  public void setIssuerUniqueID(boolean[] uid) {
    issuerUID = new BigInteger(toBitString(uid), 2);
  }

  public void setSubjectUniqueID(boolean[] uid) {
    subjectUID = new BigInteger(toBitString(uid), 2);
  }

  public AlgorithmID getSignatureAlgorithm() {
    return sigAlg;
  }

  public PublicKey getPublicKey() {
    return publicKey;
  }

  /**
   * Computed by info over its current contents.
   */
  public byte[] getFingerprint() {
    return info.getFingerprint();
  }

  public String toString() {
    return toString(false);
  }

  /**
   * Returns null rather than an empty set when the certificate has no extensions.
   */
  public Set getCriticalExtensionOIDs() {
    if (extensions == null) return null;
    return extensions.getCriticalExtensionOIDs();
  }

  public Set getNonCriticalExtensionOIDs() {
    if (extensions == null) return null;
    return extensions.getNonCriticalExtensionOIDs();
  }

  public byte[] getExtensionValue(String oid) {
	if (extensions == null) return null;
	return extensions.getExtensionValue(oid);
  }

  /**
   * Creates the container on first use; buildTbs drops it again if it ends up empty.
   */
  public void addExtension(X509BasicExtension ext) throws X509ExtensionException {

	if (extensions == null) extensions = new X509Extensions();

	extensions.addExtension(ext);
  }

  public boolean removeExtension(ObjectID oid) {

	if (extensions == null) return false;
	return extensions.removeExtension(oid);
  }

  /**
   * Clearing the field too means buildTbs writes no [3] extensions element.
   */
  public void removeAllExtensions() {

	if (extensions != null) extensions.removeAllExtensions();
	extensions = null;
  }

  public Enumeration listExtensions() {

	if (extensions == null) return null;
	return extensions.listExtensions();
  }

  public boolean hasExtensions() {

	if (extensions == null) return false;
	return extensions.hasExtensions();
  }

  public boolean hasUnsupportedCriticalExtension() {

	if (extensions == null) return false;
	return extensions.hasUnsupportedCriticalExtension();
  }

  public int countExtensions() {

	if (extensions == null) return 0;
	return extensions.countExtensions();
  }

  /**
   * Central lookup that every extension accessor in this class goes through; null when no
   * extensions are present.
   */
  public X509BasicExtension getExtension(ObjectID oid) throws X509ExtensionInitException {

	if (extensions == null)  return null;

	return extensions.getExtension(oid);
  }

  /**
   * Prints only fields that are set; extensions appear in full when detailed, otherwise as a
   * count, and the fingerprint is read from info.
   */
  public String toString(boolean detailed) {

    StringBuffer sb = new StringBuffer();

    sb.append("버전: X.509 v" + version + "\n");
    if (serialNumber != null)
      sb.append("일련번호: " + serialNumber + "\n");
    if (sigAlg != null) {
      try {
        sb.append("서명 알고리즘: " + sigAlg.getImplName() + "\n");
      }
      catch (Exception e) { throw new RuntimeException(e.toString());
      }
    }
    if (issuerName != null)
      sb.append("발급자: " + issuerName + "\n");
    if (notBefore != null)
      sb.append("유효기간 시작시각: " + notBefore + "\n");
    if (notAfter != null)
      sb.append("유효기간 종료시각: " + notAfter + "\n");
    if (subjectName != null)
      sb.append("소유자: " + subjectName + "\n");
    if (publicKey != null)
      sb.append((publicKey.toString()));
    if (issuerUID != null)
      sb.append("발급자 UID: " + issuerUID + "\n");
    if (subjectUID != null)
      sb.append("소유자 UID: " + subjectUID + "\n");

    sb.append("\n");

    if (extensions != null) {
      if (detailed)	sb.append(extensions);
      else sb.append("확장필드: " + extensions.countExtensions() + "개\n");
    }

    sb.append("인증서 Fingerprint: " + JetsUtil.toString(getFingerprint()) + "\n");

    return sb.toString();
  }

  /**
   * Requires info to be set. Component 0 of tbs is an optional [0] version tag; when present, its
   * INTEGER plus one becomes the version and pos moves by one, so a v3 certificate encoding 2
   * yields version 3 with the serial at index 1.
   */
  private void parse() throws X509ExtensionException, CertificateException, ASN1Exception {
    ASN1 av;
    ASN1 spki = null;

    int pos = 0;

    try {
      tbs = new ASN1Info(info.getComponentAt(0));
      av = tbs.getComponentAt(0);
    } catch (ASN1Exception e) {
      e.printStackTrace();
      throw new CertificateException(e.toString());
    }
    if (av.instanceOf(ASN1Type.ConSpec)) {
      BigInteger vn = (BigInteger) ((ASN1) av.getValue()).getValue();
      version = vn.intValue() + 1;
      pos++;
    }
    try {
      serialNumber = (BigInteger) tbs.getComponentAt(pos).getValue();

      sigAlg = new AlgorithmID(tbs.getComponentAt(pos + 1));
      issuerName = new Name(tbs.getComponentAt(pos + 2));

      ASN1Info validity = new ASN1Info(tbs.getComponentAt(pos + 3));
      notBefore = new ChoiceOfTime(validity.getComponentAt(0));
      notAfter = new ChoiceOfTime(validity.getComponentAt(1));

      subjectName = new Name(tbs.getComponentAt(pos + 4));
      spki = tbs.getComponentAt(pos + 5);
      // Components after the public key are read as context tags: 1 issuer UID, 2 subject UID, 3
      // extensions; any other tag is ignored.
      for (int i = pos + 6; i < tbs.countComponents(); i++) {
        ConSpec op = (ConSpec) tbs.getComponentAt(i);
        if (op.getAsn1Type().getTagNumber() == 1) {
          // The implicit BIT STRING tag is applied so the value can be read as raw bytes, which
          // are taken as an unsigned number.
          op.setImplicitTag(ASN1Type.BitString);
          issuerUID = new BigInteger(1, (byte[]) ((ASN1) op.getValue()).getValue());
        }
        else if (op.getAsn1Type().getTagNumber() == 2) {
          op.setImplicitTag(ASN1Type.BitString);
          subjectUID = new BigInteger(1, (byte[]) ((ASN1) op.getValue()).getValue());
        }
        else if (op.getAsn1Type().getTagNumber() == 3) {
          extensions = new X509Extensions((ASN1) op.getValue());
        }
      }
    } catch (ASN1Exception e1) {
      e1.printStackTrace();
      throw new CertificateException(e1.toString());
    }
    try {
      // The key is decoded from the SubjectPublicKeyInfo only after the loop, and getPolicy must
      // follow because it reads the extensions set there.
      publicKey = X509PublicKeyInfo.getPublicKey(spki);
      getPolicy ();		
    } catch (InvalidKeyException e2) { 
      e2.printStackTrace();
      throw new CertificateException(e2.getMessage());
    }
  }

  /**
   * Throws on the first missing required field. Unique IDs set version 2 and non-empty extensions
   * set version 3; an empty extensions container is discarded so no empty [3] is written.
   */
  private void buildTbs() throws CertificateEncodingException {

	SEQUENCE atc = null;

    if (serialNumber == null)
      throw new CertificateEncodingException("일련번호가 설정되지 않았습니다.");
    if (sigAlg == null)
      throw new CertificateEncodingException("서명 알고리즘이 설정되지 않았습니다.");
    if (issuerName == null)
      throw new CertificateEncodingException("발급자가 설정되지 않았습니다.");
    if (notBefore == null)
      throw new CertificateEncodingException("유효기간 시작시각이 설정되지 않았습니다.");
    if (notAfter == null)
      throw new CertificateEncodingException("유효기간 종료시각이 설정되지 않았습니다.");
    if (subjectName == null)
      throw new CertificateEncodingException("소유자가 설정되지 않았습니다.");
    if (publicKey == null)
      throw new CertificateEncodingException("공개키가 설정되지 않았습니다.");
    if (issuerUID != null || subjectUID != null)
      version = 2;
    if (extensions != null) {
      if (extensions.hasExtensions())
		version = 3;
      else extensions = null;
    }

    try {
      atc = new SEQUENCE();

      // The [0] version element is written only for versions above 1, holding version minus one.
      if (version > 1) {
        atc.addComponent(new ConSpec(0, new INTEGER(version - 1)));
      }

      atc.addComponent(new INTEGER(serialNumber));
      atc.addComponent(sigAlg.toASN1());
      atc.addComponent(issuerName.toASN1());

      SEQUENCE av = new SEQUENCE();

      av.addComponent(notBefore.toASN1());
      av.addComponent(notAfter.toASN1());
      atc.addComponent(av);
      atc.addComponent(subjectName.toASN1());
      // The key enters the tbs by decoding its own encoded form back into ASN.1.
      atc.addComponent(DERCoder.decode(publicKey.getEncoded()));
      if (issuerUID != null) {
        BitString ai = new BitString(issuerUID.toByteArray());
        // Tags 1 and 2 match the ones parse reads back into issuerUID and subjectUID.
        atc.addComponent(new ConSpec(1, ai, true));
      }
      if (subjectUID != null) {
        BitString as = new BitString(subjectUID.toByteArray());
        atc.addComponent(new ConSpec(2, as, true));
      }
      if (extensions != null)
        atc.addComponent(new ConSpec(3, extensions.toASN1()));

      tbs = new ASN1Info(atc);
    } catch (ASN1Exception e1) {
      throw new CertificateEncodingException(e1.getMessage());
    } catch (X509ExtensionException e2) {
      throw new CertificateEncodingException(e2.getMessage());
    }
  }

  /**
   * Any character other than '1' maps to false.
   */
  private boolean[] toBooleans(String uid) {
    boolean[] uf = new boolean[uid.length()];

    for (int i = 0; i < uf.length; i++) {
      uf[i] = (uid.charAt(i) == '1');
    }

    return uf;
  }

  private String toBitString(boolean[] uid) {
    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < uid.length; i++) {
      if (uid[i] == true)
        sb.append('1');
      else sb.append('0');
    }

    return sb.toString();
  }

  // Policy
  public CertificatePolicies getCertPolicy() {
    // Filled by parse; null for a built certificate or one without a policies extension.
    return cps;
  }

  public PolicyQualifierInfo[] getPolicyQFIS() {
    // Holds only the qualifiers of the last policy processed by getPolicy, since each policy
    // overwrites it.
    return qInfos;
  }

  public ArrayList getOids() {
    return oids;
  }

  public ArrayList getCpsUri() {
    return cpsUri;
  }

  public ArrayList getUserNotice() {
    return userNotice;
  }

  // SubjectKeyID
  private void setSubjectKeyID() throws X509ExtensionInitException {
    // Cached during parse; stays null when the extension is absent.
    ski = (SubjectKeyID) getExtension(SubjectKeyID.oid);
  }

  public SubjectKeyID getSubjectKeyID() {
    return ski;
  }

  // AuthorityKeyID
  private void setAuthorityKeyID() throws X509ExtensionInitException {
    aki = (AuthorityKeyID) getExtension(AuthorityKeyID.oid);
  }

  public AuthorityKeyID getAuthorityKeyID() {
    return aki;
  }

  // CRLDP
  private void setCRLDP() throws X509ExtensionInitException, ASN1Exception {
    GeneralName gn;
    GeneralNames gpn;
    DistributionPoint dPoint;

    CRLDistributionPoints crlDPs = (CRLDistributionPoints) getExtension(CRLDistributionPoints.oid);

    if (crlDPs != null) {
      Enumeration e = crlDPs.getDistributionPoints();
      while (e.hasMoreElements()) {
        dPoint = (DistributionPoint) e.nextElement();
        ASN1Structure asn = dPoint.getDistributionPointName();

        if (asn instanceof GeneralNames) {
          gpn = (GeneralNames) asn;
          Enumeration en = gpn.getNames();
          while (en.hasMoreElements()) {
            gn = (GeneralName) en.nextElement();
            String str = gn.getName().toString();
            if (str.startsWith("ldap://")) {
              crlDp = str;
            }
          }
        }
        else if (asn instanceof RDN) {
          RDN rdn = (RDN) asn;
          Enumeration en = rdn.elements();
          while (en.hasMoreElements())
            System.out.println("DRLDP RDN = " + en.nextElement());
        }
      }
    }
  }

  // AIA
  private void setAIA() throws X509ExtensionInitException {
    // Depends on getPolicy having created the aia list; adds the location of every access
    // description whose method name is "OCSP".
    AccessDescription[] ads;
    ObjectID method;
    AuthorityInfoAccess authIA = (AuthorityInfoAccess) getExtension(AuthorityInfoAccess.oid);
    if (authIA != null) {
      ads = authIA.getDescriptions();
      for (int j = 0; j < ads.length; j++) {
        method = ads[j].getAccessMethod();
        if (method.getName().equals("OCSP")) {
          aia.add(ads[j].getAccessLocation().getName());
        }
      }
    }
  }

  // Policy Qualifier
  private void getPolicy() throws X509ExtensionInitException, ASN1Exception {
    // Fresh lists on each parse so a repeated decode does not accumulate values; aia must exist
    // before setAIA runs below.
    oids = new ArrayList();
    cpsUri = new ArrayList();
    userNotice = new ArrayList();
    aia = new ArrayList();

    setAuthorityKeyID();
    setSubjectKeyID();
    setCRLDP();
    setAIA();
    cps = (CertificatePolicies) this.getExtension(CertificatePolicies.oid);
    if (cps != null) {
      pInfos = cps.getPolicyInfo();

      for (int j = 0; j < pInfos.length; j++) {
        ObjectID pid = pInfos[j].getPolicyIdentifier();

        // Every policy OID is recorded, even one without qualifiers.
        oids.add(pid.getID());

        qInfos = pInfos[j].getPolicyQualifiers();

        if (qInfos != null) {
          for (int k = 0; k < qInfos.length; k++) {
            ObjectID pqi = qInfos[k].getPolicyQualifierID();
            // A CPS qualifier contributes its URI; any other qualifier ID is treated as a user
            // notice, and null values are skipped.
            if (pqi.equals(ObjectID.id_pkix_cps)) {
              String cpsUri = qInfos[k].getCpsUri();
              if (cpsUri != null) {
                this.cpsUri.add(cpsUri);
              }
            }
            else {
              String userNotice = qInfos[k].getUserNotice();
              if (userNotice != null) {
                this.userNotice.add(userNotice);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Null when no distribution point carried an LDAP URI.
   */
  public String getCrlDp() {
    return (crlDp);
  }

  public ArrayList getAia() {
    return (aia);
  }

  /**
   * True only when BasicConstraints is present and its CA flag is set.
   */
  public boolean isCA() throws X509ExtensionInitException {
	BasicConstraints bc = getBasicConstraintsExt();
	boolean isCa = false;
	if ( bc != null && bc.getCaFlag()) isCa = true;
	return isCa;
  }
}
