/*
 * Holds one certificate policy qualifier: either a CPS pointer (id_pkix_cps with a URI string) or
 * a user notice (id_pkix_unotice with an optional organization plus notice numbers and an optional
 * notice text). An instance is built from plain values or parsed from a decoded ASN.1 SEQUENCE,
 * and toASN1 rebuilds that SEQUENCE from the fields. qualifierId alone decides which fields are
 * set, and the other kind's fields stay null. Any other qualifier identifier is rejected both
 * while parsing and while encoding.
 */
package belnenia.pki.asn1;

import java.math.BigInteger;

import belnenia.pki.util.JetsErrorException;

/**
 * 인증서 정책의 정책 한정자 정보(PolicyQualifierInfo)를 구현한다.
 */
public class PolicyQualifierInfo
{
    /**
     * Selects which of the other fields are meaningful: cpsUri for id_pkix_cps, the three notice
     * fields for id_pkix_unotice.
     */
    private ObjectID qualifierId;  // 정책 한정자 식별자(객체 식별자)
    private String cpsUri;  // 인증 정책 기술서(cPSuri)
    private String organization;  // 조직명(비제한문자열)
    private int[] noticeNumbers;  // 공지번호(정수 배열)
    private String userNotice;  // 사용자 공지(비제한문자열)

    /**
     * 정책 한정자 정보 만들기
     * @param cpsUri 인증 정책 기술서 URI 형식의 문자열. IA5String 타입.
     */
    public PolicyQualifierInfo(String cpsUri)
    {
        this.qualifierId = ObjectID.id_pkix_cps;
        this.cpsUri = cpsUri;
        // 아래는 UNIString 타입
        this.organization = null;
        this.noticeNumbers = null;
        this.userNotice = null;
    }

    /**
     * 정책 한정자 정보 만들기
     * @param organization 조직명
     * @param noticeNumbers 공지번호 정수 배열
     * @param userNotice 사용자 공지
     */
    public PolicyQualifierInfo(String organization, int[] noticeNumbers,
        String userNotice)
    {
        // Organization and notice numbers are kept only as a pair: if either is null both become
        // null, so toASN1 never meets an organization without numbers.
        this.qualifierId = ObjectID.id_pkix_unotice;
        this.organization = organization;
        this.noticeNumbers = noticeNumbers;

        if (this.organization == null)
            this.noticeNumbers = null;

        if (this.noticeNumbers == null)
            this.organization = null;

        this.userNotice = userNotice;
        this.cpsUri = null;
    }

    /**
     * ASN.1 PolicyQualifierInfo 형식에서 정책 한정자 정보로 해석
     * @param asn1 디코딩된 ASN.1 구조형 객체
     * @throws ASN1Exception ASN.1 객체가 알려진 타입에서 벗어난 경우
     */
    public PolicyQualifierInfo(ASN1 asn1)
        throws ASN1Exception
    {
        // Expects component 0 to be the qualifier ObjectID and component 1 its qualifier value.
        if (!asn1.instanceOf(ASN1Type.Sequence))
            throw new ASN1Exception("PolicyQualifierInfo가 없습니다.");

        qualifierId = (ObjectID) asn1.getComponentAt(0);

        if (qualifierId.equals(ObjectID.id_pkix_cps))
        {
            cpsUri = (String) asn1.getComponentAt(1).getValue();
        }
        else if (qualifierId.equals(ObjectID.id_pkix_unotice))
        {
            // Each element of the notice sequence is classified by its type: a SEQUENCE is the
            // organization with its numbers, and a string type is the notice text. A later element
            // of the same kind overwrites an earlier one.
            ASN1 qualifierList = asn1.getComponentAt(1);

            for (int i = 0; i < qualifierList.countComponents(); i++ )
            {
                ASN1 q = qualifierList.getComponentAt(i);

                if (q.instanceOf(ASN1Type.Sequence))
                {
                    organization = (String) q.getComponentAt(0).getValue();
                    ASN1 notice = q.getComponentAt(1);
                    noticeNumbers = new int[notice.countComponents()];

                    for (int j = 0; j < notice.countComponents(); j++ )
                        noticeNumbers[j] = ((BigInteger)
                            notice.getComponentAt(j).getValue()).intValue();
                }
                else if (q.instanceOf(ASN1Type.UTF8String) ||
                    q.instanceOf(ASN1Type.IA5String) ||
                    q.instanceOf(ASN1Type.VisibleString) ||
                    q.instanceOf(ASN1Type.GeneralString) ||
                    q.instanceOf(ASN1Type.UniString))
                {
                    // Any of these string types is accepted here, but toASN1 writes the text back
                    // as a UNIString.
                    userNotice = (String) q.getValue();
                }
                else
                    throw new ASN1Exception(
                        "알 수 없는 사용자 공지(UserNotice)입니다.");
            }
        }
        else
            throw new ASN1Exception(
                "알 수 없는 정책 한정 식별자(policyQualifierId)입니다.");
    }

    /**
     * 정책 한정자를 식별하는 객체 식별자 반환
     */
    public ObjectID getPolicyQualifierID()
    {
        return qualifierId;
    }

    /**
     * 인증 정책 기술서 URI를 반환
     */
    public String getCpsUri()
    {
        return this.cpsUri;
    }

    /**
     * 조직명 반환
     */
    public String getOrganizationName()
    {
        return this.organization;
    }

    /**
     * 공지 번호 반환
     */
    public int[] getNoticeNumbers()
    {
        return this.noticeNumbers;
    }

    /**
     * 사용자 공지 반환
     */
    public String getUserNotice()
    {
        return this.userNotice;
    }

    /**
     * ASN.1 PolicyQualifierInfo 형식으로 정책 정보 Sequence 생성
     */
    public ASN1 toASN1()
    {
        // Builds SEQUENCE { qualifierId, qualifier }, where the qualifier is an IA5String URI or a
        // SEQUENCE holding the optional organization-and-numbers SEQUENCE followed by the optional
        // notice text; if both parts are absent the inner SEQUENCE is empty.
        SEQUENCE pqi = new SEQUENCE();
        pqi.addComponent(this.qualifierId);

        if (this.qualifierId.equals(ObjectID.id_pkix_cps))
        {
            pqi.addComponent(new IA5String(this.cpsUri));
        }
        else if (this.qualifierId.equals(ObjectID.id_pkix_unotice))
        {
            SEQUENCE q = new SEQUENCE();

            // Relies on organization and noticeNumbers being set together, as both constructors
            // that fill them ensure.
            if (this.organization != null)
            {
                SEQUENCE nr = new SEQUENCE();
                nr.addComponent(new UNIString(this.organization));
                SEQUENCE nns = new SEQUENCE();

                for (int i = 0; i < this.noticeNumbers.length; i++ )
                    nns.addComponent(new INTEGER(this.noticeNumbers[i]));

                nr.addComponent(nns);
                q.addComponent(nr);
            }

            if (this.userNotice != null)
                q.addComponent(new UNIString(this.userNotice));

            pqi.addComponent(q);
        }
        else
            throw new JetsErrorException(
                "알 수 없는 policyQualifierId입니다.");

        return pqi;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("정책 한정 식별자: " + qualifierId.getName() + "\n");

        // Any identifier other than id_pkix_cps is printed as a user notice, listing only the
        // fields that are set.
        if (qualifierId.equals(ObjectID.id_pkix_cps))
            sb.append("CPS URI: " + this.cpsUri + "\n");
        else
        {
            if (this.organization != null)
                sb.append("기관명: " + this.organization + "\n");

            if (this.noticeNumbers != null)
            {
                for (int i = 0; i < this.noticeNumbers.length; i++ )
                    sb.append("공지번호[" + i + "]: " + this.noticeNumbers[i] + "\n");
            }

            if (this.userNotice != null)
                sb.append("사용자 공지: " + this.userNotice + "\n");
        }

        // The identifier line is always present, so there is always at least one trailing newline
        // to strip.
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }
}
