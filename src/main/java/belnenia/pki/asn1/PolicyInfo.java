package belnenia.pki.asn1;

/**
 * 인증서 정책 정보(PolicyInformation)를 구현한다.
 */
public class PolicyInfo
{
    private ObjectID policyIdentifier;  // 없을 수 없음
    private PolicyQualifierInfo[] policyQualifiers;  // 없을 수 있음

    /**
     * 정책 정보 만들기
     * @param identifier 정책 식별자
     * @param qualifiers 정책의 해석 방법을 알려 주는 정책 한정자 배열(필요 없으면 null)
     */
    public PolicyInfo(ObjectID identifier, PolicyQualifierInfo[] qualifiers)
    {
        this.policyIdentifier = identifier;
        this.policyQualifiers = qualifiers;
    }

    /**
     * ASN.1 PolicyInformation 정보에서 실제 정책 정보로 해석
     * @throws ASN1Exception ASN.1 객체가 정책 정보가 아닐 경우 발생
     */
    public PolicyInfo(ASN1 info)
        throws ASN1Exception
    {
        // Expects a SEQUENCE with the policy OID first. Qualifiers are read only when there are
        // exactly two components.
        if (!info.instanceOf(ASN1Type.Sequence))
            throw new ASN1Exception("PolicyInfo가 없습니다.");

        this.policyIdentifier = (ObjectID) info.getComponentAt(0);

        if (info.countComponents() == 2)
        {
            ASN1 qs = info.getComponentAt(1);
            this.policyQualifiers = new PolicyQualifierInfo[qs.countComponents()];

            for (int i = 0; i < qs.countComponents(); i++ )
            {
                PolicyQualifierInfo qi = new PolicyQualifierInfo(qs.getComponentAt(i));
                this.policyQualifiers[i] = qi;
            }
        }
    }

    /**
     * ASN.1 PolicyInformation 형식으로 정책 정보 Sequence 생성
     */
    public ASN1 toASN1()
    {
        SEQUENCE ps = new SEQUENCE();
        ps.addComponent(this.policyIdentifier);

        // A null or empty qualifier array is omitted, so decoding the result gives null
        // qualifiers.
        if (this.policyQualifiers != null && this.policyQualifiers.length != 0)
        {
            SEQUENCE pqi = new SEQUENCE();

            for (int i = 0; i < this.policyQualifiers.length; i++ )
                pqi.addComponent(this.policyQualifiers[i].toASN1());

            ps.addComponent(pqi);
        }

        return ps;
    }

    /**
     * 정책의 객체 식별자를 알려 준다.
     */
    public ObjectID getPolicyIdentifier()
    {
        return this.policyIdentifier;
    }

    /**
     * 정책이 해석되는 방식을 알려 주는 정책 한정자 배열
     */
    public PolicyQualifierInfo[] getPolicyQualifiers()
    {
        return this.policyQualifiers;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("정책 식별자: " + this.policyIdentifier.getName() + "\n");

        if (this.policyQualifiers != null)
        {
            for (int i = 0; i < this.policyQualifiers.length; i++ )
                sb.append("정책 한정자[" + i + "]: " +
                    this.policyQualifiers[i] + "\n");
        }

        // Drops the last newline. The identifier line is always present, so there is always one to
        // drop.
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }
}
