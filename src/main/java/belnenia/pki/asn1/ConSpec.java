package belnenia.pki.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belnenia.pki.util.JetsUtil;

/**
 * 문맥 특정(context-specific) 태그 [n]의 값.
 * 명시적(explicit) 태그는 감싼 값을 구성 요소로 갖고, 암묵적(implicit) 태그는 감싼 값의
 * 내용을 자신의 태그로 쓴다. 복호화한 기본형 값은 암묵적이며 내용 바이트를 그대로 갖고,
 * setImplicitTag로 원래의 형을 알려 주면 그 형의 값으로 읽힌다.
 */
public class ConSpec extends Constructed {
	/** 암묵적 태그로 감싼 값 */
	private ASN1 inner;
	/** 복호화한 기본형 값의 내용 */
	private byte[] raw;
	private boolean implicit;

	ConSpec(int tag) {
		TYPE = new ASN1Type(ASN1Type.CONTEXT_SPECIFIC, tag, null);
	}

	/** 명시적 태그 [tag]로 주어진 값을 감싼다. */
	public ConSpec(int tag, ASN1 obj) {
		this(tag, obj, false);
	}

	/** 태그 [tag]로 주어진 값을 감싼다. implicit이면 암묵적 태그다. */
	public ConSpec(int tag, ASN1 obj, boolean implicit) {
		this(tag);
		this.implicit = implicit;
		if (implicit) {
			inner = obj;
			isCon = obj.isCon;
		} else {
			addComponent(obj);
		}
	}

	/** 암묵적 태그이면 감싼 값(없으면 내용 바이트), 명시적이면 첫 구성 요소를 반환한다. */
	public Object getValue() {
		if (inner != null) return inner;
		if (raw != null) return raw;
		return count > 0 ? data[0] : null;
	}


	public boolean hasImplicit() {
		return implicit;
	}

	/**
	 * 암묵적 태그로 감싸인 원래의 형을 알려 준다. 내용은 그 형의 값으로 다시 읽히고,
	 * 이 값의 태그 번호는 그대로 남는다.
	 */
	public void setImplicitTag(ASN1Type type) throws ASN1Exception {
		if (inner != null && inner.instanceOf(type)) return;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			encode(baos);
			byte[] content = baos.toByteArray();
			ASN1 obj = DERCoder.create(type.TagClass, type.TagNo);
			obj.isCon = isCon;
			obj.decode(new ByteArrayInputStream(content), content.length);
			inner = obj;
			implicit = true;
		} catch (IOException e) {
			throw new ASN1Exception(e.toString());
		} catch (RuntimeException e) {
			throw new ASN1Exception(e.toString());
		}
	}

	protected void encode(OutputStream os) throws IOException {
		if (inner != null)
			inner.encode(os);
		else if (raw != null)
			os.write(raw);
		else
			super.encode(os);
	}

	protected void decode(InputStream is, int length) throws IOException, ASN1Exception {
		if (isCon) {
			super.decode(is, length);
		} else {
			raw = new byte[length];
			JetsUtil.fillArray(raw, is);
			implicit = true;
		}
	}

	public String toString() {
		if (raw != null)
			return super.toString() + JetsUtil.toString(raw);
		if (inner != null)
			return super.toString() + inner;
		return super.toString() + count + " 개의 구성요소";
	}
}
