/*
 * Looks up words and entries in a dictionary spread over several files: a header file read by
 * open, an index.dat of sampled keys, word files named with "w", content files named with "c", and
 * strip files named with "s" that hold audio. open reads the header into the shared lexicon record
 * and builds blockIndex. search narrows blockIndex to a word range [searchLow, searchHigh], then
 * locateEntry refines it to a list position, and a 10-word window is filled; nextPage and prevPage
 * slide that window. select, moveUp and moveDown render one entry into state.output through
 * readCompressed and decodeStream and fetch its audio pointer for playAudio. Every byte read is
 * first XORed through xorDecode with the key table taken from the header, so open must succeed
 * before anything else is called.
 */
import java.io.InputStream;
import java.util.Vector;

public final class WordSearcher {

 /**
  * Shared singleton that holds the lexicon record and the cursor fields (listStart, entryIndex,
  * flags, audioPointer) that these methods read and update.
  */
 private Ime state = null;
 private ConstantHolder constants = null;
 private Utf16Codec decoder = null;

 private FileStore indexFile = null;
 private FileStore entryFile = null;
 private FileStore wordFile = null;
 private FileStore charFile = null;
 private FileStore stripFile = null;
 /**
  * Current page of up to ten words. It stays null until load or search runs, so the paging and
  * select methods need one of those first.
  */
 private StringBuffer window[];

 /**
  * 100-byte scratch area that receives each word's UTF-16 bytes. readRecord, readWordChunk and the
  * key comparison in search all overwrite it, so a caller must use its contents before the next
  * read.
  */
 private byte buffer[] = null;
 /**
  * Number of words between two sampled keys in index.dat, read from its second 4-byte field.
  */
 private int rowStride = 0;
 private Vector blockIndex;
 private byte indexData[] = null;
 /**
  * Word-index range [searchLow, searchHigh] that search sets for locateEntry; readRecord also
  * counts its positions from searchLow.
  */
 private long searchHigh = 0;
 private long searchLow = 0;
 /**
  * headChunk holds scale-byte text offsets for the words from searchLow onward, and tailChunk
  * holds the text those offsets point into. Both are set by locateEntry and dropped at the end of
  * every search and page move.
  */
 private byte headChunk[] = null;
 private byte tailChunk[] = null;
 private byte textBuffer[] = null;
 /**
  * Audio bytes of the selected entry. Each new selection clears it, and playAudio loads it only
  * when it is needed.
  */
 private byte amrData[] = null;

 /**
  * File offset of tailChunk[0], which readRecord subtracts to turn a file offset into an index
  * into tailChunk.
  */
 private long chunkBase = 0;


 public WordSearcher()
 {
  this.state =  Ime.getInstance();
  this.constants = ConstantHolder.getInstance();
  this.decoder =  Utf16Codec.getInstance();

  this.buffer = new byte[100];
  this.blockIndex = new Vector();
 }

 /**
  * Returns true only when the header reports a non-zero word count (lexicon.base). It closes any
  * index file left open by an earlier call.
  */
 public final boolean open(String str)
 {
  if (str == null) return false;

  String filePath = new String(str);

  if (indexFile != null)
  {
   indexFile.close2();
   indexFile = null;
  }

  indexFile = new FileStore();

  if (!indexFile.checkDataExists(filePath))
  {
   return false;
  }

  // On any failure loadHeader sets lexicon.base to 0, so the check at the end of this method
  // rejects the file.
  loadHeader(state.lexicon, filePath);

  state.entryIndex = 0;
  state.listStart = 0;
  state.flags = 0;
  state.countA = 0;
  // Whenever loadHeader reaches the end of its 'A' branch it has raised offset to at least 1120,
  // so in that case the key index is always loaded.
  state.countA = state.lexicon.offset;
  state.audioPointer = 0;
  if (state.lexicon.size != 0) state.audioPointer = state.lexicon.size;

  if (state.countA != 0)
  {
   loadIndex(state.lexicon);
  }

  if (state.lexicon.base == 0) return false;
  else return true;
 }

 /**
  * Returns the header's first field truncated to int.
  */
 public final int getPosition()
 {
  return (int) state.lexicon.start;
 }

 /**
  * Reads word 0 with its markers removed and searches for it, which yields the first page of the
  * list.
  */
 public final StringBuffer[] load()
 {
  state.chars = null;

  state.chars = new char[50];

  state.listStart = 0;

  StringBuffer buf = new StringBuffer();
  int baseOffset = 0;
  int copyLen = readWordChunk(state.lexicon, baseOffset, true);
  Utf16Codec.appendUtf16(buf, buffer, copyLen);

  // Setting listStart to -1 makes sure the position found by search differs from oldPos, so search
  // builds a fresh window instead of returning the old one, which is null on the first call.
  state.listStart = -1;

  return search(buf);
 }

 /**
  * Moves the window down one word: slots shift up by one, and the last slot gets word listStart+9.
  * Returns null at the end of the list.
  */
 public final StringBuffer[] nextPage()
 {
  int idx = 0;

  // Stops once the window already shows the last words. For example, with base=25 and ten slots,
  // listStart can reach at most 15, which shows words 15 to 24.
  if (state.listStart >= state.lexicon.base - window.length)
   return null;

  state.listStart++;

  for (idx = 0; idx < window.length-1; idx++)
  {
   window[idx] = window[idx+1];
  }

  window[idx] = null;

  window[idx] = new StringBuffer();

  int count;

  // search and every page move clear the cached chunks before returning, so readRecord normally
  // returns 0 here and the word is read from its word file.
  count = readRecord(state.lexicon, state.listStart+idx);

  if (count != 0 )
  {
   Utf16Codec.appendUtf16(window[idx], buffer, count);
  }
  else
  {
   count = readWordChunk(state.lexicon, state.listStart + idx, true);

   Utf16Codec.appendUtf16(window[idx], buffer, count);
  }

  // Dropping the chunks frees their memory between user actions.
  headChunk = null;
  tailChunk = null;
  System.gc();

  return window;
 }

 /**
  * Moves the window up one word: slots shift down by one, and slot 0 gets the word at the new
  * listStart.
  */
 public final StringBuffer[] prevPage()
 {
  int idx = 0;

  if (state.listStart <= 0) return null;

  state.listStart--;

  for (idx = window.length-1; idx > 0; idx--)
  {window[idx] = window[idx-1]; }

  window[0] = null;

  // idx is 0 after the loop, so this fills window[0].
  window[idx] = new StringBuffer();

  int count = 0;
  count = readRecord(state.lexicon, state.listStart);

  if (count != 0 ) Utf16Codec.appendUtf16(window[0], buffer, count);

  else
  {
   count = readWordChunk(state.lexicon, state.listStart, true);

   Utf16Codec.appendUtf16(window[0], buffer, count);
  }

  headChunk = null;
  tailChunk = null;
  System.gc();

  return window;
 }

 /**
  * Finds the list position of the query and returns a ten-slot window starting there. If the
  * position has not changed, it returns the existing window without reading anything.
  */
 public final StringBuffer[] search(StringBuffer query)
 {
  int startIdx = 0;
  int endIdx = 0;
  int midIdx = 0;
  long matchDelta = 0;

  System.gc();

  long f = Runtime.getRuntime().freeMemory();
  long t = Runtime.getRuntime().totalMemory();

  System.out.print(f);
  System.out.print(t);

  state.chars = null;

  state.chars = new char[50];

  int maxLen;
  // Copying at most 48 chars into the fresh 50-char array leaves at least two zero chars after the
  // key, and these end it for the compare routines.
  if (query.length() > 48) maxLen = 48;
  else maxLen = query.length();

  for (int i = 0; i < maxLen; i++) state.chars[i] = query.charAt(i);

  long oldPos = state.listStart;

  f = Runtime.getRuntime().freeMemory();
  t = Runtime.getRuntime().totalMemory();

  System.out.print(f);
  System.out.print(t);

  startIdx = 0;
  // The binary search reads element midIdx immediately, so blockIndex must hold at least one
  // entry.
  endIdx = blockIndex.size();
  midIdx = endIdx / 2;

  // binary search over the block index; -1 means "inside a block range",
  // -2 "before the first block", -3 "after the last block"
  while (true)
  {
   IndexEntry pair = (IndexEntry) blockIndex.elementAt(midIdx);

   // The key length is clipped so that a zero terminator stays in buffer after clearBytes, and so
   // that the copy never runs past indexData.
   int blockLen = pair.textEnd - pair.textStart;
   if (blockLen > buffer.length - 2) blockLen = buffer.length - 2;
   if (blockLen > indexData.length - pair.textStart) blockLen = indexData.length - pair.textStart;
   Utf16Codec.clearBytes(buffer);

   if (blockLen > 0) Utf16Codec.copyBytes(buffer, 0, indexData, pair.textStart, blockLen);

   // From the branches below, -1 means the query sorts before this key, 0 means equal, and
   // anything else means after.
   int cmpResult = decoder.compareNormalized(state.chars, buffer);

   // Once one candidate remains, this picks the pair of adjacent sampled keys that brackets the
   // query. For example, with keys at words 0, 100 and 200, a query after key 100 but before key
   // 200 sets searchLow=100 and searchHigh=200.
   if (startIdx >= endIdx-1)
   {
    if (0 == cmpResult)
    {
     searchHigh = pair.wordIndex;
     searchLow = midIdx > 0 ? ((IndexEntry) blockIndex.elementAt(midIdx-1)).wordIndex : 0;
     matchDelta = -1;
    }
    else if (-1 == cmpResult)
    {
     if (midIdx > 0)
     {
      searchHigh = pair.wordIndex;
      searchLow = ((IndexEntry) blockIndex.elementAt(midIdx-1)).wordIndex;
      matchDelta = -1;
     }
     else matchDelta = -2;
    }
    else if (midIdx < blockIndex.size()-1)
    {
     searchLow = pair.wordIndex;
     searchHigh = ((IndexEntry) blockIndex.elementAt(midIdx+1)).wordIndex;
     matchDelta = -1;
    }
    else matchDelta = -3;

    break;
   }

   // On an exact key match the range runs from the previous sampled word to this one, so
   // locateEntry can still find earlier words that compare equal.
   if (0 == cmpResult)
   {
    searchHigh = pair.wordIndex;
    searchLow = midIdx > 0 ? ((IndexEntry) blockIndex.elementAt(midIdx-1)).wordIndex : 0;
    matchDelta = -1;
    break;
   }

   if (-1 == cmpResult)
   {
    endIdx = midIdx;
    midIdx = (startIdx + endIdx) / 2;
   }
   else
   {
    startIdx = midIdx;
    midIdx = (midIdx + endIdx) / 2;
   }
  }

  long loc = matchDelta;

  f = Runtime.getRuntime().freeMemory();
  t = Runtime.getRuntime().totalMemory();

  if (loc >= 0)
  {
   loc = locateEntry(state.lexicon, true);
  }
  else if (loc == -1)
  {
   // -1 means the query lies inside [searchLow, searchHigh], so locateEntry loads that range and
   // binary-searches it.
   loc = locateEntry(state.lexicon, false);
  }

  f = Runtime.getRuntime().freeMemory();
  t = Runtime.getRuntime().totalMemory();

  f = Runtime.getRuntime().freeMemory();
  t = Runtime.getRuntime().totalMemory();

  // -2 means the query sorts before every key, so the list starts at word 0. -3 means it sorts
  // after every key, so the list shows the last ten words.
  if (loc == -2) state.listStart = 0;
  else if (loc == -3)
  {
   state.listStart = Math.max(state.lexicon.base - 10, 0);
  }
  else state.listStart = loc;

  if (state.listStart == oldPos)
  {
   headChunk = null;
   tailChunk = null;
   state.chars = null;
   System.gc();

   return window;
  }

  if (window != null)
  {
   for (int j=0; j<window.length; j++) window[j] = null;
   window = null;
  }

  window = new StringBuffer[10];

  long baseOffset = state.listStart;
  int count = 0;
  int i = 0;

  // Slots are filled first from the cached chunks, until readRecord returns 0 because the position
  // lies beyond the cached offsets.
  for (; i<10 && (count = readRecord(state.lexicon, baseOffset+i) ) != 0; i++)
  {
   window[i] = new StringBuffer();
   Utf16Codec.appendUtf16(window[i], buffer, count);
  }

  // The rest of the slots come from the word files and stop at the last word, so slots past the
  // end stay null. For example, with base=25 and listStart=20, slots 0 to 4 are filled and slots 5
  // to 9 stay null.
  for (; i < 10 && baseOffset+i != state.lexicon.base; i++)
  {
   window[i] = new StringBuffer();
   count = readWordChunk(state.lexicon, baseOffset+i, true);
   Utf16Codec.appendUtf16(window[i], buffer, count);
  }

  headChunk = null;
  tailChunk = null;
  System.gc();

  return window;
 }

 /**
  * Selects the previous entry, rebuilds state.output from the word file (blockNo -1) and refreshes
  * the audio pointer. Returns false at entry 0.
  */
 public final boolean moveUp()
 {
  if (state.entryIndex > 0)
  {
   state.entryIndex--;
   if (state.output != null)
   {
    state.output = null;
    System.gc();
   }

   state.output = new StringBuffer();

   renderEntry(-1);

   // Clearing amrData makes playAudio load the audio of the new entry rather than replay the
   // previous one.
   amrData = null;
   System.gc();

   state.audioPointer = readSymbol(state.lexicon, state.entryIndex);

   return true;
  }
  return false;
 }

 public final boolean moveDown()
 {
  // The last entry that can be selected is base-1.
  if (state.entryIndex < state.lexicon.base - 1)
  {
   state.entryIndex++;
   if (state.output != null)
   {
    state.output = null;
    System.gc();
   }

   state.output = new StringBuffer();

   renderEntry(-1);

   amrData = null;
   System.gc();

   state.audioPointer = readSymbol(state.lexicon, state.entryIndex);

   return true;
  }

  return false;
 }

 /**
  * j is a slot of the current window, so the entry index is listStart+j. renderEntry(j) copies
  * that slot's text instead of reading the word again.
  */
 public final void select(int j)
 {
  System.gc();

  if (state.output != null)
  {
   state.output = null;
   System.gc();
  }

  state.output = new StringBuffer();

  state.entryIndex = state.listStart + j;

  renderEntry(j);

  amrData = null;
  System.gc();

  state.audioPointer = readSymbol(state.lexicon, state.entryIndex);
 }

 /**
  * Returns whether the current entry has a non-zero audio pointer.
  */
 public final boolean hasSelection()
 {
  boolean yes = false;
  if (state.audioPointer != 0) yes = true;

  return yes;
 }

 /**
  * Loads the audio of the current entry on first use and plays it with an "amr" player. Does
  * nothing when the pointer is 0.
  */
 public final void playAudio()
 {
  if (state.audioPointer != 0)
  {
   if (amrData == null) readSymbolBlock(state.lexicon, state.audioPointer);

   AudioPlayer p = new AudioPlayer("amr");

   InputStream is = AudioPlayer.toStream(amrData);

   p.createPlayer(is, "amr", 1);
   p.start();

   try
   {
    // The stream is closed right after start, and any error from closing is ignored.
    is.close();
   }
   catch (Exception te)
   {
   }
  }
 }

 /**
  * Closes every open file and drops the buffers. buffer and blockIndex are allocated only in the
  * constructor, so the instance needs to be constructed again to be used after this.
  */
 public final void release()
 {
  if (indexFile != null)
  {
   indexFile.close2();
   indexFile = null;
  }
  if (entryFile != null)
  {
   entryFile.close2();
   entryFile = null;
  }
  if (wordFile != null)
  {
   wordFile.close2();
   wordFile = null;
  }
  if (charFile != null)
  {
   charFile.close2();
   charFile = null;
  }
  if (stripFile != null)
  {
   stripFile.close2();
   stripFile = null;
  }

  buffer = null;
  blockIndex = null;
  textBuffer = null;
  amrData = null;
  headChunk = null;
  tailChunk = null;

  state.output = null;

  if (window != null)
  {
   int i;
   for (i=0; i<window.length; i++)
   {
    if (window[i] != null)
    {
     window[i] = null;
    }
   }
  }

  System.gc();
 }

 /**
  * Reads index.dat under the dictionary folder chosen in the settings. The file holds a 4-byte key
  * byte count, a 4-byte rowStride, and then the keys. One IndexEntry is built per sampled word,
  * recording the key's byte range and the word index.
  */
 private void loadIndex(ProfileRecord rec)
 {
  FileStore fis = new FileStore();
  if (!fis.checkDataExists(new StringBuffer("dict/").append(SettingsForm.getInstance().getFolderName()).append("/index.dat").toString())) return;

  InputStream is = null;

  byte indexLenBuf[] = new byte[4];
  byte rowCountBuf[] = new byte[4];

  try
  {
   is = fis.getInputStream();
   is.read(indexLenBuf, 0, 4);
   is.read(rowCountBuf, 0, 4);
  }
  catch (Exception te) { System.out.println(te.toString()); return; }

  int indexLen = (int) Utf16Codec.readLongLe(indexLenBuf);
  rowStride = (int) Utf16Codec.readLongLe(rowCountBuf);

  // A negative length or a stride that is not positive ends loading and leaves blockIndex empty.
  if (indexLen < 0 || rowStride <= 0) return;

  indexData = new byte[indexLen];

  try
  {
   is.read(indexData, 0, indexLen);
   is.close();
  }
  catch (Exception te) { System.out.println(te.toString()); return; }

  fis.close2();

  int dataStart = 0;
  int dataEnd = 0;

  long timel = rec.base;

  int idx = 0;

  long pos = rec.wordBlockStarts[idx++];

  // one entry every rowStride words; the keys in index.dat end with a UTF-16 ';'
  while (pos < timel)
  {
   IndexEntry indexEntry = new IndexEntry();

   // When the next sample passes the start of the next word block, it snaps back to that start, so
   // each block's first word is sampled. For example, with rowStride 100 and block starts 0 and
   // 250, the samples are 0, 100, 200, 250, 350 and so on.
   if (idx < rec.wordBlockCount && pos > rec.wordBlockStarts[idx])
   {
    pos = rec.wordBlockStarts[idx];
    idx++;
   }

   // Scans in 2-byte steps for ';' followed by a 0 byte, and stops at the end of the data if no
   // separator is found.
   for (dataEnd = dataStart; dataEnd + 1 < indexData.length && (indexData[dataEnd] != ';' || indexData[dataEnd+1] != 0); dataEnd+=2);

   indexEntry.textStart = dataStart;
   indexEntry.textEnd = dataEnd;
   indexEntry.wordIndex = pos;

   blockIndex.addElement(indexEntry);

   dataStart = dataEnd + 2;

   pos += (long) rowStride;

   // When the next sample would reach the last word, an extra entry for word base-1 is added with
   // the next key, so queries near the end still have an upper bound.
   if ((pos >= timel -1))
   {
    IndexEntry indexEntry2 = new IndexEntry();

    for (dataEnd = dataStart; dataEnd + 1 < indexData.length && (indexData[dataEnd] != ';' || indexData[dataEnd+1] != 0); dataEnd+=2);

    indexEntry2.textStart = dataStart;
    indexEntry2.textEnd = dataEnd;
    indexEntry2.wordIndex = timel -1;

    blockIndex.addElement(indexEntry2);
   }
  }
 }

 /**
  * Serves word pos from the cached chunks. Its two scale-byte offsets in headChunk mark its bytes
  * in tailChunk. Returns the byte count, capped at 100, or 0 when nothing is cached. For example,
  * with scale=4, searchLow=1000 and pos=1003, the offsets are read at bytes 12 and 16.
  */
 private int readRecord(ProfileRecord rec, long pos)
 {
  long begin=0;
  long end=0;

  int baseOffset = (int) (pos-searchLow)*rec.scale;

  if (headChunk != null && tailChunk != null)
  {
   // Two offsets must fit: baseOffset + 2*scale may not exceed the length of headChunk.
   if (baseOffset > headChunk.length - (rec.scale << 1)) return 0;

   begin = Utf16Codec.readLongN(headChunk, baseOffset, rec.scale);
   end = Utf16Codec.readLongN(headChunk, baseOffset+rec.scale, rec.scale);
   long copyLen = end-begin;

   if (copyLen > 100)
   {
    copyLen = 100;
   }

   Utf16Codec.clearBytes(buffer);

   baseOffset = (int) (begin-chunkBase);

   Utf16Codec.copyBytes(buffer, 0, tailChunk, baseOffset, (int) copyLen);

   return (int) copyLen;
  }

  return 0;
 }

 /**
  * Reads word pos from the word file of its block, opening that file only when the block changes.
  * The file starts with an offset table, and the word's two offsets there give the start and end
  * of its text.
  */
 private int readWordChunk(ProfileRecord rec, long pos, boolean strip)
 {
  int i = searchIndex(rec, true, pos, rec.wordBlockCount);
  if (i != rec.wordBlock)
  {
   rec.wordBlock = i;
   Integer nameCoeff = new Integer(i);

   String filename = new String(new StringBuffer(String.valueOf(rec.nameA)).append("w").append(nameCoeff.toString()).append(".dat").toString());

   if (wordFile != null)
   {
    wordFile.close2();
    wordFile = null;
   }

   wordFile = new FileStore();
   if (!wordFile.checkDataExists(filename)) return 0;
  }

  long begin=0;
  long end=0;

  begin = rec.wordBlockStarts[rec.wordBlock];
  end = rec.wordBlockStarts[rec.wordBlock + 1];

  // The offset table holds one more offset than the block has words. For example, a block covering
  // words 100 to 199 with the next block starting at 200 and scale 4 gives (200-100+1)*4 = 404
  // bytes, and text offsets count from there.
  long count = ((end - begin)+1) * rec.scale;

  pos = pos - begin;

  // The key position passed to xorDecode is keyStart plus the byte's position in the file, so
  // every byte is decoded with the key entry at that position.
  int offset = rec.keyStart + (int) pos * rec.scale;

  InputStream is = null;
  byte buf[] = new byte[2*rec.scale];

  int baseOffset = (int) pos * rec.scale;
  try
  {
   is = wordFile.getInputStream();

   is.skip(baseOffset);

   is.read(buf, 0, 2*rec.scale);
  }
  catch (Exception te) { System.out.println(te.toString()); return 0; }

  baseOffset += 2*rec.scale;

  xorDecode(buf, buf.length, offset, rec);

  begin = Utf16Codec.readLongN(buf, 0, rec.scale);
  end = Utf16Codec.readLongN(buf, rec.scale, rec.scale);
  long copyLen = end-begin;
  // The copy is capped both by the header's length field and by the 100-byte buffer.
  if (copyLen > state.lexicon.length) copyLen = state.lexicon.length;
  if (copyLen > buffer.length) copyLen = buffer.length;

  Utf16Codec.clearBytes(buffer);

  // Skips from the current stream position, just after the two offsets, to the start of the word's
  // text.
  int skip = (int) (begin + count) - baseOffset;
  try
  {
   is.skip(skip);

   is.read(buffer, 0, (int) copyLen);

   is.close();
  }
  catch (Exception te) { System.out.println(te.toString()); return 0; }

  offset = (int) (begin + count + rec.keyStart);

  xorDecode(buffer, (int) copyLen, offset, rec);

  if (strip) copyLen = removeMarkers(buffer);

  return (int) copyLen;
 }

 /**
  * Binary-searches the word block starts (tag true) or the entry block starts for pos, and returns
  * the block whose start is at or below pos. For example, starts [0,250,500] with len 3 and pos
  * 300 give center 1, then 2, then 1, and 1 is returned.
  */
 private static int searchIndex(ProfileRecord rec, boolean tag, long pos, int len)
 {
  int low, high, center;
  long val = 0;

  low = 0;
  high = len;
  center = (high + low) / 2;

  while(center != low && center != high)
  {
   if (tag) val = rec.wordBlockStarts[center];
   else val = rec.entryBlockStarts[center];

   if (val == pos) return center;
   else if (val > pos) high = center;
   else low = center;

   center = (low + high) / 2;
  }

  return center;
 }

 /**
  * Loads the offsets and text of the words from searchLow into the chunks, binary-searches the
  * query between searchLow and searchHigh, then settles on a single word and returns its index.
  */
 private long locateEntry(ProfileRecord rec, boolean dir)
 {
  long center = 0;
  int i = 0;
  long begin=0;
  long end=0;
  int count;
  long dirCmp = 0;

  long low = searchLow;
  long high = searchHigh;

  center = (low + high) / 2;

  i = searchIndex(rec, true, center, rec.wordBlockCount);

  if (i != rec.wordBlock)
  {
   rec.wordBlock = i;
   Integer nameCoeff = new Integer(i);

   String filename = new String(new StringBuffer(String.valueOf(rec.nameA)).append("w").append(nameCoeff.toString()).append(".dat").toString());

   if (wordFile != null)
   {
    wordFile.close2();
    wordFile = null;
   }

   wordFile = new FileStore();
   if (!wordFile.checkDataExists(filename)) return 0;
  }

  begin = rec.wordBlockStarts[rec.wordBlock];
  end = rec.wordBlockStarts[rec.wordBlock + 1];
  long blockHead = ((end - begin)+1) * rec.scale;

  long pos = searchLow - begin;

  int offset = rec.keyStart + (int) pos * rec.scale;

  InputStream is = null;

  // Offsets are read for searchHigh-searchLow+10 words when the block reaches that far, and
  // otherwise up to the end of the block. For example, with searchLow 100, searchHigh 200, block
  // end 500 and scale 4, that is 440 bytes.
  if (end > searchHigh + 10) count = (int) ((searchHigh - searchLow) + 10) * rec.scale;
  else count = (int) (end+1-searchLow) * rec.scale;
  headChunk = null;
  headChunk = new byte[count];
  int baseOffset = (int) pos * rec.scale;
  boolean loaded = true;
  try
  {
   is = wordFile.getInputStream();

   is.skip(baseOffset);

   is.read(headChunk, 0, count);
  }
  catch (Exception te) { System.out.println(te.toString()); loaded = false; }

  if (loaded)
  {
   baseOffset += count;

   xorDecode(headChunk, headChunk.length, offset, rec);

   begin = Utf16Codec.readLongN(headChunk, 0, rec.scale);
   // The last offset read marks the end of the text that tailChunk must hold.
   end = Utf16Codec.readLongN(headChunk, headChunk.length - rec.scale , rec.scale);
   count = (int) (end-begin);

   chunkBase = begin;
   tailChunk = null;
   tailChunk = new byte[count];

   int skip2 = (int) (begin + blockHead) - baseOffset;
   try
   {
    is.skip(skip2);
    is.read(tailChunk, 0, count);
    is.close();
   }
   catch (Exception te) { System.out.println(te.toString()); }

   offset = (int) (begin + blockHead + rec.keyStart);
   xorDecode(tailChunk, tailChunk.length, offset, rec);
  }

  // An empty query narrows the search to word 0.
  if ('\0' == state.chars[0])
  {
   high = 1;
   center = low = 0;
  }

  if (!dir)
  {
   readRecord(rec, center);
   dirCmp = decoder.compareNormalized(state.chars, buffer);

   while(low < high-1 && 0 != dirCmp)
   {
    if (-1 == dirCmp) high = center;
    else low = center;

    center = (low+high)/2;

    readRecord(rec, center);
    dirCmp = decoder.compareNormalized(state.chars, buffer);
   }
  }
  else
  {
   dirCmp = 0;
   center = searchLow;
  }

  // Steps back to the first word that compares equal under compareNormalized, then moves forward
  // one if the step-back stopped on a word that does not match.
  if (0 == dirCmp)
  {
   // step back to the first matching entry
   long k = center;
   while (0 == dirCmp && k != 0)
   {
    k--;
    readRecord(rec, k);
    dirCmp = decoder.compareNormalized(state.chars, buffer);
   }

   dirCmp = decoder.compareNormalized(state.chars, buffer);
   if (0 != dirCmp) k++;

   readRecord(rec, k);
   // compareUtf16 compares the exact UTF-16 text. The loop below looks forward among the
   // normalized matches for an exact one, and returns the first normalized match if none is exact.
   dirCmp = Utf16Codec.compareUtf16(state.chars, buffer);

   center = k;

   while (dirCmp != 0)
   {
    center++;

    readRecord(rec, center);

    long cmp = decoder.compareNormalized(state.chars, buffer);

    if (0 != cmp || center == rec.base-1)
    {
     center = k;
     dirCmp = 0;
     break;
    }

    dirCmp = Utf16Codec.compareUtf16(state.chars, buffer);
   }
  }

  // While the query still sorts after the current word, this advances, so the result is the first
  // word not smaller than the query.
  while (center < rec.base-1 && 1 == dirCmp)
  {
   center++;

   readRecord(rec, center);

   dirCmp = decoder.compareNormalized(state.chars, buffer);
  }

  return center;
 }

 /**
  * Reads the header file. It holds an 8-byte tag compared with constants.tagBytes, 8 header bytes,
  * and, for version 1 with 'A' at tag byte 6, a 60-byte descriptor at byte 106, the 512-byte key
  * table at 166 and the key-start byte at 1157. Block ranges and entry ranges follow.
  */
 private void loadHeader(ProfileRecord rec, String name)
 {
  byte version[] = new byte[8];
  byte header[] = new byte[8];
  InputStream is = null;

  // Drops the last four characters of the name, so "name.dat" becomes "name"; every data file name
  // is built from that stem.
  rec.nameA = new String(name.substring(0, name.length()-4));
  rec.base = 0;

  try
  {
   is = indexFile.getInputStream();
   is.read(version, 0, 8);
   is.read(header, 0, 8);
  }
  catch (Exception te) { System.out.println(te.toString()); return; }

   if (!Utf16Codec.equalsPrefix(version, constants.tagBytes, constants.tagBytes.length))
   {
    rec.base = 0;
    return;
   }
   if (version[6] == 'A')
   {
    rec.version = (short) Utf16Codec.readIntLe(header);
    rec.format = header[3];

    rec.data = new byte[512];

    int version2 = rec.version;
    if (version2 == 1)
    {
     byte data[] = new byte[60];
     byte extra[] = new byte[1];

     try
     {
      is.skip(90);
      is.read(data, 0, 60);
      is.read(rec.data, 0, 512);

      is.skip(512-33);
      is.read(extra, 0, 1);
     } catch (Exception te) { System.out.println(te.toString()); return; }
     rec.keyStart = Utf16Codec.readShortLe(extra);

     int offset = rec.keyStart;
     xorDecode(data, 60, offset, rec);

     readHeader(rec, data);

     // A non-zero stride field rejects the file.
     if (rec.stride != 0)
     {
      rec.base = 0;
      return;
     }

     if (rec.base == 0) return;

     // + binds tighter than <<, so each array holds (count+1) pairs of 8 bytes. For example, a
     // count of 3 gives 32 bytes.
     byte ranges[] = new byte[rec.wordBlockCount+1 << 3];
     byte times[] = new byte[rec.entryBlockCount+1 << 3];

     try
     {
      is.read(ranges, 0, ranges.length);
     } catch (Exception te) { System.out.println(te.toString()); return; }
     xorDecode(ranges, ranges.length, offset, rec);

     readRanges(rec, ranges);

     try
     {
      is.skip(rec.timesC[rec.wordBlockCount]);
      is.read(times, 0, times.length);

      is.close();
     } catch (Exception te) { System.out.println(te.toString()); return; }
     xorDecode(times, times.length, offset, rec);

     readOffsets(rec, times);

     rec.nameB = new String(new StringBuffer(String.valueOf(rec.nameA)).append("c0.dat").toString());

     if (indexFile != null)
     {
      indexFile.close2();
      indexFile = null;
     }

     if (entryFile != null)
     {
      entryFile.close2();
      entryFile = null;
     }

     entryFile = new FileStore();
     if (!entryFile.checkDataExists(rec.nameB))
     {
     return;
     }

     // For each pool, reads 4 bytes at poolStarts[j]+12 in the "c0.dat" file. They give the bit
     // widths and the length base that decodeStream uses, and the pool start is then moved past
     // its 16-byte header.
     for (int j = 0; j < rec.index; j++)
     {
      byte buf[] = new byte[4];

      try
      {
       is = entryFile.getInputStream();

       is.skip(rec.poolStarts[j] + 12);

       is.read(buf, 0, 4);

       is.close();
      } catch (Exception te) { System.out.println(te.toString()); return; }
      offset = rec.keyStart + 8;

      xorDecode(buf, buf.length, offset, rec);

      rec.shortsA[j] = buf[0];
      rec.shortsB[j] = buf[1];
      rec.shortsC[j] = buf[2];

      rec.poolStarts[j] += 16;
     }

     rec.offset += rec.length + 8;
    }
     if (rec.offset < rec.size) rec.offset = rec.size;
     if (rec.offset < 1000) rec.offset = 1000;
     rec.offset += 120;

     // 65535 differs from the real block numbers of small dictionaries, so the first lookup opens
     // its file.
     rec.wordBlock = 65535;
     rec.entryBlock = 65535;
  }
  else
  {
   rec.base = 0;
   return;
  }
 }

 // XORs the bytes with the 512-byte key table of the dictionary, starting at the given key offset
 private int xorDecode(byte something[], int len, int offset, ProfileRecord rec)
 {
  int i = 0;
  int j = offset & 0x01FF;

  while(len > 0)
  {
   if (j > 511) j = 0;

   something[i++] ^= rec.data[j++ & 0x01FF];
   len--;
  }

  return j;
 }

 /**
  * Splits the entry range bytes into 4-byte pairs: the first word of an entry block and the byte
  * at which that block's data begins.
  */
 private void readOffsets(ProfileRecord rec, byte data[])
 {
  int pos = 0;
  int i = 0;

  while (pos <= data.length - 8)
  {
   rec.entryBlockStarts[i] = Utf16Codec.readLongAt(data, pos);
   pos += 4;
   rec.entryDataStarts[i] = Utf16Codec.readLongAt(data, pos);
   pos += 4;
   i++;
  }
 }

 /**
  * Splits the word range bytes into 4-byte pairs: block start words and the values in timesC. The
  * last value in timesC gives how far to skip to reach the entry ranges.
  */
 private void readRanges(ProfileRecord rec, byte data[])
 {
  int pos = 0;
  int i = 0;

  while (pos <= data.length - (4*2))
  {
   rec.wordBlockStarts[i] = Utf16Codec.readLongAt(data, pos);
   pos += 4;
   rec.timesC[i] = Utf16Codec.readLongAt(data, pos);
   pos += 4;
   i++;
  }
 }

 /**
  * Decodes the fixed layout of the 60-byte descriptor: eight 4-byte fields, six 2-byte fields of
  * which two are skipped, three single bytes of which one is skipped, and three 4-byte pool
  * starts. It ends at byte 59.
  */
 private void readHeader(ProfileRecord rec, byte data[])
 {
  int i = 0;
  int pos = 0;

  rec.start = Utf16Codec.readLongAt(data, pos);
  pos += 4;
  rec.end = Utf16Codec.readLongAt(data, pos);
  pos += 4;
  rec.length = Utf16Codec.readLongAt(data, pos);
  pos += 4;
  rec.offset = Utf16Codec.readLongAt(data, pos);
  pos += 4;
  rec.size = Utf16Codec.readLongAt(data, pos);
  pos += 4;
  rec.stride = Utf16Codec.readLongAt(data, pos);
  pos += 4;
  rec.base = Utf16Codec.readLongAt(data, pos);
  pos += 4;
  rec.limit = Utf16Codec.readLongAt(data, pos);
  pos += 4;
  rec.wordBlockCount = Utf16Codec.readIntAt(data, pos);
  pos += 2;
  rec.entryBlockCount = Utf16Codec.readIntAt(data, pos);
  pos += 2;
  pos += 2;
  pos += 2;
  rec.marker = (char) Utf16Codec.readIntAt(data, pos);
  pos += 2;
  rec.index = Utf16Codec.readIntAt(data, pos);
  pos += 2;
  rec.weight = Utf16Codec.readShortAt(data, pos);
  pos++;
  rec.scale = Utf16Codec.readShortAt(data, pos);
  pos++;
  pos++;

  for (i = 0; i < 3; i++)
  {
   rec.poolStarts[i] = Utf16Codec.readLongAt(data, pos);
   pos += 4;
  }
 }

 /**
  * Builds state.output from several parts. The word comes first when bit 0 of end is set or format
  * is 1. Then comes the marker when bit 1 is set, or a newline unless bit 2 is set. The entry's
  * decoded content follows. Returns the character count.
  */
 private int renderEntry(int blockNo)
 {
  int count = 0;

  StringBuffer text;

  if (((state.lexicon.end&1) != 0) || (state.lexicon.format == 1))
  {
   if (blockNo == -1)
   {
    count = readWordChunk(state.lexicon, state.entryIndex, false);
    Utf16Codec.appendUtf16(state.output, buffer, count);
   }
   else
   {
    count = window[blockNo].length();
    state.output.append(window[blockNo]);
   }
  }

  if (((state.lexicon.end&2) != 0)) { count++; state.output.append(state.lexicon.marker); }
  else if (((state.lexicon.end&4) == 0)) { count++; state.output.append("\n"); }

  readCompressed(state.lexicon, state.entryIndex, state.flags);

  int dLen = constants.tagChars.length; int strLen = 0;

  text = new StringBuffer(dLen);
  // Only enough bytes are converted to hold the tag and eight hex digits, since that is all the
  // prefix test needs.
  strLen = Math.min((dLen + 8) << 1, textBuffer.length);
  Utf16Codec.setUtf16Limited(text, count, textBuffer, 0, strLen);

  int i;
  for (i=0; i<dLen && i<text.length(); i++) if (text.charAt(i) != constants.tagChars[i]) break;

  if (i == dLen)
  {
   text.delete(0, dLen);
   // cross reference: eight hex digits give the index of the referenced word
   int len = 0;
   int temp = 0;

   // Digits and letters accumulate four bits each. For example, "0000001A" gives 26, the index of
   // the referenced word.
   for (i=0; i<8; i++)
   {
    if (text.charAt(i) >= '0' && text.charAt(i) <= '9') temp = (temp << 4) + (text.charAt(i) - '0');
    else if (text.charAt(i) >= 'a' && text.charAt(i) <= 'z') temp = (temp << 4) + (text.charAt(i) - 'a' + 10);
    else if (text.charAt(i) >= 'A' && text.charAt(i) <= 'Z') temp = (temp << 4) + (text.charAt(i) - 'A' + 10);
   }

   state.output.append('⇒');
   count++;

   state.output.append('\n');
   count++;

   normalizeHighlight();

   if ((state.lexicon.end&1) != 0)
   {
    len = readWordChunk(state.lexicon, temp, false);
    // len is a byte count, so len/2 gives the number of UTF-16 chars.
    i = len/2; Utf16Codec.setUtf16(state.output, count, buffer, i);
   }

   count += i;

   if ((state.lexicon.end&2) != 0) { state.output.append(state.lexicon.marker); count++;  }
   else if ((state.lexicon.end&4) == 0) { state.output.append("\n"); count++; }

   readCompressed(state.lexicon, temp, state.flags);
  }

  // Appends the decoded content, which is that of the referenced entry after a cross reference,
  // and then drops textBuffer.
  int total = count + Utf16Codec.appendUtf16All(state.output, textBuffer);
  textBuffer = null;
  return total;
 }

 /**
  * With one pool or none, flags is reset to 0. Otherwise a flags value of 0 becomes 1 and any
  * other value stays, so decodeStream reads a valid pool slot.
  */
 private void normalizeHighlight()
 {
  short j = 0;
  if (state.lexicon.index <= 1) {state.flags = 0; return;}

  if (state.flags == 0)
  {
   for (j = 0; j < state.lexicon.index && j == 0; j = 1);
   if (j >= state.lexicon.index) j = 0;
  }
  else j = state.flags;

  state.flags = j;
 }

 /**
  * With num 1, tests bit 'bit' of the first byte. Otherwise the first three bytes are read with
  * readLongLe, shifted by bit and masked to num bits; for example, bit 3 and num 5 keep bits 3 to
  * 7. bit+num must stay within 24.
  */
 private int readBits(byte byres[], long bit, int num)
 {
  int val;

  byte temp[] = new byte[4];

  if (num == 1)
  {
   if ((byres[0] & (1 << (int) bit)) > 0) val = 1;
   else val = 0;
  }
  else
  {
   Utf16Codec.copyBytes(temp, 0, byres, 0, 3);

   val = (int) Utf16Codec.readLongLe(temp);

   val >>= (int) bit;

   val &= (1 << num) - 1;
  }

  return val;
 }

 /**
  * Finds the content block of entry coeff and opens its file, numbered i+1 because "c0.dat" holds
  * the pools. It reads two consecutive bit positions from the offset table, then reads and decodes
  * the bits between them into textBuffer. Returns the byte count.
  */
 private int readCompressed(ProfileRecord rec, long coeff, short slot)
 {
  int i = searchIndex(rec, false, coeff, rec.entryBlockCount);
  rec.entryBlock = i;

  Integer nameCoeff = new Integer(i+1);

  String filename = new String(new StringBuffer(String.valueOf(rec.nameA)).append("c").append(nameCoeff.toString()).append(".dat").toString());

  if (charFile != null)
  {
   charFile.close2();
   charFile = null;
  }

  charFile = new FileStore();
  if (!charFile.checkDataExists(filename)) return 0;

  long count = (rec.entryBlockStarts[rec.entryBlock+1] - rec.entryBlockStarts[rec.entryBlock]+1) * rec.scale;

  long pos = coeff - rec.entryBlockStarts[rec.entryBlock];

  int offset = (int) (rec.keyStart + pos * rec.scale);

  InputStream is = null;
  byte first[] = new byte[rec.scale];
  byte buf[] = new byte[rec.scale];

  long skip = pos * rec.scale;
  try
  {
   is = charFile.getInputStream();
   is.skip(skip);
   is.read(first, 0, rec.scale);
   is.read(buf, 0, rec.scale);
  } catch (Exception te) { System.out.println(te.toString()); return 0; }
  skip += 2 * rec.scale;
  offset = xorDecode(first, first.length, offset, rec);
  xorDecode(buf, buf.length, offset, rec);

  // begin2 and end2 are bit positions in the compressed data
  long begin2 = Utf16Codec.readLongN(first, 0, rec.scale);
  long end2 = Utf16Codec.readLongN(buf, 0, rec.scale);

  // Worked example: begin2=83 and end2=200 give bit 3, bytes 10 to 25 and a byteCount of 16.
  long bit = (int) (begin2 & 0x07);

  long bitLen = end2 - begin2;
  // An empty range yields two zero bytes, which is an empty UTF-16 string.
  if (bitLen <= 0)
  {
   textBuffer = null;
   textBuffer = new byte[2];
   textBuffer[0] = 0;
   textBuffer[1] = 0;
   return 2;
  }

  long begin = begin2 >> 3;
  long end = end2 >> 3;

  long byteCount = end - begin + 1;

  long bytePos = begin - rec.entryDataStarts[rec.entryBlock];

  try
  {
   // Skips to the first data byte. count is the size of the offset table and skip is what has been
   // read so far.
   is.skip(bytePos + count - skip);
  }
  catch (Exception te) { System.out.println(te.toString()); }

  // Only versions 1 and 129 are decoded; for any other version the result is an empty buffer.
  if (rec.version != 1 && rec.version != 129)
  {
   textBuffer = new byte[2];
   return 2;
  }

  byte code[] = new byte[1];
  try
  {
   is.read(code, 0, 1);
  }
  catch (Exception te) { System.out.println(te.toString()); }

  // The first bit of the stream decides the form. 0 means the following bitLen/8 bytes are stored
  // as they are, and are decoded only with the key.
  if (readBits(code, bit, 1) == 0)
  {
   // stored uncompressed
   int len = (int) (bitLen / 8);

   textBuffer = null;
   textBuffer = new byte[len];

   try
   {
    is.read(textBuffer, 0, len);
   }
   catch (Exception te) { System.out.println(te.toString()); }

   // The key position is that of the byte after the code byte: block data start plus bytePos plus
   // 1, plus keyStart.
   offset = (int) (bytePos + 1 + (rec.entryDataStarts[rec.entryBlock] + rec.keyStart));
   xorDecode(textBuffer, len, offset, rec);

   return len;
  }

  textBuffer = null;
  textBuffer = new byte[(int) bitLen];

  textBuffer[0] = code[0];

  bit++;
  long remaining = bitLen - 1;

  long mark;
  if (textBuffer.length == byteCount) mark = 100;
  else mark = textBuffer.length - byteCount;
  textBuffer[(int) mark - 1] = textBuffer[0];

  byte temp[] = new byte[(int) byteCount];
  temp[0] = textBuffer[0];

  // If the flag used up the last bit of the first byte, reading restarts at temp[0]. Otherwise
  // temp[0] keeps the code byte and the rest follow it.
  if (bit >= 8)
  {
   bit = 0;
   try
   {
    is.read(temp, 0, (int) byteCount - 1);
    is.close();
   }
   catch (Exception te) { System.out.println(te.toString()); }
  }
  else
  {
   try
   {
    is.read(temp, 1, (int) byteCount - 1);
    is.close();
   }
   catch (Exception te) { System.out.println(te.toString()); }
  }

  int num = decodeStream(rec, temp, bit, remaining, textBuffer, slot);
  // Three zero bytes end the output. decodeStream always leaves room for them by stopping three
  // bytes before the end.
  textBuffer[num] = 0;
  textBuffer[num+1] = 0;
  textBuffer[num+2] = 0;
  if (rec.weight != 0 && 1 != rec.format) unpackRuns(textBuffer, (short) -1);

  return num;
 }

 /**
  * Compacts the array of 2-byte units in place, stopping at the first unit that has a zero byte,
  * and then copies that terminating unit to the write position.
  */
 private static void unpackRuns(byte array[], short len)
 {
  short next, prev;
  next = prev = 0;

  while (array[next*2] != 0 && array[next*2+1] != 0)
  {
   if (array[next*2+1] >= 0 && array[next*2+1] <= 127 && array[next*2] == (char)0xF0)
   {
    if ((1<<array[next*2+1]) > 0)
    {
     next++;
     continue;
    }

    next++;
    for (;array[next*2] != 0 && array[next*2+1] != 0;)
    {
     if (array[next*2+1] >= 0 && array[next*2+1] <= 127 && array[next*2] == (char)0xF0) break;
     next++;
    }
    continue;
   }

   // copies the low byte of one unit and the high byte of the following unit, then moves on by two units
   short prevNext = (short) (prev + 1);
   short nextNext = (short) (next + 1);
   array[2*prev] = array[2*next];
   prev = (short) (prevNext + 1);
   next = (short) (nextNext + 1);
   array[2*prevNext+1] = array[2*nextNext+1];
  }

  array[prev*2] = array[next*2];
  array[prev*2+1] = array[next*2+1];
 }

 /**
  * Decodes a bit stream where current is the byte index and bit the bit inside it, and num counts
  * the bits left. Each symbol starts with a flag: 1 is a literal 8-bit byte, and 0 is a position
  * and length that copy bytes from the pool 'offset' in the "c0.dat" file. Returns the bytes
  * written.
  */
 private int decodeStream(ProfileRecord rec, byte something[], long bit, long num, byte destination[], short offset)
 {
  int current = 0;
  int dest = 0;
  int symNum = 0;
  byte temp[] = new byte[4];

  while(num > 0)
  {
   // Up to three bytes are copied so that readBits can see up to 24 bits from the current
   // position.
   Utf16Codec.copyBytes(temp, 0, something, current, something.length-current < 3 ? something.length-current:3);
   int flag = readBits(temp, bit, 1);

   bit++;
   if (bit >= 8) { bit -= 8; current++; }

   num--;

   if (flag != 1)
   {
    // a reference into the shared entry file: position and length fields of slot-specific widths
    Utf16Codec.copyBytes(temp, 0, something, current, something.length-current < 3 ? something.length-current:3);
    int val1 = readBits(temp, bit, rec.shortsA[offset]);            bit += rec.shortsA[offset];            num -= rec.shortsA[offset];

    while(bit >= 8) { bit -= 8; current++; }
    Utf16Codec.copyBytes(temp, 0, something, current, something.length-current < 3 ? something.length-current:3);
    int val2 = readBits(temp, bit, rec.shortsB[offset]) + rec.shortsC[offset];    bit += rec.shortsB[offset];       num -= rec.shortsB[offset];

    int pos = val1;

    // The key position of the copied bytes is val1 plus keyStart, without the pool start.
    pos += (int) rec.keyStart;

    // A negative length, or one that would enter the three reserved bytes, ends decoding.
    if (val2 < 0 || val2 > destination.length - 3 - dest) break;

    byte buf[] = new byte[val2];

    try
    {
     InputStream is = entryFile.getInputStream();
     is.skip(val1 + rec.poolStarts[offset]);
     is.read(buf, 0, val2);
     is.close();
    }
    catch (Exception te) {System.out.println(te.toString()); }

    xorDecode(buf, buf.length, pos, rec);

    Utf16Codec.copyBytes(destination, dest, buf, 0, val2);

    symNum = val2;

    dest+=symNum;
   }
   else
   {
    // Literals also stop three bytes before the end of destination, keeping room for the
    // terminator.
    if (dest >= destination.length - 3) break;
    Utf16Codec.copyBytes(temp, 0, something, current, something.length-current < 3 ? something.length-current:3);
    destination[dest++] = (byte) readBits(temp, bit, 8);
    bit += 8;
    num -= 8;
   }

   while (bit >= 8) { bit -= 8; current++; }
  }

  return dest;
 }

 /**
  * Removes, in place, every 2-byte unit whose second byte is 0xF8, stopping at a zero unit or at
  * the end of the array. Returns the new byte length. For example, the units 41 00, 01 F8, 42 00,
  * 00 00 become 41 00, 42 00, and the method returns 4.
  */
 private static int removeMarkers(byte data[])
 {
  int next = 0;
  int prev = 0;

  while (next*2 < data.length && (data[next*2] != 0 || data[next*2+1] != 0))
  {
   if (data[next*2+1] == (byte)0xF8)
   {
    next++;
    continue;
   }

   data[prev*2] = data[next*2];
   data[prev*2+1] = data[next*2+1];
   next++;
   prev++;
  }

  return prev*2;
 }

 /**
  * Finds the strip file and slot of entry coeff and returns the scale-byte value stored there.
  * That value is the audio pointer, or 0 when size is 0 or the file is missing. limit/scale must
  * not be zero.
  */
 private int readSymbol(ProfileRecord rec, long coeff)
 {
  if (rec.size == 0) return 0;

  int strip = (int) (coeff / (rec.limit/rec.scale));
  long pos = coeff % (rec.limit/rec.scale);

  // a strip file holds at most 512000 bytes of entries
  while (pos >= 512000/rec.scale) { pos -= (long) (512000/rec.scale); strip++; }

  String filename = new String(new StringBuffer(String.valueOf(rec.nameA)).append("s").append(Integer.toString(strip)).append(".dat").toString());

  if (stripFile != null)
  {
   stripFile.close2();
   stripFile = null;
  }

  stripFile = new FileStore();
  if (!stripFile.checkDataExists(filename)) return 0;

  InputStream is = null;
  byte buf[] = new byte[rec.scale];

  long skip = pos * rec.scale;

  try
  {
   is = stripFile.getInputStream();
   is.skip(skip);
   is.read(buf, 0, rec.scale);
   is.close();
  } catch (Exception te) { System.out.println(te.toString()); return 0; }

  long offset = skip + rec.keyStart;

  xorDecode(buf, buf.length, (int) offset, rec);

  int len = (int) Utf16Codec.readLongN(buf, 0, rec.scale);

  if (stripFile != null)
  {
   stripFile.close2();
   stripFile = null;
  }

  return len;
 }

 /**
  * Reads the audio at pointer coeff: a 3-byte length followed by that many bytes, which are placed
  * in amrData. For example, 0x02000010 gives strip 2 at byte 16.
  */
 private int readSymbolBlock(ProfileRecord rec, long coeff)
 {
  // the high bits select the strip file, the low 24 bits are the offset inside it
  String filename = new StringBuffer(String.valueOf(rec.nameA)).append("s").append(Integer.toString((int) ((coeff & ~0xffffffL) >> 24))).append(".dat").toString();
  filename = new String(filename);

  if (stripFile != null)
  {
   stripFile.close2();
   stripFile = null;
  }

  stripFile = new FileStore();
  if (!stripFile.checkDataExists(filename)) return 0;

  InputStream is = null;

  long pos = coeff & 0xffffffL;
  long skip = pos + rec.keyStart;

  byte buf[] = new byte[3];

  try
  {
   is = stripFile.getInputStream();
   is.skip(pos);
   is.read(buf, 0, 3);
  } catch (Exception te) { System.out.println(te.toString()); return 0; }

  // The index returned here lets the audio bytes continue the key sequence right after the 3-byte
  // length.
  int offset = xorDecode(buf, buf.length, (int) skip, rec);

  int len = 0;

  len = (int) Utf16Codec.readLongN(buf, 0, 3);

  amrData =  null;

  amrData = new byte[len];

  try
  {
   is.read(amrData, 0, len);

   is.close();
  } catch (Exception te) { System.out.println(te.toString()); return 0; }

  xorDecode(amrData, amrData.length, offset, rec);

  if (stripFile != null)
  {
   stripFile.close2();
   stripFile = null;
  }

  return len;
 }

}
