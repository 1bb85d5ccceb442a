package app.chat3;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class DeflateCodec {

	/**
	 * Compress the given String and return the compressed String
	 * 
	 * @param deflateStr
	 *            String to compress
	 * @return Compressed String
	 * @throws IOException
	 */
	public String compress(String deflateStr) throws IOException {
		// Compresses the UTF-8 bytes of the text with zlib-wrapped deflate and returns the result
		// as Base64.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DeflaterOutputStream dos = new DeflaterOutputStream(baos);
		dos.write(deflateStr.getBytes(StandardCharsets.UTF_8));
		dos.flush();
		// close() finishes the deflate stream and writes its trailer, so baos may be read only
		// after this.
		dos.close();
		// Base64.DEFAULT breaks lines and ends with a newline; decoding with DEFAULT accepts that.
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Uncompress a certain String
	 * 
	 * @param inflateStr
	 *            Compressed String
	 * @return Uncompressed String
	 * @throws IOException
	 */
	public String decompress(String inflateStr) throws IOException {
		byte[] inflatedBy = Base64.decode(inflateStr, Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(inflatedBy);
		InflaterInputStream iis = new InflaterInputStream(bais);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// The buffer is sized to the compressed length (at least one byte, as a read into an empty
		// buffer returns 0, never -1), and the loop reads until -1, so the output may be larger than
		// the buffer.
		byte[] buffer = new byte[Math.max(inflatedBy.length, 1)];
		try {
			int nBytesRead = iis.read(buffer);
			while (nBytesRead != -1) {
				baos.write(buffer, 0, nBytesRead);
				nBytesRead = iis.read(buffer);
			}
		} finally {
			iis.close();
		}
		return new String(baos.toByteArray(), StandardCharsets.UTF_8);
	}
}
