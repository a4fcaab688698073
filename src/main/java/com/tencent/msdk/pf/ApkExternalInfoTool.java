/*
 * Finds the zip end-of-central-directory record by scanning back from the file's end, then returns
 * its comment decoded as UTF-8. Zip fields are little-endian while RandomAccessFile reads
 * big-endian, hence the reverseBytes calls.
 */
package com.tencent.msdk.pf;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel id that packaging writes into the APK's zip comment.
 */
public class ApkExternalInfoTool {
	/** End of central directory record: signature, then the comment length at offset 20. */
	private static final int EOCD_SIGNATURE = 0x06054b50;
	/**
	 * This is the record's fixed length without its comment; the comment length sits in its last
	 * two bytes.
	 */
	private static final int EOCD_SIZE = 22;

	/**
	 * The zip comment, trimmed, or "" when there is none.
	 */
	public static String readChannelId(File apk) throws IOException {
		RandomAccessFile file = new RandomAccessFile(apk, "r");
		try {
			long pos = findEndOfCentralDirectory(file);
			file.seek(pos + 20);
			// The & 0xFFFF keeps lengths above 32767 positive. For example, stored bytes 0A 00
			// read as 0x0A00, which reverses to 10.
			byte[] comment = new byte[Short.reverseBytes(file.readShort()) & 0xFFFF];
			file.readFully(comment);
			return new String(comment, StandardCharsets.UTF_8).trim();
		} finally {
			file.close();
		}
	}

	/**
	 * The offset of the end of central directory record, whose comment runs to the end of the
	 * file.
	 */
	public static long findEndOfCentralDirectory(RandomAccessFile file) throws IOException {
		long length = file.length();
		// The comment is at most 65535 bytes, so the record starts within that distance of the end.
		for (long pos = length - EOCD_SIZE; pos >= 0 && pos >= length - EOCD_SIZE - 0xFFFF; pos--) {
			file.seek(pos);
			if (Integer.reverseBytes(file.readInt()) == EOCD_SIGNATURE) {
				file.seek(pos + 20);
				// A match counts only if the record plus its comment ends exactly at the file's
				// end, which rejects signature bytes that appear inside the comment. For example,
				// a 1000-byte file with a 10-byte comment has the record at 968.
				if (pos + EOCD_SIZE + (Short.reverseBytes(file.readShort()) & 0xFFFF) == length) {
					return pos;
				}
			}
		}
		throw new IOException("not a zip file");
	}
}
