package belnenia.pki.oss;

import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;

import java.io.IOException;

import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

public class BitString extends ASNMessageRoot {

	/** 
	 * 1. BitString타입 클래스를 위한 무형 인자 생성자 2. 부모 클래스의 한 인자 생성자를 호출 3.
	 * 현재 클래스의 asn1_data영역에 OSS 기본 클래스의 객체를 생성하여 할당
	 */
	public BitString() {
		super("com.oss.asn1.BitString");
		asn1_data = new com.oss.asn1.BitString();
	}

	/** Creates the wrapper for the given type name without assigning data. */
	public BitString(String typeName) {
		// Leaves asn1_data unset. Callers must assign it before any bit or value access, since
		// those methods cast it.
		super(typeName);
	}

	/**
	 * 1. Decode된 BER 또는 DER 코드의 형태인 Byte 배열을 받기 위한 생성자 2. 부모 클래스의 한 인자
	 * 생성자를 호출 3. 디코딩 메소드를 통해 디코딩 된 결과 AbstractData타입 인스턴스를 가져와
	 * asn1_data영역에 할당
	 */
	public BitString(byte[] bitString) throws DecodeFailedException,
			DecodeNotSupportedException, IOException {
		super("com.oss.asn1.BitString");
		asn1_data = ASN1Util.decode("com.oss.asn1.BitString", bitString);
	}

	/**
	 * 1. OSS 기본 클래스의 객체 또는 해당 객체를 포함하고 있는 상위 객체를 파라미터 값으로 받기 위한 생성자 2. 부모
	 * 클래스의 한 인자 생성자를 호출 3. 등록된 OSS 기본 클래스의 객체를 현재 클래스의 asn1_data영역에 할당
	 */
	public BitString(AbstractData bitString) throws DecodeFailedException,
			DecodeNotSupportedException, IOException {
		super("com.oss.asn1.BitString");
		asn1_data = bitString;
	}
	
	/** Turns off the bit at the specified bit position. */
	public void clearBit(int bit) {
	    // Grows the value first so that the bit position exists in the byte array before it is
	    // cleared.
	    this.resize(bit);	
		((com.oss.asn1.BitString) asn1_data).clearBit(bit);
	}
	
	/** Turns on the bit at the specified bit position. */
	public void setBit(int bit) {
	    // Grows the value first so that the bit position exists in the byte array before it is
	    // set.
	    this.resize(bit);	
	    ((com.oss.asn1.BitString) asn1_data).setBit(bit);
	}
    
    /**
     * If bit length is larger than the size of underlying byte array, 
     * it is resized automatically.
     * @param bit   bit position
     */
    private void resize(int bit) {
        // Capacity in bits, taken from the current byte length.
        int len = this.getValue().length * 8;
        // An empty value is replaced by one zero byte so there is a byte to copy from and len is
        // 8.
        if(len == 0) {
            this.setValue(new byte[] { 0x00 });
            len = 8;
        }    
        
        // Grows only when the position is past the last byte. For example, bit 12 with one byte
        // gives ceil(13/8) = 2 bytes, with the old bytes kept at the front.
        if(bit >= len) {
            byte[] temp = this.getValue();
            byte[] resized = new byte[(int)Math.ceil((double)(bit+1)/8)];
            System.arraycopy(temp, 0, resized, 0, temp.length);
            for(int k=temp.length+1; k<resized.length; k++) {
                resized[k] = (byte)0;
            }
            this.setValue(resized);
        }
    }
	
	/** Returns the value of the bit at the specified bit position. */
	public boolean getBit(int bit) {
		return ((com.oss.asn1.BitString) asn1_data).getBit(bit);
	}
	
	/** Sets the binary value of the BIT STRING. */
	public void setValue(byte[] value) {
		((com.oss.asn1.BitString) asn1_data).setValue(value);
	}
	
	/** Sets the binary value of the BIT STRING using number of significant bits. */
	public void setValue(byte[] value, int numbits) {
		((com.oss.asn1.BitString) asn1_data).setValue(value, numbits);
	}
	
	/** Gets the binary value of the BIT STRING. */
	public byte[] getValue() {
		return ((com.oss.asn1.BitString) asn1_data).byteArrayValue();
	}
	
	public int getSignificantBits() {
		return ((com.oss.asn1.BitString) asn1_data).getSignificantBits();
	}
}
