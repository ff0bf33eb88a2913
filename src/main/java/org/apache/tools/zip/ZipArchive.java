/*
 * Builds a zip archive wholly in memory. addFile and addInputStream each copy bytes one at a time
 * through the package's ZipOutputStream into a byte buffer and record the entry. flush then closes
 * and nulls that stream, and fillLocalHeaders writes each recorded entry's CRC and sizes into the
 * matching local header, in add order. Until flush runs, getByteArray returns null; after it, both
 * add methods do nothing.
 */
package org.apache.tools.zip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于处理zip文件的类
 * 只支持方法addFile, addInputStream来添加文件或输入流
 * 支持 flush方法，把之前添加的文件或数据以zip格式写入到缓存中
 * 支持getByteArray方法，获得生成的zip文件数据
 * 
 */
public class ZipArchive
{
	private ByteArrayOutputStream	buffer						= null;
	private ZipOutputStream			zipOutputStream				= null;
	/**
	 * ZipEntry objects in add order; the n-th local header in the buffer is patched from the n-th
	 * element, so an entry is recorded only after its data is written.
	 */
	private List					entries						= null;
	private byte[]					zipData						= null;


	public ZipArchive()
	{
		buffer = new ByteArrayOutputStream();
		zipOutputStream = new ZipOutputStream(buffer);
		entries = new ArrayList();
	}

	/**
	 * 添加文件，并记录添加进来的文件信息
	 * 
	 * @param file
	 */
	public void addFile(String file)
	{
		if (zipOutputStream == null)
		{
			return;
		}
		File f = new File(file);
		// A missing path is skipped silently, with no entry recorded.
		if (!f.exists())
		{
			return;
		}

		try
		{
			FileInputStream fis = new FileInputStream(f);
			// Only the last path component becomes the entry name, so same-named files from
			// different directories give duplicate names.
			ZipEntry ze = new ZipEntry(f.getName());
			zipOutputStream.putNextEntry(ze);

			// 写文件在内存作压缩
			int b = 0;
			while ((b = fis.read()) >= 0)
			{
				zipOutputStream.write(b);
			}

			fis.close();
			zipOutputStream.closeEntry();
			entries.add(ze);
		}
		catch (Exception e)
		{
			// Failures are printed and swallowed; the caller gets no signal.
			e.printStackTrace();
		}
	}

	/**
	 * 把输入流添加压缩
	 * 
	 * @param name
	 * @param stream
	 */
	public void addInputStream(String name, InputStream stream)
	{
		if (zipOutputStream == null)
			return;

		try
		{
			ZipEntry ze = new ZipEntry(name);
			zipOutputStream.putNextEntry(ze);

			// 写文件在内存作压缩
			int b = 0;
			while ((b = stream.read()) >= 0)
			{
				zipOutputStream.write(b);
			}

			// The caller's stream is closed here, whether or not it is reused elsewhere.
			stream.close();
			zipOutputStream.closeEntry();
			entries.add(ze);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 刷新，把现有的数据写到zipData
	 */
	public void flush()
	{
		try
		{
			zipOutputStream.flush();
			zipOutputStream.close();
			// A null stream marks the archive as finished: later adds return early and
			// getByteArray starts returning data.
			zipOutputStream = null;
			fillLocalHeaders();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获得zip文件数据
	 * @return
	 */
	public byte[] getByteArray()
	{
		if (zipOutputStream != null)
			return null;

		return zipData;
	}

	/**
	 * flush后的收尾工作,整理各local header
	 */
	private void fillLocalHeaders()
	{
		zipData = buffer.toByteArray();
		int pointer = 0;
		int head = 0;
		byte[] bytes = null;
		int entryIndex = 0;

		// Walks local headers in file order, past their data descriptors, and stops at the first
		// other record.
		while (pointer < zipData.length)
		{
			bytes = subBytes(zipData, pointer, 4);
			head = bytesToInt(bytes);
			pointer += 4;

			switch (head)
			{
			case 67324752: // local file header
				int nameLength;
				int extLength;
				// Skips version, flags, method, time and date (2 bytes each), landing on the CRC
				// field at offset 14 of the header.
				pointer += 10;
				ZipEntry ze = (ZipEntry) entries.get(entryIndex++);
				// crc-32
				bytes = intToBytes((int) ze.getCrc());
				writeBytes(zipData, pointer, bytes);
				pointer += 4;

				// compressed size
				bytes = intToBytes((int) ze.getCompressedSize());
				// The int casts keep the low 32 bits, which is all the 4-byte size and CRC fields
				// hold.
				writeBytes(zipData, pointer, bytes);
				pointer += 4;

				// size
				bytes = intToBytes((int) ze.getSize());
				writeBytes(zipData, pointer, bytes);
				pointer += 4;

				// file name size
				bytes = subBytes(zipData, pointer, 2);
				nameLength = bytesToShort(bytes);
				pointer += 2;

				// extra field len
				bytes = subBytes(zipData, pointer, 2);
				extLength = bytesToShort(bytes);
				pointer += 2;

				// skip over file name, extra field & compressed stream
				pointer += nameLength;
				pointer += extLength;
				// Skipping the data relies on the recorded compressed size; if it were off, the
				// next signature would be read from the wrong place.
				pointer += ze.getCompressedSize();
				break;

			case 134695760: // Data descriptor
				// skip crc-32, compressed size & size, the next local header follows
				pointer += 12;
				break;

			// The walk ends at the central directory, so central headers are left as the stream
			// wrote them.
			case 33639248: // central file header
			case 101010256: // end of central directory
			default:
				return;
			}
		}
	}

	private byte[] subBytes(byte[] array, int start, int size)
	{
		byte[] bytes = new byte[size];

		for (int i = 0; i < size; i++)
		{
			bytes[i] = array[start + i];
		}

		return bytes;
	}

	private void writeBytes(byte[] array, int start, byte[] bytesToWrite)
	{
		for (int i = 0; bytesToWrite != null && i < bytesToWrite.length; i++)
			array[start + i] = bytesToWrite[i];
	}

	/**
	 * Little-endian: {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513.
	 */
	private int bytesToInt(byte[] bytes)
	{
		int value = 0;

		for (int i = 0; bytes != null && i < bytes.length; i++)
		{
			value = value | (bytes[i] << (8 * i));
		}

		return value;
	}

	/**
	 * Inverse of bytesToInt: 513 becomes {0x01, 0x02, 0x00, 0x00}.
	 */
	private byte[] intToBytes(int value)
	{
		byte[] bytes = new byte[] { 0, 0, 0, 0 };

		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = (byte) ((value >> (i * 8)) & 0xFF);
		}

		return bytes;
	}

	/**
	 * Little-endian with each byte masked to 0..255, so {0x2A, 0x00} gives 42.
	 */
	private short bytesToShort(byte[] bytes)
	{
		short value = 0;

		for (int i = 0; bytes != null && i < bytes.length; i++)
		{
			value = (short) (value | ((bytes[i] & 0xFF) << (8 * i)));
		}

		return value;
	}

	private byte[] shortToBytes(short value)
	{
		byte[] bytes = new byte[] { 0, 0 };

		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = (byte) ((value >> (i * 8)) & 0xFF);
		}

		return bytes;
	}
}
