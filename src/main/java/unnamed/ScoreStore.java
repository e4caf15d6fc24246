/*
 * Keeps one integer score per slot in a persistent MIDP record store. The constructor opens or
 * creates the store and, when it has no records, seeds it with zero scores so that saveScore can
 * overwrite slots with setRecord. loadScore reads a slot back, and close releases the store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreStore
{
    private RecordStore store    = null;
    /**
     * Read only when the constructor runs, so changing it afterwards has no effect on the store
     * already opened.
     */
    public String storeName = "scores";

    public ScoreStore()
    {
		try
		{
			store = RecordStore.openRecordStore( storeName, true );
			if (store.getNumRecords() == 0)
			{
				//	Add a blank (zero) score record per stage, plus one.

				ByteArrayOutputStream scoreStream;
				scoreStream 			  = new ByteArrayOutputStream();  // Output to byte array
				DataOutputStream 	dataOut = new DataOutputStream( scoreStream );  // Write to byte array

				try
				{
					dataOut.writeInt( 0 );  // Write blank score
				}
				catch (IOException e)
				{
				}

				// Each record is the 4-byte big-endian form of the int, as
				// DataOutputStream.writeInt writes it.
				byte dataArray[] = scoreStream.toByteArray();
				// A newly created store numbers its records from 1, so this creates slots 1
				// through stageCount + 1, the record numbers saveScore and loadScore take.
				for( int k=1; k<= Resources.stageCount+1; k++ )
				    store.addRecord( dataArray, 0, dataArray.length );
            }
		}
		catch (RecordStoreException e)
		{
			;
		}
    }

    //-------------------------------------------------------------------------
    // close
    //-------------------------------------------------------------------------

    public final void close()
    {
		try
		{
			store.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
		}
    }

    //-------------------------------------------------------------------------
    // saveScore
    //-------------------------------------------------------------------------

    public final void saveScore( int value , /* score to be written */
                      int slot   /* record number */)
    {
		ByteArrayOutputStream 	scoreStream;
		DataOutputStream 		dataOut;

		scoreStream = new ByteArrayOutputStream();
		dataOut = new DataOutputStream( scoreStream );

		try
		{
			dataOut.writeInt( value );  // Write score number
		}
		catch (IOException e)
		{
		    System.out.println( e );
			e.printStackTrace();
		}

		byte[] dataArray = scoreStream.toByteArray();

		try
		{
			// setRecord only replaces an existing record; a slot that was never added raises a
			// RecordStoreException, which is printed and leaves the store unchanged.
			store.setRecord( slot, dataArray, 0, dataArray.length );
		}
		catch (RecordStoreException e)
		{
		    System.out.println( e );
			e.printStackTrace();
		}
    }

    //-------------------------------------------------------------------------
    // loadScore
    //-------------------------------------------------------------------------

    public final int loadScore( int slot )
    {
		int value	= 0;

		try		// Get data from storage
		{
		    ByteArrayInputStream scoreStream;
		    DataInputStream dataIn;
		    byte[] record = store.getRecord( slot );  // Get record from store

		    scoreStream = new ByteArrayInputStream( record );
		    dataIn = new DataInputStream( scoreStream );

			// A missing slot, or a record shorter than four bytes, throws and is caught, so the
			// method returns 0, the same as a stored zero score.
			value = dataIn.readInt();
		}
		catch (InvalidRecordIDException e)
		{
				;
		}
		catch (Exception e)
		{
				;
		}
		return value;
    }
}
