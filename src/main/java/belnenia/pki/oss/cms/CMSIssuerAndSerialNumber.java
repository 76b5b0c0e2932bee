/*
 * Wraps a CMS IssuerAndSerialNumber ASN.1 value kept in the inherited asn1_data field. It can be
 * built empty, from an issuer Name and serial number, by decoding encoded bytes, or around an
 * existing AbstractData. Every setter and getter casts asn1_data to IssuerAndSerialNumber on each
 * call, so they rely on the field holding that type. Getters return null for fields that have not
 * been set.
 */
package belnenia.pki.oss.cms;

import com.telrenex.asn1comp.cms.IssuerAndSerialNumber;
import com.telrenex.asn1comp.pkix1explicit88.CertificateSerialNumber;
import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;

import java.io.IOException;
import java.math.BigInteger;

import belnenia.pki.oss.pkix.Name;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * CMS Message의 IssuerAndSerialNumber를 구성하기 위한 객체
 *
 */
public class CMSIssuerAndSerialNumber extends ASNMessageRoot {

    /**
     * 기본생성자
     *
     */
    public CMSIssuerAndSerialNumber() {
        super("com.telrenex.asn1comp.cms.IssuerAndSerialNumber");
        asn1_data = new IssuerAndSerialNumber();
    }

    /**
     * @param issuer 발급자
     * @param serialNumber 일련번호
     */
    public CMSIssuerAndSerialNumber(Name issuer, BigInteger serialNumber) {
        super("com.telrenex.asn1comp.cms.IssuerAndSerialNumber");
        asn1_data = new IssuerAndSerialNumber();
        // The issuer is set before the serial number, but the two setters touch separate fields,
        // so their order does not matter; a null issuer throws NullPointerException at
        // toAbstractData.
        setIssuer(issuer);
        setSerialNumber(serialNumber);
    }

    /**
     * @param issuerAndSerialNumber 인코딩된 IssuerAndSerialNumber
     * @throws DecodeFailedException
     * @throws DecodeNotSupportedException
     * @throws IOException
     */
    public CMSIssuerAndSerialNumber(byte[] issuerAndSerialNumber) throws DecodeFailedException,
            DecodeNotSupportedException, IOException {
        super("com.telrenex.asn1comp.cms.IssuerAndSerialNumber");
        // The type name given to decode matches the one passed to super, so the decoded object
        // fits the casts in the accessors.
        asn1_data = ASN1Util.decode(
                "com.telrenex.asn1comp.cms.IssuerAndSerialNumber", issuerAndSerialNumber);
    }

    /**
     * @param issuerAndSerialNumber CMS IssuerAndSerialNumber
     */
    public CMSIssuerAndSerialNumber(final AbstractData issuerAndSerialNumber) {
        super("com.telrenex.asn1comp.cms.IssuerAndSerialNumber");
        // The argument is stored without a type check; a value of another ASN.1 type only fails,
        // with ClassCastException, at the first setter or getter call.
        asn1_data = issuerAndSerialNumber;
    }

    /**
     * @param issuer 발급자
     */
    public void setIssuer(Name issuer) {
        final IssuerAndSerialNumber _cms_issuer_serial_number = (IssuerAndSerialNumber) asn1_data;
        _cms_issuer_serial_number.setIssuer((com.telrenex.asn1comp.pkix1explicit88.Name) issuer
                .toAbstractData());
    }

    /**
     * 일련번호를 설정한다
     *
     * @param serialNumber 일련번호
     */
    public void setSerialNumber(BigInteger serialNumber) {
        final IssuerAndSerialNumber _cms_issuer_serial_number = (IssuerAndSerialNumber) asn1_data;
        // The BigInteger is wrapped in CertificateSerialNumber, replacing any serial number set
        // earlier.
        _cms_issuer_serial_number.setSerialNumber(new CertificateSerialNumber(serialNumber));
    }

    /**
     * CMS Message 발급자를 반환한다.
     *
     * @return Name 발급자
     */
    public Name getIssuer() {
        final IssuerAndSerialNumber _cms_issuer_serial_number = (IssuerAndSerialNumber) asn1_data;
        // Checking for null first means an unset issuer yields null rather than a Name wrapped
        // around nothing.
        if (_cms_issuer_serial_number.getIssuer() == null) {
            return null;
        } else {
            return new Name(_cms_issuer_serial_number.getIssuer());
        }
    }

    /**
     * 일련번호를 반환한다
     *
     * @return BigInteger 일련번호
     */
    public BigInteger getSerialNumber() {
        final IssuerAndSerialNumber _issuer_serial_number = (IssuerAndSerialNumber) asn1_data;
        if (_issuer_serial_number.getSerialNumber() == null) {
            return null;
        } else {
            // The ASN.1 integer is turned back into a BigInteger, so a value set through
            // setSerialNumber reads back unchanged.
            return _issuer_serial_number.getSerialNumber().bigIntegerValue();
        }
    }

}
