/*
 * Represents an ASN.1 object identifier as its dotted string and encodes or decodes its base-128
 * content bytes. A class-wide table maps identifier strings to names, and the two-argument
 * constructor fills it. So a decoded identifier, which only gets its dotted string, still shows a
 * registered name through getName and toString. Equality and hashing use only the dotted string.
 */
package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Hashtable;

import belnenia.pki.util.JetsUtil;

/**
 * ASN.1 객체 식별자. 점으로 구분된 식별자와 이름을 갖는다. 이름을 주어 만든 식별자는
 * 등록되어, 복호화한 같은 식별자도 그 이름을 갖는다.
 */
public class ObjectID extends ASN1 {
	/** 식별자에서 이름으로 */
	private static final Hashtable names = new Hashtable();

	/**
	 * These constants register their names while the class initializes, so the names table above
	 * must stay declared before them; otherwise the constructor would find it null.
	 */
	public static final ObjectID commonName = new ObjectID("2.5.4.3", "CN");
	public static final ObjectID serialNumber = new ObjectID("2.5.4.5", "SERIALNUMBER");
	public static final ObjectID country = new ObjectID("2.5.4.6", "C");
	public static final ObjectID locality = new ObjectID("2.5.4.7", "L");
	public static final ObjectID stateOrProvince = new ObjectID("2.5.4.8", "ST");
	public static final ObjectID organization = new ObjectID("2.5.4.10", "O");
	public static final ObjectID organizationalUnit = new ObjectID("2.5.4.11", "OU");
	public static final ObjectID emailAddress = new ObjectID("1.2.840.113549.1.9.1", "E");

	public static final ObjectID pkcs7_data = new ObjectID("1.2.840.113549.1.7.1", "data");
	public static final ObjectID pkcs7_signedData = new ObjectID("1.2.840.113549.1.7.2", "signedData");
	public static final ObjectID pkcs7_envelopedData = new ObjectID("1.2.840.113549.1.7.3", "envelopedData");
	public static final ObjectID pkcs7_signedAndEnvelopedData = new ObjectID("1.2.840.113549.1.7.4", "signedAndEnvelopedData");
	public static final ObjectID messageDigest = new ObjectID("1.2.840.113549.1.9.4", "messageDigest");
	public static final ObjectID contentType = new ObjectID("1.2.840.113549.1.9.3", "contentType");
	public static final ObjectID signingTime = new ObjectID("1.2.840.113549.1.9.5", "signingTime");
	public static final ObjectID id_ct_TSTInfo = new ObjectID("1.2.840.113549.1.9.16.1.4", "id-ct-TSTInfo");
	public static final ObjectID id_ct_DVCSRequestData = new ObjectID("1.2.840.113549.1.9.16.1.7", "id-ct-DVCSRequestData");
	public static final ObjectID id_ct_DVCSResponseData = new ObjectID("1.2.840.113549.1.9.16.1.8", "id-ct-DVCSResponseData");
	public static final ObjectID id_aa_signingCertificate = new ObjectID("1.2.840.113549.1.9.16.2.12", "id-aa-signingCertificate");
	public static final ObjectID id_aa_signingCertificateV2 = new ObjectID("1.2.840.113549.1.9.16.2.47", "id-aa-signingCertificateV2");
	public static final ObjectID id_pkix_cps = new ObjectID("1.3.6.1.5.5.7.2.1", "CPS");
	public static final ObjectID id_pkix_unotice = new ObjectID("1.3.6.1.5.5.7.2.2", "UserNotice");
	public static final ObjectID x509CrlReasonCode = new ObjectID("2.5.29.21", "ReasonCode");
	/**
	 * Made without a name, so getName gives the dotted string unless another instance registered
	 * one.
	 */
	public static final ObjectID anyPolicy = new ObjectID("2.5.29.32.0");
	// The three agency content types below stand under the UUID arc (X.667) until the agencies' published values are known.
	public static final ObjectID id_kiec_arcCertRequest = new ObjectID("2.25.209732554206756895568888162775025153283", "id-kiec-arcCertRequest");
	public static final ObjectID id_kiec_arcCertResponse = new ObjectID("2.25.183743268524628075275600363458035627651", "id-kiec-arcCertResponse");
	public static final ObjectID id_nipa_ecsConfDoc = new ObjectID("2.25.27778945044774251866698781404398591427", "id-nipa-ecsConfDoc");
	public static final ObjectID id_kisa_identifyData = new ObjectID("1.2.410.200004.10.1.1", "id-kisa-identifyData");

	private String id;
	private String name;

	/**
	 * Leaves id null until decode sets it.
	 */
	ObjectID() {
		TYPE = ASN1Type.ObjectID;
	}

	public ObjectID(String id) {
		this();
		this.id = id;
	}

	public ObjectID(String id, String name) {
		this(id);
		this.name = name;
		// Only the first name given for an identifier is registered; later instances keep their
		// own name in the field but do not replace the table entry.
		if (name != null && !names.containsKey(id))
			names.put(id, name);
	}

	public String getID() {
		return id;
	}

	/** 이름을 반환한다. 이름이 없으면 식별자를 반환한다. */
	public String getName() {
		if (name != null) return name;
		String n = (String) names.get(id);
		return n != null ? n : id;
	}

	public Object getValue() {
		return id;
	}

	protected void encode(OutputStream os) throws IOException {
		String[] arcs = id.split("\\.");
		// The first two arcs share one value, first times 40 plus second: 1.2 gives 42, and 2.25
		// gives 105.
		writeArc(os, new BigInteger(arcs[0]).multiply(BigInteger.valueOf(40)).add(new BigInteger(arcs[1])));
		for (int i = 2; i < arcs.length; i++)
			writeArc(os, new BigInteger(arcs[i]));
	}

	/** 7비트씩, 마지막을 뺀 바이트에 0x80을 켜서 쓴다. UUID(2.25.x)처럼 큰 값도 쓴다. */
	private static void writeArc(OutputStream os, BigInteger v) throws IOException {
		// Starts at the highest multiple of 7 below the bit length. 840 has 10 bits, so shift
		// starts at 7 and writes 0x86, then 0x48 below. 0 has no bits, (0-1)/7 truncates to 0, and
		// a single 0x00 is written.
		for (int shift = (v.bitLength() - 1) / 7 * 7; shift > 0; shift -= 7)
			os.write(0x80 | (v.shiftRight(shift).intValue() & 0x7F));
		os.write(v.intValue() & 0x7F);
	}

	protected void decode(InputStream is, int length) throws IOException, ASN1Exception {
		byte[] b = new byte[length];
		JetsUtil.fillArray(b, is);
		// An empty body, or a last byte with the continuation bit set, leaves an arc unfinished,
		// so both are rejected.
		if (length == 0 || (b[length - 1] & 0x80) != 0)
			throw new ASN1Exception("잘못된 객체 식별자입니다.");
		StringBuffer sb = new StringBuffer();
		BigInteger v = BigInteger.ZERO;
		boolean first = true;
		for (int i = 0; i < length; i++) {
			v = v.shiftLeft(7).or(BigInteger.valueOf(b[i] & 0x7F));
			if ((b[i] & 0x80) != 0) continue;
			if (first) {
				// Values under 80 split as v/40 and v minus 40 times that (42 gives 1.2); 80 and
				// above always go to first arc 2 (105 gives 2.25).
				int a = v.compareTo(BigInteger.valueOf(80)) < 0 ? v.intValue() / 40 : 2;
				sb.append(a).append('.').append(v.subtract(BigInteger.valueOf(40 * a)));
				first = false;
			} else {
				sb.append('.').append(v);
			}
			// Reset after each finished arc so the next arc's 7-bit groups start from zero.
			v = BigInteger.ZERO;
		}
		id = sb.toString();
	}

	public boolean equals(Object obj) {
		return obj instanceof ObjectID && id.equals(((ObjectID) obj).id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		String n = getName();
		return n.equals(id) ? id : n + " (" + id + ")";
	}
}
