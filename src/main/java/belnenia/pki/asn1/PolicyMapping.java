/*
 * Holds one policy mapping as a pair of object identifiers, the issuer-domain policy and the
 * subject-domain policy. It converts the pair to and from a two-element SEQUENCE in that order.
 */
package belnenia.pki.asn1;

/**
 * 발급자 도메인 정책과 소유자 도메인 정책 사이의 정책 매핑을 구현한다.
 */
public class PolicyMapping implements ASN1Structure
{
    private ObjectID issuerPolicy;
    private ObjectID subjectPolicy;

    public PolicyMapping() {}

    public PolicyMapping(ASN1 asn1)
        throws ASN1Exception
    {
        decode(asn1);
    }

    public PolicyMapping(ObjectID issuerPolicy, ObjectID subjectPolicy)
    {
        this.issuerPolicy = issuerPolicy;
        this.subjectPolicy = subjectPolicy;
    }

    public ASN1 toASN1()
    {
        SEQUENCE pm = new SEQUENCE();
        // The issuer goes first, matching component index 0 that decode reads.
        pm.addComponent(this.issuerPolicy);
        pm.addComponent(this.subjectPolicy);

        return pm;
    }

    public void decode(ASN1 asn1)
        throws ASN1Exception
    {
        try
        {
            this.issuerPolicy = (ObjectID) asn1.getComponentAt(0);
            this.subjectPolicy = (ObjectID) asn1.getComponentAt(1);
        }
        catch (ClassCastException e)
        {
            throw new ASN1Exception("PolicyMapping이 없습니다.");
        }
    }

    public ObjectID getIssuerPolicy()
    {
        return this.issuerPolicy;
    }

    public ObjectID getSubjectPolicy()
    {
        return this.subjectPolicy;
    }

    public String toString()
    {
        return "발급자 도메인 정책: " + issuerPolicy.getName() +
            " <=> 소유자 도메인 정책: " + subjectPolicy.getName();
    }
}
