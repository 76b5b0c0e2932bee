package belnenia.pki.x509.exts;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.BitString;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.x509.X509BasicExtension;

public class KeyUsage extends X509BasicExtension {

  public static final ObjectID oid = new ObjectID("2.5.29.15", "KeyUsage");

  /**
   * Each flag is 1 << n, where n is its bit position in the encoded BIT STRING, counting from bit
   * 0. For example, keyCertSign = 32 is bit 5.
   */
  public static final int digitalSignature = 1;
  public static final int nonRepudiation = 2;
  public static final int keyEncipherment = 4;
  public static final int dataEncipherment = 8;
  public static final int keyAgreement = 16;
  public static final int keyCertSign = 32;
  public static final int cRLSign = 64;
  public static final int encipherOnly = 128;
  public static final int decipherOnly = 256;

  private int usage;

  public KeyUsage() {
  }

  public KeyUsage(int bits) {
    this.usage = bits;
  }

  public ObjectID getOID() {
    return oid;
  }

  public void init(ASN1 asn1) {

    BitString ub = (BitString) asn1;
    // Example: "0000011" reverses to "1100000", which parses to 96 = keyCertSign | cRLSign. An
    // empty bit string makes parseInt throw NumberFormatException.
    StringBuffer sb = (new StringBuffer(ub.getBinaryString())).reverse();
    // sb는 2진수 표현인데 Integer클래스의 2진수는 숫자가 큰 쪽에서 작은쪽으로
    // 숫자가 나열되는데, RFC 3280의 2진수는 숫자가 작은 쪽에서 큰 쪽으로 나열되므로, 뒤집어서
    // 숫자의 진수를 바꿔 주기 위해 숫자를 역 나열한 것.
    this.usage = Integer.parseInt(sb.toString(), 2);
    // 2는 2진수 표현을 의미함.
  }

  public ASN1 toASN1() {
    // Example: 96 gives "1100000", which reverses to "0000011", so bits 5 and 6 are set and no
    // zero bits trail. A usage of 0 encodes as "0".
    StringBuffer sb = new StringBuffer(Integer.toBinaryString(usage));
    // sb가 2진수 표현인데, 이것을 반대로 나열해야 함. Integer.toBinaryString()는
    // 숫자의 큰 쪽에서 작은 쪽으로 표현이 되지만, RFC 3280에서는 작은 쪽에서 큰 쪽으로 나열해야 하기 때문.
    sb.reverse();
    return new BitString(sb.toString());
  }

  public int hashCode() {
    return this.oid.hashCode();
  }

  public void setUsage(int bits) {
    this.usage = bits;
  }

  public int getUsage() {
    return usage;
  }

  /**
   * Slot i is true when flag 1 << i is set, so slot 0 is digitalSignature and slot 8 is
   * decipherOnly. Only usage values below 512 fit the nine slots.
   */
  public boolean[] toBooleans() {

    boolean[] ub = new boolean[9];

    int u = this.usage;
    int i = 0;
    while (u != 0) {
      if ((u & 1) != 0)
        ub[i] = true;
      i++;
      u >>= 1;
    }
    return ub;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    if ((usage & digitalSignature) != 0)
      sb.append("전자서명용 | ");
    if ((usage & nonRepudiation) != 0)
      sb.append("부인봉쇄용 | ");
    if ((usage & keyEncipherment) != 0)
      sb.append("키 암호화용 | ");
    if ((usage & dataEncipherment) != 0)
      sb.append("데이터 암호화용 | ");
    if ((usage & keyAgreement) != 0)
      sb.append("키 교환용 | ");
    if ((usage & keyCertSign) != 0)
      sb.append("인증서 서명용 | ");
    if ((usage & cRLSign) != 0)
      sb.append("CRL 서명용 | ");
    if ((usage & encipherOnly) != 0)
      sb.append("암호화 전용 | ");
    if ((usage & decipherOnly) != 0)
      sb.append("복호화 전용 | ");

    // Drops the trailing " | " separator. With no flags set, the result is an empty string.
    if (sb.length() >= 3)
      sb.setLength(sb.length() - 3);
    return sb.toString();
  }

} // end of KeyUsage
