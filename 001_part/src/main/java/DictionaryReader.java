/*
 * Reads a binary, tree-shaped file and serves its labels, page text, notes and audio. A header
 * sits at the start of the file, and fixed 28-byte node records are addressed from byte 98. Each
 * node points to a packed list of child labels and to a page table whose pages hold audio, text
 * and note bytes back to back. The constructor checks the header and loads the root node.
 * seekForward and seekBack move through levels kept in the shared GameState and return the label
 * list. loadInfo loads the current node's pages, previousPage and nextPage step through them, and
 * loadAudio plays the audio bytes the latest step loaded; each read opens a new store stream and
 * skips from byte 0.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 对话文件读取器
 */
public final class DictionaryReader {
  /**
   * Shared singleton holding the store, header, current level and per-level nodes; moveTo and
   * readEntries both change it.
   */
  private GameState state;
  /**
   * Audio bytes of the current page, set by loadSoundData and set to null by loadAudio, release or
   * a page without audio.
   */
  private byte[] buffer;
  private Utf16Codec byteUtil;
  private ConstantHolder constants;
  /**
   * Labels of the children at the current level, rebuilt by readEntries and set to null when a
   * move fails.
   */
  private StringBuffer[] entries;
  private EntryRecord record;
  /**
   * Page table of the current node; the array is kept across calls while it holds at least the new
   * page count.
   */
  private PageEntry[] index;
  private StringBuffer pageText;
  private StringBuffer pageNote;
  private AudioPlayer player;
  /**
   * Set during a page turn; stays set when audio bytes were loaded until loadAudio clears it, so
   * page turns are refused in between.
   */
  private boolean busy;
  private boolean paused;
  
  /**
   * 构造函数。打开对话文件并初始化状态
   * @param fileName 对话文件路径
   */
  public DictionaryReader(final String fileName) {
    this.state = GameState.getInstance();
    this.buffer = null;
    this.byteUtil = Utf16Codec.getInstance();
    this.constants = null;
    this.record = null;
    this.index = null;
    this.pageText = null;
    this.pageNote = null;
    this.player = null;
    this.busy = false;
    this.paused = false;
    
    this.constants = ConstantHolder.getInstance(); // 获取常量持有者单例
    this.record = new EntryRecord();// 初始化记录对象

    // openFile fills state.header from the first 36 bytes; null means the file is absent or its
    // header could not be read.
    this.state.store = this.openFile(this.state.header, fileName);// 打开对话文件存储
    this.state.level = 0; // 初始化层级为 0
    // Default label window in characters, e.g. labelLength 20 gives 20*2+24 = 64, which sizes the
    // buffer in readEntries.
    if (this.state.entrySize == 0) {
      // 计算记录列表大小：(labelLength * 2) + 24
      this.state.entrySize = (short) (
          (this.state.header.labelLength << 1) + 24);
    }

    // A flags value of 0 or of 10 and above rejects the file; the store is closed and nulled so
    // later calls find no file.
    if (this.state.store == null
        || this.state.header.flags == 0 
        || 10 <= this.state.header.flags 
        || this.state.entrySize == 0) {
      if (this.state.store != null) {
        this.state.store.close2();
      }
      this.state.store = null;
    } else {
      this.state.levelEntries[0].position = 0;
      // Option bit 2 makes the reader compute state.headerOffset from the table count before the
      // root is read.
      if ((this.state.header.options & 2) != 0) {
        this.readTableOffset(this.state, this.state.store);
      }
      // The root record sits at relative offset 0, i.e. file byte 98, and goes into level 0.
      this.readRecord(this.state.header
          , this.state.levelEntries[0].node
          , 0L
          , this.state.store);
    }
  }

  /**
   * 关闭对话读取器并释放资源
   */
  public final void close() {
    if (this.state.store != null) {
      this.state.store.close2();
      this.state.store = null;
    }

    this.buffer = null;
    this.pageText = null;
    this.pageNote = null;
  }

  /**
   * 前进查找
   * @param count 当前层的目标位置
   * @return 对话选项数组
   */
  public final StringBuffer[] seekForward(final int count) {
    // Descends below the child at position count; returns the labels one level down, or null when
    // that child has no children.
    return this.moveTo(this.state
        , 1
        , count
        , true)
        ? this.entries
        : null;
  }
  
  /**
   * 回退到上一层并获取对话选项
   * @param code 未使用
   * @return 对话选项数组
   */
  public final StringBuffer[] seekBack(final int code) {
    // Climbs one level; returns null when already at level 1 or 0.
    return this.moveTo(this.state
        , -1
        , code
        , true)
        ? this.entries
        : null;
  }
  
  /**
   * 获取当前页的条目信息
   * @return StringBuffer[] 包含单词条目和解释文本
   */
  public final StringBuffer[] loadInfo() {
    StringBuffer[] result = new StringBuffer[2];
    // The current node's pagesOffset points at its page-table header, relative to byte 98.
    long position = this.state.levelEntries[this.state.level].node.pagesOffset;
    // Only format 2 loads a page table here; for other formats state.chunk keeps the value from
    // the previous call.
    if (this.state.header.indexFormat == 2) {
      IndexRecord block = new IndexRecord();
      this.state.chunk = 0;
      long start = position + 98L;
      byte[] bytes = new byte[4];

      try {
        InputStream stream = this.state.store.getInputStream();
        stream.skip(start);
        stream.read(bytes, 0, 4);
        stream.close();
      } catch (Exception e) {
        System.out.println(e.toString());
        result[0] = this.pageText;
        result[1] = this.pageNote;
        return result;
      }

      // The header holds the page count at byte 0 and the table type at byte 2.
      block.pageCount = (short) Utf16Codec.readIntAt(bytes, 0);
      block.type = (short) Utf16Codec.readIntAt(bytes, 2);
      // A count of zero or less returns the buffers as they are, without rereading labels or
      // clearing flag bits.
      if (block.pageCount <= 0) {
        result[0] = this.pageText;
        result[1] = this.pageNote;
        return result;
      }

      // Only a type whose low byte is 1 or 2 loads pages; any other type leaves chunk at 0, so the
      // labels are not reread.
      if ((block.type & 255) == 1 || (block.type & 255) == 2) {
        this.state.chunk = this.readIndex(this.state, block.pageCount, start);
      }
    }

    if (this.state.chunk != 0) {
      this.readEntries(this.state);
    }

    // Clears bits 12 to 14 of the shared flags once the page is loaded.
    this.state.flags &= ~0x7000;
    result[0] = this.pageText;
    result[1] = this.pageNote;
    return result;
  }

  /**
   * 获取缓冲区内容
   * @return StringBuffer[] 缓冲区内容
   */
  public final StringBuffer[] getBuffers() {
    StringBuffer[] result = new StringBuffer[2];
    result[0] = this.pageText;
    result[1] = this.pageNote;
    return result;
  }

  /**
   * @return 播放器为空或已播放结束时返回 true
   */
  public final boolean hasAudioEnded() {
    return this.player == null ? true : this.player.hasEnded();
  }

  /**
   * 释放资源
   */
  public final void release() {
    if (this.player != null) {
      this.player.release();
      this.player.close();
    }

    this.player = null;
    this.buffer = null;
    this.paused = false;
  }

  public final void stop() {
    if (this.player != null) {
      this.player.release();
      this.player.close();
    }

    this.player = null;
  }

  public final boolean isPaused() {
    return this.paused;
  }

  /**
   * Returns true only when it switched between playing and paused; a finished or absent player
   * leaves paused unchanged.
   */
  public final boolean togglePause() {
    if (this.player == null) {
      return false;
    } else if (this.player.hasEnded()) {
      return false;
    } else {
      if (this.paused) {
        this.player.start();
        this.paused = false;
      } else {
        this.player.stop();
        this.paused = true;
      }

      return true;
    }
  }

  /**
   * 加载并播放音频
   */
  public final void loadAudio() {
    // With no pending bytes there is nothing to play, but busy is still cleared so page turns can
    // resume.
    if (this.buffer == null) {
      this.busy = false;
    } else {
      // Any earlier player is released first, so at most one player is held at a time.
      if (this.player != null) {
        this.player.release();
        this.player.close();
        this.player = null;
      }

      this.player = new AudioPlayer("mpeg");
      InputStream stream = null;

      try {
        stream = AudioPlayer.toStream(this.buffer);
        this.player.createPlayer(stream, "mpeg", 1);
        this.player.start();
      } catch (Exception e) {
        this.busy = false;
        System.out.print(e.toString());
      }

      try {
        stream.close();
      } catch (Exception e) {
        this.busy = false;
        System.out.print(e.toString());
      }
    }

    // The bytes are dropped after each attempt, so a clip plays once per page load, and busy is
    // cleared on every path.
    this.buffer = null;
    this.busy = false;
  }

  /**
   * 解释上一页
   * @return boolean
   */
  public final boolean previousPage() {
    if (this.busy) {
      return false;
    } else {
      this.paused = false;
      this.busy = true;
      // On page 0 nothing is loaded and busy is reset at once.
      if (this.record.current > 0) {
        this.record.current--;
        this.loadText(this.record);
        this.loadSoundData(this.record);
        return true;
      } else {
        this.busy = false;
        return false;
      }
    }
  }

  /**
   * 解释下一页
   * @return boolean
   */
  public final boolean nextPage() {
    if (this.busy) {
      return false;
    } else {
      this.paused = false;
      this.busy = true;
      // For example, with pageCount 5, pages 0 to 3 can advance and page 4 is the last.
      if (this.record.current < this.record.pageCount - 1) {
        this.record.current++;
        this.loadText(this.record);
        this.loadSoundData(this.record);
        return true;
      } else {
        // Past the last page, current goes back to 0 without loading a page, and false is
        // returned.
        this.record.current = 0;
        this.busy = false;
        return false;
      }
    }
  }

  /**
   * 将资源条目的原始字节流转换为结构化索引数组
   * @param storeState GameState 资源存储状态
   * @param count short 条目数量
   * @param start long 索引起始偏移量
   * @return short 返回 1 表示成功
   */
  private short readIndex(final GameState storeState, final short count, final long start) {
    record.state = storeState;
    record.pageCount = count;
    // Page count times 16 in a short; Math.max below keeps the array at least count long even if
    // this value wraps negative.
    record.capacity = (short) (record.pageCount << 4);// 条目数量乘以 16 作为索引数组容量
    if (this.index == null || this.index.length < count) {
      this.index = new PageEntry[Math.max(record.capacity, count)];
    }
    // Page offsets count from just past the table header, which is 2 bytes in format 1 and 4 bytes
    // otherwise.
    record.offset = start + (storeState.header.indexFormat == 1 ? 2L : 4L);
    InputStream stream = null;
    try {
      stream = storeState.store.getInputStream();
      stream.skip(record.offset);
    } catch (Exception e) {
      System.out.println(e.toString());
    }
    short n;
    // Format 1 entries take 12 bytes, with fields at bytes 0, 4, 6 and 8; other formats take 16
    // bytes, with fields at 0, 4, 8 and 12.
    if (storeState.header.indexFormat == 1) {
      for (n = 0; n < count; ++n) {
        byte[] bytes = new byte[12];
        try {
          stream.read(bytes, 0, 12);
        } catch (Exception e) {
          System.out.println(e.toString());
        }
        index[n] = new PageEntry();
        index[n].offset = Utf16Codec.readLongAt(bytes, 0);
        index[n].audioSize = Utf16Codec.readIntAt(bytes, 4);
        index[n].textSize = Utf16Codec.readIntAt(bytes, 6);
        index[n].noteSize = Utf16Codec.readIntAt(bytes, 8);
      }
    } else {
      for (n = 0; n < count; ++n) {
        byte[] bytes = new byte[16];

        try {
          stream.read(bytes, 0, bytes.length);
        } catch (Exception e) {
          System.out.println(e.toString());
        }
        index[n] = new PageEntry();
        index[n].offset = Utf16Codec.readLongAt(bytes, 0);
        index[n].audioSize = Utf16Codec.readLongAt(bytes, 4);
        index[n].textSize = Utf16Codec.readLongAt(bytes, 8);
        index[n].noteSize = Utf16Codec.readLongAt(bytes, 12);
      }
    }

    // With option bit 1 the title comes from the file header; otherwise 40 title bytes follow the
    // page table in the same stream.
    if ((storeState.header.options & 1) != 0) {
      record.title.chars = new StringBuffer();
      this.readHeaderTail(storeState.header);
    } else {
      byte[] titleBytes = new byte[40];
      try {
        stream.read(titleBytes, 0, titleBytes.length);
      } catch (Exception e) {
        System.out.println(e.toString());
      }
      record.title.chars = new StringBuffer();
      Utf16Codec.appendUtf16Limited(record.title.chars, titleBytes, titleBytes.length);
    }
    // 关闭输入流
    try {
      stream.close();
    } catch (Exception e) {
      System.out.println(e.toString());
    }

    // Starts at page 0; lengthB 2 is what lets loadText read notes.
    record.current = 0;
    record.flags = 0;
    record.lengthB = 2;
    this.loadText(record);
    this.loadSoundData(record);
    return 1;
  }
  
  /**
   * 加载当前页的音频数据
   * @param entryRecord EntryRecord
   */
  private void loadSoundData(final EntryRecord entryRecord) {
    PageEntry item = this.index[entryRecord.current];
    // Clears bits 6 to 9 of the record flags and sets bit 6 before each load.
    entryRecord.flags &= ~0x3c0;
    entryRecord.flags |= 0x40;

    // A page without audio leaves no bytes to play and ends the page turn at once.
    if (item.audioSize == 0L) {
      this.buffer = null;
      this.busy = false;
    } else if (entryRecord.current >= entryRecord.pageCount) {
      this.buffer = null;
      this.busy = false;
    } else {
      PageEntry current = this.index[entryRecord.current];
      // Audio comes first in a page, so it starts at record.offset + page offset.
      entryRecord.audio.offset = (int) (entryRecord.offset + current.offset);
      entryRecord.audio.size = (int) current.audioSize;
      if (entryRecord.audio.size == 0) {
        this.busy = false;
        if ((entryRecord.flags & 0x3c) != 0) {
          entryRecord.flags &= ~0x3c;
        }

        return;
      }

      // Bytes are read only when header.audio is 1; otherwise buffer and busy stay as they were.
      if (entryRecord.state.header.audio == 1) {
        InputStream stream = null;

        try {
          stream = entryRecord.state.store.getInputStream();
          stream.skip(entryRecord.audio.offset);
        } catch (Exception e) {
          System.out.println(e.toString());
        }

        this.buffer = null;

        try {
          this.buffer = readFully(stream, entryRecord.audio.size);
          stream.close();
        } catch (Exception e) {
          System.out.println(e.toString());
        }
      }
    }
  }

  /**
   * 加载文本和注释数据
   * @param entryRecord EntryRecord 包含索引、文本和笔记缓冲区的记录
   *
   */
  private void loadText(final EntryRecord entryRecord) {
    PageEntry item = this.index[entryRecord.current];
    this.pageText = null;

    if (item.textSize != 0L) {
      this.pageText = new StringBuffer();
      // Text follows the audio, e.g. record.offset 200, page offset 10 and audioSize 500 give byte
      // 710.
      int start = (int) (entryRecord.offset + item.offset + item.audioSize);
      byte[] bytes = new byte[0];

      try {
        InputStream stream = entryRecord.state.store.getInputStream();
        stream.skip(start);
        bytes = readFully(stream, item.textSize);
        stream.close();
      } catch (Exception e) {
        System.out.println(e.toString());
      }
      // If the read failed, bytes is still empty, so the page text comes out as an empty buffer
      // rather than null.
      Utf16Codec.appendUtf16Limited(this.pageText, bytes, bytes.length);
    }

    // 读取笔记数据（如果存在）
    this.pageNote = null;
    // Notes follow the text and are read only when lengthB is 2, which readIndex sets.
    if (2 == entryRecord.lengthB && item.noteSize != 0L) {
      this.pageNote = new StringBuffer();
      int start = (int) (entryRecord.offset + item.offset + item.audioSize + item.textSize);
      byte[] bytes = new byte[0];

      try {
        InputStream stream = entryRecord.state.store.getInputStream();
        stream.skip(start);
        bytes = readFully(stream, item.noteSize);
        stream.close();
      } catch (Exception e) {
        System.out.println(e.toString());
      }

      Utf16Codec.appendUtf16Limited(this.pageNote, bytes, bytes.length);
    }
  }

  /**
   * 从输入流读取至多 size 字节，遇到流结束时提前返回
   * @param stream 输入流
   * @param size 要读取的字节数
   * @return 实际读取的字节
   */
  private static byte[] readFully(final InputStream stream, final long size) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] chunk = new byte[4096];
    long remaining = size;
    // For size 10000 this reads at most 4096, 4096 and 1808 bytes; size 0 returns an empty array.
    while (remaining > 0) {
      int n = stream.read(chunk, 0, (int) Math.min(chunk.length, remaining));
      if (n < 0) {
        break;
      }
      out.write(chunk, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  /**
   * 读取 40 字节标题文本并追加到记录
   * @param header MetricsRecord 文件元数据
   * @return int 读取的字节数
   */
  private int readHeaderTail(final MetricsRecord header) {
    byte[] buffer = new byte[40];
    try {
      InputStream stream = this.state.store.getInputStream();
      // The title lies at bytes 36 to 75, right after the 30 header bytes and 6 point bytes that
      // openFile reads.
      stream.skip(36);
      stream.read(buffer, 0, buffer.length);
      stream.close();
    } catch (Exception ex) {
      System.out.println(ex.toString());
    }
    Utf16Codec.appendUtf16Limited(record.title.chars, buffer, buffer.length);
    return buffer.length;
  }

  /**
   * 在层次结构中导航到指定的级别和位置
   * @param state GameState 当前状态
   * @param direction int 导航方向：1=向前，-1=向后
   * @param structure int 目标位置索引
   * @param useStore boolean 未使用
   * @return boolean 导航是否成功
   */
  private boolean moveTo(final GameState state
      , final int direction
      , final int structure
      , final boolean useStore) {
    if (direction == 1) {
      // 前进到下一级
      state.levelEntries[state.level].position = structure;
      if (state.level > 0) {
        // Child records are 28 bytes apart, e.g. childrenOffset 1000 and position 3 give 1084,
        // i.e. file byte 1182.
        this.readRecord(state.header
          , state.levelEntries[state.level].node
          , state.levelEntries[state.level - 1].node.childrenOffset 
            + state.levelEntries[state.level].position
            * 28    // 每条记录占 28 字节
          , state.store);
      }

      // A leaf cannot be entered; the level stays the same.
      if (state.levelEntries[state.level].node.childCount 
          == 0) {
        this.entries = null;
        return false;
      }

      // The new level starts at its first child.
      ++state.level;
      state.levelEntries[state.level].position = 0;
    } else if (direction == -1) {
      // 回退到上一级
      if (state.level <= 1) {
        this.entries = null;
        return false;
      }
      --state.level;
    }

    // Both directions end by rebuilding entries for the level now current.
    this.readEntries(state);
    return true;
  }

  /**
   * 从对话文件中读取和解析选项文本
   * @param state 包含对话文件状态和位置信息的GameState对象
   */
  private void readEntries(final GameState state) {
    long consumed = 0L;// 跟踪已处理字符数
    InputStream stream = null;

    // Window of entrySize UTF-16 characters; labels are read through it labelLength characters at
    // a time.
    byte[] lineBytes = new byte[2 * state.entrySize];// 条目缓冲区大小

    // Needs level 1 or above; loads the first child record of the parent into this level's node to
    // find where the labels start.
    this.readRecord(state.header
        , state.levelEntries[state.level].node
        , state.levelEntries[state.level - 1].node.childrenOffset
        , state.store);
    // 获取条目总数
    int count = state.levelEntries[state.level - 1].node.childCount;
    // The labels offset is relative too, so 98 is added to get the file position.
    long start = state.levelEntries[state.level].node.labelsOffset;
    start += 98;

    try {
      stream = state.store.getInputStream();
      stream.skip(start);
    } catch (Exception e) {
      System.out.println(e.toString());
      return;
    }

    int entryIndex = 0;
    // One slot per child; slots stay null if the loop stops early.
    this.entries = new StringBuffer[count > 0 ? count : 0];

    while (count > 0) {
      // Reads only enough to refill the window to labelLength characters after the carried-over
      // ones.
      byte[] readBytes = new byte[(int) ((state.header.labelLength - consumed) << 1)];

      try {
        stream.read(readBytes, 0, readBytes.length);
      } catch (Exception e) {
        System.out.println(e.toString());
        return;
      }

      // New bytes go right after the carried-over characters, at byte consumed*2.
      Utf16Codec.copyBytes(lineBytes
          , (int) (consumed << 1)
          , readBytes
          , 0
          , readBytes.length);
      this.entries[entryIndex] = new StringBuffer();
      Utf16Codec.appendUtf16Limited(this.entries[entryIndex], lineBytes, lineBytes.length);
      // Characters used by this label plus one separator, e.g. "abc" gives 4.
      consumed = Utf16Codec.utf16Length(lineBytes) + 1;
      ++entryIndex;
      // A label filling the whole window ends the list.
      if (state.header.labelLength < consumed) {
        break;
      }

      // Moves the unread rest of the window to the front; with labelLength 10 and consumed 4, six
      // characters are carried over.
      Utf16Codec.dropPrefix(lineBytes
          , (int) (consumed << 1)
          , (int) (state.header.labelLength - consumed) << 1);
      // Next round, consumed counts the carried characters, so only 10-6 = 4 new characters are
      // read.
      consumed = state.header.labelLength - consumed;
      --count;
    }

    try {
      stream.close();
    } catch (Exception e) {
      System.out.println(e.toString());
      return;
    }
  }

  /**
   * 从存储的指定偏移处读取 28 字节记录，并将字段写入计数器结构。
   * @param header 文件元数据（未使用）
   * @param node 接收读取字段的Counters对象
   * @param recordOffset 记录的偏移位置
   * @param store 数据来源FileStore对象
   * @return 读取成功时返回 26，读取出错时返回 0
   */
  private int readRecord(final MetricsRecord header, final Counters node, final long recordOffset,
      final FileStore store) {
    // Record offsets are relative to byte 98, which follows the 2-byte table count at byte 96.
    int start = (int) recordOffset + 98;
    byte[] bytes = new byte[28];

    try {
      InputStream stream = store.getInputStream();
      stream.skip(start);
      stream.read(bytes, 0, bytes.length);
      stream.close();
    } catch (Exception e) {
      System.out.println(e.toString());
      return 0;
    }
    // Bytes 0 to 3 of the record are not read; fields come from bytes 4, 8, 16 and 24.
    node.childrenOffset = Utf16Codec.readLongAt(bytes, 4);
    node.pagesOffset = Utf16Codec.readLongAt(bytes, 8);
    node.labelsOffset = Utf16Codec.readLongAt(bytes, 16);
    node.childCount = Utf16Codec.readIntAt(bytes, 24);
    return 26;
  }

  /**
   * 从存储中读取表偏移量并将其添加到状态中
   * @param target GameState 状态对象
   * @param store 要从中读取表偏移量的来源
   */
  private void readTableOffset(final GameState target, final FileStore store) {
    InputStream stream;
    byte[] countBytes = new byte[2];
    try {
      stream = store.getInputStream();
      stream.skip(96);
      stream.read(countBytes, 0, countBytes.length);
      stream.close();
    } catch (Exception e) {
      System.out.println(e.toString());
      return;
    }

    // Little-endian 16-bit count; the byte mask stops sign extension of the low byte.
    char tableCount = (char) ((char) countBytes[0] 
        & 0xff
        | (char) countBytes[1] << 8);
    target.headerOffset = 0;
    // Skips count records of 28 bytes, e.g. 3 records give 84, then 4 more bytes give 88.
    target.headerOffset += tableCount * 28;
    byte[] offsetBytes = new byte[4];

    try {
      stream = store.getInputStream();
      stream.skip(target.headerOffset);
      stream.read(offsetBytes, 0, offsetBytes.length);
      stream.close();
    } catch (Exception e) {
      System.out.println(e.toString());
      return;
    }

    target.headerOffset += 4;
  }

  /**
   * 使用指定的元数据和文件名打开并验证对话文件
   * @param header 要填充从对话文件中提取数据的MetricsRecord对象
   * @param fileName 要打开和验证的对话文件名
   * @return 如果成功则返回FileStore对象，如果文件无效或发生其他错误则返回null
   */
  private FileStore openFile(final MetricsRecord header, final String fileName) {
    FileStore store;
    // A missing file gives null before any header field is changed.
    if (!(store = new FileStore()).checkDataExists(fileName)) {
      return null;
    }
    header.top = 0;
    InputStream stream;
    // 30 header bytes followed by three 2-byte points, 36 bytes in all.
    byte[] headerBytes = new byte[30];
    byte[] pointBytes = new byte[6];

    try {
      stream = store.getInputStream();
      stream.skip(0L);
      stream.read(headerBytes, 0, headerBytes.length);
      stream.read(pointBytes, 0, pointBytes.length);
      stream.close();
    } catch (Exception e) {
      System.out.println(e.toString());
      return null;
    }
    // Field positions within the header: index format at 2, flags at 4, options at 6, label length
    // at 10, audio mode at 26.
    header.indexFormat = Utf16Codec.readIntAt(headerBytes, 2);
    header.flags = (short) Utf16Codec.readIntAt(headerBytes, 4);
    header.options = (int) Utf16Codec.readLongAt(headerBytes, 6);
    header.labelLength = (int) Utf16Codec.readLongAt(headerBytes, 10);
    header.audio = (int) Utf16Codec.readLongAt(headerBytes, 26);

    // Each point is a little-endian 16-bit value.
    for (int i = 0; i < 3; ++i) {
      short point = (short) ((short) pointBytes[i * 2] & 0xff
          | (short) pointBytes[i * 2 + 1] << 8);
      header.points[i] = point;
    }

    return store;
  }
}
