/*
 * Extends PBEParameterSpec with an IV, keeping its own salt, count and IV references and returning
 * them directly, without copies.
 */
package belnenia.crypto.spec;

import javax.crypto.spec.PBEParameterSpec;

public class PBES2ParamSpec extends PBEParameterSpec 
{
	private byte[] salt;
	private int iterationCount;
	private byte[] iv;

	public PBES2ParamSpec(byte[] salt, int iterationCount, byte[] iv)
	{
    super(salt,iterationCount);
		this.salt = salt;
		this.iterationCount = iterationCount;
		this.iv = iv;
	}
	
	public byte[] getSalt() {
		return salt;
	}
	
	public int getIterationCount() {
		return iterationCount;
	}
	
	/**
	 * Returns null when built with a null IV.
	 */
	public byte[] getIV() {
		return iv;
	}	
}
