/*
 * Keeps a high-score table in the RMS record store "Temp1", which is opened or created on
 * construction. saveScore asks shouldKeepScore, which enumerates the records sorted by compare
 * with the highest score first and passes them to beatsStoredScore. That method accepts the score
 * when fewer than five records exist or when it is higher than at least one stored score. An
 * accepted score is appended as a new record, and the store is closed afterwards; a rejected score
 * returns before the close.
 */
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

public final class ResultCanvas
  implements RecordComparator, RecordFilter
{
  
  private RecordStore recordStore = null;
  private String storeName = "Temp1";
  private static String lastName = null;
  
  /**
   * Rejects every record; shouldKeepScore passes null as the filter, so this method is not used
   * there.
   */
  public final boolean matches(byte[] candidate)
  {
    return false;
  }
  
  // Sorts records by their leading score, highest first.
  public final int compare(byte[] first, byte[] second)
  {
    ByteArrayInputStream firstBytes = new ByteArrayInputStream(first);
    DataInputStream firstData = new DataInputStream(firstBytes);
    ByteArrayInputStream secondBytes = new ByteArrayInputStream(second);
    DataInputStream secondData = new DataInputStream(secondBytes);
    // If either record is too short to hold a score, it is compared as 0.
    long firstScore = 0L;
    long secondScore = 0L;
    try
    {
      firstScore = firstData.readLong();
      secondScore = secondData.readLong();
    }
    catch (EOFException e)
    {
      System.out.println(e);
      e.printStackTrace();
    }
    catch (IOException e)
    {
      System.out.println(e);
      e.printStackTrace();
    }
    if (firstScore > secondScore) {
      return -1;
    }
    if (firstScore < secondScore) {
      return 1;
    }
    return 0;
  }
  
  public ResultCanvas(MainCanvas mainCanvas)
  {
    try
    {
      recordStore = RecordStore.openRecordStore(storeName, true);
    }
    catch (RecordStoreException e)
    {
      System.out.println(e);
      e.printStackTrace();
    }
  }
  
  public final void saveScore(long score, String name, String info)
  {
    System.out.println("Addee" + score);
    // Rejected scores return here, before any record is written or the store is closed.
    if (!shouldKeepScore(score)) {
      return;
    }
    // Record layout read back by compare and beatsStoredScore: an 8-byte score, then name and info
    // as writeUTF strings with 2-byte length prefixes. Score 100, name "Al" and empty info give 8
    // + 4 + 2 = 14 bytes.
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    DataOutputStream dataStream = new DataOutputStream(byteStream);
    try
    {
      dataStream.writeLong(score);
      dataStream.writeUTF(name);
      dataStream.writeUTF(info);
      System.out.println("Addee");
    }
    catch (IOException e)
    {
      System.out.println(e);
      e.printStackTrace();
    }
    byte[] record = byteStream.toByteArray();
    try
    {
      System.out.println("adding ");
      recordStore.addRecord(record, 0, record.length);
    }
    catch (RecordStoreException e)
    {
      System.out.println(e);
      e.printStackTrace();
    }
    try
    {
      System.out.println("aaya hai");
      recordStore.closeRecordStore();
    }
    catch (RecordStoreException e)
    {
      System.out.println("Exeption hai resetscor me       " + e);
    }
  }
  
  /**
   * Reads each enumerated record in full (score, then the two strings) and sets found when the new
   * score is higher than any stored one; with at least five records it returns found, even when a
   * read fails partway.
   */
  private boolean beatsStoredScore(RecordEnumeration enumeration, long score)
  {
    boolean found = false;
    try
    {
      if (recordStore.getNumRecords() >= 5)
      {
        while (enumeration.hasNextElement())
        {
          int recordId = enumeration.nextRecordId();
          ByteArrayInputStream byteStream = new ByteArrayInputStream(recordStore.getRecord(recordId));
          DataInputStream dataStream = new DataInputStream(byteStream);
          try
          {
            long storedScore = dataStream.readLong();
            dataStream.readUTF();
            dataStream.readUTF();
            if (score > storedScore) {
              found = true;
            }
          }
          catch (EOFException e)
          {
            System.out.println("line no 272" + e);
            e.printStackTrace();
          }
        }
        return found;
      }
    }
    catch (RecordStoreException e)
    {
      System.out.println(e);
      e.printStackTrace();
      return found;
    }
    catch (IOException e)
    {
      System.out.println(e);
      e.printStackTrace();
      return found;
    }
    // Fewer than five stored scores: always keep the new one.
    return true;
  }
  
  /**
   * Returns false if the enumeration cannot be created, so the score is then not saved.
   */
  private boolean shouldKeepScore(long score)
  {
    boolean keep = false;
    try
    {
      RecordEnumeration enumeration = recordStore.enumerateRecords(null, this, true);
      keep = beatsStoredScore(enumeration, score);
      enumeration.destroy();
    }
    catch (RecordStoreException e)
    {
      System.out.println("Problem In printscore" + e);
      e.printStackTrace();
    }
    return keep;
  }
}
