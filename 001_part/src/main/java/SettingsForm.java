/*
 * Settings form that lets the user pick a dictionary folder and one of three intervals, saved
 * through FileStore in set.dat. The constructor loads the saved values, rebuildForm fills the
 * choice groups from those values and the current folder list, and saveSettings reads the
 * selections back and writes them. rebuildForm must run before saveSettings, which uses the groups
 * and the folders array that rebuildForm creates.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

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
  
  /**
   * Without saved settings it defaults to the first dictionary folder and interval index 0. From
   * "deu;2" it takes folder "deu" and index 2, which is 4000 ms. A string with no ';', or with ';'
   * at position 0, leaves folderName "" and intervalIndex -1.
   */
  public SettingsForm() {
    super("\u8bbe\u7f6e");
    FileStore fs_setting = new FileStore();
    String s = fs_setting.readSetData();
    
    if (s == null) {
      StringBuffer[] tmp = fs_setting.listDictFolders();
      if (tmp != null && tmp.length > 0) {
        this.folderName = tmp[0].toString();
      }
      this.intervalIndex = 0;
      return;
    } 
    // stored format: "<folder>;<interval index>"
    int index = s.indexOf(";");
    if (index <= 0 || index >= s.length()) {
      return;
    } 
    this.folderName = (new StringBuffer()).append(s.substring(0, index)).toString();
    String num = s.substring(index + 1, s.length());
    this.intervalIndex = Integer.parseInt(num);
  }
  
  /**
   * Selects the folder whose name equals the saved one, or the first folder if none match. The
   * folder group is left out when no folders are listed, and an interval index outside 0..2 leaves
   * the group's default selection.
   */
  public final void rebuildForm() {
    this.deleteAll();
    FileStore fs_setting = new FileStore();
    this.folders = fs_setting.listDictFolders();
    int selected = 0;
    if (this.folders != null && this.folders.length > 0) {
      this.folderList = new ChoiceGroup("\u9009\u62e9\u8bcd\u5178", Choice.POPUP);
      for (int i = 0; i < this.folders.length; i++) {
        this.folderList.append(this.folders[i].toString(), null);
        if (this.folderName != null) {
          if (this.folderName.compareTo(this.folders[i].toString()) == 0) {
            selected = i;
          } 
        }
      } 
      this.folderList.setSelectedIndex(selected, true);
      this.append(this.folderList);
    } 
    this.intervalList = new ChoiceGroup("\u64ad\u653e\u95f4\u9694", Choice.POPUP);
    this.intervalList.append("1\u79d2", null);
    this.intervalList.append("2\u79d2", null);
    this.intervalList.append("4\u79d2", null);
    if (this.intervalIndex >= 0 && this.intervalIndex <= 2) {
      this.intervalList.setSelectedIndex(this.intervalIndex, true);
    } 
    this.append(this.intervalList);
  }
  
  /**
   * Stores "nofolder" when rebuildForm found no folders. writeSetData replaces set.dat, and a
   * failed write is only printed.
   */
  public final void saveSettings() {
    this.intervalIndex = this.intervalList.getSelectedIndex();
    if (this.folderList != null) {
      int index = this.folderList.getSelectedIndex();
      this.folderName = this.folders[index].toString();
    } else {
      this.folderName = "nofolder";
    } 
    String s = this.folderName;
    int i = this.intervalIndex;
    s = (new StringBuffer()).append(s).append(";").append(Integer.toString(i)).toString();
    FileStore fs_setting = new FileStore();
    fs_setting.writeSetData(s);
  }
  
  public final String getFolderName() {
    return this.folderName;
  }
  
  /**
   * Any index other than 0, 1 or 2, such as the -1 left by an unparsable setting, gives 0.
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
