/*
 * Wraps a generated ASN.1 EncryptedVID value held in asn1_data and builds its encrypted VID field.
 * The four-argument setEncryptedVid reads back the hash and encryption algorithms already stored
 * on this same object. It builds a VID from idn and randomNumber and encodes it with randomNumber
 * as an EncryptContent. It then encrypts that with the public key and stores the ciphertext. So
 * setVidHashAlg and setVidEncAlg must run before that method, and the getters convert fields back
 * to wrapper types or return null when a field is absent.
 */
package belnenia.pki.oss.pkix;

import com.telrenex.asn1comp.cms.IssuerAndSerialNumber;
import com.telrenex.asn1comp.idnumber88.EncryptContent;
import com.telrenex.asn1comp.idnumber88.VIDEncryptionAlgorithm;
import com.telrenex.asn1comp.idnumber88.VIDHashAlgorithm;
import com.oss.asn1.BitString;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;
import com.oss.asn1.OctetString;
import com.oss.asn1.OpenType;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;

import javax.crypto.Cipher;

import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.oss.cms.CMSIssuerAndSerialNumber;
import belnenia.pki.pkcs.PKCSException;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * IDNumber88.EncryptedVID를 담당할 class
 * 
 */
public class EncryptedVID extends ASNMessageRoot {

	/**
	 * Starts from an empty generated value; every field is left for the setters to fill.
	 */
	public EncryptedVID() {
		super("com.telrenex.asn1comp.idnumber88.EncryptedVID");
		asn1_data = new com.telrenex.asn1comp.idnumber88.EncryptedVID();
	}
	
	/**
	 * Takes an already encrypted VID; certID is not set here and must be added with setCertID when
	 * needed.
	 */
	public EncryptedVID(long version, AlgorithmIdentifier vidHashAlg, AlgorithmIdentifier vidEncAlg, byte[] encVid){
		super("com.telrenex.asn1comp.idnumber88.EncryptedVID");
		asn1_data = new com.telrenex.asn1comp.idnumber88.EncryptedVID();
		setVersion(version);
		setVidHashAlg(vidHashAlg);
		setVidEncAlg(vidEncAlg);
		setEncryptedVid(encVid);
	}
	
	/**
	 * Decodes encVid into asn1_data; decoding errors surface as the declared exceptions.
	 */
	public EncryptedVID(byte[] encVid) throws DecodeFailedException, DecodeNotSupportedException, IOException {
		super("com.telrenex.asn1comp.idnumber88.EncryptedVID");
		asn1_data = ASN1Util.decode(com.telrenex.asn1comp.idnumber88.EncryptedVID.class.getName(), encVid);
	}
	
	public void setVersion(long version){
		((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).setVersion(version);
	}
	
	/**
	 * vidHashAlg 설정
	 * @param vidHashAlg
	 */
	public void setVidHashAlg(AlgorithmIdentifier vidHashAlg){
		// When parameters exist they are wrapped in an OpenType so their encoding is stored as is;
		// otherwise only the algorithm OID is stored.
		if(vidHashAlg.getParameters() != null)
			((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).setVidHashAlg(new VIDHashAlgorithm(vidHashAlg.getAlgorithm(), new OpenType(vidHashAlg.getParameters())));
		else
			((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).setVidHashAlg(new VIDHashAlgorithm(vidHashAlg.getAlgorithm()));
	}
	
	/**
	 * vidEncAlg 설정
	 * @param vidEncAlg
	 */
	public void setVidEncAlg(AlgorithmIdentifier vidEncAlg) {
		// Same rule as setVidHashAlg: parameters go into an OpenType when present, otherwise only
		// the OID is stored.
		if(vidEncAlg.getParameters() != null)
			((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).setVidEncAlg(new VIDEncryptionAlgorithm(vidEncAlg.getAlgorithm(), new OpenType(vidEncAlg.getParameters())));
		else
			((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).setVidEncAlg(new VIDEncryptionAlgorithm(vidEncAlg.getAlgorithm()));
	}
	
	
	/**
	 * The wrapper is turned into the generated IssuerAndSerialNumber through toAbstractData and a
	 * cast.
	 */
	public void setCertID(CMSIssuerAndSerialNumber certID){
		((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).setCertID((IssuerAndSerialNumber) certID.toAbstractData());
	}
	
	/**
	 * Replaces the encryptedVID field; the four-argument overload ends by calling this with the
	 * ciphertext.
	 */
	public void setEncryptedVid(byte[] encVid) {
		((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).setEncryptedVID(new OctetString(encVid));
	}

	/**
	 * encryptedVid 생성
	 * @param idn
	 * @param randomNumber
	 * @param certID
	 * @param publicKey
	 * @throws ASN1Exception
	 * @throws GeneralSecurityException
	 * @throws PKCSException
	 * @throws EncodeFailedException
	 * @throws EncodeNotSupportedException
	 */
	public void setEncryptedVid(String idn, byte[] randomNumber, CMSIssuerAndSerialNumber certID, PublicKey publicKey) throws ASN1Exception, GeneralSecurityException, PKCSException, EncodeFailedException, EncodeNotSupportedException {
				
		// Both algorithms are read from this object, so they must already be set: hashAlg drives
		// the VID and encAlg names the cipher.
		AlgorithmIdentifier hashAlg = getVidHashAlg();
		AlgorithmIdentifier encAlg = getVidEncAlg();
				
		// VID생성
		VID vid = new VID(hashAlg);
		// The VID is derived from idn and randomNumber under hashAlg before anything is encoded.
		vid.setVirtualID(idn, randomNumber);
		// certID is stored before encryption, so it stays set even if a later step throws.
		setCertID(certID);
		
		// EncryptContent 작성
		EncryptContent encContent = new EncryptContent((com.telrenex.asn1comp.pkix1explicit88.VID) vid.toAbstractData(), new BitString(randomNumber));
		// The plaintext is the encoded EncryptContent, holding the VID and the same randomNumber
		// as a BitString, so the ciphertext carries both.
		byte[] tbe = ASN1Util.encode(encContent);
		
		// 암호화 설정
		Cipher cipher = Cipher.getInstance(AlgorithmIdentifier.getAlgorithmName(encAlg), "JeTS");
		// The cipher was looked up by the name derived from encAlg in the JeTS provider;
		// getInstance throws a GeneralSecurityException if either is unavailable, and here the
		// public key fixes the recipient.
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		
		// 암호화 수행
		byte[] encrypted = cipher.doFinal(tbe);
		
		// encVid필드에 설정
		setEncryptedVid(encrypted);
	}
	
	
	/**
	 * Returns the version exactly as stored in the generated value.
	 */
	public long getVersion(){
		return ((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).getVersion();
	}
	
	/**
	 * Rebuilds an AlgorithmIdentifier from the stored field, or returns null when no hash
	 * algorithm has been set.
	 */
	public AlgorithmIdentifier getVidHashAlg() {
		VIDHashAlgorithm vidHashAlg = ((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).getVidHashAlg();
		if(vidHashAlg == null)
			return null;
		
		// Parameters are passed back as their encoded bytes, mirroring the OpenType wrapping in
		// setVidHashAlg.
		if(vidHashAlg.getParameters() != null)
			return new AlgorithmIdentifier(vidHashAlg.getAlgorithm(), vidHashAlg.getParameters().getEncodedValue());
		else
			return new AlgorithmIdentifier(vidHashAlg.getAlgorithm());
	}
	
	/**
	 * Rebuilds an AlgorithmIdentifier from the stored field, or returns null when no encryption
	 * algorithm has been set.
	 */
	public AlgorithmIdentifier getVidEncAlg() {
		VIDEncryptionAlgorithm vidEncAlg = ((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).getVidEncAlg();
		if(vidEncAlg == null)
			return null;
		
		// Parameters are passed back as their encoded bytes, mirroring the OpenType wrapping in
		// setVidEncAlg.
		if(vidEncAlg.getParameters() != null)
			return new AlgorithmIdentifier(vidEncAlg.getAlgorithm(), vidEncAlg.getParameters().getEncodedValue());
		else
			return new AlgorithmIdentifier(vidEncAlg.getAlgorithm());
	}
	
	/**
	 * Returns null when certID is absent; otherwise the stored generated value is wrapped in a new
	 * CMSIssuerAndSerialNumber.
	 */
	public CMSIssuerAndSerialNumber getCertID(){
		if(((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).getCertID() == null)
			return null;
		else
			return new CMSIssuerAndSerialNumber(((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).getCertID());
	}
	
	/**
	 * Returns the ciphertext bytes from the stored octet string, or null when the field is absent.
	 */
	public byte[] getEncryptedVID(){
		if(((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).getEncryptedVID() == null)
			return null;
		else
			return (((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).getEncryptedVID()).byteArrayValue();
	}
}
