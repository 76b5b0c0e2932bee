package belnenia.pkix.util;

import com.telrenex.asn1comp.Asn1comp;
import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;
import com.oss.asn1.OctetString;

import belnenia.pki.asn1.ASN1Exception;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.oss.asn1.GeneralizedTime;

/**
 * OSS 데이터와 바이트 배열 사이의 변환 도구.
 */
public class ASN1Util {

    /**
     * 주어진 클래스로 DER/BER 인코딩을 역직렬화한다.
     *
     * @param className AbstractData를 상속한 클래스 이름
     * @param encoded 인코딩
     * @return AbstractData
     * @throws DecodeNotSupportedException 클래스의 인스턴스를 만들 수 없을 때
     */
    public static AbstractData decode(String className, byte[] encoded) throws DecodeFailedException,
        DecodeNotSupportedException, IOException
    {
        AbstractData ad;
        try{
            ad = (AbstractData) Class.forName(className).getDeclaredConstructor().newInstance();
        }catch(ReflectiveOperationException e){
            throw new DecodeNotSupportedException(e.toString());
        }
        return Asn1comp.getDERCoder().decode(new ByteArrayInputStream(encoded), ad);
    }

    /**
     * 주어진 클래스로 스트림 끝까지의 DER/BER 인코딩을 역직렬화한다.
     *
     * @param className AbstractData를 상속한 클래스 이름
     * @param encoded 인코딩을 읽을 스트림
     * @return AbstractData
     * @throws DecodeNotSupportedException 클래스의 인스턴스를 만들 수 없을 때
     */
    public static AbstractData decode(String className, InputStream encoded) throws DecodeFailedException,
        DecodeNotSupportedException, IOException
    {
        return decode(className, encoded.readAllBytes());
    }

    /**
     * 주어진 데이터를 DER로 직렬화한다.
     *
     * @param data AbstractData
     * @return byte[]
     */
    public static byte[] encode(AbstractData data) throws EncodeFailedException, EncodeNotSupportedException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Asn1comp.getDERCoder().encode(data, bos);
        return bos.toByteArray();
    }

    /**
     * OSS Name을 같은 인코딩의 belnenia.pki.asn1.Name으로 바꾼다.
     */
    public static belnenia.pki.asn1.Name toScoreName(com.telrenex.asn1comp.pkix1explicit88.Name name) throws ASN1Exception
    {
        try{
            return new belnenia.pki.asn1.Name(encode(name));
        }catch(EncodeFailedException e){
            throw new ASN1Exception(e.toString());
        }catch(EncodeNotSupportedException e){
            throw new ASN1Exception(e.toString());
        }
    }

    /**
     * 인코딩된 OCTET STRING의 내용 바이트를 돌려준다.
     */
    public static byte[] getOctetStringValue(byte[] encoded) throws DecodeFailedException,
        DecodeNotSupportedException, IOException
    {
        return ((OctetString) decode(OctetString.class.getName(), encoded)).byteArrayValue();
    }

    /**
     * 생성된 AlgorithmIdentifier(또는 그 하위 형)를 belnenia.pki.oss.pkix.AlgorithmIdentifier로 감싼다.
     */
    public static belnenia.pki.oss.pkix.AlgorithmIdentifier toOssAlgorithmIdentifier(
        com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier aid)
    {
        return new belnenia.pki.oss.pkix.AlgorithmIdentifier(aid);
    }

    /**
     * OSS GeneralizedTime을 Date로 바꾼다. isUTC가 false이면 시각을 이 시스템의 지역 시간으로 읽는다.
     */
    public static Date toDate(GeneralizedTime time, boolean isUTC)
    {
        Date d = time.toDate();
        return isUTC ? d : new Date(d.getTime() - TimeZone.getDefault().getOffset(d.getTime()));
    }

    /**
     * Date를 OSS GeneralizedTime(YYYYMMDDhhmmss[.fff][Z])으로 바꾼다.
     *
     * @param isUTC true이면 UTC 시각에 Z를 붙이고, false이면 지역 시간으로 쓴다
     * @param includeMiliSecond true이면 밀리초를 넣는다
     */
    public static GeneralizedTime toOssGeneralizedTime(Date date, boolean isUTC, boolean includeMiliSecond)
    {
        SimpleDateFormat f = new SimpleDateFormat(includeMiliSecond ? "yyyyMMddHHmmss.SSS" : "yyyyMMddHHmmss");
        f.setTimeZone(isUTC ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
        return new GeneralizedTime(f.format(date) + (isUTC ? "Z" : ""));
    }

    /**
     * belnenia.pki.asn1.Name을 같은 인코딩의 OSS Name으로 바꾼다.
     */
    public static com.telrenex.asn1comp.pkix1explicit88.Name toOssLibName(belnenia.pki.asn1.Name name)
        throws DecodeFailedException, DecodeNotSupportedException, IOException
    {
        return (com.telrenex.asn1comp.pkix1explicit88.Name) decode(
            com.telrenex.asn1comp.pkix1explicit88.Name.class.getName(), name.getEncoded());
    }

    /**
     * OSS Certificate를 같은 인코딩의 X509Certificate로 바꾼다.
     */
    public static belnenia.pki.pkix.X509Certificate toJcaCert(com.telrenex.asn1comp.pkix1explicit88.Certificate cert)
        throws CertificateException, EncodeFailedException, EncodeNotSupportedException
    {
        return new belnenia.pki.pkix.X509Certificate(encode(cert));
    }

    /**
     * 인증서의 서명 알고리즘(sha256/sha1/md5 withRSA)에 쓰인 해쉬 알고리즘을 반환한다.
     *
     * @throws NoSuchAlgorithmException 그 밖의 서명 알고리즘일 때
     */
    public static belnenia.pki.asn1.AlgorithmID getHashAlgorithmByCert(java.security.cert.X509Certificate cert)
        throws java.security.NoSuchAlgorithmException
    {
        String oid = cert.getSigAlgOID();
        if (oid.equals(belnenia.pki.asn1.AlgorithmID.sha256WithRSAEncryption.getOID()))
            return belnenia.pki.asn1.AlgorithmID.sha256;
        if (oid.equals(belnenia.pki.asn1.AlgorithmID.sha1WithRSAEncryption.getOID()))
            return belnenia.pki.asn1.AlgorithmID.sha1;
        if (oid.equals("1.2.840.113549.1.1.4"))
            return belnenia.pki.asn1.AlgorithmID.md5;
        throw new java.security.NoSuchAlgorithmException(oid + " 서명 알고리즘의 해쉬 알고리즘을 알 수 없습니다.");
    }
}
