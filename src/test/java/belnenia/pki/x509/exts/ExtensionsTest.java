/*
 * Pulls the extension set out of test-data certificates and checks how each extension type
 * decodes: key usage, authority key ID, policies with their qualifiers, CRL distribution points,
 * authority info access and the subject alternative name with its VID. It also checks that a
 * certificate with a broken extension OID is refused. Re-encoding a parsed set must give the same
 * bytes even after individual extensions are fetched. Extensions built in code are encoded,
 * decoded and compared field by field, both singly and inside an X509Extensions set.
 */
package belnenia.pki.x509.exts;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.util.Base64;

import org.junit.Test;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.AccessDescription;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.DistributionPoint;
import belnenia.pki.asn1.GeneralName;
import belnenia.pki.asn1.GeneralNames;
import belnenia.pki.asn1.GeneralSubtree;
import belnenia.pki.asn1.IA5String;
import belnenia.pki.asn1.KisaName;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.PolicyInfo;
import belnenia.pki.asn1.PolicyQualifierInfo;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.asn1.VirtualID;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.X509Extensions;
import belnenia.test.TestData;

public class ExtensionsTest {

	/** The extensions ([3]) of a TestData certificate. */
	static X509Extensions extensions(String cert) throws Exception {
		// Component 0 of the certificate is its TBS. The extensions are the TBS's last component,
		// wrapped in a context-specific tag whose value is passed to X509Extensions.
		ASN1 tbs = new ASN1Info(Base64.getDecoder().decode(cert)).getComponentAt(0);
		ASN1 last = tbs.getComponentAt(tbs.countComponents() - 1);
		// Fails at once for a certificate whose TBS does not end with the tagged extensions.
		assertTrue(last.instanceOf(ASN1Type.ConSpec));
		return new X509Extensions((ASN1) last.getValue());
	}

	@Test
	public void certificateExtensionsAreRead() throws Exception {
		X509Extensions exts = extensions(TestData.BELNENIA_TEST_2013_SIGN_CERT);
		// The signing certificate holds seven extensions, two of them critical as checked further
		// down; KeyUsage is one of those two.
		assertEquals(7, exts.countExtensions());

		KeyUsage ku = (KeyUsage) exts.getExtension(KeyUsage.oid);
		assertTrue(ku.isCritical());
		assertEquals(KeyUsage.digitalSignature | KeyUsage.nonRepudiation, ku.getUsage());

		AuthorityKeyID aki = (AuthorityKeyID) exts.getExtension(AuthorityKeyID.oid);
		assertEquals("4D5D560A0703DF83CAF3D56D8F19FC12AC90A28A", JetsUtil.toString(aki.getKeyID()).replace(" ", "").toUpperCase());
		// The authority key identifier here carries the key ID, the issuer name and the serial
		// number together.
		assertEquals(BigInteger.valueOf(0x1009), aki.getSerialNumber());
		GeneralName issuer = (GeneralName) aki.getIssuer().getNames().nextElement();
		assertEquals(GeneralName.directoryName, issuer.getType());
		assertEquals("KISA RootCA 4", ((Name) issuer.getName()).getRDN(ObjectID.commonName));

		PolicyInfo pi = ((CertificatePolicies) exts.getExtension(CertificatePolicies.oid)).getPolicyInfo()[0];
		assertEquals("1.2.410.200012.1.1.3", pi.getPolicyIdentifier().getID());
		PolicyQualifierInfo[] q = pi.getPolicyQualifiers();
		// Qualifiers come in encoding order: the user notice first, then the CPS URI.
		assertEquals(ObjectID.id_pkix_unotice, q[0].getPolicyQualifierID());
		assertEquals("이 인증서는 공인인증서 입니다", q[0].getUserNotice());
		assertEquals("http://www.tradesign.net/cps.html", q[1].getCpsUri());

		DistributionPoint dp = (DistributionPoint) ((CRLDistributionPoints) exts.getExtension(CRLDistributionPoints.oid))
			.getDistributionPoints().nextElement();
		GeneralName uri = (GeneralName) ((GeneralNames) dp.getDistributionPointName()).getNames().nextElement();
		assertEquals(GeneralName.uniformResourceIdentifier, uri.getType());
		assertTrue(((String) uri.getName()).startsWith("ldap://ldap.tradesign.net:389/cn=crl1dp60"));

		AccessDescription ad = ((AuthorityInfoAccess) exts.getExtension(AuthorityInfoAccess.oid)).getDescriptions()[0];
		assertEquals("OCSP", ad.getAccessMethod().getName());
		assertEquals("http://ocsp.tradesign.net:18000/OCSPServer", ad.getAccessLocation().getName());

		// The raw extension value is looked up by its dotted OID string and kept to compare with
		// the re-encoded names below.
		byte[] san = exts.getExtensionValue("2.5.29.17");
		GeneralNames names = ((SubjectAltName) exts.getExtension(SubjectAltName.oid)).getNames();
		KisaName kisa = (KisaName) ((GeneralName) names.getNames().nextElement()).getName();
		assertEquals("테스트", kisa.getName());
		VirtualID vid = (VirtualID) kisa.getInfo().getValue();
		assertEquals(AlgorithmID.sha256, vid.getHashAlg());
		assertEquals(32, vid.getVirtualID().length);
		// Re-encoding the parsed names, including the KisaName entry, reproduces the stored
		// extension value byte for byte.
		assertArrayEquals(san, DERCoder.encode(names.toASN1()));
		assertEquals(2, exts.getCriticalExtensionOIDs().size());
		assertFalse(exts.hasUnsupportedCriticalExtension());

		// An extension without its OID is refused as CertificateException, read from a stream too.
		String der = JetsUtil.toString(Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT)).replace(" ", "");
		try {
			// replaceFirst changes only the first match, and it matches case-insensitively, so the
			// case of JetsUtil.toString's output does not matter. The input-stream constructor
			// must still report the damage as CertificateException.
			new belnenia.pki.x509.X509Certificate(new ByteArrayInputStream(JetsUtil.toByteArray(der.replaceFirst("(?i)0603551D", "0203551D"))));
			fail("unreadable extensions accepted");
		} catch (CertificateException expected) {
		}
	}

	@Test
	public void extensionsEncodeAsRead() throws Exception {
		String[] certs = { TestData.BELNENIA_TEST_2013_KM_CERT, TestData.CERT_ITEST_2048_VALID_2012 };
		for (int i = 0; i < certs.length; i++) {
			X509Extensions exts = extensions(certs[i]);
			// The encoding is taken before the getExtension calls below. It must be identical
			// afterwards, so fetching typed extensions must not change how the set encodes.
			byte[] before = DERCoder.encode(exts.toASN1());
			exts.getExtension(AuthorityKeyID.oid);
			exts.getExtension(CRLDistributionPoints.oid);
			exts.getExtension(AuthorityInfoAccess.oid);
			exts.getExtension(KeyUsage.oid);
			assertArrayEquals(before, DERCoder.encode(exts.toASN1()));
		}
	}

	@Test
	public void builtExtensionsReadBack() throws Exception {
		// A CA flag of true with path length 2 is round-tripped through DER into an empty instance
		// through init.
		BasicConstraints bc = new BasicConstraints(true, 2);
		BasicConstraints bc2 = new BasicConstraints();
		bc2.init(DERCoder.decode(DERCoder.encode(bc.toASN1())));
		assertTrue(bc2.getCaFlag());
		assertEquals(2, bc2.getPLC());
		// A non-CA BasicConstraints encodes as an empty SEQUENCE, because the false flag and the
		// absent path length add no bytes.
		assertArrayEquals(new byte[] { 0x30, 0 }, DERCoder.encode(new BasicConstraints(false).toASN1()));

		// Builds a user-notice qualifier by hand: the unotice OID followed by a SEQUENCE holding
		// only an IA5String text.
		SEQUENCE notice = new SEQUENCE();
		notice.addComponent(new IA5String("notice"));
		SEQUENCE unotice = new SEQUENCE();
		unotice.addComponent(ObjectID.id_pkix_unotice);
		unotice.addComponent(notice);
		assertEquals("notice", new PolicyQualifierInfo(DERCoder.decode(DERCoder.encode(unotice))).getUserNotice());

		KeyUsage ku = new KeyUsage();
		ku.init(DERCoder.decode(DERCoder.encode(new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign).toASN1())));
		assertEquals(KeyUsage.keyCertSign | KeyUsage.cRLSign, ku.getUsage());

		SEQUENCE ekus = new SEQUENCE();
		ekus.addComponent(new ObjectID("1.3.6.1.5.5.7.3.2"));
		ExtendedKeyUsage eku = new ExtendedKeyUsage();
		eku.init(DERCoder.decode(DERCoder.encode(ekus)));
		// getKeyPurposeIDs gives dotted OID strings in encoding order.
		assertEquals("1.3.6.1.5.5.7.3.2", eku.getKeyPurposeIDs()[0]);

		X509Extensions exts = new X509Extensions();
		// It is marked critical before being added, so criticality is encoded and must survive the
		// round trip.
		bc.setCritical(true);
		exts.addExtension(bc);
		X509Extensions read = new X509Extensions(DERCoder.decode(DERCoder.encode(exts.toASN1())));
		BasicConstraints bc3 = (BasicConstraints) read.getExtension(BasicConstraints.oid);
		assertTrue(bc3.isCritical() && bc3.getCaFlag());
	}

	@Test
	public void taggedExtensionsReadBack() throws Exception {
		// Both instants are whole seconds.
		java.util.Date nb = new java.util.Date(1341382982000L), na = new java.util.Date(1373093529000L);
		PolicyConstraints pc = new PolicyConstraints();
		pc.setREP(3);
		pc.setIPM(1);
		NameConstraints nc = new NameConstraints();
		GeneralSubtree gs = new GeneralSubtree(new GeneralName(GeneralName.dNSName, "example.kr"));
		// Sets maximum 4 on a dNSName subtree, which goes in through setPSTs and must come back
		// from getPSTs.
		gs.setMaximum(4);
		nc.setPSTs(new GeneralSubtree[] { gs });
		X509Extensions exts = new X509Extensions();
		exts.addExtension(new PrivateKeyUsagePeriod(nb, na));
		exts.addExtension(pc);
		exts.addExtension(nc);
		exts.addExtension(new ReasonCode(ReasonCode.certificateHold));
		// All four extensions go through a single encode and decode of the whole set, and each one
		// is then fetched by its own OID.
		X509Extensions read = new X509Extensions(DERCoder.decode(DERCoder.encode(exts.toASN1())));

		PrivateKeyUsagePeriod p = (PrivateKeyUsagePeriod) read.getExtension(PrivateKeyUsagePeriod.oid);
		assertEquals(nb, p.getNotBefore());
		assertEquals(na, p.getNotAfter());
		PolicyConstraints pc2 = (PolicyConstraints) read.getExtension(PolicyConstraints.oid);
		assertEquals(3, pc2.getREP());
		assertEquals(1, pc2.getIPM());
		GeneralSubtree gs2 = ((NameConstraints) read.getExtension(NameConstraints.oid)).getPSTs()[0];
		assertEquals("example.kr", gs2.getBase().getName());
		assertEquals(4, gs2.getMaximum());
		assertEquals(ReasonCode.certificateHold, ((ReasonCode) read.getExtension(ReasonCode.oid)).getCode());
	}
}
