/*
 * Persists a subclass's state as one byte blob in record 1 of a named MIDP record store. load()
 * and save() each open the store, hand a data stream to the subclass's readData or writeData, and
 * close the store again. Any exception is printed and swallowed. A store with no records first
 * gets an empty record 1, and that call then reads or writes nothing.
 */
package tube42.lib.store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public abstract  class RecordStoreBase
{
	private boolean needsLoad;
	private String storeName;

	protected RecordStoreBase(String storeName)
	{
		this.storeName = storeName;
		needsLoad = true;
	}

	public final void load()
	{
		RecordStore rs = null;
		try
		{
			rs = openStore();
			// openStore returns null when it has just added the empty first record, so there is
			// nothing to read yet.
			if(rs == null) return;

			// Record ids start at 1. An empty record comes back as null and leaves the subclass
			// state untouched.
			byte data[] = rs.getRecord(1);
			if(data == null) return;

			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(bais);

			readData(in);

			in.close();
			bais.close();
		}
		catch(Exception exc)
		{
			System.out.println("[RS.load] " + exc);
		}
		finally
		{
			// This runs after the early returns and after errors too, so the store is always
			// closed and the load counts as done.
			closeStore(rs);
			needsLoad = false;
		}
	}

	public final void save()
	{
		RecordStore rs = null;
		try
		{
			rs = openStore();
			if(rs == null) return;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baos);
			writeData(out);
			out.close();
			baos.close();
			byte[] blob = baos.toByteArray();
			// Overwrites record 1 in place instead of adding a new record.
			rs.setRecord(1, blob, 0, blob.length);
		}
		catch(Exception exc)
		{
			System.out.println("[RS.save] " + exc);
		}
		finally
		{
			closeStore(rs);
		}
	}


	/**
	 * Subclasses must read fields in the same order that writeData writes them.
	 */
	protected abstract void readData(DataInputStream in);
	protected abstract void writeData(DataOutputStream out);


	// a newly created store gets an empty first record and is reported as null
	private RecordStore openStore() throws RecordStoreException
	{
		RecordStore rs = RecordStore.openRecordStore(storeName, true);
		if(rs.getNumRecords() == 0)
		{
			rs.addRecord(null, 0, 0);
			closeStore(rs);
			return null;
		}
		else return rs; 
	}

	private static void closeStore(RecordStore rs)
	{
		try
		{
			if(rs != null) rs.closeRecordStore();
		}
		catch(Exception exc)
		{
			System.out.println("[RS.load] " + exc);
		}
	}
}
