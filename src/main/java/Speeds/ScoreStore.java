package Speeds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
* Manages the Record Store that contains the current scores and appropriate utilities for getting
* and setting the data from the phone memory
*/
public class ScoreStore implements RecordFilter, RecordComparator {
	/**
	 * Each record is an int score followed by a writeUTF name. Every reader here relies on that
	 * order.
	 */
	private RecordStore store = null;
	protected RecordEnumeration enumeration = null;
	public static String currentName = null;
	int maxRecords = 5;
	
	public ScoreStore() {
		try {
			store = RecordStore.openRecordStore("scores", true);
			// This enumeration is kept updated with adds and deletes, so findBestRecordId can
			// reuse it after reset().
			enumeration = store.enumerateRecords(null, null, true);
		} catch(RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
		}
	}
	
	/**
	* RecordFilter matching criterion for the current name only
	* @param criteria The record in byte form that is being checked
	* @return boolean states if the username on the record being compared to the current score name
	*/
	public boolean matches(byte[] criteria) throws IllegalArgumentException {
		// With no current name, no record matches.
		if (currentName == null) return false;
		
		ByteArrayInputStream byteStream = new ByteArrayInputStream(criteria);
		DataInputStream dataStream = new DataInputStream(byteStream);
		String name = null;
		
		try {
			dataStream.readInt(); // Score
			name = dataStream.readUTF();
		} catch(EOFException eofe) {
			System.out.println(eofe);
			eofe.printStackTrace();
		} catch (IOException ioe) {
			System.out.println(ioe);
			ioe.printStackTrace();
		}
		// If the name could not be read, name stays null and the record does not match.
		return (currentName.equals(name));
	}
	
	/**
	* RecordComparator order of records by score. Used by high score enumerator.
	* @param r1 byte[] of data for the first record to compare
	* @param r2 byte[] of data for the second record to compare
	* @return int indicates order i.e. <b>-1</b> = <i>r1 preceeds r2</i>, <b>1</b> = <i>r2 preceeds r1</i>, <b>0</b> = <i>==</i>
	*/
	public int compare(byte[] r1, byte[] r2) {
		ByteArrayInputStream byteStream1 = new ByteArrayInputStream(r1);
		DataInputStream dataStream1 = new DataInputStream(byteStream1);
		ByteArrayInputStream byteStream2 = new ByteArrayInputStream(r2);
		DataInputStream dataStream2 = new DataInputStream(byteStream2);
		int score1 = 0;
		int score2 = 0;
		
		try {
			score1 = dataStream1.readInt(); // Score
			score2 = dataStream2.readInt();
		} catch(EOFException eofe) {
			System.out.println(eofe);
			eofe.printStackTrace();
		} catch (IOException ioe) {
			System.out.println(ioe);
			ioe.printStackTrace();
		}
			
		// Sorts ascending, lowest score first. A record whose score cannot be read counts as 0.
		if (score1 < score2) return -1;
		else if (score1 > score2) return 1;
		else return 0;
	}

	/**
	* Add a RecordStore entry into the database while enforcing a maximum number based on the maxRecords field
	* @param score The integer based game score to check
	* @param name The string based player name to check
	*/
	public void addScore(int score, String name) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(byteStream);
		
		try {
			// Write the values into a byte array
			dataStream.writeInt(score); // Score
			dataStream.writeUTF(name);
		} catch (IOException ioe) {
			System.out.println(ioe);
			ioe.printStackTrace();
		}
		
		// Drop the lowest score when the store is full, then add the byte array
		byte[] record = byteStream.toByteArray();
		try {
			// When 5 or more records exist, the lowest is removed first, so the store keeps at
			// most 5.
			if (store.getNumRecords() > maxRecords-1) {
				deleteRecord(findBestRecordId(1));
			}
			store.addRecord(record, 0, record.length);
		} catch(RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
		}
		
	}
	
	/**
	* Add a RecordStore entry into the database
	* @param score The integer based game score to check
	* @param name The string based player name to check
	*/
	public void appendScore(int score, String name) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(byteStream);
		
		try {
			// Write the values into a byte array
			dataStream.writeInt(score); // Score
			dataStream.writeUTF(name);
		} catch (IOException ioe) {
			System.out.println(ioe);
			ioe.printStackTrace();
		}
		
		// Add the byte array to the RecordStore
		byte[] record = byteStream.toByteArray();
		try {
			store.addRecord(record, 0, record.length);
		} catch(RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
		}
		
	}
	
	/**
	* Delete a RecordStore entry from the database
	* @param id The integer id of the record
	*/
	public void deleteRecord(int id) {
		try {
			store.deleteRecord(id);
		} catch(RecordStoreException rse) {
			rse.printStackTrace();
		}
	}
	
	/**
	* Delete the records with ids 12 and 13 from the database
	*/
	public void deleteReserved() {
		try {
			// The exception ends the loop, so if id 12 is missing, id 13 is not deleted.
			for (int i = 12; i < 14; i++) store.deleteRecord(i);
		} catch(RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
		}
	}
	
	private String formatRecords(RecordEnumeration enumerator) {
		String list = "";
		
		try {
			while (enumerator.hasNextElement()) {
				
				int id = enumerator.nextRecordId();
				ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(id));
				DataInputStream dataStream = new DataInputStream(byteStream);
				
				try {
					int score = dataStream.readInt();
					String name = dataStream.readUTF();
					// The score is shown as h:m:s. For example, 3725 gives "1:2:5".
					list += name + "     " + (score / 3600) + ":" + (score % 3600 / 60) + ":" + (score % 60) + "\n";
				} catch(EOFException eofe) {
					list = "No Data";
					System.out.println(eofe);
					eofe.printStackTrace();
				}
			}
		} catch(RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
		} catch (IOException ioe) {
			System.out.println(ioe);
			ioe.printStackTrace();
		}
		// The enumeration is kept updated, so it is released once read.
		enumerator.destroy();
		return list;
	}
	
	/**
	* Return a list of records from the stored highscores set
	* @return String the highscore values from the database, sorted by score with no filter
	*/
	public String getScores() {
		String list = "";
		try {
			list = formatRecords(store.enumerateRecords(null, this, true));
		} catch(RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
		}
		return list;
	}
	
	/**
	* Return a list of records from the stored highscores set for the current name
	* @return String the highscore values from the database, filtered by currentName and sorted by score
	*/
	public String getScoresFiltered(String key) {
		String list = "";
		try {
			// Filtering uses the static currentName through matches().
			list = formatRecords(store.enumerateRecords(this, this, true));
		} catch(RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
		}
		return list;
	}
		
	/**
	* Return the record id of the highest or lowest scoring record
	* @param sort 0 = highest, 1 = lowest
	* @return int The record id of the matching score, or 0 if none was found
	*/
	public int findBestRecordId(int sort) {
		int bestId = 0;
		int last;
		int score = 0;
		
		// Start values: 0 when searching for the highest, 99999999 when searching for the lowest.
		// A result of 0 means no record was read, since record ids start at 1.
		if (sort == 0) last = 0;
		else last = 99999999;
		
		try {
			enumeration.reset();
			while (enumeration.hasNextElement()) {
				
				int id = enumeration.nextRecordId();
				ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(id));
				DataInputStream dataStream = new DataInputStream(byteStream);
				
				try {
					score = dataStream.readInt();
					// Reading the name makes a truncated record throw EOF, so that record is
					// skipped.
					dataStream.readUTF();
					if (sort == 1) {
						// Ties take the later record
						if (last >= score) {
							last = score;
							bestId = id;
						}
					}
					else if (sort == 0) {
						if (last < score) {
							last = score;
							bestId = id;
						}
					}					
				} catch(EOFException eofe) {
					System.out.println(eofe);
					eofe.printStackTrace();
				}
			}
		} catch(RecordStoreException rse) {
			rse.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return bestId;
	}
	
}
