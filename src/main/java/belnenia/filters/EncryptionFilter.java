/*
 * A servlet filter that buffers each HTTP response and replaces every configured tag pair with a
 * script call carrying the Base64 ciphertext of the tag's body. init reads the tag name, algorithm
 * and provider property file and installs the JeTS provider. doFilter captures the chain's output
 * through EncryptionServletResponseWrapper into a byte buffer; encrytionText then rewrites that
 * text, and the result goes to the real output stream. encrytion encrypts each body with key and
 * IV derived from the request's session ID. Responses that are not HTTP pass through unchanged.
 */
package belnenia.filters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.pkix.TelrenexPBKDF;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.X509ExtensionException;

/**
 * 응답 메세지 중 지정된 encryption tag 안의 내용만 
 * 세션ID로부터 만든 키로 암호화한다.
 * 
 * 옵션정보 : 
 * tag = EncrytionTag - 인카립션 대상 태크명
 * alg = EncrytionAlgorithm - 인카립션 알고리즘
 * pro = BelneNiaPropertyFile - Java Security Provider에 추가될 TELRENEXProvider 환경파일
 */

public class EncryptionFilter implements Filter {

	/**
	 * Checks use >=, so a higher level also prints all lower-level messages.
	 */
	public static int LOGLEVEL_INFO  = 1;
	public static int LOGLEVEL_DEBUG  = 2;
	public static int LOGLEVEL_TRACE  = 3;

	private FilterConfig filterConfig = null;
	int log_level = LOGLEVEL_INFO;

	private String encTagName = null;
	private String encAlgorithm = null;
	private String propPath="";

	/* 스크립트 인식 정규 표현식 */
	public static String script_regex = "([^<\"]*|[^<]*<[^/][^<]*|(([^<\"]|[^<]*<[^/][^<])*" +
	  "\"[^\"]*\"([^<\"]|[^<]*<[^/][^<])*)*)?";

	public EncryptionFilter() {
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
		if (filterConfig!=null)
		{
			String value =  filterConfig.getInitParameter("debug");
			int debug = 0;
			if(value !=null)
			{
				debug = Integer.parseInt(value);
				// A value of 0 or below leaves the level at INFO, so the summary below still
				// prints; a non-numeric value throws NumberFormatException out of init.
				if (debug == 1) log_level = LOGLEVEL_INFO;
				else if (debug ==2) log_level = LOGLEVEL_DEBUG;
				else if (debug >=3) log_level = LOGLEVEL_TRACE;
			}

			// Parameter names are read with this exact spelling; a missing or empty value makes
			// the filter match <encryption>...</encryption>.
			String encTag = filterConfig.getInitParameter("EncrytionTag");
			if (encTag != null && encTag.length()>0)
				encTagName = encTag;
			else 
				encTagName = "encryption";
			
			propPath = filterConfig.getInitParameter("BelneNiaPropertyFile");
			if (propPath==null) propPath="";
			try
			{
				// encrytion later requests ciphers from the provider named JeTS; any failure here
				// aborts init with a ServletException.
				JeTS.installProvider(propPath);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				System.err.println("Filter Init Failed:"+e.getMessage());
				throw new ServletException("Filter Init Failed:"+e.getMessage(), e);
			}
			String encAlg = filterConfig.getInitParameter("EncrytionAlgorithm");
			if (encAlg != null && encAlg.length()>0)
				encAlgorithm = encAlg;
			else 
				encAlgorithm = "SEED";

			if (log_level >=LOGLEVEL_INFO)
			{
				System.out.println("Filter initialized: debug="+debug+",encTag="+encTagName+",encAlgorithm="+encAlgorithm+",PropPath="+propPath);
			}
		}
	}

	public void destroy() {
		this.filterConfig = null;
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) 
	throws IOException, ServletException {
		if (log_level >=LOGLEVEL_TRACE) System.out.println("doFilter");

		// Key source only when the request is not an HttpServletRequest or no session is returned.
		String sessionID = "12345678";
		// getSession(true) creates a session when none exists, so first-time visitors also get an
		// ID of their own.
		if (request instanceof HttpServletRequest)
		{
			/* 해당 Session ID 로 생성*/
			HttpSession session = ((HttpServletRequest)request).getSession(true);
			if (session!=null)
				sessionID = session.getId();
		}

		if (response instanceof HttpServletResponse)
		{
			/* 출력값을 버퍼에 저장한다 */
			byte[] contents = null;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			EncryptionServletResponseWrapper wrappedResponse = new 
			EncryptionServletResponseWrapper((HttpServletResponse)response, baos);


			if (log_level >=LOGLEVEL_DEBUG) 
	    	System.out.println("doFilter gets called with encryption");
			// The chain and finishResponse both complete before baos is read, so the rewrite sees
			// all output the wrapper has produced.
			chain.doFilter(request, wrappedResponse);
			wrappedResponse.finishResponse();

			ServletOutputStream sos = response.getOutputStream();
			try
			{
				contents = encrytionText(wrappedResponse,baos,sessionID);
			}
			catch(Exception e)
			{
				throw new ServletException(e.getMessage());
			}
			/* 암호화된 내용을 원래 출력 Stream에 쓴다 */
			sos.write(contents);

		}
		else
		{
			chain.doFilter(request, response);
		}
	}

	/**
	 * 처리 내용은 다음과 같다<br>
	 * 1) 지정된 인카립션 TAG안의 Script를 찾는다<br>
	 * 2) 암호화를 한다<br>
	 * 3) 암호문을 Base64로 인코딩한다<br>
	 * 4) 복호화용 자바스트립트 문으로 변경한다<br>
	 */
	public byte[] encrytionText(HttpServletResponse response,ByteArrayOutputStream baos,String sessionID)
	throws IOException,NoSuchPaddingException, InvalidKeyException, 
				InvalidAlgorithmParameterException, IllegalStateException,
				IllegalBlockSizeException, BadPaddingException,
				NoSuchAlgorithmException, NoSuchProviderException,
				X509ExtensionException, CertificateException, ASN1Exception
	{
		if (baos == null || response == null)
			throw new NullPointerException("Response나 OutPut Stream이 NULL입니다");
		byte[] buf = baos.toByteArray();
		String charEnc = response.getCharacterEncoding();
		String text = null;
		// Decodes with the response charset, or the platform default when none is set; the same
		// choice re-encodes each body and the final text, so text outside the tags keeps its
		// encoding.
		if (charEnc!=null)	text = new String(buf,charEnc);
		else text = new String(buf);

		/* 추출 대상 태크의 정규표현식을 만든다 */
		String regex = "(<"+encTagName+">)"+script_regex+"(<\\/"+encTagName+">)";

    // Group 1 is the opening tag, group 2 the body matched by script_regex, the last group the
    // closing tag; case is ignored, so <ENCRYPTION> also matches, and COMMENTS mode drops
    // unescaped whitespace from the pattern.
    Pattern pt = Pattern.compile(regex,Pattern.CASE_INSENSITIVE | Pattern.COMMENTS);
		Matcher m = pt.matcher(text);
		StringBuffer sb = new StringBuffer(); 
		int from = 0;
		// Text between matches is copied unchanged and each whole tag pair, tags included, is
		// replaced: a<encryption>x</encryption>b becomes a, a script element for x, then b.
		while (m.find()) 
		{
			String encString = null;
			sb.append(text.substring(from,m.start()));
			byte[] encText = encrytion(sessionID,
					charEnc!=null ? m.group(2).getBytes(charEnc) : m.group(2).getBytes());
			// The page's telrenex_Decrypt function receives the Base64 ciphertext.
			encString = "<SCRIPT language=\"JAVASCRIPT\">telrenex_Decrypt(\""+
		       JetsUtil.toBase64String(encText)+"\"); </SCRIPT>";
			sb.append(encString);
			from = m.end();
		}

		// Adds the tail after the last match, or the whole text when nothing matched.
		sb.append(text.substring(from)); 
		byte[] res = null;
		if (charEnc!=null)
			res = sb.toString().getBytes(charEnc);
		else
			res = sb.toString().getBytes(); 
		return res;
	}

	/**
	 * 암호화할때는 key와 파라미터는 요청의 세션ID로부터 
	 * 생성되므로 
	 * 세션ID와 암호화용 메세지만 받으면 된다
	 * @param sessionID 키를 만들 세션ID
	 * @param msg 암호화 대상 메세지
	 * @return 암호문
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws InvalidKeyException
	 * @throws InvalidAlgorithmParameterException
	 * @throws IllegalStateException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public byte[] encrytion(String sessionID, byte[] msg) 
		throws NoSuchPaddingException,NoSuchAlgorithmException, 
	         NoSuchProviderException, InvalidKeyException, 
	         InvalidAlgorithmParameterException, IllegalStateException,
		     IllegalBlockSizeException, BadPaddingException,
		     X509ExtensionException, CertificateException, IOException, ASN1Exception {
		/* 세션ID를 기반으로 암호화에 이용할 암호화키값을 만든다 */
		/* IV값은 encryptionKey로 부터 추출한다 */
		TelrenexPBKDF kdf = new TelrenexPBKDF();
		kdf.setIteration(128);
		/* 반복회수는 128번을 한다 */
		kdf.generateKey(sessionID);
		byte[] key_byte = kdf.getKeyBytes();
		SecretKeySpec key = new SecretKeySpec(key_byte,encAlgorithm);
		IvParameterSpec ivparam = new IvParameterSpec(key_byte);
		// With the default SEED this requests SEED/CBC/PKCS5Padding from JeTS; padding always adds
		// one to a full block, so a 20-byte body with a 16-byte block gives 32 bytes, and a
		// 16-byte body also gives 32.
		Cipher cipher = Cipher.getInstance(encAlgorithm+"/CBC/PKCS5Padding","JeTS");
		cipher.init(Cipher.ENCRYPT_MODE,key,ivparam);
		byte[] ciphertext = cipher.doFinal(msg);
		return ciphertext;
	}
}
