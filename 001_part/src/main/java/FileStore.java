import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Image;

public final class FileStore extends Thread implements Runnable {
  /**
   * Connection shared by loadImage, the listings and the checkDataExists, getInputStream, close2
   * sequence; it is reset to null after each successful close.
   */
  private FileConnection connection = null;
  /**
   * Stream opened by getInputStream; close2 closes it and resets it to null.
   */
  private InputStream inputStream = null;
  /**
   * Starts true and is not assigned anywhere else in this class; false would select the resource
   * and fixed-value branch in every method.
   */
  private boolean fsHookEnabled = true;
  /**
   * Resource path that checkDataExists records for getInputStream when fsHookEnabled is false.
   */
  private String resourcePath;
  
  public final Image loadImage(String name) {
    Image img = null;
    
    if (this.fsHookEnabled) {
      String fileRoot = getFileRoot();
      String root = (new StringBuffer("file://localhost/")).append(fileRoot).append("data").toString();
      String path = new String((new StringBuffer(String.valueOf(root))).append(name).toString());
      try {
	this.connection = (FileConnection)Connector.open(path, Connector.READ);
	if (this.connection.exists()) {
	  img = null;
	  InputStream in = this.connection.openInputStream();
	  img = Image.createImage(in);
	  in.close();
	  this.connection.close();
	  this.connection = null;
	  return img;
	}  
	this.connection.close();
	this.connection = null;
	return null;
      } catch (Exception exc) {
	img = null;
	System.out.println(exc.toString());
	// Closes whatever of the shared connection and stream is still open after the failure.
	close2();
      }
    } else {
      try {
	img = Image.createImage(name);
      } catch (Exception exc) {
	img = null;
	System.out.println(exc.toString());
      } 
    } 
    return img;
  }
  
  
  /**
   * Returns the whole of data/others/mydata.dat decoded as UTF-8. It returns null when
   * fsHookEnabled is false, when the file is absent, or when any step throws.
   */
  public final String readMyData() {
    if (!this.fsHookEnabled)
      return null; 
    FileConnection fileConn = null;
    String fileRoot = getFileRoot();
    String root = (new StringBuffer("file://localhost/")).append(fileRoot).append("data/others/mydata.dat").toString();
    try {
      fileConn = (FileConnection)Connector.open(root, 1);
      if (!fileConn.exists()) {
	return null;
      }
      int size = (int)fileConn.fileSize();
      InputStream input = null;
      input = fileConn.openInputStream();
      byte[] b = new byte[size];
      input.read(b, 0, b.length);
      String data = null;
      data = new String(b, "UTF-8");
      input.close();
      fileConn.close();
      return data;
    } catch (Exception exc) {
      System.out.println("get file error!!!!!!");
    } 
    return null;
  }
  
  /**
   * Works like readMyData but for data/others/set.dat, the text that SettingsForm parses.
   */
  public final String readSetData() {
    if (!this.fsHookEnabled) {
      return null;
    }
    FileConnection fileConn = null;
    String fileRoot = getFileRoot();
    String root = (new StringBuffer("file://localhost/")).append(fileRoot).append("data/others/set.dat").toString();
    try {
      fileConn = (FileConnection)Connector.open(root, 1);
      if (!fileConn.exists()) {
	fileConn.close();
	return null;
      }
      int size = (int)fileConn.fileSize();
      InputStream input = fileConn.openInputStream();
      byte[] b = new byte[size];
      input.read(b, 0, b.length);
      String data = null;
      data = new String(b, "UTF-8");
      input.close();
      fileConn.close();
      return data;
    } catch (Exception exc) {
      System.out.println("get file error!!!!!!");
    } 
    return null;
  }
  
   /**
    * Returns two values in seconds, taken from the last-modified times of the font0 and font3
    * folders, or null if either folder is missing or access fails.
    */
   public final long[] getFileTimestamps() {
    long[] timestamps = new long[2];
    // without file system access fixed values are returned
    if (!this.fsHookEnabled) {
      timestamps[0] = 1218548546L;
      timestamps[1] = 1218548506L;
      return timestamps;
    } 
    FileConnection fileConn = null;
    String fileRoot = getFileRoot();
    String fontPath = (new StringBuffer("file://localhost/")).append(fileRoot).append("data/font/font0/").toString();
    String romPath = (new StringBuffer("file://localhost/")).append(fileRoot).append("data/font/font3/").toString();
    try {
      // Mode 3 is Connector.READ_WRITE, although only lastModified is queried here.
      fileConn = (FileConnection)Connector.open(fontPath, 3);
      if (!fileConn.exists()) {
	return null;
      }
      timestamps[0] = fileConn.lastModified() / 1000L;
      fileConn.close();
      fileConn = (FileConnection)Connector.open(romPath, 3);
      if (!fileConn.exists())
	return null; 
      timestamps[1] = fileConn.lastModified() / 1000L;
      // The second value is the first plus the font3 time modulo 10^9. With times 1218548546 and
      // 1218548506 it becomes 1218548546 + 218548506 = 1437097052.
      timestamps[1] = timestamps[1] % 1000000000L;
      timestamps[1] = timestamps[0] + timestamps[1];
      fileConn.close();
      return timestamps;
    } catch (Exception exc) {
      System.out.println("get file error!!!!!!");
    } 
    return null;
  }
  
  /**
   * Replaces data/others/set.dat with the data encoded as UTF-8; the old file is deleted first, so
   * none of its bytes remain. Failures are only printed and the caller gets no signal.
   */
  public final void writeSetData(String data) {
    if (!this.fsHookEnabled)
      return; 
    FileConnection fileConn = null;
    String fileRoot = getFileRoot();
    String root = (new StringBuffer("file://localhost/")).append(fileRoot).append("data/others/set.dat").toString();
    try {
      fileConn = (FileConnection)Connector.open(root, 3);
      if (fileConn.exists()) {
	fileConn.delete();
      } 
      fileConn.create();
      fileConn.setWritable(true);
      fileConn.setHidden(true);
      OutputStream output = null;
      output = fileConn.openOutputStream();
      byte[] b = null;
      b = data.getBytes("UTF-8");
      output.write(b);
      output.flush();
      output.close();
      fileConn.close();
    } catch (Exception exc) {
      System.out.println("get file error!!!!!!");
    } 
  }
  
  /**
   * Writes the data as UTF-8 to data/others/mydata.dat and creates the file if needed. Unlike
   * writeSetData, an existing file is kept rather than deleted first.
   */
  public final void writeMyData(String data) {
    if (!this.fsHookEnabled)
      return; 
    FileConnection fileConn = null;
    String fileRoot = getFileRoot();
    String root = (new StringBuffer("file://localhost/")).append(fileRoot).append("data/others/mydata.dat").toString();
    try {
      fileConn = (FileConnection)Connector.open(root, 3);
      if (!fileConn.exists()) {
	fileConn.create();
      }
      fileConn.setWritable(true);
      fileConn.setHidden(true);
      OutputStream output = null;
      output = fileConn.openOutputStream();
      byte[] b = null;
      b = data.getBytes("UTF-8");
      output.write(b);
      output.flush();
      output.close();
      fileConn.close();
    } catch (Exception exc) {
      System.out.println("get file error!!!!!!");
    } 
  }
  
  /**
   * Returns the names of the subfolders of data/dict without their trailing '/', skipping plain
   * files. It returns null when the folder is missing, is not a directory, or cannot be listed or
   * closed. In the resource branch the only name returned is "deu".
   */
  public final StringBuffer[] listDictFolders() {
    if (!this.fsHookEnabled) {
      StringBuffer[] sb = new StringBuffer[1];
      sb[0] = new StringBuffer("deu");
      return sb;
    } 
    Enumeration value = null;
    String fileRoot = getFileRoot();
    String root = (new StringBuffer("file://localhost/")).append(fileRoot).append("data/dict/").toString();
    try {
      this.connection = (FileConnection)Connector.open(root, 1);
    } catch (Exception exc) {
      System.out.println("get file error!!!!!!");
      return null;
    } 
    if (!this.connection.exists()) {
      close2();
      return null;
    } 
    boolean ok = this.connection.isDirectory();
    if (!ok) {
      close2();
      return null;
    }
    value = null;
    try {
      value = this.connection.list();
    } catch (Exception exc) {
      System.out.println("get file error!!!!!!");
      return null;
    } 
    Vector vector = new Vector();
    String thisEntry = null;
    while (value.hasMoreElements()) {
      thisEntry = value.nextElement().toString();
      // directory entries end with '/'
      if (thisEntry.charAt(thisEntry.length() - 1) == '/') {
	vector.addElement(new String(thisEntry.substring(0, thisEntry.length() - 1)));
      } 
    } 
    StringBuffer[] folderNames = new StringBuffer[vector.size()];
    for (int i = 0; i < vector.size(); i++) {
      folderNames[i] = new StringBuffer();
      folderNames[i].append((String)vector.elementAt(i));
    } 
    try {
      this.connection.close();
      this.connection = null;
    } catch (Exception exc) {
      System.out.println("get file error!!!!!!");
      return null;
    } 
    vector.removeAllElements();
    return folderNames;
  }
  
  /**
   * Works like listDictFolders but for data/dialog, and keeps every entry exactly as listed, so
   * subfolders keep their trailing '/'. In the resource branch the only name returned is
   * "korean.djc".
   */
  public final StringBuffer[] listDialogFiles() {
    if (!this.fsHookEnabled) {
      StringBuffer[] sb = new StringBuffer[1];
      sb[0] = new StringBuffer("korean.djc");
      return sb;
    } 
    Enumeration value = null;
    String fileRoot = getFileRoot();
    String root = (new StringBuffer("file://localhost/")).append(fileRoot).append("data/dialog/").toString();
    try {
      this.connection = (FileConnection)Connector.open(root, 1);
    } catch (Exception exc) {
      System.out.println("get file error!!!!!!");
      return null;
    } 
    if (!this.connection.exists()) {
      close2();
      return null;
    } 
    boolean ok = this.connection.isDirectory();
    if (!ok) {
      close2();
      return null;
    }
    value = null;
    try {
      value = this.connection.list();
    } catch (Exception exc) {
      System.out.println("get file error!!!!!!");
      return null;
    } 
    Vector vector = new Vector();
    String thisEntry = null;
    while (value.hasMoreElements()) {
      thisEntry = value.nextElement().toString();
      vector.addElement(thisEntry);
    } 
    StringBuffer[] fileNames = new StringBuffer[vector.size()];
    for (int i = 0; i < vector.size(); i++) {
      fileNames[i] = new StringBuffer();
      fileNames[i].append((String)vector.elementAt(i));
    } 
    try {
      this.connection.close();
      this.connection = null;
    } catch (Exception exc) {
      System.out.println("get file error!!!!!!");
      return null;
    } 
    vector.removeAllElements();
    return fileNames;
  }
  
  /**
   * First step of reading a data file: on success the connection stays open for getInputStream,
   * and the caller must finish with close2. In the resource branch it records "/data/" plus path
   * and returns true without checking that the resource exists.
   */
  public final boolean checkDataExists(String path) {
    try {
      if (!this.fsHookEnabled) {
	this.resourcePath = new String((new StringBuffer("/data/")).append(path).toString());
	return true;
      } 
      String fileRoot = getFileRoot();
      String fileName = (new StringBuffer("file://localhost/")).append(fileRoot).append("data/").append(path).toString();
      this.connection = (FileConnection)Connector.open(fileName, Connector.READ);
      if (this.connection.exists()) {
	return true;
      }
      close2();
      return false;
    } catch (Exception exc) {
      System.out.println("get file error!!!!!!");
      return false;
    } 
  }
  
  /**
   * Closes the stream from getInputStream, if there is one, then the shared connection, and nulls
   * both; any exception is printed and swallowed.
   */
  public final void close2() {
    if (!this.fsHookEnabled)
      return; 
    try {
      if (this.inputStream != null) {
	this.inputStream.close();
	this.inputStream = null;
      } 
      this.connection.close();
      this.connection = null;
    } catch (Exception exc) {
      System.out.println("get file error!!!!!!");
      return;
    } 
  }
  
  /**
   * Opens a stream on the connection that checkDataExists left open. If opening throws, the field
   * keeps its previous value and that value is returned.
   */
  public final InputStream getInputStream() {
    if (this.fsHookEnabled) {
      try {
	this.inputStream = this.connection.openInputStream();
      } catch (Exception exc) {
	System.out.println("get file error!!!!!!");
      } 
      return this.inputStream;
    } 
    try {
      // Resources are looked up relative to java.lang.System, so resourcePath must be absolute, as
      // "/data/..." is.
      this.inputStream = System.class.getResourceAsStream(this.resourcePath);
    } catch (Exception exc) {
      System.out.println("get file error!!!!!!");
    } 
    return this.inputStream;
  }
  
  /**
   * Returns "" when no roots are listed, or null when fsHookEnabled is false or the FileConnection
   * version property is absent. Roots from FileSystemRegistry end with '/', so the "data" part of
   * every path follows the root directly.
   */
  private String getFileRoot() {
    if (!this.fsHookEnabled) {
      return null;
    }
    String version = System.getProperty("microedition.io.file.FileConnection.version");
    if (version == null) {
      System.out.println("cannot control fileSystem!");
      return null;
    } 
    System.out.println((new StringBuffer("version: ")).append(version).toString());
    // the last listed root is used
    Enumeration rootsEnum = FileSystemRegistry.listRoots();
    String fileRoot = "";
    while (rootsEnum.hasMoreElements()) {
      fileRoot = rootsEnum.nextElement().toString();
    } 
    return fileRoot;
  }
  
  
}
