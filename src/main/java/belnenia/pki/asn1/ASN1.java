package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import belnenia.pki.util.JetsErrorException;
import belnenia.pki.util.JetsUtil;

/**
 * 모든 ASN.1 값의 기반 클래스. 하위 클래스는 TYPE을 정하고 내용 옥테트의
 * 부호화(encode)와 복호화(decode)를 구현한다. 태그와 길이는 DERCoder가 쓴다.
 */
public abstract class ASN1 {
	/** 태그 */
	protected ASN1Type TYPE;
	/** 구성형(constructed) 여부 */
	protected boolean isCon;
	/** 무한(indefinite) 길이 부호화 여부 */
	protected boolean isInd;
	/** 내용을 버퍼 없이 바로 출력 스트림에 쓰는 중인가? 무한 길이로 쓸 때 켜진다. */
	protected boolean isStream;
	/** 구성 요소 */
	protected ASN1[] data;
	/** 구성 요소 개수 */
	protected int count;

	public abstract Object getValue();

	/** 내용 옥테트를 쓴다. */
	protected abstract void encode(OutputStream os) throws IOException;

	/** 내용 옥테트를 읽는다. length가 음수이면 무한 길이다. */
	protected abstract void decode(InputStream is, int length) throws IOException, ASN1Exception;

	public ASN1Type getAsn1Type() {
		return TYPE;
	}

	/** 주어진 형인가? ASN1Type.ConSpec은 모든 문맥 특정 태그와 같다. */
	public boolean instanceOf(ASN1Type type) {
		if (type == ASN1Type.ConSpec)
			return TYPE.TagClass == ASN1Type.CONTEXT_SPECIFIC;
		return TYPE.equals(type);
	}

	public boolean isConstructed() {
		return isCon;
	}

	public boolean isIndefinite() {
		return isInd;
	}

	public int countComponents() {
		return count;
	}

	/** 구성형이 아닌 값에는 구성 요소가 없다. */
	public ASN1 getComponentAt(int index) throws ASN1Exception {
		throw new ASN1Exception(TYPE + "은(는) 구성형이 아닙니다.");
	}

	public void addComponent(ASN1 component) {
		addComponent(component, count);
	}

	/** 구성 요소를 index 위치에 넣는다. */
	public synchronized void addComponent(ASN1 component, int index) {
		if (!isCon)
			throw new JetsErrorException(TYPE + "은(는) 구성형이 아닙니다.");
		if (data == null)
			data = new ASN1[4];
		else if (count == data.length)
			data = (ASN1[]) JetsUtil.resizeArray(data, count * 2);
		System.arraycopy(data, index, data, index + 1, count - index);
		data[index] = component;
		count++;
	}

	public Enumeration getComponents() {
		return new Enumeration() {
			private int i = 0;

			public boolean hasMoreElements() {
				return i < count;
			}

			public Object nextElement() {
				if (i >= count) throw new NoSuchElementException();
				return data[i++];
			}
		};
	}

	public String toString() {
		return TYPE + ": ";
	}
}
