package belnenia.pki.pkcs;

import java.io.IOException;
import java.io.InputStream;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;

/**
 * <pre>
 * ContentInfo ::= SEQUENCE {
 *   contentType ContentType,
 *   content [0] EXPLICIT ANY DEFINED BY contentType OPTIONAL }
 * </pre>
 * signedData의 내용은 SignedData로, 그 밖의 내용은 Data(OCTET STRING)로 읽는다.
 */
public class ContentInfo {
	private ObjectID type;
	private Content content;

	/** 내용 없이 유형만 갖는다. */
	public ContentInfo(ObjectID type) {
		this.type = type;
	}

	/** SignedData는 signedData, 그 밖의 내용은 data 유형을 갖는다. */
	public ContentInfo(Content content) {
		this(content, content instanceof SignedData ? ObjectID.pkcs7_signedData : ObjectID.pkcs7_data);
	}

	public ContentInfo(Content content, ObjectID type) {
		this.content = content;
		this.type = type;
	}

	/** 스트림에서 ContentInfo 하나만 읽는다. 스트림은 그 다음 값 앞에 남는다. */
	public ContentInfo(InputStream is) throws IOException, PKCSException {
		try {
			ASN1 asn1 = DERCoder.decode(is);
			type = (ObjectID) asn1.getComponentAt(0);
			if (asn1.countComponents() < 2)
				return;
			ASN1 c = (ASN1) ((ConSpec) asn1.getComponentAt(1)).getValue();
			if (type.equals(ObjectID.pkcs7_signedData))
				content = new SignedData(c);
			else
				content = new Data(c);
		} catch (ASN1Exception e) {
			throw new PKCSException("ContentInfo 파싱 오류: " + e.getMessage());
		} catch (RuntimeException e) {
			throw new PKCSException("ContentInfo 파싱 오류: " + e);
		}
	}

	public ObjectID getType() {
		return type;
	}

	public Content getContent() {
		return content;
	}

	public boolean hasContent() {
		return content != null;
	}

	/**
	 * 내용의 부호화가 이미 이 유형의 ContentInfo이면(SignedData.toASN1) 그것을 그대로 반환한다.
	 */
	public ASN1 toASN1() throws PKCSException {
		SEQUENCE s = new SEQUENCE();
		s.addComponent(type);
		if (content != null) {
			ASN1 c = content.toASN1();
			try {
				if (c instanceof SEQUENCE && type.equals(c.getComponentAt(0)))
					return c;
			} catch (ASN1Exception e) {
				throw new PKCSException(e.getMessage());
			}
			s.addComponent(new ConSpec(0, c));
		}
		return s;
	}

	public byte[] toByteArray() throws PKCSException {
		return DERCoder.encode(toASN1());
	}

	public String toString(boolean more) {
		return "내용 유형: " + type + (content == null ? "" : "\n내용: " + (more && content instanceof SignedData
				? ((SignedData) content).toString(true) : content.getClass().getName()));
	}
}
