/*
 * Computes a CRC32 fingerprint of a zip or jar file's central directory rather than its whole
 * contents. getCrc opens the file read-only and finds the End Of Central Directory record by
 * scanning backwards from the end. It reads the directory's size and offset from that record,
 * feeds exactly that byte range to CRC32, and closes the file in a finally block.
 * EndOfCentralDirectory carries the two values between the steps.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

final class ZipCrc {

    static long getCrc(File jarFile) throws IOException {
        long crc;
        RandomAccessFile jarRandomAccessFile = new RandomAccessFile(jarFile, "r");
        try {
            EndOfCentralDirectory endOfCentralDirectory = findEndOfCentralDirectory(jarRandomAccessFile);
            crc = computeCrc(jarRandomAccessFile, endOfCentralDirectory);
        } finally {
            jarRandomAccessFile.close();
        }
        return crc;
    }

    static EndOfCentralDirectory findEndOfCentralDirectory(RandomAccessFile jarRandomAccessFile) throws IOException, ZipException {
        // The record is at least 22 bytes, so its signature can start no later than length - 22; a
        // 100-byte file starts scanning at 78.
        long seekStart = jarRandomAccessFile.length() - 22L;
        if (seekStart < 0) {
            throw new ZipException("File too short to be a zip file: " + jarRandomAccessFile.length());
        }
        // A trailing comment of up to 65535 bytes may follow the record, so the scan goes back at
        // most 65536 bytes, clamped to 0 for small files.
        long seekStop = seekStart - 65536L;
        if (seekStop < 0) {
            seekStop = 0;
        }
        // readInt is big-endian while zip fields are little-endian, so the signature is reversed
        // once instead of reversing every read.
        int endOfCentralDirectorySignatureReversed = Integer.reverseBytes(0x06054b50);
        while (true) {
            jarRandomAccessFile.seek(seekStart);

            if (jarRandomAccessFile.readInt() == endOfCentralDirectorySignatureReversed) {
                break;
            }

            seekStart--;
            if (seekStart < seekStop) {
                throw new ZipException("End Of Central Directory signature not found");
            }
        }
        // Skip the disk numbers and entry counts that follow the signature.
        jarRandomAccessFile.skipBytes(2);
        jarRandomAccessFile.skipBytes(2);
        jarRandomAccessFile.skipBytes(2);
        jarRandomAccessFile.skipBytes(2);
        EndOfCentralDirectory endOfCentralDirectory = new EndOfCentralDirectory();

        // Each 32-bit field is byte-reversed and masked, so values above 2^31 stay positive as a
        // long.
        endOfCentralDirectory.centralDirectorySize = Integer.reverseBytes(jarRandomAccessFile.readInt()) & 0xFFFFFFFFL;
        endOfCentralDirectory.centralDirectoryOffset = Integer.reverseBytes(jarRandomAccessFile.readInt()) & 0xFFFFFFFFL;
        return endOfCentralDirectory;
    }

    static long computeCrc(RandomAccessFile jarRandomAccessFile, EndOfCentralDirectory endOfCentralDirectory) throws IOException {

        CRC32 crc = new CRC32();
        long bytesLeft = endOfCentralDirectory.centralDirectorySize;
        jarRandomAccessFile.seek(endOfCentralDirectory.centralDirectoryOffset);
        // Reads in 16 KiB chunks capped by the bytes left; a 40000-byte directory is read as
        // 16384, 16384 and 7232 bytes.
        int length = (int) Math.min(16384L, bytesLeft);
        byte[] buffer = new byte[16384];

        for (int bytesRead = jarRandomAccessFile.read(buffer, 0, length);
             bytesRead != -1;
             bytesRead = jarRandomAccessFile.read(buffer, 0, (int) Math.min(16384L, bytesLeft))) {
            crc.update(buffer, 0, bytesRead);
            bytesLeft -= bytesRead;
            // Stopping exactly at the directory's end keeps the following record out of the CRC; a
            // size of zero reads nothing and returns the CRC of no data.
            if (bytesLeft == 0) {
                break;
            }
        }
        return crc.getValue();
    }

    static class EndOfCentralDirectory {
        long centralDirectoryOffset;
        long centralDirectorySize;
    }

}
