import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

/**
 * Settings form shared through getInstance. It keeps the chosen dictionary folder and an index
 * into the three playback intervals, loaded from the settings file when constructed.
 */
public final class SettingsForm extends Form {
  private static final SettingsForm instance = new SettingsForm();
  private ChoiceGroup folderList = null;
  private StringBuffer[] folders = null;
  private ChoiceGroup intervalList = null;
  private String folderName = "";
  private int intervalIndex = -1;
  
  public static SettingsForm getInstance() {
    return instance;
  }
  
  public SettingsForm() {
    super("\u8bbe\u7f6e");
    SettingsForm sf = this;
    FileStore fs_setting = new FileStore();
    String s = fs_setting.readSetData();
    
    // With no settings file, the first listed dictionary folder is chosen, if there is one,
    // together with interval index 0.
    if (s == null) {
      StringBuffer[] tmp = fs_setting.listDictFolders();
      String f = null;
      if (tmp != null && tmp.length > 0) {
        f = tmp[0].toString();
        sf.folderName = f;
      }
      sf.intervalIndex = 0;
      return;
    } 
    // stored format: "<folder>;<interval index>"
    int index = s.indexOf(";");
    // If there is no ';' or the folder part is empty, the fields keep "" and -1. getIntervalMillis
    // then returns 0.
    if (index <= 0 || index >= s.length()) {
      return;
    } 
    sf.folderName = (new StringBuffer()).append(s.substring(0, index)).toString();
    String num = s.substring(index + 1, s.length());
    // Non-numeric text after the ';' makes parseInt throw NumberFormatException, which is not
    // caught here.
    sf.intervalIndex = Integer.parseInt(num);
  }
  
  public final void rebuildForm() {
    SettingsForm sf = this;
    sf.deleteAll();
    FileStore fs_setting = null;
    fs_setting = new FileStore();
    sf.folders = fs_setting.listDictFolders();
    int selected = 0;
    if (sf.folders != null && sf.folders.length > 0) {
      sf.folderList = new ChoiceGroup("\u9009\u62e9\u8bcd\u5178", 4);
      for (int i = 0; i < sf.folders.length; i++) {
        sf.folderList.append(sf.folders[i].toString(), null);
        if (sf.folderName != null) {
          // With duplicate folder names the last match wins. If nothing matches, index 0 is
          // selected.
          if (sf.folderName.compareTo(sf.folders[i].toString()) == 0) {
            selected = i;
          } 
        }
      } 
      sf.folderList.setSelectedIndex(selected, true);
      sf.append(sf.folderList);
    } 
    sf.intervalList = new ChoiceGroup("\u64ad\u653e\u95f4\u9694", 4);
    sf.intervalList.append("1\u79d2", null);
    sf.intervalList.append("2\u79d2", null);
    sf.intervalList.append("4\u79d2", null);
    // Only 0..2 name one of the three entries. Other values leave the group's default selection.
    if (sf.intervalIndex >= 0 && sf.intervalIndex <= 2) {
      sf.intervalList.setSelectedIndex(sf.intervalIndex, true);
    } 
    sf.append(sf.intervalList);
  }
  
  public final void saveSettings() {
    SettingsForm sf = this;
    FileStore fs_setting = null;
    sf.intervalIndex = sf.intervalList.getSelectedIndex();
    if (sf.folderList != null) {
      int index = sf.folderList.getSelectedIndex();
      // Stores "<folder>;<index>", the format the constructor parses, for example "deu;1".
      sf.folderName = sf.folders[index].toString();
    } else {
      sf.folderName = "nofolder";
    } 
    String s = sf.folderName;
    int i = sf.intervalIndex;
    s = (new StringBuffer(String.valueOf(""))).append(s).append(";").append(Integer.toString(i)).toString();
    fs_setting = new FileStore();
    fs_setting.writeSetData(s);
  }
  
  public final String getFolderName() {
    return this.folderName;
  }
  
  /**
   * Index 0, 1, 2 give 1000, 2000, 4000 ms. Any other index, including the initial -1, gives 0.
   */
  public final int getIntervalMillis() {
    switch (this.intervalIndex) {
      case 0: 
        return 1000;
      case 1: 
        return 2000;
      case 2: 
        return 4000;
    } 
    return 0;
  }
}
