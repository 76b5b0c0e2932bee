package belnenia.pki.asn1;

import java.util.Enumeration;
import java.util.Hashtable;

import belnenia.pki.util.JetsErrorException;
import belnenia.pki.x509.X509ExtensionException;

/** KISA식별자 클래스. TTAS.KO-12.0012를 참고.
 * <pre>
 * id-kisa-identifyData ::= { id-kisa 1 }
 * 
 * KisaNameForm ::= SEQUENCE {
 * 		rn	UTF8String,
 * 		addinfos	SEQUENCE SIZE (1..MAX) OF AddInfo }
 * 
 * AddInfo ::= SEQUENCE {
 * 		oid	OBJECT IDENTIFIER,
 * 		value	DirectoryString }
 * </pre>
 */
public class KisaName implements ASN1Structure {
	/** KISA식별자 이름 */
	private String rn;
	
	/** Attribute Value Assertion들 */
	protected Hashtable addInfo = new Hashtable();
	
	/** 기본 생성자 */
	public KisaName() {
		
	}
	
	/** 주어진 ASN.1 Info를 디코딩할 KISA식별자 객체를 생성한다.
	 * @param name 디코딩할 ASN.1 Info 데이터
	 * @throws ASN1Exception 디코딩 에러 시 발생
	 */
	public KisaName(byte[] name) throws ASN1Exception {
		this(new ASN1Info(name).toASN1());
	}
	
	/** 주어진 ASN.1 데이터를 디코딩할 KISA식별자 객체를 생성한다.
	 * @param asn1 디코딩할 ASN.1 데이터
	 * @throws ASN1Exception 디코딩 에러 시 발생
	 */
	public KisaName(ASN1 asn1) throws ASN1Exception {
		decode(asn1);
	}
	
	/** {@inheritDoc} */
	public void decode(ASN1 asn1) throws ASN1Exception {
		try {
			ConSpec kn = (ConSpec)asn1;
			ObjectID oid = (ObjectID)kn.getComponentAt(0);
			if (!oid.equals(ObjectID.id_kisa_identifyData))
				throw new ASN1Exception("ObjectID가 적당하지 않습니다.");
			SEQUENCE id = (SEQUENCE)((ConSpec)kn.getComponentAt(1)).getComponentAt(0);
			rn = (String)id.getComponentAt(0).getValue();
			
			if (id.countComponents() == 2) {
				SEQUENCE addInfoSeq = (SEQUENCE)id.getComponentAt(1);
				for (int i = 0; i < addInfoSeq.countComponents(); i++) {
					AVA ava = new AVA(addInfoSeq.getComponentAt(i));
					addInfo.put(ava.getType(), ava);
				}
			}
		} catch (Exception ex) {
			throw new ASN1Exception(ex.toString());
		}
	}
	
	/** 주어진 객체식별자에 대한 AVA를 반환한다.
	 * @param oid 가져올 AVA에 대한 객체식별자
	 * @return 객체식별자에 대한 AVA
	 */
	public AVA getInfo(ObjectID oid) {
		return (AVA)addInfo.get(oid);
	}
	
	/** AVA를 반환한다. 추가정보가 존재하면 그 중 하나를 반환한다.
	 * @return AVA 객체
	 * @throws X509ExtensionException VID정보가 없으면 발생한다.
	 */
	public AVA getInfo() throws X509ExtensionException {
		try {
			return (AVA)addInfo.elements().nextElement();
		} catch (Exception ex) {
			throw new X509ExtensionException("VID 정보가 없습니다");
		}
	}
	
	/** 주어진 객체식별자에 해당하는 값을 KISA식별자에 추가한다.
	 * @param oid 추가한 값에 대한 객체식별자
	 * @param value 추가할 값
	 */
	public void addInfo(ObjectID oid, Object value) {
		addInfo.put(oid, new AVA(oid, value));
	}
	
	/** 주어진 AVA를 KISA식별자에 추가한다.
	 * @param ava 추가될 AVA
	 */
	public void addInfo(AVA ava) {
		addInfo.put(ava.getType(), ava);
	}
	
	/** 추가정보Enumeration을 반환한다.
	 * @return AVA Enumeration
	 */
	public Enumeration elements() {
		return addInfo.elements();
	}
	
	/** 해시코드를 반환한다.
	 * @return 해시코드
	 */
	public int hashCode() {
		return toString().hashCode();
	}
	
	/** {@inheritDoc} */
	public ASN1 toASN1() {
		SEQUENCE id = new SEQUENCE();
		id.addComponent(new UTF8String(rn));
		
		if (addInfo.size() != 0) {
			SEQUENCE info = new SEQUENCE();
			for (Enumeration infos = addInfo.elements(); infos.hasMoreElements();) {
				info.addComponent(((AVA)infos.nextElement()).toASN1());
			}
			id.addComponent(info);
		}
		ConSpec idCs = new ConSpec(0, id);
		
		ConSpec kn = new ConSpec(0, ObjectID.id_kisa_identifyData);
		kn.addComponent(idCs);
		
		return kn;
	}
	
	/** {@inheritDoc} */
	public byte[] getEncoded() {
		try {
			return new ASN1Info(toASN1()).toByteArray();
		} catch (Exception ex) {
			throw new JetsErrorException(ex.toString());
		}
	}
	
	/** {@inheritDoc} */
	public boolean equals(Object obj) {
		if (!(obj instanceof KisaName)) return false;
		KisaName kno = (KisaName)obj;
		
		if (!kno.getName().equals(rn)) return false;
		
		Enumeration keys = addInfo.keys();
		boolean result = true;
		while (keys.hasMoreElements()) {
			ObjectID oid = (ObjectID)keys.nextElement();
			if (!getInfo(oid).equals(kno.getInfo(oid))) {
				result = false;
				break;
			}
		}
		
		return result;
	}
	
	/** KISA식별자 이름을 반환한다.
	 * @return 이름
	 */
	public String getName() {
		return rn;
	}
	
	/** KISA식별자 이름을 설정한다.
	 * @param name 설정할 이름
	 */
	public void addName(String name) {
		rn = name;
	}
	
	/** {@inheritDoc} */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append(rn);
		
		int s = addInfo.size();
		if (s > 0) {
			sb.append("(");
		
			for (Enumeration is = addInfo.elements(); is.hasMoreElements();) {
				sb.append(((AVA)is.nextElement()).toString());
				sb.append(", ");
			}
			
			sb.setLength(sb.length() - 2);
			sb.append(")");
		}
		
		return sb.toString();
	}
}
