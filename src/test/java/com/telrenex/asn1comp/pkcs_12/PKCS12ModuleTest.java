/*
 * Builds PKCS-12, CMS and identification-number structures through the generated classes and
 * checks them against bytes assembled with small tag-length-value helpers. A PFX holds one
 * certificate bag with a localKeyId attribute, wrapped in data ContentInfos and followed by MAC
 * data. It must encode to exactly the hand-built bytes and decode back to an equal object, with
 * the inner open types keeping their encoded values. A bag value without its explicit tag must
 * fail to decode. An EncryptedVID must use explicit tags and omit its default version.
 */
package com.telrenex.asn1comp.pkcs_12;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import org.junit.Test;

import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OctetString;
import com.oss.asn1.OpenType;
import com.telrenex.asn1comp.cms.CMS;
import com.telrenex.asn1comp.cms.ContentInfo;
import com.telrenex.asn1comp.cms.ContentType;
import com.telrenex.asn1comp.cms.IssuerAndSerialNumber;
import com.telrenex.asn1comp.idnumber88.EncryptedVID;
import com.telrenex.asn1comp.idnumber88.VIDEncryptionAlgorithm;
import com.telrenex.asn1comp.pkcs_1.PKCS_1;
import com.telrenex.asn1comp.pkix1explicit88.CertificateSerialNumber;
import com.telrenex.asn1comp.pkix1explicit88.Name;
import com.telrenex.asn1comp.pkix1explicit88.RDNSequence;

import belnenia.pkix.util.ASN1Util;

/**
 * The generated PKCS-12, CMS and IDNumber88 classes against DER written by hand from
 * their ASN.1 (RFC 7292, RFC 5652, the KISA identification-number module).
 */
public class PKCS12ModuleTest {

    /**
     * Builds one DER TLV from a single-byte tag and the concatenated parts. Lengths up to 127 use
     * the short form; larger ones write 0x81 and then one length byte, so the parts must total
     * under 256 bytes. For 200 content bytes, for example, the header is the tag followed by 81
     * C8.
     */
    private static byte[] tlv(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] p : parts)
            content.writeBytes(p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = content.size();
        if (len > 127)
            out.write(0x81);
        out.write(len);
        out.writeBytes(content.toByteArray());
        return out.toByteArray();
    }

    /**
     * Wraps an OID's content bytes in tag 6.
     */
    private static byte[] oid(ObjectIdentifier o) {
        return tlv(6, o.byteArrayValue());
    }

    /**
     * A CMS data ContentInfo that carries the given bytes as an OCTET STRING.
     */
    private static ContentInfo data(byte[] content) {
        return new ContentInfo(new ContentType(CMS.id_data.byteArrayValue()), new OpenType(new OctetString(content)));
    }

    @Test
    public void pfxWithALocalKeyIdBagMatchesRfc7292() throws Exception {
        // The certificate value is a three-byte OCTET STRING, which is enough to fix its encoding
        // without a real certificate.
        CertBag certBag = new CertBag(PKCS_12.x509Certificate.getId(), new OpenType(new OctetString(new byte[] { 1, 2, 3 })));
        SafeBag bag = new SafeBag(PKCS_12.certBag.getId(), new OpenType(ASN1Util.encode(certBag)));
        PKCS12Attribute.AttrValues values = new PKCS12Attribute.AttrValues();
        values.add(new OpenType(new OctetString(new byte[] { 0x0A, 0x0B })));
        SafeBag.BagAttributes attributes = new SafeBag.BagAttributes();
        attributes.add(new PKCS12Attribute(PKCS_12.localKeyId.getId(), values));
        bag.setBagAttributes(attributes);
        SafeContents safeContents = new SafeContents();
        safeContents.add(bag);
        AuthenticatedSafe authSafe = new AuthenticatedSafe();
        authSafe.add(data(ASN1Util.encode(safeContents)));

        PFX pfx = new PFX();
        pfx.setVersion(new PFX.Version(3));
        pfx.setAuthSafe(data(ASN1Util.encode(authSafe)));
        MacData macData = new MacData();
        DigestInfo mac = new DigestInfo();
        mac.setDigestAlgorithm(new DigestAlgorithmIdentifier(PKCS_1.id_sha1));
        mac.setDigest(new Digest(new byte[20]));
        macData.setMac(mac);
        macData.setMacSalt(new OctetString(new byte[8]));
        macData.setIterations(2048);
        pfx.setMacData(macData);

        byte[] idData = oid(CMS.id_data);
        // certBagDer mirrors the CertBag: the type OID, then the value under an explicit [0].
        byte[] certBagDer = tlv(0x30, oid(PKCS_12.x509Certificate.getId()), tlv(0xA0, tlv(4, new byte[] { 1, 2, 3 })));
        byte[] attribute = tlv(0x30, oid(PKCS_12.localKeyId.getId()), tlv(0x31, tlv(4, new byte[] { 0x0A, 0x0B })));
        // safeBag puts the attribute SET after the explicitly tagged bag value.
        byte[] safeBag = tlv(0x30, oid(PKCS_12.certBag.getId()), tlv(0xA0, certBagDer), tlv(0x31, attribute));
        // authSafeDer is a SEQUENCE of one data ContentInfo whose OCTET STRING holds the
        // SafeContents, a SEQUENCE around the single bag.
        byte[] authSafeDer = tlv(0x30, tlv(0x30, idData, tlv(0xA0, tlv(4, tlv(0x30, safeBag)))));
        // 2048 iterations is 0x0800, so the INTEGER content is the two bytes 08 00. The digest is
        // twenty zero bytes and the salt is eight zero bytes.
        byte[] macDataDer = tlv(0x30, tlv(0x30, tlv(0x30, oid(PKCS_1.id_sha1)), tlv(4, new byte[20])), tlv(4, new byte[8]), tlv(2, new byte[] { 8, 0 }));
        // The whole PFX: version INTEGER 3, then the outer data ContentInfo carrying authSafeDer
        // inside an OCTET STRING, then the MAC data.
        byte[] expected = tlv(0x30, tlv(2, new byte[] { 3 }), tlv(0x30, idData, tlv(0xA0, tlv(4, authSafeDer))), macDataDer);
        assertArrayEquals(expected, ASN1Util.encode(pfx));

        PFX back = (PFX) ASN1Util.decode(PFX.class.getName(), expected);
        assertEquals(pfx, back);
        assertEquals(2048, back.getMacData().getIterations());
        // The auth safe's content re-encodes as the OCTET STRING around the AuthenticatedSafe
        // bytes, so the decoded open type keeps the wrapped value.
        byte[] inner = ASN1Util.encode(back.getAuthSafe().getContent());
        assertArrayEquals(tlv(4, authSafeDer), inner);
        SafeBag bagBack = (SafeBag) ASN1Util.decode(SafeBag.class.getName(), safeBag);
        assertEquals(PKCS_12.localKeyId.getId(), bagBack.getBagAttributes().get(0).getAttrId());
        // getEncodedValue gives the whole OCTET STRING TLV, not just its two content bytes.
        assertArrayEquals(tlv(4, new byte[] { 0x0A, 0x0B }), bagBack.getBagAttributes().get(0).getAttrValues().get(0).getEncodedValue());
    }

    @Test(expected = DecodeFailedException.class)
    public void bagValueWithoutItsExplicitTagIsRefused() throws Exception {
        // Tag 0x80 is a primitive context-specific [0], so the bag value lacks the constructed
        // explicit [0] wrapper, 0xA0, that it needs.
        ASN1Util.decode(SafeBag.class.getName(), tlv(0x30, oid(PKCS_12.certBag.getId()), tlv(0x80, new byte[] { 1 })));
    }

    @Test
    public void encryptedVidUsesExplicitTagsAndLeavesTheDefaultVersionOut() throws Exception {
        IssuerAndSerialNumber certID = new IssuerAndSerialNumber();
        certID.setIssuer(Name.createNameWithRdnSequence(new RDNSequence()));
        certID.setSerialNumber(new CertificateSerialNumber(BigInteger.valueOf(5)));
        EncryptedVID vid = new EncryptedVID();
        vid.setVersion(0);
        vid.setVidEncAlg(new VIDEncryptionAlgorithm(PKCS_1.rsaEncryption));
        vid.setCertID(certID);
        vid.setEncryptedVID(new OctetString(new byte[] { 1 }));

        // Version 0 is the default and is left out, and the unset hash algorithm adds no field.
        // The rest appear under explicit tags [2], [3] and [4]. The issuer is an empty RDN
        // sequence, encoded as 30 00, and the serial 5 is an INTEGER with content 05.
        byte[] expected = tlv(0x30, tlv(0xA2, tlv(0x30, oid(PKCS_1.rsaEncryption))),
                tlv(0xA3, tlv(0x30, tlv(0x30), tlv(2, new byte[] { 5 }))), tlv(0xA4, tlv(4, new byte[] { 1 })));
        assertArrayEquals(expected, ASN1Util.encode(vid));
        EncryptedVID back = (EncryptedVID) ASN1Util.decode(EncryptedVID.class.getName(), expected);
        // Decoding restores the omitted version as 0 and leaves the hash algorithm null.
        assertEquals(0, back.getVersion());
        assertNull(back.getVidHashAlg());
        assertEquals(BigInteger.valueOf(5), back.getCertID().getSerialNumber().bigIntegerValue());
    }
}
