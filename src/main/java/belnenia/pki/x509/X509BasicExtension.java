package belnenia.pki.x509;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ObjectID;

/**
 * <p>X.509 버전 3 기본 확장 필드를 나타내는 클래스.<br><br>
 *
 * - OID (OBJECT IDENTIFIER)<br>
 * - 확장 필드 구현체 (ASN.1 추상 구문으로 정의된 확장 필드의 값) <br>
 *</p>
 */
public abstract class X509BasicExtension
{
	/** 중요도 표시 필드 */
	protected boolean critical = false;

	// ------------------------------------------------------------------

	/** 주어진 ASN.1로부터 이 객체를 초기화한다. */
	public abstract void init(ASN1 der) throws X509ExtensionException;

	/** 확장 필드를 ASN.1 포맷으로 반환한다. */
	public abstract ASN1 toASN1() throws X509ExtensionException;

	/** 구현체의 기본 식별자를 반환한다. */
	public abstract ObjectID getOID();

	/**
	 * Redeclared abstract so every extension must supply its own hashCode rather than inherit
	 * Object's.
	 */
	public abstract int hashCode();

	/** 구현체(확장 필드)의 이름을 반환한다. */
	public String getName()
	{
		// Subclasses may override this, as UnknownExtension does.
		return getOID().getName();
	}

	/** 이 확장 필드가 필수 처리 사항인지 지정 */
	public void setCritical(boolean flag)
	{
		// Criticality starts false and is set only here, never by init.
		critical = flag;
	}
	
	/** 이 확장 필드가 필수 처리 사항인지 반환 */
	public boolean isCritical()
	{
		return critical;
	}
}
