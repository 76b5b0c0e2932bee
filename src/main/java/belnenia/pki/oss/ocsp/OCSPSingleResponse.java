/*
 * Wraps an OCSP SingleResponse, the per-certificate part of a response, and converts its fields
 * into wrapper types and java.util.Date. The constructors fill the inherited asn1_data in the same
 * four ways as the other ASNMessageRoot wrappers here. Each getter casts that value back to
 * SingleResponse and builds a new wrapper object on every call.
 */
package belnenia.pki.oss.ocsp;

import com.telrenex.asn1comp.ocsp.SingleResponse;
import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.GeneralizedTime;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import belnenia.pki.oss.pkix.Extensions;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

public class OCSPSingleResponse extends ASNMessageRoot {

    public OCSPSingleResponse() {
        super("com.telrenex.asn1comp.ocsp.SingleResponse");
        this.asn1_data = new SingleResponse();
    }

    public OCSPSingleResponse(byte[] response) throws DecodeFailedException, DecodeNotSupportedException, IOException {
        super("com.telrenex.asn1comp.ocsp.SingleResponse");
        this.asn1_data = ASN1Util.decode(SingleResponse.class.getName(), response);
    }

    public OCSPSingleResponse(InputStream response) throws DecodeFailedException, DecodeNotSupportedException, IOException {
        super("com.telrenex.asn1comp.ocsp.SingleResponse");
        this.asn1_data = ASN1Util.decode(SingleResponse.class.getName(), response);
    }
    
    public OCSPSingleResponse(AbstractData response) {
        super("com.telrenex.asn1comp.ocsp.SingleResponse");
        this.asn1_data = response;
    }

    public OCSPCertID getCertID() {
        return new OCSPCertID(((SingleResponse)this.asn1_data).getCertID());
    }

    public CertStatus getCertStatus() {
        return new CertStatus(((SingleResponse)this.asn1_data).getCertStatus());
    }

    public Date getThisUpdate() {
        return ASN1Util.toDate(((SingleResponse)this.asn1_data).getThisUpdate(),true);
    }

    /**
     * nextUpdate is optional, so a missing field yields null without any conversion attempt, and
     * callers must handle null. A present value is converted with the same flag as getThisUpdate.
     */
    public Date getNextUpdate() {
        GeneralizedTime nu = ((SingleResponse)this.asn1_data).getNextUpdate();
        if(nu == null) return null;
        return ASN1Util.toDate(nu,true);
    }

    /**
     * singleExtensions is also optional. Returns null when it is absent, and otherwise a fresh
     * Extensions wrapper around the generated value.
     */
    public Extensions getSingleExtensions() {
        com.telrenex.asn1comp.pkix1explicit88.Extensions extensions = ((SingleResponse)this.asn1_data).getSingleExtensions();
        if(extensions == null) return null;

        return new Extensions(extensions);
    }
    
}
