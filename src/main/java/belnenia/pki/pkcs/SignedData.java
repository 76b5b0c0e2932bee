package belnenia.pki.pkcs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.DERInputStream;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.asn1.SET;

/**
 * Public Key Cryptography Standards(PKCS) #7 에 명시된
 * SignedData 형식을 지원하는 메시지.
 */
public class SignedData extends SignedDataStream implements Content {
	byte[] cont;
	private ContentInfo ci;
	/**
	 * 암호화 구조에 대해 내포된(implicit) 메시지 형식 설정.
	 * @see #setMode(int)
	 */
	public final static int IMPLICIT = 1;
	/**
	 * 암호화 구조에 대해 외부적인(external/detached) 메시지 형식 설정.
	 * @see #setMode(int)
	 */
	public final static int EXPLICIT = 2;
	protected SignedData() {
	}
	/**
	 * 지정한 내용 유형으로 SignedData 객체를 생성시킨다.
	 * @param contentType 이 객체가 다루는 내용의 유형
	 */
	public SignedData(ObjectID contentType) {
		this();
		type = contentType;
	}

	/**
	 * 입력 스트림으로부터 SignedData 객체를 생성시킨다.
	 *
	 * @param	is 서명 대상 메시지를 가진 입력 스트림.
	 * @throws 	IOException 입력 스트림 읽기가 중단되었을 때.
	 */
	public SignedData(InputStream is) throws	PKCSException, IOException {
		super(is);
	}

	/**
	 * 이 객체의 내용 유형 반환.
	 * @return	이 객체가 다루는 내용의 유형
	 */
	public ObjectID getContentType() {
		return type;
	}

	/**
	 * OID가 data로 하는 정보 객체 생성.
	 * @param	content 내용
	 * @param	mode SignedData.EXPLICIT 또는 SignedData.IMPLICIT
	 */
	public SignedData(byte[] content, int mode) {
		this();
		cont = content;
		this.mode = mode;
		type = ObjectID.pkcs7_data;
	}
	/**
	 * OID를 직접 명시한 정보 객체 생성.
	 * @param	content 내용
	 * @param	mode SignedData.EXPLICIT 또는 SignedData.IMPLICIT
	 * @param	type 내용 유형
	 */
	public SignedData(byte[] content, int mode, ObjectID type) {
		this();
		cont = content;
		this.mode = mode;
		this.type = type;
	}

	public SignedData(byte[] message)	throws PKCSException	{
		ASN1 asn1;
		try {
			asn1	= new ASN1Info(message).toASN1();
		} catch (ASN1Exception e)	{
			throw new PKCSException(e.getMessage());
		}
		decode(asn1);
	}

	public SignedData(ASN1 asn1)	throws PKCSException	{
		decode(asn1);
	}

	/**
	 * 주어진 내용과 메시지 다이제스트 알고리즘들로 외부적인(explicit) 형식의 객체를 생성하고
	 * 다이제스트를 계산한다.
	 * @param content 	본 객체가 다룰 내용.
	 * @param mdAlgorithms 메시지 다이제스트 알고리즘들.
	 * @throws NoSuchAlgorithmException 지정된 알고리즘이 제공되지 않는 경우
	 */
	public SignedData(byte[] content, AlgorithmID[] mdAlgorithms) throws NoSuchAlgorithmException {
		// Digests are computed here at construction from the content given.
		cont	= content;
		mode	= EXPLICIT;
		das.setAlgorithms(mdAlgorithms);
		setupMessageDigests();
	}

	/**
	 * 이 객체 내용의 형식 결정.
	 * @param mode SignedData.EXPLICIT 또는 SignedData.IMPLICIT
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * 서명자 정보를 추가함.
	 */
	public void addSignerInfo(SignerInfo signer) throws NoSuchAlgorithmException {
		signer.signedData = this;
		AlgorithmID dai	= signer.getDigestAlgorithm();
		// A digest is computed only for an algorithm not yet present, so content must be set
		// before adding a signer with a new digest algorithm.
		if (!das.isAvailable(dai))	{
			MessageDigest md;
			try {
				md = MessageDigest.getInstance(dai.getImplName(), "JeTS");
			} catch (Exception e) {
				throw new NoSuchAlgorithmException(e.toString());
			}
			byte[]	d	= md.digest(this.cont);
			das.setAlgorithm(dai, d);
		}
		siv.addElement(signer);
	}

	/**
	 * 본 객체가 보관한 내용에 대해 메시지 다이제스트 계산.
	 * @throws NoSuchAlgorithmException 지정된 알고리즘이 제공되지 않는 경우
	 */
	protected void setupMessageDigests() throws NoSuchAlgorithmException {
		das.setDigest(cont);
	}

	public void decode(ASN1 asn1)	throws PKCSException {
		try {
			// The tree is re-encoded to DER so that every input passes through the one stream
			// parser.
			this.decode(new ByteArrayInputStream(DERCoder.encode(asn1)));
		}
		catch (IOException e) {
			throw new PKCSException(e.getMessage());
		}
	}

	/**
	 * Input may be a full ContentInfo (OID, then [0] holding the SignedData SEQUENCE) or the bare
	 * SignedData starting with its version INTEGER; both paths meet at the version read.
	 */
	public void decode(InputStream is) throws IOException, PKCSException {
		if (!(is instanceof DERInputStream))
			is = new DERInputStream(is);
		sds = ((DERInputStream)is).readSequence();
		int nTag = sds.nextTag();
		// 6: OBJECT IDENTIFIER (ContentInfo로 감싼 형식), 2: INTEGER (버전부터 시작하는 형식)
		if (nTag == 6) {
			sds.readOid();
			sds.readConSpec();
			sds = ((DERInputStream)is).readSequence();
		}
		else if (nTag != 2)
			throw new PKCSException("태그번호:" + nTag + "정상적인 PKCS#7 데이타가 아닙니다.!");

		ver = sds.readInteger().intValue();
		try {
			das.setAlgorithms((AlgorithmID[]) SEQUENCE.parse(DERCoder.decode(sds), AlgorithmID.class));
		}
		catch (ASN1Exception e) {
			throw new IOException("다이제스트 알고리즘 파싱 오류 발생!");
		}
		ci = new ContentInfo(sds);
		type = ci.getType();
		// Content absent means a detached signature, so mode becomes EXPLICIT and no digest is
		// computed here.
		if (!ci.hasContent()) {
			mode = EXPLICIT;
			notifyEOF();
			return;
		}
		// Only these content types are accepted, because the content is then read as Data.
		if (!type.equals(ObjectID.pkcs7_data) && !type.equals(ObjectID.id_ct_DVCSRequestData)
			&& !type.equals(ObjectID.id_ct_DVCSResponseData) && !type.equals(ObjectID.id_kiec_arcCertRequest)
			&& !type.equals(ObjectID.id_ct_TSTInfo) && !type.equals(ObjectID.id_nipa_ecsConfDoc)
			&& !type.equals(ObjectID.id_kiec_arcCertResponse) )
			throw new PKCSException("현재 SignedData는 내용 타입 Data만 지원합니다.");

		Data dt = (Data)ci.getContent();
		cont = dt.getData();
		try {
			setupMessageDigests();
		}
		catch (NoSuchAlgorithmException e) {
			throw new PKCSException(e.getMessage());
		}
		notifyEOF();
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(cont);
	}

	public byte[] getContent() {
		return cont;
	}

	protected ASN1 toASN1(int blocksize) throws PKCSException	{
		// Without a signer list there is nothing to encode.
		if (siv == null)
			throw new PKCSException("명시된 서명자 정보가 없습니다.");
		// Content is embedded only in IMPLICIT mode with content present; otherwise the
		// ContentInfo carries just the data type and no content, even when another type was given.
		if (mode == IMPLICIT && cont != null) {
			if (type == null)
				ci = new ContentInfo(new Data(cont, blocksize));
			else {
				ci = new ContentInfo(new Data(cont, blocksize), type);
				// A content type other than data sets the version to 3.
				if (!type.equals(ObjectID.pkcs7_data))
					ver = 3;
			}
		}
		else	{
			ci = new ContentInfo(ObjectID.pkcs7_data);
		}
		SEQUENCE sds = new SEQUENCE();
		try {
			sds.addComponent(new INTEGER(ver));
			sds.addComponent(new SET(das.getAlgorithms()));
			sds.addComponent(ci.toASN1());
			// Components follow the PKCS #7 order: version, digest algorithms, content info,
			// certificates [0], CRLs [1], signer infos.
			if (certs != null) {
				ASN1 cs = new SET(certs);
				sds.addComponent(new ConSpec(0, cs, true));
			}
			if (crls != null)	{
				ASN1 cr = new SET(crls);
				sds.addComponent(new ConSpec(1, cr, true));
			}
			sds.addComponent(new SET(siv));
		} catch (ASN1Exception e) {
			throw new PKCSException(e.toString());
		}
		// The result is wrapped as a ContentInfo of type signedData with the body under [0].
		SEQUENCE s	= new SEQUENCE();
		ConSpec con = new ConSpec(0, sds);
		s.addComponent(ObjectID.pkcs7_signedData);
		s.addComponent(con);
		return s;
	}

	public byte[] getEncoded() throws PKCSException {
		try	{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DERCoder.encodeTo(toASN1(), baos);
			return baos.toByteArray();
		} catch (IOException e)	{
			throw new PKCSException(e.getMessage());
		}
	}

	public String toString(boolean more) {
		StringBuffer sb = new StringBuffer();
		sb.append("버전: " + ver + "\n");
		AlgorithmID[] as = das.getAlgorithms();
		if (as.length > 0)	{
			sb.append("다이제스트 알고리즘: ");
			for (int i = 0; i < as.length; i++) {
				sb.append(as[i].getName() + ",");
			}
			// Drops the trailing comma after the last algorithm name.
			sb.setLength(sb.length()-1);
			sb.append("\n");
		}
		if (ci == null) {
			sb.append("내용 정보가 아직 설정되지 않았습니다.\n");
		}
		else {
			sb.append("내용 정보: {\n" + ci.toString(more));
			sb.append("\n}\n");
		}
		if (certs != null)	{
			sb.append("인증서: " + certs.length + "\n");
		}
		if (crls != null)	{
			sb.append("CRL: " + crls.length + "\n");
		}
		if (more) {
			int i = 1;
			Enumeration e = siv.elements();
			while (e.hasMoreElements()) {
				sb.append("서명자 정보 " + i + ": {\n");
				sb.append(((SignerInfo)e.nextElement()).toString(true) + "}\n");
				i++;
			}
		}
		else	{
			sb.append("서명자 정보: " + siv.size() + "\n");
		}
		return sb.toString();
	}

}
