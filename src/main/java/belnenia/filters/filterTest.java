/*
 * Runs the block-replacement loop alone on a fixed file: reads the whole file, wraps each encblock
 * block's raw body in a telrenex_Decrypt script call without encrypting it, and writes the result
 * to another file and to standard output.
 */
package belnenia.filters;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class filterTest {
	
	public static void main(String args[]) throws IOException {
		String file = "E:/FilterTest/secure/notComplete.jsp";
		FileInputStream fis = new FileInputStream(file);
		// available() is taken as the file size, and a single read fills the buffer.
		byte[] buf = new byte[fis.available()];
		fis.read(buf);
		fis.close();
		
		
		String text= new String(buf);
	      Pattern pt = Pattern.compile(script_regex,Pattern.CASE_INSENSITIVE | Pattern.COMMENTS);
	      		
	      		Matcher m = pt.matcher(text);
	      		StringBuffer sb = new StringBuffer(); 
	      		int from = 0;
	      		while (m.find()) 
	      		{
	      			String encString = null;
	      			sb.append(text.substring(from,m.start()));
	      			encString = "<SCRIPT language=\"JAVASCRIPT\">telrenex_Decrypt(\""+
	      				m.group(2)+"\"); </SCRIPT>";
	      			sb.append(encString);
	      			from = m.end();
	      		}
	      		
	      		System.out.println("LAST_DATE:"+text.substring(from));
	      		sb.append(text.substring(from)); 
	      		
	      		FileOutputStream fos = new FileOutputStream("f:/a.html");
	      		fos.write(sb.toString().getBytes());
	      		fos.close();
	      		System.out.println("\n\n-------------------------------------------------------");
	      		System.out.println(sb);
	}
	
	 public static String html="<[^>\\s]+(\\s+[a-z]+(-[a-z]+)?(=(\"[^<&\"]*\"" +
     "|'[^<&']*'|[^'\"<>\\s]+)|[\\s>]))+";
	 /**
	  * Unlike EncryptionFilter's pattern, this one already includes the encblock tags, so group 2
	  * is the body and group 6 the closing tag.
	  */
	 public static String script_regex = "(<encblock>)([^<\"]*|[^<]*<[^/][^<]*|(([^<\"]|[^<]*<[^/][^<])*" +
		  "\"[^\"]*\"([^<\"]|[^<]*<[^/][^<])*)*)?(<\\/encblock>)";
}
