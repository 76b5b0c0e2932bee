/*
 * Wraps an OCSP ResponseData ASN.1 value and turns its fields into this library's wrapper types.
 * The value comes from one of four sources: a new empty object, bytes or a stream decoded through
 * ASN1Util, or an existing decoded object. Each getter casts the stored value to ResponseData.
 * OCSPResponse.getResponseData builds one from the decoded basic response's tbsResponseData, and
 * getCertStatus reads the status of each entry from getResponses.
 */
package belnenia.pki.oss.ocsp;

import com.telrenex.asn1comp.ocsp.ResponseData;
import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import belnenia.pki.oss.pkix.Extensions;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * <code>ResponseData</code>를 쉽게 다루기 위한 클래스입니다.
 */
public class OCSPResponseData extends ASNMessageRoot {

	public OCSPResponseData() {
		super("com.telrenex.asn1comp.ocsp.ResponseData");
		asn1_data = new com.telrenex.asn1comp.ocsp.ResponseData();
	}
	
	/**
	 * 디코딩된 OCSPResponseData 값을 가지고 만듭니다.
	 * @param ocspResponseData	OCSPResponseData의 값
	 */
	public OCSPResponseData(byte[] ocspResponseData) 
		throws DecodeFailedException, DecodeNotSupportedException, IOException {
		super("com.telrenex.asn1comp.ocsp.ResponseData");
		asn1_data = ASN1Util.decode(ResponseData.class.getName(), ocspResponseData);
	}

	/**
	 * 디코딩된 OCSPResponseData 값을 가지고 만듭니다.
	 * @param ocspResponseData	OCSPResponseData의 값을 가지고 있는 InputStream 값
	 */
	public OCSPResponseData(InputStream ocspResponseData) 
		throws DecodeFailedException, DecodeNotSupportedException, IOException {
		super("com.telrenex.asn1comp.ocsp.ResponseData");
		asn1_data = ASN1Util.decode(ResponseData.class.getName(), ocspResponseData);
	}

	/**
	 * Stores the given object as it is, with no type check. Each getter casts it to ResponseData,
	 * so any other type fails with a ClassCastException on the first getter call.
	 */
	public OCSPResponseData(AbstractData ocspResponseData) {
		super("com.telrenex.asn1comp.ocsp.ResponseData");
		asn1_data = ocspResponseData;
	}
	
	/**
	 * ResponseData의 responderID를 가져옵니다.
	 * @return responderID 값
	 */
	public OCSPResponderID getResponderID() {
		return new OCSPResponderID(((ResponseData)asn1_data).getResponderID());
	}

	/**
	 * ResponseData의 producedAt 값을 가져옵니다.
	 * @return producedAt 값
	 */
	public Date getProducedAt() {
		return ASN1Util.toDate(((ResponseData)asn1_data).getProducedAt(), true);
	}

	/**
	 * OCSPSingleResponse 배열을 가져옵니다.
	 * @return  OCSPSingleResponse 값들
	 */
	public OCSPSingleResponse[] getResponses() {
		ResponseData.Responses responses = ((ResponseData)asn1_data).getResponses();
		// The array has one slot per response entry, each wrapped in order. An empty responses
		// list gives an empty array, not null.
		OCSPSingleResponse[] results = new OCSPSingleResponse[responses.getSize()];
		for(int i = 0; i < responses.getSize(); i++)
			results[i] = new OCSPSingleResponse(responses.get(i));
		return results;
	}

	public Extensions getResponseExtensions() {
		com.telrenex.asn1comp.pkix1explicit88.Extensions extensions = ((ResponseData)asn1_data).getResponseExtensions();
		// A ResponseData without response extensions returns null rather than an empty wrapper, so
		// callers must check for null.
		if(extensions == null) return null;
		return new Extensions(extensions);
	}
}
