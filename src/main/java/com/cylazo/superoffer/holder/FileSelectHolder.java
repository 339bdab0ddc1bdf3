package com.cylazo.superoffer.holder;

import com.cylazo.superoffer.model.MFile;

/**
 * A file was chosen for the material type at position: its id and path, with the file list it was
 * chosen from.
 */
public class FileSelectHolder {
  /**
   * The material type's place in its list.
   */
  public int position;
  public boolean checked;
  public String materialsId;
  public String path;
  /**
   * The list the file was chosen from, not only the chosen file.
   */
  public MFile file;

  public FileSelectHolder(int position, boolean checked, String materialsId, String path, MFile file) {
    this.position = position;
    this.checked = checked;
    this.materialsId = materialsId;
    this.path = path;
    this.file = file;
  }
}
