/*
 * Wraps an X.509 AlgorithmIdentifier, an algorithm OID plus optional encoded parameters. It also
 * supplies shared constants for digest, RSA signature, password-based and cipher algorithms.
 * getAlgorithmName maps an identifier's OID to an algorithm name string, and getSigAidFromHashAid
 * turns a digest identifier into the matching RSA signature identifier. Parameters travel as raw
 * encoded bytes wrapped in an OpenType, so callers encode and decode them themselves.
 */
package belnenia.pki.oss.pkix;

import com.telrenex.asn1comp.idnumber88.IDNumber88;
import com.telrenex.asn1comp.pkcs5v2_0.PKCS5v2_0;
import com.telrenex.asn1comp.pkcs_1.PKCS_1;
import com.telrenex.asn1comp.pkcs_12.PKCS_12;
import com.telrenex.asn1comp.pkixcmp.PKIXCMP;
import com.oss.asn1.AbstractData;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OpenType;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

public class AlgorithmIdentifier extends ASNMessageRoot {
    
    /**
     * Each constant is a single shared instance built once in the static block. setAlgorithm and
     * setParameters mutate the wrapped value, so changing one of these constants changes it for
     * every caller.
     */
    public static final AlgorithmIdentifier id_sha1 ;
    public static final AlgorithmIdentifier id_sha256 ;
    public static final AlgorithmIdentifier id_sha384 ;
    public static final AlgorithmIdentifier id_sha512 ;
    
    public static final AlgorithmIdentifier md5 ;
    public static final AlgorithmIdentifier sha1WithRSAEncryption ;
    public static final AlgorithmIdentifier sha256WithRSAEncryption ;
    public static final AlgorithmIdentifier sha384WithRSAEncryption ;
    public static final AlgorithmIdentifier sha512WithRSAEncryption ;
    
    public static final AlgorithmIdentifier rsaEncryption ;
    public static final AlgorithmIdentifier id_PasswordBasedMac ;
    /**
     * Built from the PKCS5v2_0 module's OID, whereas id_hmacWithSHA1 is built from raw OID bytes.
     * getAlgorithmName tests only the latter.
     */
    public static final AlgorithmIdentifier id_hmacWithSHA1_PKCS5v2_0 ;
    public static final AlgorithmIdentifier des_EDE3_CBC ;
    public static final AlgorithmIdentifier desCBC ;
    
    public static final AlgorithmIdentifier id_PBES2 ;
    public static final AlgorithmIdentifier id_PBKDF2 ;
    public static final AlgorithmIdentifier id_PBMAC1 ;
    
    public static final AlgorithmIdentifier pbeWithSHA1AndDES_CBC ;
    public static final AlgorithmIdentifier pbeWithSHA1AndSEED_CBC ;
    
    public static final AlgorithmIdentifier pkcs ;
    public static final AlgorithmIdentifier pkcs_5 ;
    
    public static final AlgorithmIdentifier id_hmacWithSHA1 ;
    
    public static final AlgorithmIdentifier pbeWithSHAAnd3_KeyTripleDES_CBC;
    public static final AlgorithmIdentifier pbewithSHAAnd40BitRC2_CBC;
    

    static {
        // Runs once at class load. Every constant except id_hmacWithSHA1 takes its OID from a
        // generated module's static field.
        id_sha1 = new AlgorithmIdentifier(PKCS_1.id_sha1);
        id_sha256 = new AlgorithmIdentifier(PKCS_1.id_sha256);
        id_sha384 = new AlgorithmIdentifier(PKCS_1.id_sha384);
        id_sha512 = new AlgorithmIdentifier(PKCS_1.id_sha512);
        
        md5 = new AlgorithmIdentifier(PKCS_1.id_md5);
        sha1WithRSAEncryption = new AlgorithmIdentifier(PKCS_1.sha1WithRSAEncryption);
        sha256WithRSAEncryption = new AlgorithmIdentifier(PKCS_1.sha256WithRSAEncryption);
        sha384WithRSAEncryption = new AlgorithmIdentifier(PKCS_1.sha384WithRSAEncryption);
        sha512WithRSAEncryption = new AlgorithmIdentifier(PKCS_1.sha512WithRSAEncryption);
        
        rsaEncryption = new AlgorithmIdentifier(PKCS_1.rsaEncryption);
        id_PasswordBasedMac = new AlgorithmIdentifier(PKIXCMP.id_PasswordBasedMac);
        id_hmacWithSHA1_PKCS5v2_0 = new AlgorithmIdentifier(PKCS5v2_0.id_hmacWithSHA1);
        des_EDE3_CBC = new AlgorithmIdentifier(PKCS5v2_0.des_EDE3_CBC);
        desCBC = new AlgorithmIdentifier(PKCS5v2_0.desCBC);
        
        id_PBES2 = new AlgorithmIdentifier(PKCS5v2_0.id_PBES2);
        id_PBKDF2 = new AlgorithmIdentifier(PKCS5v2_0.id_PBKDF2);
        id_PBMAC1 = new AlgorithmIdentifier(PKCS5v2_0.id_PBMAC1);
        
        pbeWithSHA1AndDES_CBC = new AlgorithmIdentifier(PKCS5v2_0.pbeWithSHA1AndDES_CBC);
        pbeWithSHA1AndSEED_CBC = new AlgorithmIdentifier(PKCS5v2_0.pbeWithSHA1AndSEED_CBC);
        
        pkcs = new AlgorithmIdentifier(PKCS5v2_0.pkcs);
        pkcs_5 = new AlgorithmIdentifier(PKCS5v2_0.pkcs_5);
        
        // OID 1.3.6.1.5.5.8.1.2 in DER content form
        id_hmacWithSHA1 = new AlgorithmIdentifier(new ObjectIdentifier(new byte[] {0x2b,6,1,5,5,8,1,2}));

        pbeWithSHAAnd3_KeyTripleDES_CBC = new AlgorithmIdentifier(PKCS_12.pbeWithSHAAnd3_KeyTripleDES_CBC);
        pbewithSHAAnd40BitRC2_CBC = new AlgorithmIdentifier(PKCS_12.pbewithSHAAnd40BitRC2_CBC);
        
    }

    /**
     * Starts with an empty generated value. An OID must be set before getAlgorithmName is used on
     * it, because that method calls equals on the OID directly.
     */
    public AlgorithmIdentifier() {
        super("com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier");
        this.asn1_data = new com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier();
    }
    
    public AlgorithmIdentifier(com.oss.asn1.ObjectIdentifier algorithm) {
        super("com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier");
        this.asn1_data = new com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier(algorithm);
    }

    /**
     * Decodes a complete encoded AlgorithmIdentifier, and the declared decode exceptions propagate
     * to the caller.
     */
    public AlgorithmIdentifier(byte[] aid) throws com.oss.asn1.DecodeFailedException, com.oss.asn1.DecodeNotSupportedException, IOException {
        super("com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier");

        this.asn1_data = ASN1Util.decode("com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier", aid);
    }

    public AlgorithmIdentifier(AbstractData aid) {
        super("com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier");
        this.asn1_data = aid;
    }

    /**
     * parameters must already be an encoded ASN.1 value. They are wrapped in an OpenType
     * unchanged, and getParameters returns them the same way.
     */
    public AlgorithmIdentifier(ObjectIdentifier algorithm, byte[] parameters) {
        super("com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier");
        this.asn1_data = new com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier(algorithm, new OpenType(parameters));
    }

    public void setAlgorithm(ObjectIdentifier algorithm) {
        ((com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier)this.asn1_data).setAlgorithm(algorithm);
    }

    /**
     * Replaces any existing parameters. The bytes are stored as an already encoded value, not
     * re-encoded.
     */
    public void setParameters(byte[] parameters) {
        ((com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier)this.asn1_data).setParameters(new OpenType(parameters));
    }

    /**
     * Returns the OID, or null when none has been set.
     */
    public ObjectIdentifier getAlgorithm() {

        if(((com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier)this.asn1_data).getAlgorithm() == null) return null;
        return ((com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier)this.asn1_data).getAlgorithm();
    }
    /**
     * Returns the parameters' encoded bytes as held by the OpenType, or null when the optional
     * field is absent.
     */
    public byte[] getParameters() {

        com.oss.asn1.OpenType params = ((com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier)this.asn1_data).getParameters();
        
        if(params != null) return params.getEncodedValue();
        return null;
    }

    /**
     * Compares the OID against a fixed chain of known values and returns the first match. For
     * example, an identifier built from PKCS_1.sha256WithRSAEncryption yields "SHA256WithRSA". Any
     * unlisted OID raises NoSuchAlgorithmException with the OID appended to its message, and aid
     * must hold an OID.
     */
    public static String getAlgorithmName(AlgorithmIdentifier aid) throws NoSuchAlgorithmException{
        ObjectIdentifier oid = aid.getAlgorithm();

        if(oid.equals(PKCS_1.sha1WithRSAEncryption)) return "SHA1WithRSA";
        else if(oid.equals(PKCS_1.sha256WithRSAEncryption)) return "SHA256WithRSA";
        else if(oid.equals(PKCS_1.sha384WithRSAEncryption)) return "SHA384WithRSA";
        else if(oid.equals(PKCS_1.sha512WithRSAEncryption)) return "SHA512WithRSA";
        else if(oid.equals(PKCS_1.rsaEncryption)) return "RSA";
        
        else if(oid.equals(IDNumber88.id_seedCBC)) return "SEED/CBC/PKCS5Padding";
        
        else if(oid.equals(id_hmacWithSHA1.getAlgorithm())) return "HmacSHA";

        else if(oid.equals(PKCS_1.id_sha1)) return "SHA1";
        else if(oid.equals(PKCS_1.id_sha256)) return "SHA256";
        else if(oid.equals(PKCS_1.id_sha384)) return "SHA384";
        else if(oid.equals(PKCS_1.id_sha512)) return "SHA512";
        else if(oid.equals(PKCS_1.id_md5)) return "MD5";
        else if(oid.equals(IDNumber88.id_HAS160)) return "HAS160";
        
        else if(oid.equals(PKCS_12.pbeWithSHAAnd3_KeyTripleDES_CBC)) return "PbeWithSHAAnd3_KeyTripleDES_CBC";
        else if(oid.equals(PKCS_12.pbewithSHAAnd40BitRC2_CBC)) return "PBEWithSHAAnd40BitRC2";
        
        else throw new NoSuchAlgorithmException("해당하는 알고리즘을 찾을수 없습니다." + oid);
        
    }
    /**
     * Maps the four digest constants to their RSA signature counterparts; for example, id_sha256
     * gives sha256WithRSAEncryption. Returns null for any other identifier, including md5, and
     * hands back the shared constants themselves. Matching uses the wrapper's equals, so how two
     * separately built identifiers compare depends on ASNMessageRoot.
     */
    public static AlgorithmIdentifier getSigAidFromHashAid(AlgorithmIdentifier hashAid) {

        if(hashAid.equals(id_sha1)) return sha1WithRSAEncryption;
        if(hashAid.equals(id_sha256)) return sha256WithRSAEncryption;
        if(hashAid.equals(id_sha384)) return sha384WithRSAEncryption;
        if(hashAid.equals(id_sha512)) return sha512WithRSAEncryption;

        return null;
    }

    
}
