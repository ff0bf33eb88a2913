package org.apache.tools.zip;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipInputStream;

import org.junit.Test;

public class ZipArchiveTest {

	/**
	 * Read back with java.util.zip, so the archive is checked by a reader other than the writer.
	 * The map keeps entry order.
	 */
	private static Map<String, String> unzip(byte[] data) throws Exception {
		Map<String, String> rlt = new LinkedHashMap<String, String>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data));
		for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null;) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0;) {
				out.write(b);
			}
			rlt.put(e.getName(), out.toString("UTF-8"));
		}
		return rlt;
	}

	@Test
	public void addsFilesAndStreamsAndFlushesAReadableZip() throws Exception {
		File f = new File("target/zip-test/a.txt");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		StringBuilder big = new StringBuilder();
		// 8,890 bytes of repetitive text: the compressed size then differs from the real size,
		// which the size check below relies on.
		for (int i = 0; i < 2000; i++) {
			big.append(i).append(',');
		}
		out.write(big.toString().getBytes("UTF-8"));
		out.close();

		ZipArchive zip = new ZipArchive();
		zip.addFile(f.getPath());
		// A file that does not exist is skipped without an exception, so only two entries are
		// written.
		zip.addFile("target/zip-test/missing.txt");
		InputStream stream = new ByteArrayInputStream("from a stream".getBytes("UTF-8"));
		zip.addInputStream("dir/b.txt", stream);
		assertEquals("the stream is consumed and closed", -1, stream.read());
		assertNull("nothing before flush", zip.getByteArray());
		zip.flush();
		// Both additions come after flush and do not appear in the archive: it still holds two
		// entries.
		zip.addFile(f.getPath());
		zip.addInputStream("late.txt", new ByteArrayInputStream(new byte[] { 1 }));

		Map<String, String> entries = unzip(zip.getByteArray());
		assertEquals(2, entries.size());
		// The entry is named after the file alone, without its folder.
		assertEquals(big.toString(), entries.get("a.txt"));
		assertEquals("from a stream", entries.get("dir/b.txt"));
		File copy = new File("target/zip-test/out.zip");
		out = new FileOutputStream(copy);
		out.write(zip.getByteArray());
		out.close();
		java.util.zip.ZipFile zf = new java.util.zip.ZipFile(copy);
		assertEquals(2, zf.size());
		assertEquals(big.length(), zf.getEntry("a.txt").getSize());
		zf.close();
		f.delete();
		copy.delete();
	}

	@Test
	public void everyLocalHeaderGetsItsCrcAndSize() throws Exception {
		ZipArchive zip = new ZipArchive();
		List<String> expected = new ArrayList<String>();
		for (String text : Arrays.asList("first", "second")) {
			zip.addInputStream(text + ".txt", new ByteArrayInputStream(text.getBytes("UTF-8")));
			CRC32 crc = new CRC32();
			crc.update(text.getBytes("UTF-8"));
			// CRC32 gives an unsigned value. The cast matches the signed int that getInt reads.
			// ASCII text, so the length equals the byte count.
			expected.add((int) crc.getValue() + "/" + text.length());
		}
		zip.flush();
		ByteBuffer data = ByteBuffer.wrap(zip.getByteArray()).order(ByteOrder.LITTLE_ENDIAN);
		List<String> headers = new ArrayList<String>();
		// Each local header is matched with its CRC at offset 14 and its uncompressed size at
		// offset 22, so both must already be in the header. Reading offset 22 needs bytes up to i
		// + 25, hence i + 26 <= limit.
		for (int i = 0; i + 26 <= data.limit(); i++) {
			if (data.getInt(i) == 0x04034b50) { // local file header
				headers.add(data.getInt(i + 14) + "/" + data.getInt(i + 22));
			}
		}
		assertEquals(expected, headers);
	}
}
