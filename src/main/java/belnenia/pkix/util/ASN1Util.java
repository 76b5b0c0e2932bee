package belnenia.pkix.util;

import com.telrenex.asn1comp.Asn1comp;
import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;

import belnenia.pki.asn1.ASN1Exception;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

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
