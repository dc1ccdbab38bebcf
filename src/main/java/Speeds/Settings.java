package Speeds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
* Keeps the saved progress ("gameLevel", "gameTimeCount") in the phone memory, so that it outlives
* the MIDlet. Each record is a writeUTF key followed by an int value.
*/
public class Settings {
	private RecordStore store = null;

	public Settings() {
		try {
			store = RecordStore.openRecordStore("settings", true);
		} catch(RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
		}
	}

	/**
	* @return boolean states if any value has been saved
	*/
	public boolean exists() {
		try {
			return store.getNumRecords() > 0;
		} catch(RecordStoreException rse) {
			System.out.println(rse);
			return false;
		}
	}

	/**
	* @return boolean states if saved values are there for getInt to return
	*/
	public boolean load() {
		return exists();
	}

	/**
	* @param key The name the value was saved under
	* @return int The saved value, or 0 if none was saved under key
	*/
	public int getInt(String key) {
		int id = findRecordId(key);
		try {
			if (id != 0) {
				DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
				dataStream.readUTF();
				return dataStream.readInt();
			}
		} catch(RecordStoreException rse) {
			System.out.println(rse);
		} catch (IOException ioe) {
			System.out.println(ioe);
		}
		return 0;
	}

	/**
	* Store a value under a key for the first time
	*/
	public void saveInt(int value, String key) {
		byte[] record = toRecord(value, key);
		try {
			store.addRecord(record, 0, record.length);
		} catch(RecordStoreException rse) {
			System.out.println(rse);
		}
	}

	/**
	* Replace the value stored under a key
	*/
	public void updateInt(int value, String key) {
		byte[] record = toRecord(value, key);
		try {
			store.setRecord(findRecordId(key), record, 0, record.length);
		} catch(RecordStoreException rse) {
			System.out.println(rse);
		}
	}

	private byte[] toRecord(int value, String key) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(byteStream);
		try {
			dataStream.writeUTF(key);
			dataStream.writeInt(value);
		} catch (IOException ioe) {
			System.out.println(ioe);
		}
		return byteStream.toByteArray();
	}

	/**
	* @return int The record id holding key, or 0 if none does (record ids start at 1)
	*/
	private int findRecordId(String key) {
		try {
			RecordEnumeration enumerator = store.enumerateRecords(null, null, false);
			while (enumerator.hasNextElement()) {
				int id = enumerator.nextRecordId();
				DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
				if (key.equals(dataStream.readUTF())) return id;
			}
		} catch(RecordStoreException rse) {
			System.out.println(rse);
		} catch (IOException ioe) {
			System.out.println(ioe);
		}
		return 0;
	}
}
