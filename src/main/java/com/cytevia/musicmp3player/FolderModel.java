/*
 * Holds a folder's name and path as two mutable strings: the package-private constructor and
 * getters keep reads within the package, while the setters are public.
 */
package com.cytevia.musicmp3player;

public class FolderModel {
  private String rootFolderName;
  private String rootFolderPath;

  /**
   * Stores both arguments as given, with no null or empty check, so either getter may return null.
   */
  FolderModel(String rootFolderName, String rootFolderPath) {
    this.rootFolderName = rootFolderName;
    this.rootFolderPath = rootFolderPath;
  }

  String getRootFolderName() {
    return rootFolderName;
  }

  public void setRootFolderName(String rootFolderName) {
    this.rootFolderName = rootFolderName;
  }

  String getRootFolderPath() {
    return rootFolderPath;
  }

  public void setRootFolderPath(String rootFolderPath) {
    this.rootFolderPath = rootFolderPath;
  }
}
