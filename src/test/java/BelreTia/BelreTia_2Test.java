/*
 * Checks BelreTia_2's SHA-512 and SHA-256 helpers against fixed lowercase hex digests of "abc",
 * then drives validateSerialKey through each of its return codes. The serial tests take the file's
 * checksum with sha256File only after the file is fully written, so validateSerialKey receives a
 * matching checksum unless a test alters it.
 */
package BelreTia;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BelreTia_2Test {

	/**
	 * A fresh directory is created before each test and deleted afterwards, so file names never
	 * clash between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void sha512StringGivesLowercaseHex(){
		assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
				+ "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", BelreTia_2.sha512String("abc"));
	}

	@Test
	public void sha256FileGivesLowercaseHex() throws Exception {
		File file = folder.newFile("abc.txt");
		Files.write(file.toPath(), "abc".getBytes("US-ASCII"));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", BelreTia_2.sha256File(file.getPath()));
	}

	@Test
	public void validateSerialKeyFindsOnlyStoredSerials() throws Exception {
		String path = new File(folder.getRoot(), "test.keys").getPath();
		//same empty credentials as validateSerialKey, which shares this open database
		Connection connection = DriverManager.getConnection("jdbc:ucanaccess://" + path + ";newDatabaseVersion=V2010", "", "");
		// A SHA-512 digest in hex is 128 characters, so one stored hash fits the column exactly.
		connection.createStatement().execute("CREATE TABLE Hash (SerialHash VARCHAR(128))");
		PreparedStatement insert = connection.prepareStatement("INSERT INTO Hash (SerialHash) VALUES (?)");
		insert.setString(1, BelreTia_2.sha512String("AAAA-1111TestApp"));
		insert.executeUpdate();
		connection.close();
		// The checksum is taken after close so it covers the database as written to disk.
		String checkSum = BelreTia_2.sha256File(path);

		assertEquals(0, BelreTia_2.validateSerialKey(path, checkSum, "AAAA-1111TestApp"));
		assertEquals(-3, BelreTia_2.validateSerialKey(path, checkSum, "BBBB-2222TestApp"));
	}

	@Test
	public void validateSerialKeyRejectsBadFiles() throws Exception {
		File file = folder.newFile("plain.keys");
		Files.write(file.toPath(), "not an Access database".getBytes("US-ASCII"));
		String checkSum = BelreTia_2.sha256File(file.getPath());

		assertEquals(-1, BelreTia_2.validateSerialKey(new File(folder.getRoot(), "missing.keys").getPath(), checkSum, "AAAA"));
		// Every occurrence of the first character becomes 'x', which hex never contains, so the
		// checksum cannot match.
		assertEquals(-2, BelreTia_2.validateSerialKey(file.getPath(), checkSum.replace(checkSum.charAt(0), 'x'), "AAAA"));
		// With a matching checksum, a file that is not an Access database yields -4.
		assertEquals(-4, BelreTia_2.validateSerialKey(file.getPath(), checkSum, "AAAA"));
	}
}
