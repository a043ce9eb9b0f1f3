/*
 * Computes a CRC32 over the central directory of a zip file. It finds the end-of-central-directory
 * record by scanning backwards from the end of the file, reads the directory's size and offset
 * from that record, then checksums exactly that byte range. The file is opened read-only and
 * closed even when either step throws.
 */
package com.fenvavel.multidex.multidex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

final class ZipChecksum {

    static long computeZipCrc(File file) throws IOException {
        RandomAccessFile zipFile = new RandomAccessFile(file, "r");
        try {
            return computeEntryCrc(zipFile, findEndOfCentralDirectory(zipFile));
        } finally {
            zipFile.close();
        }
    }

    static ZipChecksum.EndOfCentralDirectory findEndOfCentralDirectory(RandomAccessFile file) throws IOException, ZipException {
        // The last place the record can begin is 22 bytes before the end, so a shorter file is
        // rejected.
        long length = file.length() - 22L;
        if(length < 0L) {
            throw new ZipException("File too short to be a zip file: " + file.length());
        } else {
            // Scans back at most 65536 bytes further, clamped at the start of the file.
            long stopSearchAt = length - 65536L;
            if(stopSearchAt < 0L) {
                stopSearchAt = 0L;
            }

            // End of central directory signature, read as little-endian
            int endSignature = Integer.reverseBytes(101010256);

            do {
                file.seek(length);
                if(file.readInt() == endSignature) {
                    file.skipBytes(2);
                    file.skipBytes(2);
                    file.skipBytes(2);
                    file.skipBytes(2);
                    EndOfCentralDirectory eocd = new ZipChecksum.EndOfCentralDirectory();
                    // The fields are little-endian, so the bytes are reversed, and the mask keeps
                    // each value as an unsigned 32-bit number instead of a negative long.
                    eocd.size = Integer.reverseBytes(file.readInt()) & 4294967295L;
                    eocd.offset = Integer.reverseBytes(file.readInt()) & 4294967295L;
                    return eocd;
                }

                --length;
            } while(length >= stopSearchAt);

            throw new ZipException("End Of Central Directory signature not found");
        }
    }

    static long computeEntryCrc(RandomAccessFile file, ZipChecksum.EndOfCentralDirectory eocd) throws IOException {
        CRC32 crc = new CRC32();
        long size = eocd.size;
        file.seek(eocd.offset);
        int length = (int)Math.min(16384L, size);
        byte[] buffer = new byte[16384];

        // Reads in chunks of at most 16384 bytes until the recorded size is used up or the file
        // ends; a size of 40000 gives reads of 16384, 16384 and 7232.
        for(int read = file.read(buffer, 0, length); read != -1; read = file.read(buffer, 0, (int)Math.min(16384L, size))) {
            crc.update(buffer, 0, read);
            size -= (long)read;
            if(size == 0L) {
                break;
            }
        }

        return crc.getValue();
    }

    static class EndOfCentralDirectory {
        long size;
        long offset;

        EndOfCentralDirectory() {
        }
    }
}
