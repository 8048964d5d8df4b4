/*
 * Decompresses CMS compressed data with DecompressingSink and compares the result with the
 * original text. The input comes from BouncyCastle as streamed BER, and as DER wrapped in MIME
 * base64 for the raw mode, and it is fed in uneven pieces; a recording DataSink shows which output
 * method each mode uses. A truncated DER input must fail when finish is called.
 */
package ObraZo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.bouncycastle.cms.CMSCompressedDataGenerator;
import org.bouncycastle.cms.CMSCompressedDataStreamGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.jcajce.ZlibCompressor;
import org.junit.Test;

public class DecompressingSinkTest
{
	/**
	 * Records what arrives through write and through writeRaw separately, so that a test can tell
	 * which path a mode uses.
	 */
	static class Sink implements DataSink
		{
		ByteArrayOutputStream written = new ByteArrayOutputStream(), raw = new ByteArrayOutputStream();
		public void write(byte [] buf, int offset, int length) { written.write(buf, offset, length); }
		public void writeRaw(byte [] buf, int offset, int length) { raw.write(buf, offset, length); }
		}

	static void feed(DecompressingSink sink, byte [] data)
		{
		// Piece sizes follow size * 3 % 101 + 1: 1, 4, 13, 40, 20, 61, 83, 48, ..., and the last
		// piece is cut to the bytes that remain.
		for (int pos = 0, size = 1; pos < data.length; pos += size, size = size * 3 % 101 + 1)
			sink.decompress(data, pos, Math.min(size, data.length - pos));
		}

	/** BouncyCastle's compressed data, BER and binary or DER in base64, comes back in uneven pieces. */
	@Test
	public void decompressesInPieces() throws Exception
		{
		byte [] original = "Content-Type: text/plain\r\n\r\nA line to compress, again and again.\r\n".repeat(500).getBytes(StandardCharsets.US_ASCII);
		ByteArrayOutputStream ber = new ByteArrayOutputStream();
		OutputStream out = new CMSCompressedDataStreamGenerator().open(ber, new ZlibCompressor());
		out.write(original);
		out.close();
		byte [] der = new CMSCompressedDataGenerator().generate(new CMSProcessableByteArray(original), new ZlibCompressor())
			.toASN1Structure().getEncoded("DER");
		// The MIME encoder inserts line breaks, so the raw-mode input also has to survive those.
		byte [] base64 = java.util.Base64.getMimeEncoder().encode(der);

		for (boolean rawMode : new boolean [] { false, true })
			{
			Sink sink = new Sink();
			// With the base64 header and the raw flag set, the output must go only to writeRaw;
			// with a plain header and binary BER it must go only to write.
			DecompressingSink decompressor = rawMode
				? new DecompressingSink(sink, "Content-Type: application/pkcs7-mime; smime-type=compressed-data\r\nContent-Transfer-Encoding: BASE64\r\n", true)
				: new DecompressingSink(sink, "Content-Type: application/pkcs7-mime\r\n", false);
			feed(decompressor, rawMode ? base64 : ber.toByteArray());
			decompressor.finish();
			assertArrayEquals(original, (rawMode ? sink.raw : sink.written).toByteArray());
			assertEquals(0, (rawMode ? sink.written : sink.raw).size());
			}

		// The same DER without its last 10 bytes is accepted piece by piece, and the missing data
		// is reported only at finish, with code 447.
		DecompressingSink cut = new DecompressingSink(new Sink(), "", false);
		feed(cut, Arrays.copyOf(der, der.length - 10));
		try { cut.finish(); fail(); }
		catch (StreamException e) { assertEquals(447, e.getCode()); }
		}
}
