/*
 * Converts a CRL distribution point between its ASN.1 form and its fields, interpreting only the
 * name. decode unwraps the explicit [0] around the name choice and reads an inner [0] as
 * GeneralNames and any other inner tag as an RDN. [1] and [2] are kept as the ConSpec values that
 * were read and are written back unchanged.
 */
package belnenia.pki.asn1;

/**
 * DistributionPoint ::= SEQUENCE {
 *   distributionPoint [0] DistributionPointName OPTIONAL,
 *   reasons           [1] ReasonFlags OPTIONAL,
 *   cRLIssuer         [2] GeneralNames OPTIONAL }
 * DistributionPointName ::= CHOICE {
 *   fullName [0] GeneralNames, nameRelativeToCRLIssuer [1] RelativeDistinguishedName }
 * reasons와 cRLIssuer는 읽은 그대로 다시 쓴다.
 */
public class DistributionPoint implements ASN1Structure {
	/** GeneralNames 또는 RDN */
	private ASN1Structure dpName;
	private ASN1 reasons;
	private ASN1 crlIssuer;

	public DistributionPoint(ASN1Structure distributionPointName) {
		dpName = distributionPointName;
	}

	public DistributionPoint(ASN1 asn1) throws ASN1Exception {
		decode(asn1);
	}

	public void decode(ASN1 asn1) throws ASN1Exception {
		for (int i = 0; i < asn1.countComponents(); i++) {
			// Each component must be a ConSpec, or a ClassCastException results; tags above 2 are
			// skipped.
			ConSpec cs = (ConSpec) asn1.getComponentAt(i);
			switch (cs.getAsn1Type().getTagNumber()) {
			case 0:
				ConSpec name = (ConSpec) cs.getValue();
				if (name.getAsn1Type().getTagNumber() == 0) {
					// fullName is an implicitly tagged SEQUENCE, so its content is reread as a
					// SEQUENCE before GeneralNames is built.
					name.setImplicitTag(ASN1Type.Sequence);
					dpName = new GeneralNames((ASN1) name.getValue());
				} else {
					dpName = new RDN(name);
				}
				break;
			case 1:
				reasons = cs;
				break;
			case 2:
				crlIssuer = cs;
				break;
			}
		}
	}

	public ASN1 toASN1() throws ASN1Exception {
		SEQUENCE seq = new SEQUENCE();
		if (dpName != null) {
			// The choice tag is 1 for an RDN and 0 otherwise, placed implicitly inside the
			// explicit [0].
			int tag = dpName instanceof RDN ? 1 : 0;
			seq.addComponent(new ConSpec(0, new ConSpec(tag, dpName.toASN1(), true)));
		}
		if (reasons != null) seq.addComponent(reasons);
		if (crlIssuer != null) seq.addComponent(crlIssuer);
		return seq;
	}

	/** 배포점 이름(GeneralNames 또는 RDN)을 반환한다. 없으면 null이다. */
	public ASN1Structure getDistributionPointName() {
		return dpName;
	}

	public String toString() {
		return "CRL 배포점: " + dpName;
	}
}
