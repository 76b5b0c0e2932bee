/*
 * Captures everything a servlet writes into a caller-supplied OutputStream instead of the client
 * connection. Either getOutputStream or getWriter may be used, never both. finishResponse has to
 * run before the buffer is read, so that characters still held by the writer reach it.
 */
package belnenia.filters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * 응답 내용을 원래 출력 Stream 대신 주어진 버퍼에 모은다.
 * EncryptionFilter 가 버퍼의 내용을 암호화한 뒤 원래 응답에 쓴다.
 */
public class EncryptionServletResponseWrapper extends HttpServletResponseWrapper {

	private final OutputStream buffer;
	private ServletOutputStream stream = null;
	private PrintWriter writer = null;

	public EncryptionServletResponseWrapper(HttpServletResponse response, OutputStream buffer) {
		super(response);
		this.buffer = buffer;
	}

	public ServletOutputStream getOutputStream() throws IOException {
		// Each accessor rejects the call once the other one has been used.
		if (writer != null)
			throw new IllegalStateException("getWriter()가 이미 호출되었습니다");
		if (stream == null) {
			stream = new ServletOutputStream() {
				public void write(int b) throws IOException {
					buffer.write(b);
				}

				public void write(byte[] b, int off, int len) throws IOException {
					buffer.write(b, off, len);
				}

				// Reports ready and ignores the listener, so every write is a plain blocking call
				// into buffer.
				public boolean isReady() {
					return true;
				}

				public void setWriteListener(WriteListener listener) {
				}
			};
		}
		return stream;
	}

	public PrintWriter getWriter() throws IOException {
		if (stream != null)
			throw new IllegalStateException("getOutputStream()이 이미 호출되었습니다");
		if (writer == null)
			writer = new PrintWriter(new OutputStreamWriter(buffer, getCharacterEncoding()));
		return writer;
	}

	/** 버퍼에 남은 내용을 모두 내보낸다. */
	public void finishResponse() throws IOException {
		if (writer != null)
			writer.flush();
		else if (stream != null)
			stream.flush();
	}

	/**
	 * Overridden so that a flush only drains into buffer and never commits the wrapped response.
	 */
	public void flushBuffer() throws IOException {
		finishResponse();
	}

	/** 필터가 본문을 바꾸므로 서블릿이 정한 길이는 원래 응답에 넘기지 않는다. */
	public void setContentLength(int len) {
	}

	public void setContentLengthLong(long len) {
	}
}
