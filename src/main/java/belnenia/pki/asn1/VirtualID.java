/*
 * Pairs a hash AlgorithmID with virtual ID bytes, written as a SEQUENCE of the algorithm and an
 * OctetString inside context tag [0]; decode reads that same layout back.
 */
package belnenia.pki.asn1;

import belnenia.pki.util.JetsUtil;

public class VirtualID implements ASN1Structure {

	private AlgorithmID hashAlg;
	private byte[] virtualId;

	public VirtualID() {
	}

	public VirtualID(AlgorithmID hashAlg, byte[] virtualID) {
		this.hashAlg = hashAlg;
		this.virtualId = virtualID;
	}

	public VirtualID(ASN1 info) throws ASN1Exception {
		decode(info);
	}

	public void decode(ASN1 input) throws ASN1Exception {
		try {
			hashAlg = new AlgorithmID(input.getComponentAt(0));
			virtualId = ((OctetString)((ConSpec)input.getComponentAt(1)).
				getComponentAt(0)).toByteArray();
		} catch(Exception e) {
			throw new ASN1Exception(e.toString());
		}
	}

	public ASN1 toASN1() {
		SEQUENCE v = new SEQUENCE();
		v.addComponent(hashAlg.toASN1());
		v.addComponent(new ConSpec(0, new OctetString(virtualId), false));
		return v;
	}

	public AlgorithmID getHashAlg() {
		return hashAlg;
	}

	public byte[] getVirtualID() {
		return virtualId;
	}
	
	public String toString() {
		return JetsUtil.toString(virtualId);
	}
}
