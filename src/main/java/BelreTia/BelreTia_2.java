package BelreTia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

public class BelreTia_2 {

	public static String sha512String(String input) {
		String sha512String = null;
		try{
			MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
			// The bytes use the platform default charset, so a serial with non-ASCII characters
			// can hash differently on another machine.
			sha512.update(input.getBytes());

			byte byteData[] = sha512.digest();

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < byteData.length; i++) {
				// Adding 0x100 forces three hex digits so substring(1) keeps exactly two, with a
				// leading zero; byte 0x0a gives "10a", then "0a", and byte -1 gives 0x1ff, then
				// "ff".
				sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
			}

			sha512String = sb.toString();
			
			return sha512String;
		}catch(NoSuchAlgorithmException nsae){
			nsae.printStackTrace();
		}

		return sha512String;
	}
	
	public static String sha256File(String nameOfFile){
		FileInputStream inputStream = null;
		MessageDigest sha256 = null;
		
		byte[] dataBytes = new byte[1024];
		int bytesRead = 0;
		
		try {
			inputStream = new FileInputStream(new File(nameOfFile));
			sha256 = MessageDigest.getInstance("SHA-256");
			
			while((bytesRead = inputStream.read(dataBytes)) != -1){
				sha256.update(dataBytes, 0, bytesRead);
			}
			
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		byte byteData[] = sha256.digest();
			
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < byteData.length; i++) {
			sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
		}
	
		return sb.toString();
	}
	
	/**
	 * Returns 0 when found, -1 for a missing file, -2 for a checksum mismatch, -3 for an unknown
	 * serial, and -4 for a driver or database error.
	 */
	public static int validateSerialKey(String pathOfFile,String checkSum,String serial){
		//file reading error - file not existing
		File file = new File(pathOfFile);
		if(!file.exists()){
			return -1;
		}
		
		//file reading error - hash check failed
		String checkSumOfFile = sha256File(pathOfFile);
		// The comparison is case-sensitive, so the expected checksum must be lowercase hex, as
		// built by sha256File.
		if(!checkSumOfFile.equals(checkSum)){
			return -2;
		}
		
		//file reading error - driver not found
		boolean serialKeyCorrect = false;
		Connection connection;
		try{
			Class.forName("net.ucanaccess.jdbc.UcanaccessDriver");
		}catch(ClassNotFoundException e){
			JOptionPane.showMessageDialog(null, "UCanAccess driver not found!");
			return -4;
		}
		
		try {
			//connect to the 'Hash' table in the serial database
			connection = DriverManager.getConnection("jdbc:ucanaccess://" + pathOfFile, "", "");
			PreparedStatement preparedStatement = connection.prepareStatement("SELECT * FROM Hash WHERE SerialHash = ?");
			// The table holds lowercase SHA-512 hex of each serial, not the serial itself.
			preparedStatement.setString(1, sha512String(serial));
			ResultSet rs = preparedStatement.executeQuery();
			
			//if serial key is found set boolean value to true
			if(rs.next()){
				serialKeyCorrect = true;
			}
			
			//after everything close resources
			rs.close();
			preparedStatement.close();
			connection.close();
			
			//serial key not found
			if(!serialKeyCorrect){
				return -3;
			}
			else{
				return 0;
			}
			
		} catch (SQLException e) {
			//file reading error - reading from database failed
			e.printStackTrace();
			return -4;
		}
		
    }
	
	public static void main(String[] args){
		String file = "serial.keys"; //path of the serial keys file
		String fileChecksum = "99289687ce3fcb481233c9d501f98b7355b1e9e94942d4fa03cea894ab969217"; //sha-256 hash of the serial keys file
		String idString = "MyTestApp"; //program id string
		// On cancel this is null, and the concatenation below then hashes "null" followed by the
		// id.
		String serial = JOptionPane.showInputDialog("Please input your serial key: "); //serial number typed in by the user
		// Appending the program id makes the same serial hash differently for each application.
		int result = validateSerialKey(file,fileChecksum,serial+idString);
		//show results
		if(result == 0){
			JOptionPane.showMessageDialog(null, "Serial key found!");
		}
		if(result == -1){
			JOptionPane.showMessageDialog(null, "File not found!");
		}
		if(result == -2){
			JOptionPane.showMessageDialog(null, "Hash check failed!");
		}
		if(result == -3){
			JOptionPane.showMessageDialog(null, "Serial key not found!");
		}
		if(result == -4){
			JOptionPane.showMessageDialog(null, "File reading error!");
		}
		
	}

}
