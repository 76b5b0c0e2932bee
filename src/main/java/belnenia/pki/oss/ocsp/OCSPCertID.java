package belnenia.pki.oss.ocsp;

import com.telrenex.asn1comp.ocsp.CertID;
import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import belnenia.pki.oss.pkix.AlgorithmIdentifier;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * OCSPRequest의 인증서 ID를 구성하기 위한 객체
 *
 */
public class OCSPCertID extends ASNMessageRoot {

    /**
     * 기본 생성자
     *
     */
    public OCSPCertID() {
        super("com.telrenex.asn1comp.ocsp.CertID");
        // There are no setters in this class, and the getters do no null checks. They suit a
        // CertID whose fields are all present, such as one decoded from bytes or a stream.
        asn1_data = new CertID();
    }

    /**
     * CertID를 구성하기 위한 생성자
     *
     * @param certID CertID
     *
     * @throws DecodeFailedException
     * @throws DecodeNotSupportedException
     * @throws IOException
     */
    public OCSPCertID(byte[] certID) throws DecodeFailedException, DecodeNotSupportedException,
            IOException {
        super("com.telrenex.asn1comp.ocsp.CertID");
        asn1_data = ASN1Util.decode(CertID.class.getName(), certID);
    }

    /**
     * CertID를 구성하기 위한 생성자
     *
     * @param certID CertID
     *
     * @throws DecodeFailedException
     * @throws DecodeNotSupportedException
     * @throws IOException
     */
    public OCSPCertID(InputStream certID) throws DecodeFailedException, DecodeNotSupportedException, IOException {
        super("com.telrenex.asn1comp.ocsp.CertID");
        asn1_data = ASN1Util.decode(CertID.class.getName(), certID);
    }

    /**
     * @param certID CertID
     */
    public OCSPCertID(final AbstractData certID) {
        super("com.telrenex.asn1comp.ocsp.CertID");
        // The given object is kept as is. It must be a CertID, or every getter throws
        // ClassCastException.
        asn1_data = certID;
    }

    /**
     * CertID의 hash Algorithm를 반환한다.
     *
     * @return AlgorithmIdentifier CertID의 hashAlgorithm
     */
    public AlgorithmIdentifier getHashAlgorithm() {
        final CertID _cert_ID = (CertID) asn1_data;
        // Each call builds a new AlgorithmIdentifier around the hashAlgorithm field.
        return new AlgorithmIdentifier(_cert_ID.getHashAlgorithm());
    }

    /**
     * CertID의 issuerKeyHash를 반환한다.
     *
     * @return byte[] CertID의 issuerKeyHash
     */
    public byte[] getIssuerKeyHash() {
        final CertID _cert_ID = (CertID) asn1_data;
        return _cert_ID.getIssuerKeyHash().byteArrayValue();
    }

    /**
     * CertID의 issuerNameHash를 반환한다.
     *
     * @return byte[] CertID의 issuerNameHash
     */
    public byte[] getIssuerNameHash() {
        final CertID _cert_ID = (CertID) asn1_data;
        return _cert_ID.getIssuerNameHash().byteArrayValue();
    }

    /**
     * CertID의 serialNumber를 반환한다.
     *
     * @return BigInteger CertID의 serialNumber
     */
    public BigInteger getSerialNumber() {
        final CertID _cert_ID = (CertID) asn1_data;
        // The serial number is returned as a BigInteger, the same type that
        // CMSIssuerAndSerialNumber uses.
        return _cert_ID.getSerialNumber().bigIntegerValue();
    }
}
