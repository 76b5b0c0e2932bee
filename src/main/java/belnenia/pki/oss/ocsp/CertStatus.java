package belnenia.pki.oss.ocsp;

import com.telrenex.asn1comp.ocsp.UnknownInfo;
import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.Null;

import java.io.IOException;
import java.io.InputStream;

import belnenia.pki.asn1.exception.ASN1ChoiceException;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * OCSPResponse의 인증서의 상태를 나타내는 CertStatus 구조를 구성하기 위한 객체
 *
 */
public class CertStatus extends ASNMessageRoot {

    /**
     * 기본 생성자
     *
     */
    public CertStatus() {
        super("com.telrenex.asn1comp.ocsp.CertStatus");
        asn1_data = new com.telrenex.asn1comp.ocsp.CertStatus();
    }

    /**
     * CertStatus를 구성하기 위한 생성자
     *
     * @param certStatus CertStatus
     *
     * @throws DecodeFailedException
     * @throws DecodeNotSupportedException
     * @throws IOException
     */
    public CertStatus(byte[] certStatus) throws DecodeFailedException, DecodeNotSupportedException, IOException {
        super("com.telrenex.asn1comp.ocsp.CertStatus");
        asn1_data = ASN1Util.decode(com.telrenex.asn1comp.ocsp.CertStatus.class
                .getName(), certStatus);
    }

    /**
     * CertStatus를 구성하기 위한 생성자
     *
     * @param certStatus CertStatus
     *
     * @throws DecodeFailedException
     * @throws DecodeNotSupportedException
     * @throws IOException
     */
    public CertStatus(InputStream certStatus) throws DecodeFailedException, DecodeNotSupportedException, IOException {
        super("com.telrenex.asn1comp.ocsp.CertStatus");
        asn1_data = ASN1Util.decode(com.telrenex.asn1comp.ocsp.CertStatus.class
                .getName(), certStatus);
    }

    /**
     * @param certStatus CertStatus
     */
    public CertStatus(final AbstractData certStatus) {
        super("com.telrenex.asn1comp.ocsp.CertStatus");
        asn1_data = certStatus;
    }

    /**
     * CertStatus를 good으로 설정한다.
     *
     */
    public void setGood() {
        final com.telrenex.asn1comp.ocsp.CertStatus _cert_status = (com.telrenex.asn1comp.ocsp.CertStatus) asn1_data;
        // The good alternative carries only an ASN.1 NULL, so a new Null is its whole value. Each
        // setter picks one alternative of the CHOICE and replaces whichever was set before.
        _cert_status.setGood(new Null());
    }

    /**
     * CertStatus를 unknown으로 설정한다.
     *
     */
    public void setUnknown() {
        final com.telrenex.asn1comp.ocsp.CertStatus _cert_status = (com.telrenex.asn1comp.ocsp.CertStatus) asn1_data;
        // The unknown alternative is set with an UnknownInfo that has nothing filled in.
        _cert_status.setUnknown(new UnknownInfo());
    }

    /**
     * CertStatus를 revoked으로 설정한다
     *
     * @param revokedInfo CertStatus의 revoked
     */
    public void setRevoked(RevokedInfo revokedInfo) {
        final com.telrenex.asn1comp.ocsp.CertStatus _cert_status = (com.telrenex.asn1comp.ocsp.CertStatus) asn1_data;
        // A null revokedInfo throws NullPointerException. Its toAbstractData result must be an
        // ocsp RevokedInfo, or the cast throws.
        _cert_status.setRevoked((com.telrenex.asn1comp.ocsp.RevokedInfo) revokedInfo.toAbstractData());
    }

    /**
     * ASN1Choice flag를 반환
     *
     * @return int ASN1Choice flag
     */
    public int getChosenFlag() {
        final com.telrenex.asn1comp.ocsp.CertStatus _cert_status = (com.telrenex.asn1comp.ocsp.CertStatus) asn1_data;
        // The returned value is compared with good_chosen, revoked_chosen and unknown_chosen
        // below.
        return _cert_status.getChosenFlag();
    }

    /**
     * CertStatus의 revoked을 반환한다.
     *
     * @return RevokedInfo CertStatus의 revoked
     *
     * @throws ASN1ChoiceException
     */
    public RevokedInfo getRevokedInfo() throws ASN1ChoiceException {
        // For good or unknown there is no RevokedInfo, so this throws
        // ASN1ChoiceException before the cast below could fail.
        if (getChosenFlag() != revoked_chosen) {
            throw new ASN1ChoiceException("CertStatus기 revoked가 아닙니다.");
        }
        final com.telrenex.asn1comp.ocsp.CertStatus _cert_status = (com.telrenex.asn1comp.ocsp.CertStatus) asn1_data;
        // getChosenValue is a RevokedInfo here only because of the flag check above.
        return new RevokedInfo((com.telrenex.asn1comp.ocsp.RevokedInfo) _cert_status.getChosenValue());
    }

    /**
     * CertStatus good 선택자
     */
    public static final int good_chosen = 1;

    /**
     * CertStatus revoked 선택자
     */
    public static final int revoked_chosen = 2;

    /**
     * CertStatus unknown 선택자
     */
    public static final int unknown_chosen = 3;

}
