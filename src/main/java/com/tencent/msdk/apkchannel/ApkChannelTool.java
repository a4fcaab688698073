/*
 * Finds the zip end record and follows its central directory offset back to the signing block that
 * sits just before the central directory. It checks the magic there, then walks the block's
 * length-id-value entries until the channel id turns up. Any size that does not fit ends the
 * search with "".
 */
package com.tencent.msdk.apkchannel;

import com.tencent.msdk.pf.ApkExternalInfoTool;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel id from an APK signed with scheme v2 or v3, where the zip comment must stay
 * empty. The channel is an entry of the APK signing block, just before the central directory:
 * id CHANNEL_ID, value the channel id in UTF-8.
 */
public class ApkChannelTool {
	private static final int CHANNEL_ID = 0x71777777;
	private static final String BLOCK_MAGIC = "APK Sig Block 42";

	/**
	 * The channel id, or "" when the signing block holds none.
	 */
	public static String readChannel(String apkPath) throws IOException {
		RandomAccessFile file = new RandomAccessFile(apkPath, "r");
		try {
			long eocd = ApkExternalInfoTool.findEndOfCentralDirectory(file);
			file.seek(eocd + 16);
			// This is the little-endian 4-byte central directory offset, 16 bytes into the end
			// record, read as unsigned. The bytes are reversed because RandomAccessFile reads
			// big-endian.
			long centralDirectory = Integer.reverseBytes(file.readInt()) & 0xFFFFFFFFL;
			// Fewer than 24 bytes before the central directory cannot hold the block's size field
			// and its magic.
			if (centralDirectory < 24) {
				return "";
			}
			// The block ends with its size (8 bytes) and the 16-byte magic.
			byte[] magic = new byte[16];
			file.seek(centralDirectory - 16);
			file.readFully(magic);
			if (!BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
				return "";
			}
			file.seek(centralDirectory - 24);
			long blockSize = Long.reverseBytes(file.readLong());
			// The size field does not count the block's leading size field, so the first entry
			// starts blockSize bytes before the central directory. For example, a directory at
			// 4096 and a size of 1000 give entries from 3096 up to 4072.
			long pos = centralDirectory - blockSize;
			long end = centralDirectory - 24;
			// Entries: an 8-byte length, then a 4-byte id and the value filling the rest.
			while (pos + 12 <= end) {
				file.seek(pos);
				long entryLength = Long.reverseBytes(file.readLong());
				int id = Integer.reverseBytes(file.readInt());
				if (entryLength < 4 || pos + 8 + entryLength > end) {
					return "";
				}
				if (id == CHANNEL_ID) {
					byte[] value = new byte[(int) (entryLength - 4)];
					file.readFully(value);
					return new String(value, StandardCharsets.UTF_8).trim();
				}
				// Steps over the 8-byte length field plus the entry; an entry of length 20 at 3096
				// moves pos to 3124.
				pos += 8 + entryLength;
			}
			return "";
		} finally {
			file.close();
		}
	}
}
