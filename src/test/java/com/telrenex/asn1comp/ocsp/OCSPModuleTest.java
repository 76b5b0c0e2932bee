/*
 * Checks the generated OCSP classes by building a signed OCSPRequest and a BasicOCSPResponse that
 * uses all three certificate statuses. Each is encoded with ASN1Util, compared byte for byte
 * against DER assembled with tlv, then decoded back and compared with the original. The response
 * is also wrapped in an OCSPResponse, which makes the decode happen in two stages. A last test
 * expects decoding to fail on wrong context tags and expects null for an undefined status.
 * certID() and CERT_ID must always describe the same value, because the expected bytes are built
 * from CERT_ID while the objects are built from certID().
 */
package com.telrenex.asn1comp.ocsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

import org.junit.Test;

import com.oss.asn1.BitString;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.GeneralizedTime;
import com.oss.asn1.IA5String;
import com.oss.asn1.Null;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OctetString;
import com.oss.asn1.OpenType;
import com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier;
import com.telrenex.asn1comp.pkix1explicit88.Certificate;
import com.telrenex.asn1comp.pkix1explicit88.CertificateSerialNumber;
import com.telrenex.asn1comp.pkix1explicit88.Extension;
import com.telrenex.asn1comp.pkix1explicit88.Extensions;
import com.telrenex.asn1comp.pkix1implicit88.CRLReason;
import com.telrenex.asn1comp.pkix1implicit88.GeneralName;

import belnenia.pkix.util.ASN1Util;
import belnenia.test.TestData;

/** The OCSP module's DER is checked against encodings written here from RFC 6960's definitions. */
public class OCSPModuleTest {

	/**
	 * These bytes serve twice: decoded into a Certificate for the certs lists, and spliced
	 * unchanged into the expected DER, so re-encoding must reproduce them exactly.
	 */
	static final byte[] CERT = Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT);
	/**
	 * Both constants are complete TLVs, tag and length included, so they can be placed directly
	 * inside an expected AlgorithmIdentifier.
	 */
	static final byte[] SHA1 = { 6, 5, 0x2B, 0x0E, 3, 2, 0x1A };
	static final byte[] SHA256_RSA = { 6, 9, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 1, 0x0B };

	/** A DER element: tag, definite length, the parts one after another. */
	static byte[] tlv(int tag, byte[]... parts) {
		// The parts are joined first so that the content length is known before the header is
		// written.
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (byte[] p : parts)
			content.writeBytes(p);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int len = content.size();
		if (len > 255) {
			out.write(0x82);
			out.write(len >> 8);
		} else if (len > 127) {
			out.write(0x81);
		}
		out.write(len);
		out.writeBytes(content.toByteArray());
		return out.toByteArray();
	}

	static byte[] time(String text) {
		// Tag 0x18 marks a GeneralizedTime whose contents are the ASCII text, so an expected time
		// is written as the same string given to the GeneralizedTime constructor.
		return tlv(0x18, text.getBytes(StandardCharsets.US_ASCII));
	}

	static CertID certID() {
		// Each call returns a new object, so each SingleResponse gets its own CertID. The
		// AlgorithmIdentifier has no parameters, which is why CERT_ID wraps only SHA1 inside it.
		return new CertID(new AlgorithmIdentifier(new ObjectIdentifier("1.3.14.3.2.26")), new OctetString(new byte[] { 1, 2 }),
				new OctetString(new byte[] { 3, 4 }), new CertificateSerialNumber(BigInteger.valueOf(5)));
	}

	static final byte[] CERT_ID = tlv(0x30, tlv(0x30, SHA1), tlv(4, new byte[] { 1, 2 }), tlv(4, new byte[] { 3, 4 }),
			tlv(2, new byte[] { 5 }));

	@Test
	public void signedRequestEncodesAsRfc6960AndDecodesEqual() throws Exception {
		TBSRequest tbs = new TBSRequest();
		tbs.setRequestorName(GeneralName.createGeneralNameWithRfc822Name(new IA5String("a@b")));
		TBSRequest.RequestList list = new TBSRequest.RequestList();
		list.add(new Request(certID()));
		tbs.setRequestList(list);
		Extension nonce = new Extension();
		nonce.setExtnID(new ObjectIdentifier("1.3.6.1.5.5.7.48.1.2"));
		nonce.setExtnValue(new OctetString(new byte[] { 7, 8 }));
		Extensions extensions = new Extensions();
		extensions.add(nonce);
		tbs.setRequestExtensions(extensions);
		// OpenType carries ready-made parameter bytes, and they appear unchanged right after
		// SHA256_RSA in the expected DER.
		Signature signature = new Signature(new AlgorithmIdentifier(new ObjectIdentifier("1.2.840.113549.1.1.11"),
				new OpenType(new byte[] { 5, 0 })), new BitString(new byte[] { (byte) 0xAA }));
		Signature.Certs certs = new Signature.Certs();
		certs.add((Certificate) ASN1Util.decode(Certificate.class.getName(), CERT));
		signature.setCerts(certs);
		OCSPRequest request = new OCSPRequest();
		request.setTbsRequest(tbs);
		request.setOptionalSignature(signature);

		byte[] der = ASN1Util.encode(request);
		// version is DEFAULT v1 and left out; requestorName [1], requestExtensions [2] and
		// optionalSignature [0] and its certs [0] are explicit.
		byte[] expected = tlv(0x30,
				tlv(0x30, tlv(0xA1, tlv(0x81, "a@b".getBytes(StandardCharsets.US_ASCII))),
						tlv(0x30, tlv(0x30, CERT_ID)),
						tlv(0xA2, tlv(0x30, tlv(0x30, tlv(6, new byte[] { 0x2B, 6, 1, 5, 5, 7, 0x30, 1, 2 }),
								tlv(4, new byte[] { 7, 8 }))))),
				tlv(0xA0, tlv(0x30, tlv(0x30, SHA256_RSA, new byte[] { 5, 0 }), tlv(3, new byte[] { 0, (byte) 0xAA }),
						tlv(0xA0, tlv(0x30, CERT)))));
		assertArrayEquals(expected, der);

		OCSPRequest back = (OCSPRequest) ASN1Util.decode(OCSPRequest.class.getName(), der);
		assertEquals(request, back);
		// Version is absent from the wire yet decodes as 0, so the decoder supplies the DEFAULT.
		assertEquals(0, back.getTbsRequest().getVersion().intValue());
		assertEquals(BigInteger.valueOf(5), back.getTbsRequest().getRequestList().get(0).getReqCert().getSerialNumber().bigIntegerValue());
		// The certificate decoded from CERT must re-encode to exactly CERT.
		assertArrayEquals(CERT, ASN1Util.encode(back.getOptionalSignature().getCerts().get(0)));
	}

	@Test
	public void basicResponseWithEachCertStatusEncodesAsRfc6960AndDecodesEqual() throws Exception {
		CertStatus good = new CertStatus();
		good.setGood(new Null());
		RevokedInfo revokedInfo = new RevokedInfo();
		revokedInfo.setRevocationTime(new GeneralizedTime("20250305121530.25Z"));
		revokedInfo.setRevocationReason(CRLReason.valueOf(1));
		CertStatus revoked = new CertStatus();
		revoked.setRevoked(revokedInfo);
		CertStatus unknown = new CertStatus();
		unknown.setUnknown(new UnknownInfo());
		SingleResponse revokedResponse = new SingleResponse(certID(), revoked, new GeneralizedTime("20260101000000Z"));
		revokedResponse.setNextUpdate(new GeneralizedTime("20260102000000Z"));
		ResponderID responderID = new ResponderID();
		responderID.setByKey(new KeyHash(new byte[] { 9, 9 }));
		ResponseData data = new ResponseData(responderID, new GeneralizedTime("20260101000000Z"),
				new ResponseData.Responses(new SingleResponse[] {
						new SingleResponse(certID(), good, new GeneralizedTime("20260101000000Z")), revokedResponse,
						new SingleResponse(certID(), unknown, new GeneralizedTime("20260101000000Z")) }));
		BasicOCSPResponse basic = new BasicOCSPResponse(data, new AlgorithmIdentifier(
				new ObjectIdentifier("1.2.840.113549.1.1.11"), new OpenType(new byte[] { 5, 0 })),
				new BitString(new byte[] { (byte) 0xAA, (byte) 0xBB }));
		BasicOCSPResponse.Certs certs = new BasicOCSPResponse.Certs();
		certs.add((Certificate) ASN1Util.decode(Certificate.class.getName(), CERT));
		basic.setCerts(certs);

		// The same time string is used for producedAt and for every thisUpdate, so one encoded
		// value serves all four places.
		byte[] produced = time("20260101000000Z");
		// good and unknown are implicit NULLs under [0] and [2], giving 0x80 0 and 0x82 0. revoked
		// is constructed under [1] and holds the time and an explicit [0] around an ENUMERATED
		// reason of 1. nextUpdate sits under explicit [0], and byKey sits under explicit [2]
		// around an OCTET STRING.
		byte[] expected = tlv(0x30,
				tlv(0x30, tlv(0xA2, tlv(4, new byte[] { 9, 9 })), produced, tlv(0x30,
						tlv(0x30, CERT_ID, new byte[] { (byte) 0x80, 0 }, produced),
						tlv(0x30, CERT_ID, tlv(0xA1, time("20250305121530.25Z"), tlv(0xA0, tlv(0x0A, new byte[] { 1 }))),
								produced, tlv(0xA0, time("20260102000000Z"))),
						tlv(0x30, CERT_ID, new byte[] { (byte) 0x82, 0 }, produced))),
				tlv(0x30, SHA256_RSA, new byte[] { 5, 0 }), tlv(3, new byte[] { 0, (byte) 0xAA, (byte) 0xBB }),
				tlv(0xA0, tlv(0x30, CERT)));
		byte[] der = ASN1Util.encode(basic);
		assertArrayEquals(expected, der);

		OCSPResponse response = new OCSPResponse();
		response.setResponseStatus(OCSPResponseStatus.valueOf(0));
		// The encoded basic response becomes the contents of an OCTET STRING, so the outer DER
		// holds der whole inside tlv(4, der).
		response.setResponseBytes(new ResponseBytes(OCSP.id_pkix_ocsp, new OctetString(der)));
		byte[] outer = ASN1Util.encode(response);
		assertArrayEquals(tlv(0x30, new byte[] { 0x0A, 1, 0 }, tlv(0xA0, tlv(0x30,
				tlv(6, new byte[] { 0x2B, 6, 1, 5, 5, 7, 0x30, 1 }), tlv(4, der)))), outer);

		OCSPResponse decoded = (OCSPResponse) ASN1Util.decode(OCSPResponse.class.getName(), outer);
		assertEquals(0, decoded.getResponseStatus().longValue());
		// The outer decode leaves the response as raw octets, which a second decode turns back
		// into a BasicOCSPResponse.
		BasicOCSPResponse back = (BasicOCSPResponse) ASN1Util.decode(BasicOCSPResponse.class.getName(),
				decoded.getResponseBytes().getResponse().byteArrayValue());
		assertEquals(basic, back);
		ResponseData.Responses responses = back.getTbsResponseData().getResponses();
		assertEquals(CertStatus.good_chosen, responses.get(0).getCertStatus().getChosenFlag());
		assertEquals(CertStatus.unknown_chosen, responses.get(2).getCertStatus().getChosenFlag());
		RevokedInfo info = (RevokedInfo) responses.get(1).getCertStatus().getChosenValue();
		// The final 250 ms comes from the ".25" fraction of seconds in the revocation time.
		assertEquals(new Date(1741176930250L), info.getRevocationTime().toDate());
		assertEquals(1, info.getRevocationReason().longValue());
		assertEquals(ResponderID.byKey_chosen, back.getTbsResponseData().getResponderID().getChosenFlag());
	}

	@Test
	public void undefinedStatusAndMalformedResponsesAreRefused() throws Exception {
		// OCSPResponseStatus leaves the value 4 unused.
		assertNull(OCSPResponseStatus.valueOf(4));
		// responseBytes under [1] instead of [0], and a CertStatus under [3]
		byte[][] malformed = { tlv(0x30, new byte[] { 0x0A, 1, 0 }, tlv(0xA1, tlv(0x30))),
				tlv(0x30, CERT_ID, new byte[] { (byte) 0x83, 0 }, time("20260101000000Z")) };
		String[] types = { OCSPResponse.class.getName(), SingleResponse.class.getName() };
		// types[i] names the class each malformed[i] is decoded as, so the two arrays must stay in
		// the same order and have the same length.
		for (int i = 0; i < malformed.length; i++) {
			try {
				ASN1Util.decode(types[i], malformed[i]);
				fail(types[i]);
			} catch (DecodeFailedException expected) {
			}
		}
	}
}
