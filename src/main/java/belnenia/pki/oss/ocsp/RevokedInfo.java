/*
 * Wraps an OCSP RevokedInfo, the revocation time and optional reason carried for a revoked
 * certificate. Its setters convert Java values into ASN.1 types and its getters convert them back.
 * The wrapper shares its simple name with the generated ASN.1 class, so the generated type is
 * always written fully qualified.
 */
package belnenia.pki.oss.ocsp;

import com.telrenex.asn1comp.pkix1implicit88.CRLReason;
import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

public class RevokedInfo extends ASNMessageRoot {

    public RevokedInfo() {
        super("com.telrenex.asn1comp.ocsp.RevokedInfo");
        this.asn1_data = new com.telrenex.asn1comp.ocsp.RevokedInfo();
    }

    public RevokedInfo(byte[] revokedInfo) throws DecodeFailedException, DecodeNotSupportedException, IOException {
        super("com.telrenex.asn1comp.ocsp.RevokedInfo");
        this.asn1_data = ASN1Util.decode(com.telrenex.asn1comp.ocsp.RevokedInfo.class.getName(), revokedInfo);
    }

    public RevokedInfo(InputStream revokedInfo) throws DecodeFailedException, DecodeNotSupportedException, IOException {
        super("com.telrenex.asn1comp.ocsp.RevokedInfo");
        this.asn1_data = ASN1Util.decode(com.telrenex.asn1comp.ocsp.RevokedInfo.class.getName(), revokedInfo);
    }

    public RevokedInfo(AbstractData revokedInfo) {
        super("com.telrenex.asn1comp.ocsp.RevokedInfo");
        this.asn1_data = revokedInfo;
    }


    public void setRevocationTime(Date revocationTime) {
        ((com.telrenex.asn1comp.ocsp.RevokedInfo)this.asn1_data).setRevocationTime(ASN1Util.toOssGeneralizedTime(revocationTime, true,true));
    }
    /**
     * The int goes through CRLReason.valueOf, so it should be one of the CRL reason code values.
     * getRevocationReason reads it back as the same int.
     */
    public void setRevocationReason(int revocationReason) {
        ((com.telrenex.asn1comp.ocsp.RevokedInfo)this.asn1_data).setRevocationReason(CRLReason.valueOf(revocationReason));
    }

    /**
     * Returns -1 to mark an absent reason, since the field is optional. Otherwise it returns the
     * reason's long value narrowed to int; for example, a reason set with setRevocationReason(1)
     * reads back as 1.
     */
    public int getRevocationReason() {
        CRLReason reason = ((com.telrenex.asn1comp.ocsp.RevokedInfo)this.asn1_data).getRevocationReason();
        if(reason == null) return -1;
        return (int)((com.telrenex.asn1comp.ocsp.RevokedInfo)this.asn1_data).getRevocationReason().longValue();
    }

    /**
     * The revocation time is read without a null test, so it must have been set or decoded first.
     * It converts through the GeneralizedTime's own toDate rather than ASN1Util.toDate.
     */
    public Date getRevocationTime() {
        return ((com.telrenex.asn1comp.ocsp.RevokedInfo)this.asn1_data).getRevocationTime().toDate();
    }
}
