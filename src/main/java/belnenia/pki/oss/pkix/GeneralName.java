package belnenia.pki.oss.pkix;

import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.IA5String;

import java.io.IOException;

import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.exception.ASN1ChoiceException;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * PKIX1Implicit88.GeneralName을 담당할 class
 * 멤버변수는 해당argument String + "_chosen" 으로 지정
 * 
 * 
 */
public class GeneralName extends ASNMessageRoot {
	
	/** GeneralName의 otherName에 부여된 번호 */
	public static final int otherName_chosen = 1;
	
	/** GeneralName의 rfc822Name에 부여된 번호 */
	public static final int rfc822Name_chosen = 2;
	
	/** GeneralName의 dNSName에 부여된 번호 */
	public static final int dNSName_chosen = 3;
	
	/** GeneralName의 x400Address에 부여된 번호 */
	public static final int x400Address_chosen = 4;
	
	/** GeneralName의 directoryName에 부여된 번호 */
	public static final int directoryName_chosen = 5;
	
	/** GeneralName의 ediPartyName에 부여된 번호 */
	public static final int ediPartyName_chosen = 6;
	
	/** GeneralName의 uniformResourceIdentifier에 부여된 번호 */
	public static final int uniformResourceIdentifier_chosen = 7;
	
	/** GeneralName의 iPAddress에 부여된 번호 */
	public static final int iPAddress_chosen = 8;
	
	/** GeneralName의 registeredID에 부여된 번호 */
	public static final int registeredID_chosen = 9;
	
	/**
	 * No alternative is chosen yet. Call a setter before encoding.
	 */
	public GeneralName() {
		super("com.telrenex.asn1comp.pkix1implicit88.GeneralName");
		asn1_data = new com.telrenex.asn1comp.pkix1implicit88.GeneralName();
	}
	
	public GeneralName(byte[] generalName) throws DecodeFailedException, DecodeNotSupportedException, IOException {
		super("com.telrenex.asn1comp.pkix1implicit88.GeneralName");
		asn1_data = ASN1Util.decode(com.telrenex.asn1comp.pkix1implicit88.GeneralName.class.getName(), generalName);
	}

	public GeneralName (AbstractData generalName) {
		super("com.telrenex.asn1comp.pkix1implicit88.GeneralName");
		asn1_data = generalName;
	}

	/**
	 * The setter replaces asn1_data with a new object. Any object passed to the constructor is no
	 * longer referenced, and only one alternative is kept at a time.
	 */
	public void setDirectoryName(Name directoryName){
		asn1_data = com.telrenex.asn1comp.pkix1implicit88.GeneralName.createGeneralNameWithDirectoryName((com.telrenex.asn1comp.pkix1explicit88.Name) directoryName.toAbstractData());
	}

	/**
	 * This also replaces asn1_data, dropping any alternative that was set before.
	 */
	public void setRfc822Name(String rfc822Name){
		asn1_data = com.telrenex.asn1comp.pkix1implicit88.GeneralName.createGeneralNameWithRfc822Name(new IA5String(rfc822Name));
	}
	
	/**
	 * Compare the result with the *_chosen constants above.
	 */
	public int getChosenFlag(){
		return ((com.telrenex.asn1comp.pkix1implicit88.GeneralName)asn1_data).getChosenFlag();
	}
	
	/**
	 * Throws ASN1ChoiceException unless directoryName is the chosen alternative. Note that the
	 * result is belnenia.pki.asn1.Name, not the Name class in this package.
	 */
	public belnenia.pki.asn1.Name getDirectoryName() throws ASN1ChoiceException, DecodeFailedException, DecodeNotSupportedException, IOException, ASN1Exception{
		if(((com.telrenex.asn1comp.pkix1implicit88.GeneralName)asn1_data).getChosenFlag() != directoryName_chosen)
			throw new ASN1ChoiceException("GeneralName은 directoryName 이어야 합니다.");
		else
			return ASN1Util.toScoreName((com.telrenex.asn1comp.pkix1explicit88.Name) (((com.telrenex.asn1comp.pkix1implicit88.GeneralName)asn1_data).getChosenValue()));
	}
	
	/**
	 * Throws ASN1ChoiceException unless rfc822Name is the chosen alternative.
	 */
	public String getRfc822Name() throws ASN1ChoiceException{
		if(((com.telrenex.asn1comp.pkix1implicit88.GeneralName)asn1_data).getChosenFlag() != rfc822Name_chosen)
			throw new ASN1ChoiceException("GeneralName은 rfc822Name 이어야 합니다.");
		else
			return ((IA5String) (((com.telrenex.asn1comp.pkix1implicit88.GeneralName)asn1_data).getChosenValue())).stringValue();
	}

}
