package belnenia.pki.x509;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ObjectID;

/**
 * <p>등록되지 않은 ASN.1 확장 필드를 나타내는 클래스</p>
 */
public class UnknownExtension extends X509BasicExtension
{
	/** 알 수 없는 확장 필드의 OID */
	private ObjectID id;

	/** 알 수 없는 확장 필드의 값을 ASN1로 보관해 둔다. */
	private ASN1 asn1Value;

	// ------------------------------------------------------------------

	/** 지정된 OID를 가진 확장 필드를 생성한다. */
	public UnknownExtension(ObjectID oid)
	{
		id = oid;
	}

	/** 구현체의 기본 식별자를 반환한다. */
	public ObjectID getOID()
	{
		return id;
	}

	/** 구현체(확장 필드)의 이름을 반환한다. */
	public String getName()
	{
		// The name is the OID's getID() string instead of the base class's getName().
		return id.getID();
	}

	public void init(ASN1 der)
	{
		// The value is kept uninterpreted; toASN1 and toString need init to have been called
		// first.
		asn1Value = der;
	}

	public ASN1 toASN1()
	{
		return asn1Value;
	}

	public int hashCode()
	{
		// Hashes on the OID only, so two unknown extensions with the same OID hash alike whatever
		// their values.
		return id.hashCode();
	}

	/** 확장 필드 자신을 문자열로 나타낸다. */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("알 수 없는 확장필드:     ").append(id).append("\n");
		sb.append(asn1Value.toString()).append("\n");
		return sb.toString();
	}
}
