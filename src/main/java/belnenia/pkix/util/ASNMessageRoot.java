package belnenia.pkix.util;

import com.telrenex.asn1comp.Asn1comp;
import com.oss.asn1.AbstractBinary;
import com.oss.asn1.AbstractCollection;
import com.oss.asn1.AbstractContainer;
import com.oss.asn1.AbstractData;
import com.oss.asn1.AbstractObjectIdentifier;
import com.oss.asn1.Coder;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;
import com.oss.metadata.MetadataException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belnenia.util.IOUtil;

/**
 * asn1message 의 root class로 1건의 asn1명령을 정의하는데 사용된다. <br>
 * 관련 요구서의 특정 ASN1 메시지는 이 클래스를 상속한다. <br>
 * 초기화시 다음 설정을 system property로부터 읽는다. <br> 
 *   1. 디코딩의 strict / relaxed mode : default(strict) -> modify(relaxed)  <br> - "telrenex.oss.relaxedmode" <br>
 *   2. 디버깅 모드 : default(off) -> modify(on) <br> - "telrenex.oss.debugmode" <br>
 *   3. 자동 en/decoding : default(on) -> modify(off) <br> - "telrenex.oss.autoendecoding" <br>
 *   4. Constraint기능 : default(on) -> modify(off) <br> - "telrenex.oss.constraintmode" <br> 
 */
public abstract class ASNMessageRoot {

    /**
     * 디코딩 초기화에 필요한 system property setting 값. <br>
     * 디코딩의 strict / relaxed mode : default(strict) -> modify(relaxed)  <br>
     */    
    public static final String PROP_OSS_RELAXED_MODE = "telrenex.oss.relaxedmode"; 

    /**
     * 디코딩 초기화에 필요한 system property setting 값. <br>
     * 디버깅 모드 : default(off) -> modify(on) <br>
     */
    public static final String PROP_OSS_DEBUG_MODE = "telrenex.oss.debugmode";
    
    /**
     * 디코딩 초기화에 필요한 system property setting 값. <br>
     * 자동 en/decoding : default(on) -> modify(off) <br>
     */
    public static final String PROP_OSS_AUTO_ENDECODING = "telrenex.oss.autoendecoding";

    /**
     * 디코딩 초기화에 필요한 system property setting 값. <br>
     * Constraint기능 : default(on) -> modify(off)  <br>     
     */
    public static final String PROP_OSS_CONSTRAINT_MOD = "telrenex.oss.constraintmode";
    /**
     * ASN1메시지의 root class name
     */
    protected String methodName;
    /**
     * 인코딩/디코딩에 사용하는 OSS DER 코더
     */
    protected Coder coder;

    /**
     * Message body. It is null until decode, decodeFile, reset or set fills it. encode, equals and
     * toString read it as is.
     */
    protected AbstractData asn1_data;


    /**
     * Constructor ASN1MessageRoot 클래스를 생성한다. <br>
     * system property로부터 OSS의 초기화에 필요한 값을 읽어들인다. <br>
     * @param methodName className
     */
    public ASNMessageRoot(String methodName) {
        this.methodName = methodName;
        // The coder must be assigned before the setters below, because each of them calls methods
        // on it.
        coder = Asn1comp.getDERCoder();

        // property setting
        String prop = System.getProperty(PROP_OSS_RELAXED_MODE);
        // Relaxed decoding and debugging need the value "on", in any letter case. An unset or
        // different value leaves them off.
        if(prop!=null && prop.equalsIgnoreCase("on")){
            setRelaxDecoding(true);
        }else{
            setRelaxDecoding(false);
        }

        prop = System.getProperty(PROP_OSS_DEBUG_MODE);
        if(prop!=null && prop.equalsIgnoreCase("on")){
            setDebug(true);
        }else{
            setDebug(false);
        }

        prop = System.getProperty(PROP_OSS_AUTO_ENDECODING);        
        // Automatic en/decoding and constraints work the other way round from relaxed mode and
        // debugging. They stay on unless the value is "off", in any letter case.
        if(prop!=null && prop.equalsIgnoreCase("off")){
            setAutoEnDecoding(false);
        }else{
            setAutoEnDecoding(true);
        }

        prop = System.getProperty(PROP_OSS_CONSTRAINT_MOD);
        if(prop!=null && prop.equalsIgnoreCase("off")){
            setConstraint(false);
        }else{
            setConstraint(true);
        }            
        
        // Until the body is filled, encode, equals and toString have nothing to work on.
        asn1_data = null;
    }


    /**
     * OSS의 RELAX/STRICT 모드를 설정한다.
     * @param bSet boolean
     */
    public void setRelaxDecoding(boolean bSet)
    {
        if (bSet == true) {
            coder.enableRelaxedDecoding();
        }else{
            coder.enableStrictDecoding();
        }
    }


    /**
     * OSS의 출력 결과를 표시한다.
     * @param set boolean
     */    
    public void setDebug(boolean set){
        if(set){
            coder.enableEncoderDebugging();
            coder.enableDecoderDebugging();
        }else{
            coder.disableEncoderDebugging();
            coder.disableDecoderDebugging();
        }
    }
    
    /**
     * OSS의 제약조건(Constraint) 처리.
     * @param set boolean
     */
    public void setConstraint(boolean set){
        if(set){
            coder.enableEncoderConstraints();
            coder.enableDecoderConstraints();
        }else{
            coder.disableEncoderConstraints();
            coder.disableDecoderConstraints();
        }
    }

    /**
     * OSS의 자동 endocing, decoding 수행 여부 설정.
     * @param set boolean
     */    
    public void setAutoEnDecoding(boolean set){
        if(set){
            coder.enableAutomaticEncoding();
            coder.enableAutomaticDecoding();
        }else{
            coder.disableAutomaticEncoding();
            coder.disableAutomaticDecoding();
        }
    }
    
    /**
     * 주어진 클래스로 ASN1메시지를 역직렬화 시켜 메시지의 본체를
     * 초기화 시킨다.<br>
     * 
     * @param className String
     * @param baisSource ByteArrayInputStream
     * @return AbstractData
     * @throws DecodeNotSupportedException DecodeNotSupportedException
     * @throws DecodeFailedException DecodeFailedException
     */
    protected AbstractData decode(String className,
        ByteArrayInputStream baisSource) throws DecodeNotSupportedException,
        DecodeFailedException
    {
        AbstractData ad = null;

        try{
            // className must name an AbstractData subclass with an accessible no-argument
            // constructor. Reflection failures come out as NoClassDefFoundError, an Error, so they
            // get past handlers that catch only the declared decode exceptions.
            ad = (AbstractData) Class.forName(className).newInstance();
        }catch(InstantiationException e){
            throw new NoClassDefFoundError(e.toString());
        }catch(IllegalAccessException e){
            throw new NoClassDefFoundError(e.toString());
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.toString());
        }

        // A successful decode replaces the stored body. If decoding throws, the previous body
        // stays in place.
        asn1_data = coder.decode(baisSource, ad);
        return asn1_data;
    }

    /**
     * methodName 클래스로 ASN1메시지를 역직렬화 시킨다.<br>
     * 강한 형식화가 필요하면 각각의 ASN1메시지 클래스 안에서 decode(), decodeFile() 함수들을 overloading해야한다.<br>
     * 
     * @param baisSource ByteArrayInputStream
     * @return AbstractData
     * @throws DecodeNotSupportedException DecodeNotSupportedException 
     * @throws DecodeFailedException DecodeFailedException
     * @see #decode(String, ByteArrayInputStream)
     */    
    public AbstractData decode(ByteArrayInputStream baisSource) throws 
        DecodeNotSupportedException, DecodeFailedException
    {    
        return decode(methodName, baisSource);
    }

    /**
     * 주어진 파일로부터 ASN1 메시지를 역직렬화시킨다.<br>
     * 
     * @param className String
     * @param asnFile String
     * @return AbstractData
     * @throws IOException IOException
     * @throws DecodeFailedException DecodeFailedException
     * @throws DecodeNotSupportedException DecodeNotSupportedException
     * @see #decodeFile(String)
     */    
    public AbstractData decodeFile(String className, String asnFile) throws
        IOException, DecodeNotSupportedException, DecodeFailedException
    {
        // in is later reassigned to the buffered wrapper, so the finally block closes the wrapper,
        // and that also closes the file.
        InputStream in = new FileInputStream(asnFile);

        try{
        	in = new BufferedInputStream(in);
        	
        	byte[] asn = new byte[in.available()]; 
        	in.read(asn);
        	
        	ByteArrayInputStream bia = new ByteArrayInputStream(asn);
        	return decode(className, bia);
        }finally{
            try{
                in.close();
            }catch(Exception e){}
        }
    }

    /**
     * 주어진 파일을 methodName 클래스로 역직렬화시켜 main body를 초기화시킨다.
     *
     * @param asnFile String
     * @return AbstractData
     * @throws DecodeFailedException DecodeFailedException
     * @throws IOException IOException
     * @throws DecodeNotSupportedException DecodeNotSupportedException
     * 
     * @see #decodeFile(String, String)
     */
     public AbstractData decodeFile(String asnFile) throws DecodeFailedException, IOException, DecodeNotSupportedException{
         return decodeFile(methodName, asnFile);
     }


    /**
     * 초기화된 ASN1메시지의 body를 OSS 코딩규칙에 따라 직렬화시킨다.<br>
     * 인코딩할 값들은 데이터 타입에 따라 get, set함수를 잘 보면 되겠다.<br>
     * @return byte[]
     * @throws EncodeFailedException EncodeFailedException
     * @throws EncodeNotSupportedException EncodeNotSupportedException
     */
    public byte[] encode() throws EncodeFailedException,
        EncodeNotSupportedException
    {
        ByteArrayOutputStream bos  = null;
        byte[] result              = null;

        // The two encode exceptions pass through unchanged. The finally block still closes the
        // in-memory stream on either path.
        try{
            bos = new ByteArrayOutputStream();
            encode(bos);
            result = bos.toByteArray();
        }catch(EncodeFailedException e){
            throw e;
        }catch(EncodeNotSupportedException e){
            throw e;
        }finally {
            IOUtil.closeQuietly(bos);
        }

        return result;
    }

    /**
     * 초기화된 ASN1메시지의 body를 OSS 코딩규칙에 따라 직렬화시킨다.<br>
     * 인코딩할 값들은 데이터 타입에 따라 get, set함수를 잘 보면 되겠다.<br>
     * @param baosSink OutputStream
     * @throws EncodeFailedException EncodeFailedException
     * @throws EncodeNotSupportedException EncodeNotSupportedException
     */
    public void encode(OutputStream baosSink) throws
        EncodeNotSupportedException, EncodeFailedException
    {
        // Writes the current body using the coder settings fixed in the constructor or by the
        // setters.
        coder.encode(asn1_data, baosSink);
    }

    /**
     * 이 클래스를 이용해서 주어진 파일이름으로 인코딩을 수행한다.<br>
     * @param asnFile String
     * @throws IOException IOException
     * @throws EncodeNotSupportedException EncodeNotSupportedException
     * @throws EncodeFailedException EncodeFailedException
     */
    public void encodeFile(String asnFile) throws IOException,
        EncodeNotSupportedException, EncodeFailedException
    {
        // Opening the stream creates the file or truncates an existing one before encoding starts.
        // A failed encode can leave it empty or partly written.
        FileOutputStream fos = new FileOutputStream(asnFile);
        try{
            encode(fos);
        }finally{
            try{
                fos.close();
            }catch(Exception e){}
        }
    }

    /**
     * 이 함수는 새로 이 클래스를 이용하여 데이터를 생성해야할때 사용된다.<br>
     * 내부 데이터 변수를 methodName 클래스의 새 인스턴스로 바꾼다.<br>
     *
     * @throws InstantiationException dummy
     * @throws IllegalAccessException dummy
     * @throws ClassNotFoundException dummy
     */
    protected void reset() throws InstantiationException,
        IllegalAccessException, ClassNotFoundException
    {
        // Replaces the body with a new, empty instance of the methodName class, ready for set or
        // for subclass setters.
        asn1_data = (AbstractData) Class.forName(methodName).newInstance();
    }


    /**
     * 파라미터로 넘겨진 AbstractData 를 contents로 setting 한다. contents가 container이고
     * 파라미터가 container가 아니면 원소로 추가하고, 그 외에는 contents를 교체한다.
     *
     * @param ad AbstractData
     * @throws MetadataException MetadataException
     * @throws DecodeFailedException DecodeFailedException
     * @throws DecodeNotSupportedException DecodeNotSupportedException
     */
    public void set(AbstractData ad) throws MetadataException,
        DecodeFailedException, DecodeNotSupportedException
    {
        // No branch matches a null body, so set has no effect until decode or reset has filled it.
        // A null ad is ignored when the body is a container and stored in every other case.
        if(asn1_data instanceof AbstractContainer){
            AbstractContainer ac = (AbstractContainer) asn1_data;
            if(ad instanceof AbstractContainer){
                asn1_data = ad;
            }else if(ad instanceof AbstractData){
                ac.addElement(ad);
            }
        }else if(asn1_data instanceof AbstractCollection){
            asn1_data = ad;
        }else if(asn1_data instanceof AbstractBinary){
            asn1_data = ad;
        }else if(asn1_data instanceof AbstractData){
            asn1_data = ad;
        }else if(asn1_data instanceof AbstractObjectIdentifier){
            asn1_data = ad;
        }
    }


    /**
     * reflection용으로 OSS에서 변환된 AbstractData 형태로 반환한다.
     * @return AbstractData
     */
    public AbstractData toAbstractData(){
        return asn1_data;
    }


    /**
     * 비교 기능 <br>
     * 내부 AbstractData 끼리 비교한다.
     */
    public boolean equals (Object obj) {
        // Only the bodies are compared, so two different ASNMessageRoot subclasses with equal
        // bodies are equal.
        if (obj instanceof ASNMessageRoot)
            return asn1_data.equals(((ASNMessageRoot)obj).toAbstractData());
        else
            return false;
    }


    /**
     * print
     * @return String
     */
    public String toString()
    {
        return asn1_data.toString();
    }        
}
