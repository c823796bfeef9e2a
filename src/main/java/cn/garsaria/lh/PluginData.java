/*
 * Holds bank balances and saved locations, both keyed by player name, and persists them as one
 * gzip-compressed Bukkit object stream in a file named serverBank in the process's working
 * directory. Callers get the live maps from the getters and change them in place; nothing reaches
 * disk until saveData writes the whole object. The Bukkit object streams let the Location values
 * be written and read back.
 */
package cn.garsaria.lh;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.bukkit.Location;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class PluginData implements Serializable {
  /**
   * Existing files load only while this value and the field layout stay compatible; a mismatch
   * makes loadData throw.
   */
  private static final long serialVersionUID = -1681012206529286330L;
  private static final String DATA_FILE_NAME = "serverBank";

  private final Map<String, Integer> serverBank;
  private final Map<String, Map<String, Location>> playerSavedLocations;

  public PluginData(Map<String, Integer> serverBank, Map<String, Map<String, Location>> playerSavedLocations) {
    this.serverBank = serverBank;
    this.playerSavedLocations = playerSavedLocations;
  }

  public static PluginData loadData() {
    try {
      File f = new File(DATA_FILE_NAME);
      // A missing file, as on first run, yields empty maps.
      if (!f.exists()) {
        return new PluginData(new HashMap<>(), new HashMap<>());
      }
      BukkitObjectInputStream in = new BukkitObjectInputStream(new GZIPInputStream(new FileInputStream(f)));
      PluginData data = (PluginData) in.readObject();
      in.close();
      return data;
    } catch (ClassNotFoundException | IOException e) {
      // Read and class errors are rethrown unchecked instead of falling back to empty data.
      throw new IllegalStateException(e);
    }
  }

  public boolean saveData() {
    try {
      BukkitObjectOutputStream out = new BukkitObjectOutputStream(new GZIPOutputStream(new FileOutputStream(DATA_FILE_NAME)));
      out.writeObject(this);
      out.close();
      return true;
    } catch (IOException e) {
      // Failures are printed and reported as false; onDisable ignores the result.
      e.printStackTrace();
    }
    return false;
  }

  public Map<String, Integer> getServerBank() {
    return serverBank;
  }

  public Map<String, Map<String, Location>> getPlayerSavedLocation() {
    return playerSavedLocations;
  }

}
