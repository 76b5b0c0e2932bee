/*
 * Represents an X.509 certificate revocation list that can be read from bytes, a stream, an ASN1
 * value or an LDAP URL backed by a local file cache, built field by field and signed, and checked
 * against the certificate of its issuer. Each reading path stores the whole CertificateList in
 * crlInfo, and parse then splits its first component into version, algorithm, issuer, times,
 * revoked entries and extensions. Building goes the other way: the setters and add methods fill
 * the fields, and sign re-encodes them into tbsInfo and a new crlInfo. Revocation lookups store
 * the matched entry in lastRevoked, which getRevokedDate, getRevokedReason and
 * getRevokedReasonCode then read, so those calls must follow an isRevoked or containsCertificate
 * call.
 */
package belnenia.pki.pkix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509CRLEntry;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import belnenia.crypto.cert.CRLDateInvalidException;
import belnenia.crypto.cert.CRLSignatureException;
import belnenia.crypto.cert.CertificateRevokedException;
import belnenia.crypto.cert.InvalidKeyUsageException;
import belnenia.crypto.provider.JeTS;
import belnenia.crypto.provider.PKIConstants;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.BitString;
import belnenia.pki.asn1.ChoiceOfTime;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.GeneralName;
import belnenia.pki.asn1.GeneralNames;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.pkcs.PKCSException;
import belnenia.pki.util.Debug;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.RevokedCertificate;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;
import belnenia.pki.x509.X509ExtensionInitException;
import belnenia.pki.x509.X509Extensions;
import belnenia.pki.x509.exts.AuthorityKeyID;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.pki.x509.exts.ReasonCode;
import belnenia.pki.x509.exts.SubjectKeyID;
import belnenia.pkix.util.Ldap;
import belnenia.util.IOUtil;

/**
 * Extends the platform X509CRL so it can be used where the standard type is expected, and
 * implements ASN1Structure so it can be decoded from and encoded to ASN1 values.
 */
public class X509CRL extends java.security.cert.X509CRL implements ASN1Structure {
	/**
	 * Whole CertificateList: component 0 is the to-be-signed list, 1 the algorithm and 2 the
	 * signature bits; toByteArray, getSignature and verify read it directly.
	 */
	private ASN1Info crlInfo;
	/**
	 * To-be-signed part, taken from crlInfo by parse or rebuilt by encodeTbs before signing.
	 */
	private ASN1Info tbsInfo;

	/**
	 * Holds the version number one above the encoded field, so an encoded INTEGER 1 is stored here
	 * as 2.
	 */
	private int version = 1; // 기본은 Version1
	/**
	 * Created by setSignatureAlgorithm for signing and replaced by verify with an instance from
	 * the chosen provider.
	 */
	private Signature sigEngine;
	private AlgorithmID sigAlgId;
	private Name issuerName;
	private ChoiceOfTime thisUpdateTime;
	private ChoiceOfTime nextUpdateTime;

	/**
	 * Revoked entries keyed by serial number, so adding a serial already present replaces its
	 * entry.
	 */
	private Hashtable revokedTable = new Hashtable();
	private X509Extensions extensions;
	private String dn;
	/**
	 * Entry left by the latest lookup; the getRevoked* methods read it.
	 */
	private RevokedCertificate lastRevoked;
	/**
	 * Only picks the CRL or ARL wording in messages and is passed on to Ldap.getCRL.
	 */
	private boolean isCrl = true;
	/**
	 * Set only by the LDAP constructor; getCert takes its host and port from it.
	 */
	private String ldapurl;

	/**
	 * Static, so one thread at a time, across all instances, reads, checks or replaces cache
	 * files.
	 */
	private static Object lock = new Object();

	/**
	 * Empty list for building; fields stay null until the setters run, so encoding and the getters
	 * that read them need those calls first.
	 */
	public X509CRL() {
		crlInfo = new ASN1Info();
	}

	public X509CRL(InputStream is) throws IOException, CRLException {
		try {
			// A decode failure is rethrown as CRLException so callers see one exception type for
			// bad input.
			crlInfo = new ASN1Info(is);
		} catch (belnenia.pki.asn1.ASN1Exception e) {
			throw new CRLException(e.toString());
		}
		if (crlInfo != null) {
			this.parse();
		}
	}

	public X509CRL(byte[] crl) throws CRLException {
		try {
			crlInfo = new ASN1Info(crl);
		} catch (belnenia.pki.asn1.ASN1Exception e) {
			throw new CRLException(e.toString());
		}
		if (crlInfo != null) {
			this.parse();
		}
	}

	/*
	 * arl, crl을 로컬 client 디렉토리 밑에 저장하여 이미 받은 crl에 대해서는 ldap에서
	 * 가져오지 않는다. JeTS.getCRLCacheDir()의 리턴값에 따라 저장여부가 결정된다. crl 의 유효성은
	 * JeTS.getCRLOverlapTime()의 리턴값에 따라 결정된다.
	 */
	public X509CRL(String ldapurl, boolean isCrl) throws ASN1Exception, IOException, PKCSException, InvalidKeyException,
			CRLException, CertificateExpiredException {
		this.isCrl = isCrl;
		this.ldapurl = ldapurl;

		crlInfo = null;

		// The DN taken from the URL names the cache file, so two URLs with the same DN share one
		// file.
		dn = Ldap.getDN(ldapurl);

		String cacheDir = null;
		try {
			cacheDir = JeTS.getCRLCacheDir();
		} catch (Exception e) {
			throw new PKCSException(e.getMessage());
		}
		// JeTS.getCRLCacheDir()이 리턴하는 디렉토리 이름이 ""인 경우 LDAP으로 부터 직접 가져오고
		// cache에 저장하지 않는다.
		if (cacheDir == null || cacheDir.equals("")) {
			// With no cache directory the list is fetched every time and never written to disk.
			crlInfo = Ldap.getCRL(ldapurl, isCrl);
		} else {
			synchronized (lock) {
				// cache용 디렉토리 확인. 디렉토리가 없으면 만든다.
				File f = new File(cacheDir);
				if (!f.exists())
					f.mkdirs();

				// getCacheFile throws IOException when the DN would place the file outside
				// cacheDir.
				File crl = getCacheFile(cacheDir);
				if (crl.exists()) {
					FileInputStream is = null;
					try {
						is = new FileInputStream(crl);
						crlInfo = new ASN1Info(is);
						is.close();
					} finally {
						IOUtil.closeQuietly(is);
					}
					// An empty cache file falls back to a fresh LDAP fetch, which also rewrites
					// the cache.
					if (crlInfo == null || crlInfo.countComponents() <= 0) {
						this.getCRL(ldapurl, isCrl, cacheDir);
					} else {
						// Parsing first is needed because isUpdateTime reads thisUpdate and
						// nextUpdate from the cached list.
						this.parse();
						try {
							// A cached list inside the overlap window before nextUpdate, or
							// already past it, is refetched and the cache overwritten.
							if (this.isUpdateTime())
								this.getCRL(ldapurl, isCrl, cacheDir);
						} catch (CRLDateInvalidException e) {
							// A cached list whose thisUpdate is still in the future fails the
							// constructor instead of being refetched.
							throw new CRLException(e.getMessage());
						}
					}
				} else {
					this.getCRL(ldapurl, isCrl, cacheDir);
				}
			}
		}
		// Parses whichever list ended up in crlInfo, cached or freshly fetched; a kept cached list
		// is parsed a second time, which re-puts the same serials into revokedTable.
		this.parse();
	}

	/**
	 * Always goes to LDAP and then writes the result to the cache; writeCRLCache throws
	 * CRLException when LDAP returned nothing.
	 */
	private void getCRL(String ldapurl, boolean isCrl, String cacheDir)
			throws IOException, CRLException, ASN1Exception {
		crlInfo = Ldap.getCRL(ldapurl, isCrl);
		this.writeCRLCache(cacheDir);
	}

	/**
	 * Example: cacheDir "/var/crl" and dn "cn=ca" give /var/crl/cn=ca.crl, while a dn holding
	 * "../" that resolves to another directory is rejected.
	 */
	private File getCacheFile(String cacheDir) throws IOException {
		File f = new File(cacheDir + "/" + dn + ".crl");
		String basePath = new File(cacheDir).getCanonicalPath();
		// The trailing separator stops a sibling such as /var/crl2 from passing the prefix test
		// against /var/crl.
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		if (!f.getCanonicalPath().startsWith(basePath))
			throw new IOException("cache폴더(" + cacheDir + ") 밖의 경로입니다 : " + dn);
		return f;
	}

	/**
	 * Writes the encoded crlInfo, replacing any older file of the same name.
	 */
	private synchronized void writeCRLCache(String cacheDir) throws IOException, CRLException {
		if (crlInfo != null) {
			// CRL Cache용 디렉토리에 CRL 정보를 저장한다.
			// 단, cacheDir이 ""로 설정되어 있으면 저장하지 않는다.
			if (cacheDir == null || cacheDir.equals("")) {
			} else {
				File f = getCacheFile(cacheDir);
				FileOutputStream fcrl = null;
				try {
					fcrl = new FileOutputStream(f);
					fcrl.write(crlInfo.toByteArray());
					fcrl.close();
				} finally {
					IOUtil.closeQuietly(fcrl);
				}
			}
		} else {
			throw new CRLException("ldap(" + ldapurl + ") 혹은 cache폴더(" + cacheDir + ")에서 crl을 찾을 수 없습니다 : ");
		}
	}

	// userCert 는 crl을 작성한 발급자가 발급한 사용자 인증서임.
	// 또한 이 사용자 인증서는 이 crl에 담긴 인증서는 아님.
	// 예를들어 userCert를 특정 사용자 인증서, issuerCert를 LoarootCA인증서로 했을 경우,
	// 이 crl은 이 LoarootCA의 원본 CRL이어야 함.
	public void verifyCRL(X509Certificate userCert, X509Certificate issuerCert) throws CRLException, ASN1Exception,
			InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException,
			CertificateRevokedException, InvalidKeyUsageException, CRLSignatureException, CRLDateInvalidException {
		// Checks run in this order: dates, issuer name, issuer key usage, signature, revocation of
		// userCert, then the AKI checks; the first failure ends verification.
		this.checkTimeValidity();

		// Compares Name objects, so the CRL must come from the CA that issued userCert.
		if (!userCert.getIssuerDN().equals(this.getIssuerDN())) {
			throw new CRLSignatureException("CRL 의 발급자[" + this.getIssuerDN() + "]가 인증서의 발급자["
					+ userCert.getIssuerDNStr() + "]가 아닙니다");
		}
		if (issuerCert == null)
			throw new NullPointerException("발급자의 인증서가 null 입니다.");
		if (userCert == null)
			throw new NullPointerException("CRL을 검증할 사용자의 인증서가 null입니다.");

		// Do Key Usage test (0x40: CRLSign)
		KeyUsage keyUsage = issuerCert.getKeyUsageExt();
		// An issuer certificate without a KeyUsage extension passes this check.
		if (keyUsage != null) {
			// The usage bits are masked with cRLSign; zero means the issuer key may not sign CRLs.
			if ((keyUsage.getUsage() & KeyUsage.cRLSign) == 0) {
				throw new InvalidKeyUsageException("CRL을 발급한 인증서의 KeyUsage에 CRLSign Bit가 설정되지 않았습니다.");
			}
		}

		// Uses the issuer public key; a signature that does not match surfaces as
		// SignatureException.
		this.verify(issuerCert.getPublicKey());

		// This sets lastRevoked, so the message and exception can carry the matching entry's date
		// and reason.
		if (this.isRevoked(userCert.getSerialNumber())) {
			throw new CertificateRevokedException("폐지된 인증서입니다. DN[" + userCert.getSubjectDNStr() + "], 폐지일:["
					+ getRevokedDate() + "], 폐지사유:" + getRevokedReason(), this.getRevokedDate(),
					this.getRevokedReasonCode(), this.getRevokedReason());
		}

		AuthorityKeyID aki = null;

		try {
			// A malformed extension becomes CRLException; a null result is rejected just below.
			aki = (AuthorityKeyID) extensions.getExtension(AuthorityKeyID.oid);
		} catch (belnenia.pki.x509.X509ExtensionInitException e1) {
			throw new CRLException("CRL안에 AuthorityKey ID 확장 필드가 없습니다.");
		}

		SubjectKeyID ski = issuerCert.getSubjectKeyID();
		if (aki == null)
			throw new CRLException("CRL에 AKI 필드가 없습니다. DN[" + dn + "]");
		if (ski == null) {
			throw new CRLException("인증서에 SKI 필드가 없습니다. DN[" + issuerCert.getSubjectDNStr() + "]");
		}

		// AKI keyid tag check
		byte[] akiBuf = aki.getKeyID();
		byte[] skiBuf = ski.getKeyID();
		if (akiBuf == null)
			throw new CRLException("CRL의 AKI 필드에 AuthorityKeyID가 없습니다. DN[" + issuerCert.getSubjectDNStr() + "]");
		if (skiBuf == null)
			throw new CRLException("CRL의 SKI 필드에 SubjectKeyID가 없습니다. DN[" + issuerCert.getSubjectDNStr() + "]");
		// Key identifiers are compared through their Base64 text, which matches only when the byte
		// arrays are equal.
		String akiStr = JetsUtil.toBase64String(akiBuf);
		String skiStr = JetsUtil.toBase64String(skiBuf);
		if (!akiStr.equals(skiStr)) {
			Debug.debug("aki:" + akiStr);
			Debug.debug("ski:" + skiStr);
			throw new CRLException("Authority KeyID와  Subject KeyID가 다릅니다. DN[" + issuerCert.getSubjectDNStr()
					+ "]");
		}

		GeneralNames generalNames = aki.getIssuer();
		if (generalNames == null) {
			throw new CRLException("AKI 필드에 CA-Issuer 필드가 없습니다. DN[" + dn + "]");
		}

		// The GeneralNames text is the fallback when no directoryName entry exists; otherwise the
		// first directoryName wins.
		String caIssuer = aki.getIssuer().toString();
		Enumeration e = generalNames.getNames();
		while (e.hasMoreElements()) {
			GeneralName generalName = (GeneralName) e.nextElement();
			if (generalName.getType() == GeneralName.directoryName) {
				caIssuer = ((Name) generalName.getName()).getName();
				break;
			}
		}
		// AKI-CaIssuer check
		X509Certificate rootCert = null;
		try {
			// The CA named as issuer of issuerCert is looked up through JeTS.getCert and its
			// subject must equal the AKI name; any lookup failure becomes CRLException.
			rootCert = new X509Certificate(JeTS.getCert(issuerCert.getIssuerDNStr()));
		} catch (Exception e1) {
			throw new CRLException(e1.getMessage());
		}
		String subject = rootCert.getSubjectDNStr();

		if (!caIssuer.equals(subject)) {
			throw new CRLException("AKI확장의 CA-Issuer 값이 발급자의 주체와 다릅니다. CaIssuer[" + caIssuer + "] 발급자DN["
					+ subject + "]");
		}

		// Finally the AKI serial must equal issuerCert's own serial number.
		BigInteger serial = aki.getSerialNumber();
		if (!serial.equals(issuerCert.getSerialNumber())) {
			throw new CRLException("AKI확장의 SerialNumber값이 발급자의 Serial과 다릅니다. Certificate SerialNumber[" + serial
					+ "] 발급자Serial[" + issuerCert.getSerialNumber() + "]");
		}
	}

	/**
	 * Returns true once now is past nextUpdate minus the overlap minutes from
	 * JeTS.getCRLOverlapTime. Example: nextUpdate 12:00 and overlap "30" give 11:30, so at 11:45
	 * it returns true and at 11:15 false.
	 */
	public boolean isUpdateTime() throws CRLDateInvalidException, IOException {
		Date curr = new Date();

		if (curr.before(this.getThisUpdate())) {
			throw new CRLDateInvalidException((isCrl ? "CRL" : "ARL") + "의 시작 시간(" + this.getThisUpdate()
					+ ")이 현재 시간(" + curr + ")보다 나중입니다.");
		}

		Calendar updateTime = Calendar.getInstance();
		updateTime.setTime(this.getNextUpdate());

		int overlap = 0;
		try {
			// A non-numeric setting is reported as IOException; a negative setting moves the point
			// after nextUpdate.
			overlap = (-1) * Integer.parseInt(JeTS.getCRLOverlapTime());
		} catch (Exception e) {
			throw new java.io.IOException("CRLOverlapTime 읽기 실패 : " + e.toString());
		}

		updateTime.add(Calendar.MINUTE, overlap);

		if (curr.after(updateTime.getTime())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Throws CRLDateInvalidException before thisUpdate and CRLException after nextUpdate; a time
	 * exactly equal to either bound passes, since before and after are strict.
	 */
	public void checkTimeValidity() throws CRLException, CRLDateInvalidException {
		Date curr = new Date();

		if (curr.before(this.getThisUpdate())) {
			throw new CRLDateInvalidException((isCrl ? "CRL" : "ARL") + "의 시작 시간(" + this.getThisUpdate()
					+ ")이 현재 시간(" + curr + ")보다 나중입니다.");
		}

		if (curr.after(this.getNextUpdate())) {
			throw new CRLException((isCrl ? "CRL" : "ARL") + "의 유효기간(" + this.getNextUpdate()
					+ ")이 만료되었습니다. 현재 시간(" + curr + ")");
		}
	}

	/**
	 * Replaces crlInfo and re-parses, reporting parse errors as ASN1Exception to match this
	 * method's signature.
	 */
	public void decode(ASN1 crl) throws ASN1Exception {
		crlInfo = new ASN1Info(crl);
		try {
			if (crlInfo != null)
				this.parse();
		} catch (CRLException e) {
			throw new ASN1Exception(e.getMessage());
		}
	}

	/**
	 * Reads optional version, signature algorithm, issuer and thisUpdate in fixed order, then any
	 * mix of a time (nextUpdate), a SEQUENCE (revoked entries) and a [0] tag (extensions);
	 * revokedTable is added to, not cleared.
	 */
	private void parse() throws CRLException {
		int pos = 0;
		ASN1 component;

		try {
			tbsInfo = new ASN1Info(crlInfo.getComponentAt(0));

			component = tbsInfo.getComponentAt(pos);
			// The version is present only for v2 lists; an encoded 1 becomes version 2, and
			// without it version keeps its current value, 1 on a new object.
			if (component.instanceOf(ASN1Type.Integer)) {
				BigInteger versionValue = (BigInteger) component.getValue();
				version = versionValue.intValue();
				version++;
				pos++;
			}

			// The pos++ inside each call moves past the fixed fields in turn.
			sigAlgId = new AlgorithmID(tbsInfo.getComponentAt(pos++));
			issuerName = new Name(tbsInfo.getComponentAt(pos++));
			thisUpdateTime = new ChoiceOfTime(tbsInfo.getComponentAt(pos++));
			for (; pos < tbsInfo.countComponents(); pos++) {
				component = tbsInfo.getComponentAt(pos);
				if (component.instanceOf(ASN1Type.Sequence)) {
					this.readRevoked(component);
				} else if (component.instanceOf(ASN1Type.ConSpec)) {
					// Only tag [0] is accepted; any other context tag rejects the list.
					if (component.getAsn1Type().getTagNumber() != 0)
						throw new CRLException("알 수 없는 CRL 포맷입니다.");
					extensions = new X509Extensions((ASN1) component.getValue());
				} else if (component.instanceOf(ASN1Type.UTCTime) || component.instanceOf(ASN1Type.GeneralizedTime)) {
					// A second time value would overwrite the first.
					nextUpdateTime = new ChoiceOfTime(tbsInfo.getComponentAt(pos));
				} else {
					throw new CRLException("알 수 없는 CRL 포맷입니다.");
				}
			}
		} catch (belnenia.pki.asn1.ASN1Exception e1) {
			throw new CRLException(e1.getMessage());
		} catch (X509ExtensionException e2) {
			throw new CRLException(e2.getMessage());
		}
	}

	/**
	 * Each element of the SEQUENCE is one entry; a repeated serial keeps the last one read.
	 */
	private void readRevoked(ASN1 revokedSeq) throws CRLException, ASN1Exception {
		RevokedCertificate revokedCert;

		for (int i = 0; i < revokedSeq.countComponents(); i++) {
			revokedCert = new RevokedCertificate(revokedSeq.getComponentAt(i));
			revokedTable.put(revokedCert.getSerialNumber(), revokedCert);
		}
	}

	/**
	 * Hashtable order is unspecified, so entries may be written in a different order than they
	 * were read.
	 */
	private ASN1 encodeRevoked() throws CRLException {
		SEQUENCE arc = new SEQUENCE();
		Enumeration e = revokedTable.elements();

		while (e.hasMoreElements()) {
			arc.addComponent(((RevokedCertificate) e.nextElement()).toASN1());
		}

		return (arc);
	}

	/**
	 * Checks the four required fields, then rebuilds tbsInfo from the current fields so edits made
	 * after parsing are included.
	 */
	private void encodeTbs() throws CRLException {
		if (sigAlgId == null) {
			throw new CRLException("서명 알고리즘이 설정되지 않았습니다.");
		}
		if (issuerName == null) {
			throw new CRLException("발급자가 설정되지 않았습니다.");
		}
		if (thisUpdateTime == null) {
			throw new CRLException("현재 갱신시각이 설정되지 않았습니다.");
		}
		if (nextUpdateTime == null) {
			throw new CRLException("다음 갱신시각이 설정되지 않았습니다.");
		}

		// Extensions need v2, so this forces version 2 even on a list parsed as v1.
		if (extensions != null) {
			version = 2;
		}

		try {
			belnenia.pki.asn1.SEQUENCE tbsList = new belnenia.pki.asn1.SEQUENCE();

			// Version1에서는 version field 값을 설정하지 않도록 함
			if (version > 1) {
				// Example: version 2 is encoded as INTEGER 1; v1 omits the field, matching what
				// parse expects.
				tbsList.addComponent(new INTEGER(version - 1));
			}
			tbsList.addComponent(sigAlgId.toASN1());
			tbsList.addComponent(issuerName.toASN1());
			tbsList.addComponent(thisUpdateTime.toASN1());
			if (nextUpdateTime != null) {
				tbsList.addComponent(nextUpdateTime.toASN1());
			}
			// An empty revoked list is left out rather than written as an empty SEQUENCE.
			if (revokedTable.size() > 0) {
				tbsList.addComponent(this.encodeRevoked());
			}
			if (extensions != null) {
				// Extensions go inside explicit tag [0], the form parse looks for.
				ConSpec crlExtensions = new ConSpec(0, extensions.toASN1());
				tbsList.addComponent(crlExtensions);
			}

			tbsInfo = new ASN1Info(tbsList);
		} catch (belnenia.pki.asn1.ASN1Exception e1) {
			throw new CRLException(e1.getMessage());
		} catch (X509ExtensionException e2) {
			throw new CRLException(e2.getMessage());
		}
	}

	/**
	 * Signing is refused unless JeTS.getType() returns PKIConstants.SERVER_TYPE. setSignatureAlgorithm must be called
	 * first, because it creates sigEngine.
	 */
	public void sign(PrivateKey privateKey) throws CRLException, InvalidKeyException {
		if (JeTS.getType() != PKIConstants.SERVER_TYPE) {
			throw new CRLException("클라이언트 혹은 안드로이드 툴킷은 해당 메소드를 사용할 수 없습니다.");
		}
		BitString signatureBits = null;
		// Signs the DER bytes of the freshly encoded tbsInfo, so field changes made after parsing
		// are covered.
		this.encodeTbs();
		sigEngine.initSign(privateKey);
		try {
			sigEngine.update(tbsInfo.toByteArray());
			signatureBits = new belnenia.pki.asn1.BitString(sigEngine.sign());
		} catch (SignatureException e1) {
			throw new CRLException(e1.getMessage());
		}
		try {
			// The outer list repeats sigAlgId after the tbs part, and crlInfo is replaced so
			// toByteArray and getSignature return the signed list.
			SEQUENCE certificateList = new SEQUENCE();
			certificateList.addComponent(tbsInfo.toASN1());
			certificateList.addComponent(sigAlgId.toASN1());
			certificateList.addComponent(signatureBits);
			crlInfo = new ASN1Info(certificateList);
		} catch (belnenia.pki.asn1.ASN1Exception e2) {
			throw new CRLException(e2.getMessage());
		}
	}

	/**
	 * A null provider selects "JeTS"; the engine is looked up by the OID of the parsed algorithm.
	 */
	public void verify(PublicKey publicKey, String sigProvider) throws CRLException, NoSuchAlgorithmException,
			InvalidKeyException, SignatureException, NoSuchProviderException {

		if (sigProvider == null) {
			sigEngine = Signature.getInstance(sigAlgId.getOID(), "JeTS");
		} else {
			sigEngine = Signature.getInstance(sigAlgId.getOID(), sigProvider);
		}

		byte[] sigBytes = null;
		byte[] tbsBytes = null;
		try {
			BitString signatureBits = (BitString) crlInfo.getComponentAt(2);
			sigBytes = (byte[]) signatureBits.getValue();
			// Verifies over the bytes of the first component as returned by
			// crlInfo.getFirstSequence, not over a rebuilt tbsInfo.
			tbsBytes = crlInfo.getFirstSequence();
		} catch (ASN1Exception e) {
			throw new SignatureException(e.getMessage());
		}
		sigEngine.initVerify(publicKey);
		sigEngine.update(tbsBytes);
		// A false result becomes SignatureException, so callers need no boolean check.
		if (!sigEngine.verify(sigBytes)) {
			throw new SignatureException("서명 검증 오류 발생!");
		}
	}

	public void verify(PublicKey publicKey) throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException, SignatureException {
		this.verify(publicKey, (String) null);
	}

	/**
	 * Stores the lookup result in lastRevoked, null when absent, for the getRevoked* methods.
	 */
	public boolean isRevoked(BigInteger serialNumber) {
		lastRevoked = containsCertificate(serialNumber);
		if (lastRevoked != null) {
			return true;
		} else {
			return false;
		}
	}

	public Date getRevokedDate() {
		if (lastRevoked != null)
			return lastRevoked.getRevocationDate();
		return null;
	}

	/**
	 * Decodes the reason code extension to text; null when no entry was matched or the entry has
	 * no reason.
	 */
	public String getRevokedReason() throws ASN1Exception {
		if (lastRevoked != null) {
			byte[] bytes = lastRevoked.getExtensionValue(ObjectID.x509CrlReasonCode.getID());
			if (bytes != null) {
				ASN1Info info = new ASN1Info(bytes);
				ReasonCode reason = new ReasonCode();
				reason.init(info.toASN1());
				return reason.toString();
			}
			return null;
		}
		return null;
	}

	/**
	 * Unlike getRevokedReason, this throws rather than returning a value when no entry was matched.
	 * An entry without the reason code extension gives unspecified (RFC 5280 5.3.1).
	 */
	public int getRevokedReasonCode() throws ASN1Exception {
		if (lastRevoked != null) {
			byte[] bytes = lastRevoked.getExtensionValue(ObjectID.x509CrlReasonCode.getID());
			if (bytes != null) {
				ASN1Info info = new ASN1Info(bytes);
				ReasonCode reason = new ReasonCode();
				reason.init(info.toASN1());
				return reason.getCode();
			}
			return ReasonCode.unspecified;
		}
		throw new ASN1Exception();
	}

	/**
	 * Looks up by serial only, so a certificate from another issuer with the same serial also
	 * matches.
	 */
	public RevokedCertificate containsCertificate(X509Certificate cert) {
		lastRevoked = containsCertificate(cert.getSerialNumber());
		return lastRevoked;
	}

	/**
	 * A Certificate that is not this package's X509Certificate makes the cast throw
	 * ClassCastException.
	 */
	public boolean isRevoked(Certificate cert) {
		lastRevoked = containsCertificate((X509Certificate) cert);
		if (lastRevoked != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Scans every entry comparing serials with equals, assigning each visited entry to lastRevoked
	 * on the way; returns null when none match.
	 */
	public RevokedCertificate containsCertificate(BigInteger serialNumber) {
		Enumeration e = revokedTable.elements();
		while (e.hasMoreElements()) {
			lastRevoked = (RevokedCertificate) e.nextElement();
			if (serialNumber.equals(lastRevoked.getSerialNumber())) {
				return lastRevoked;
			}
		}

		return null;
	}

	/**
	 * The encoders all read crlInfo, so a list built with the setters shows its new fields here
	 * only after sign has run.
	 */
	public belnenia.pki.asn1.ASN1 toASN1() {
		return crlInfo.toASN1();
	}

	public byte[] toByteArray() {
		return crlInfo.toByteArray();
	}

	public void writeTo(OutputStream os) throws java.io.IOException {
		crlInfo.writeTo(os);
	}

	/**
	 * Replaces any entry with the same serial.
	 */
	public void addCertificate(X509Certificate cert, Date revocationDate) {
		revokedTable.put(cert.getSerialNumber(), new RevokedCertificate(cert, revocationDate));
	}

	public void addCertificate(RevokedCertificate revokedCert) {
		revokedTable.put(revokedCert.getSerialNumber(), revokedCert);
	}

	public Enumeration listCertificates() {
		return revokedTable.elements();
	}

	/**
	 * Returns whether an entry with this serial was present.
	 */
	public boolean removeCertificate(BigInteger serialNumber) {
		if (revokedTable.remove(serialNumber) != null) {
			return true;
		} else {
			return false;
		}
	}

	public void removeAllCertificates() {
		revokedTable.clear();
	}

	/**
	 * getInstance must return a Signature; any other object is reported as
	 * NoSuchAlgorithmException.
	 */
	public void setSignatureAlgorithm(AlgorithmID sigAlg) throws NoSuchAlgorithmException {
		this.sigAlgId = sigAlg;

		try {
			sigEngine = (Signature) this.sigAlgId.getInstance();
		} catch (ClassCastException e) {
			throw new NoSuchAlgorithmException(sigAlgId.toString() + "이 구현되지 않았습니다.");
		}
	}

	public void setSignatureAlgorithm(ObjectID sigAlg) throws NoSuchAlgorithmException {
		// Builds an AlgorithmID from the OID alone, with null parameters.
		this.sigAlgId = new AlgorithmID(sigAlg, null);

		try {
			sigEngine = (Signature) sigAlgId.getInstance();
		} catch (ClassCastException e) {
			throw new NoSuchAlgorithmException(sigAlgId.toString() + "이 구현되지 않았습니다.");
		}
	}

	/**
	 * Only Name is accepted: the cast's ClassCastException becomes IllegalArgumentException, while
	 * null is stored as is.
	 */
	public void setIssuerDN(Principal issuer) throws IllegalArgumentException {
		try {
			issuerName = (Name) issuer;
		} catch (Exception e) {
			throw new IllegalArgumentException("발급자가 Name의 인스턴스가 아닙니다.");
		}
	}

	public void setThisUpdate(Date thisUpdate) {
		thisUpdateTime = new ChoiceOfTime(thisUpdate);
	}

	public void setNextUpdate(Date nextUpdate) {
		nextUpdateTime = new ChoiceOfTime(nextUpdate);
	}

	/**
	 * Gives the crlInfo bytes, the same as toByteArray.
	 */
	public byte[] getEncoded() throws CRLException {
		return (toByteArray());
	}

	public int getVersion() {
		return (version);
	}

	public AlgorithmID getSignatureAlgorithm() {
		return (sigAlgId);
	}

	public Principal getIssuerDN() {
		return (issuerName);
	}

	/**
	 * Throws NullPointerException when no thisUpdate was parsed or set; getNextUpdate behaves the
	 * same for a list without nextUpdate.
	 */
	public java.util.Date getThisUpdate() {
		return (thisUpdateTime.getDate());
	}

	public java.util.Date getNextUpdate() {
		return (nextUpdateTime.getDate());
	}

	public X509CRLEntry getRevokedCertificate(BigInteger serialNumber) {
		return (containsCertificate(serialNumber));
	}

	/**
	 * Returns a new HashSet, so changing the set leaves revokedTable alone; the entries themselves
	 * are shared.
	 */
	public Set getRevokedCertificates() {
		HashSet revokedCerts = new HashSet();
		Enumeration e = listCertificates();
		while (e.hasMoreElements()) {
			RevokedCertificate revoked = (RevokedCertificate) e.nextElement();
			revokedCerts.add(revoked);
		}

		return (revokedCerts);
	}

	public byte[] getTBSCertList() throws CRLException {
		try {
			return (crlInfo.getFirstSequence());
		} catch (ASN1Exception e) {
			throw new CRLException(e.toString());
		}
	}

	/**
	 * Component 2 of crlInfo holds the signature; decode errors become unchecked because this
	 * method declares no checked exception.
	 */
	public byte[] getSignature() {
		try {
			BitString signatureBits = (BitString) crlInfo.getComponentAt(2);
			return ((byte[]) signatureBits.getValue());
		} catch (ASN1Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	public String getSigAlgName() {
		return (sigAlgId.getName());
	}

	public String getSigAlgOID() {
		return (sigAlgId.getOID());
	}

	/**
	 * Re-encodes the algorithm parameters to bytes; null when the algorithm has none.
	 */
	public byte[] getSigAlgParams() {
		ASN1 params = sigAlgId.getParameter();

		try {
			if (params == null) {
				return (null);
			} else {
				return (new ASN1Info(params).toByteArray());
			}
		} catch (ASN1Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * Returns null, not an empty set, when the list has no extensions; the other extension
	 * accessors follow the same null-or-delegate pattern.
	 */
	public Set getCriticalExtensionOIDs() {
		if (extensions == null) {
			return (null);
		} else {
			return (extensions.getCriticalExtensionOIDs());
		}
	}

	public Set getNonCriticalExtensionOIDs() {
		if (extensions == null) {
			return (null);
		} else {
			return (extensions.getNonCriticalExtensionOIDs());
		}
	}

	public byte[] getExtensionValue(String oid) {
		if (extensions == null) {
			return (null);
		} else {
			return (extensions.getExtensionValue(oid));
		}
	}

	/**
	 * Creates the extension container on first use, after which encodeTbs writes version 2.
	 */
	public void addExtension(X509BasicExtension ext) throws X509ExtensionException {
		if (extensions == null) {
			extensions = new X509Extensions();
		}

		extensions.addExtension(ext);
	}

	public boolean removeExtension(ObjectID oid) {
		if (extensions == null) {
			return (false);
		} else {
			return (extensions.removeExtension(oid));
		}
	}

	public void removeAllExtensions() {
		if (extensions != null) {
			extensions.removeAllExtensions();
		}
	}

	public Enumeration listExtensions() {
		if (extensions == null) {
			return (null);
		} else {
			return (extensions.listExtensions());
		}
	}

	public boolean hasExtensions() {
		if (extensions == null) {
			return (false);
		} else {
			return (extensions.hasExtensions());
		}
	}

	public boolean hasUnsupportedCriticalExtension() {
		if (extensions == null) {
			return (false);
		} else {
			return (extensions.hasUnsupportedCriticalExtension());
		}
	}

	public int countExtensions() {
		if (extensions == null) {
			return (0);
		} else {
			return (extensions.countExtensions());
		}
	}

	public X509BasicExtension getExtension(ObjectID oid) throws X509ExtensionInitException {
		if (extensions == null) {
			return (null);
		} else {
			return (extensions.getExtension(oid));
		}
	}

	public byte[] getFingerprint() {
		return (crlInfo.getFingerprint());
	}

	public String toString() {
		return (toString(false));
	}

	/**
	 * The detailed form prints every extension and entry with a running index from 1; the short
	 * form prints only counts.
	 */
	public String toString(boolean detailed) {
		StringBuffer buf = new StringBuffer();

		buf.append("버전: X.509 v" + version + " CRL\n");
		buf.append("서명 알고리즘: " + sigAlgId.toString() + "\n");
		buf.append("발급자: " + issuerName.toString() + "\n");
		buf.append("현재 갱신시각: " + thisUpdateTime.toString() + "\n");
		if (nextUpdateTime != null) {
			buf.append("다음 갱신시각: " + nextUpdateTime.toString() + "\n");
		}
		if (extensions != null) {
			if (detailed) {
				buf.append(extensions);
			} else {
				buf.append("확장필드: " + extensions.countExtensions());
			}
		}
		if (detailed) {
			int i = 1;
			Enumeration e = revokedTable.elements();
			while (e.hasMoreElements()) {
				RevokedCertificate revoked = (RevokedCertificate) e.nextElement();
				buf.append(i + ": " + revoked.toString(detailed));
				i++;
			}
		} else {
			buf.append("현재 CRL은 " + revokedTable.size() + " 개의 폐지된 인증서를 포함하고 있습니다.");
		}

		return (buf.toString());
	}

	public X509Certificate[] getCert(String dn)
			throws belnenia.pki.asn1.ASN1Exception, IOException, CRLException, CertificateException {
		X509Certificate cert = new X509Certificate();
		String host = Ldap.getHost(ldapurl);
		int port = Ldap.getPort(ldapurl);
		String url = "ldap://" + host + ":" + port;
		return (cert.getCertFromLDAP(url, dn));
	}
}
