/*
 * Builds one-entry zip files with fixed content and a fixed entry time, and checks that
 * ZipCrc.getCrc gives equal values for identical archives and different ones when only the entry
 * name differs, as names are stored in the central directory.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** ZipCrc: CRC of the central directory. */
public class ZipCrcTest {
	static File zip(String name) throws Exception {
		File f = File.createTempFile("zcrc", ".zip");
		f.deleteOnExit();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			ZipEntry e = new ZipEntry(name);
			// A fixed modification time keeps two archives with the same name byte for byte equal.
			e.setTime(946684800000L);
			z.putNextEntry(e);
			z.write("same content".getBytes());
		}
		return f;
	}

	/** Same for identical zips, changes with an entry's name, a 10-byte file throws ZipException. */
	@Test
	public void crc() throws Exception {
		long a = ZipCrc.getCrc(zip("a.txt"));
		assertEquals(a, ZipCrc.getCrc(zip("a.txt")));
		assertNotEquals(a, ZipCrc.getCrc(zip("b.txt")));
		File s = File.createTempFile("short", ".zip");
		s.deleteOnExit();
		// Ten zero bytes are too short to hold the 22-byte end-of-central-directory record, and
		// getCrc throws ZipException.
		Files.write(s.toPath(), new byte[10]);
		assertThrows(ZipException.class, () -> ZipCrc.getCrc(s));
	}
}
