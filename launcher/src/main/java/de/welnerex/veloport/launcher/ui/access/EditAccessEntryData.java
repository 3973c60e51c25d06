package de.welnerex.veloport.launcher.ui.access;

import de.welnerex.veloport.launcher.data.AccessEntry;

/**
 * Modifiable data of type {@link EditAccessEntryData}.
 */
public class EditAccessEntryData
{
  /** the edited access entry */
  public AccessEntry entry;
  //
  // c'tor
  //
  /**
   * <em>c'tor</em><br>
   * create empty data
   */
  public EditAccessEntryData()
  {
  }
  /**
   * <em>c'tor</em><br>
   * create the data
   * @param entry the edited access entry
   */
  public EditAccessEntryData(AccessEntry entry)
  {
    // A null entry makes the panel show the new-entry title and create an entry when the data is
    // updated.
    this.entry = entry;
  }
}
