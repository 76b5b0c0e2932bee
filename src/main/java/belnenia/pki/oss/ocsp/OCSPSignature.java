/*
 * Wraps an OCSP Signature ASN.1 value and exposes its signature bytes, algorithm and optional
 * certificate list as this library's own types. Each constructor passes the same type name to
 * ASNMessageRoot and fills the inherited asn1_data. That value is created empty, decoded from
 * bytes or a stream, or taken as given. Each getter casts asn1_data back to Signature on every
 * call.
 */
package belnenia.pki.oss.ocsp;

import com.telrenex.asn1comp.ocsp.Signature;
import com.telrenex.asn1comp.pkix1explicit88.Certificate;
import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;

import belnenia.pki.oss.pkix.AlgorithmIdentifier;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

public class OCSPSignature extends ASNMessageRoot {

    public OCSPSignature() {
        super("com.telrenex.asn1comp.ocsp.Signature");
        this.asn1_data = new Signature();
    }

    public OCSPSignature(byte[] signature) throws DecodeFailedException, DecodeNotSupportedException, IOException {
        super("com.telrenex.asn1comp.ocsp.Signature");
        // A decoding failure surfaces as one of the declared exceptions, so the caller never
        // receives a partly built wrapper.
        this.asn1_data = ASN1Util.decode(Signature.class.getName(), signature);
    }

    public OCSPSignature(InputStream signature) throws DecodeFailedException, DecodeNotSupportedException, IOException {
        super("com.telrenex.asn1comp.ocsp.Signature");
        this.asn1_data = ASN1Util.decode(Signature.class.getName(), signature);
    }

    public OCSPSignature(AbstractData signature) {
        super("com.telrenex.asn1comp.ocsp.Signature");
        this.asn1_data = signature;
    }


    public byte[] getSignature() {
        return ((Signature)this.asn1_data).getSignature().byteArrayValue();
    }

    public AlgorithmIdentifier getSignatureAlgorithm() {
        return new AlgorithmIdentifier(((Signature)this.asn1_data).getSignatureAlgorithm());
    }

    /**
     * Re-encodes each ASN.1 Certificate with ASN1Util.encode and parses those bytes into an
     * X509Certificate, keeping the list's order. Returns null when the certs field is absent, and
     * leaves a null slot where an entry is null. For example, a list of two certificates yields an
     * array of length 2.
     */
    public X509Certificate[] getCerts() throws EncodeFailedException, CertificateException, EncodeNotSupportedException {
        Signature.Certs certs = ((Signature)this.asn1_data).getCerts();
        if(certs == null) return null;
        X509Certificate[] results = new X509Certificate[certs.getSize()];
        for(int i =0; i< results.length;i++) {
            Certificate cert = certs.get(i);
            if (cert == null) results[i] = null;
            else results[i] = new X509Certificate(ASN1Util.encode(cert));
        }
        return results;
    }
}
