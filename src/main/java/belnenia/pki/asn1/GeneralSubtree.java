package belnenia.pki.asn1;

import java.math.BigInteger;

/** 일반이름 서브트리 클래스. rfc3280 참고.
 * <pre>
 * GeneralSubtree ::= SEQUENCE {
 *      base GeneralName,
 *      minimum [0] BaseDistance DEFAULT 0,
 *      maximum [1] BaseDistance OPTIONAL }
 * </pre>
 * @see ASN1Structure
 */
public class GeneralSubtree implements ASN1Structure {
	/** 기준에 해당하는 일반이름 */
	private GeneralName bn;
	/** 최소 거리 */
	private int min;
	/** 최대 거리. -1이면 설정된 값이 없다는 의미다. */
	private int max = -1;
	
	/** 기본 생성자 */
	public GeneralSubtree() {
		
	}
	
	/** 주어진 일반이름을 기준으로 일반이름 서브트리 객체를 생성한다.
	 * @param base 기준이 될 일반이름
	 */
	public GeneralSubtree(GeneralName base) {
		bn = base;
	}
	
	/** {@inheritDoc} */
	public ASN1 toASN1() {
		SEQUENCE gs = new SEQUENCE();
		
		gs.addComponent(bn.toASN1());
		
		if (min != 0) {
			gs.addComponent(new ConSpec(0, new INTEGER(min)));
		}
		if (max != -1) {
			gs.addComponent(new ConSpec(1, new INTEGER(max)));
		}
			
		return gs;
	}
	
	/** {@inheritDoc} */
	public void decode(ASN1 asn1) throws ASN1Exception {
		bn = new GeneralName(asn1.getComponentAt(0));
		
		ConSpec bd; ASN1 dis;
		for (int i = 1; i < asn1.countComponents(); i++) {
			bd = (ConSpec) asn1.getComponentAt(i);
			switch (bd.getAsn1Type().TagNo) {
			case 0:
				dis = (ASN1) bd.getValue();
				min = ((BigInteger) dis.getValue()).intValue();
				break;
			case 1:
				dis = (ASN1) bd.getValue();
				max = ((BigInteger) dis.getValue()).intValue();
				break;
			}
		}
	}

	/** 최소 거리를 설정한다. 기본값은 0이다.
	 * @param distance 최소 거리
	 */
	public void setMinimum(int distance) {
		min = distance;
	}
	
	/** 최대 거리를 설정한다.
	 * @param distance 최대 거리
	 */
	public void setMaximum(int distance) {
		max = distance;
	}
	
	/** 기준 일반이름을 반환한다.
	 * @return 기준 일반이름
	 */
	public GeneralName getBase() {
		return bn;
	}
	
	/** 최소 거리를 반환한다.
	 * @return 최소 거리. 설정된 값이 없으면 0을 반환한다.
	 */
	public int getMinimum() {
		return min;
	}
	
	/** 최대 거리를 반환한다.
	 * @return 최대 거리. 설정된 값이 없으면 -1을 반환한다.
	 */
	public int getMaximum() {
		return max;
	}
	
	/** {@inheritDoc} */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("기준 = ").append(bn);
		sb.append(" | 최소 거리 = ").append(min);
		if (max != -1) {
			sb.append(" | 최대 거리 = ").append(max);
		}
		sb.append("\n");
		
		sb.setLength(sb.length() - 1);
		
		return sb.toString();
	}
}
