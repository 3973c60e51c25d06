/*
 * Lays out the form for one access entry (display name, user name, password) and moves values
 * between it and EditAccessEntryData. initControls either fills the fields, decrypting the stored
 * user name and password, or blanks them for a new entry. validateInput runs one validator per
 * field, and updateData writes the values back, creating the AccessEntry if it is absent and
 * encrypting user name and password. initControls sets text on the label made by createTitleLabel,
 * so that method must have run first.
 */
package de.welnerex.veloport.launcher.ui.access;

import de.ganzer.core.validation.Validator;
import de.ganzer.swing.controls.GTextField;
import de.ganzer.swing.validaton.ValidationBehavior;
import de.ganzer.swing.validaton.ValidationFilter;
import de.ganzer.swing.validaton.ValidationFilterList;
import de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataPanel;
import de.welnerex.veloport.dialog.framework.ModifiableDataSupport;
import de.welnerex.veloport.launcher.data.AccessEntry;
import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.swing.TogglePasswordField;
import de.welnerex.veloport.launcher.util.SVGProvider;
import de.welnerex.veloport.launcher.util.Security;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditAccessEntryPanel extends AbstractVPModifiableDataPanel<EditAccessEntryData>
{
  //
  // fields
  //
  private ValidationFilterList validationFilters;
  //
  private JLabel titleLabel;
  private GTextField displayNameField;
  private GTextField userNameField;
  /**
   * Declared as JTextField but holds a TogglePasswordField, so its text is read and written with
   * getText and setText like the plain fields.
   */
  private JTextField passwordField;
  //
  // constructor
  //
  public EditAccessEntryPanel(ModifiableDataSupport<EditAccessEntryData> owner)
  {
    super(owner);
  }
  //
  // methods
  //
  protected JComponent createCenterPanel()
  {
    JLabel displayNameLabel = new JLabel(Messages.get("EditAccessEntryPanel.label.displayName"));
    displayNameField = new GTextField(20);
    // Each field's document gets a SimpleDocumentListener bound to this panel, so edits in any of
    // the three fields reach the panel.
    displayNameField.getDocument().addDocumentListener(new SimpleDocumentListener(this));
    //
    JLabel userNameLabel = new JLabel(Messages.get("EditAccessEntryPanel.label.userName"));
    userNameField = new GTextField(20);
    userNameField.getDocument().addDocumentListener(new SimpleDocumentListener(this));
    //
    JLabel passwordLabel = new JLabel(Messages.get("EditAccessEntryPanel.label.password"));
    passwordField = new TogglePasswordField(20);
    passwordField.getDocument().addDocumentListener(new SimpleDocumentListener(this));
    //
    validationFilters = new ValidationFilterList();
    // Each field is wrapped with its own default Validator, and the list checks all three together
    // in validateInput.
    validationFilters.addFilter(new ValidationFilter(new Validator(), displayNameField));
    validationFilters.addFilter(new ValidationFilter(new Validator(), userNameField));
    validationFilters.addFilter(new ValidationFilter(new Validator(), passwordField));
    //
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 8, 8));

    GridBagConstraints c = new GridBagConstraints();
    // One constraints object is shared by all rows: add resets the column, fill and weight on each
    // call, and the caller only advances gridy.
    c.anchor = GridBagConstraints.BASELINE_LEADING;
    c.insets = new Insets(3, 3, 3, 3);
    //
    c.gridx = 0;
    c.gridy = 0;
    add(panel, c, displayNameLabel, displayNameField);
    //
    c.gridy++;
    add(panel, c, userNameLabel, userNameField);
    //
    c.gridy++;
    add(panel, c, passwordLabel, passwordField);
    //
    return panel;
  }
  //
  private void add(JPanel panel, GridBagConstraints c, JLabel label, JTextField field)
  {
    c.gridx = 0;
    // Labels keep their preferred width (no fill, weight 0) while fields fill with weight 1, so
    // any extra width goes only to the column-1 fields.
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0.0;
    panel.add(label, c);
    //
    c.gridx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    panel.add(field, c);
  }
  //
  protected JComponent createTitleLabel()
  {
    // Kept in a field because initControls later sets the text to the edit or new title.
    return titleLabel = new JLabel();
  }
  protected JComponent createTitleIcon()
  {
    return new JLabel(SVGProvider.get("rocket", 32));
  }
  public boolean validateInput()
  {
    // Returns the combined result of all three filters and uses the SHOW_MESSAGE_BOX behavior when
    // a check fails.
    return validationFilters.validate(ValidationBehavior.SHOW_MESSAGE_BOX);
  }
  @Override
  public void updateData(EditAccessEntryData data)
  {
    // A null entry is the new-entry case. Otherwise the existing AccessEntry object is changed in
    // place, so a caller holding the same reference sees the new values.
    if (data.entry == null)
    {
      data.entry = new AccessEntry();
    }
    data.entry.setDisplayName(displayNameField.getText());
    //
    // user name and password are stored encrypted
    //
    data.entry.setUserName(Security.encrypt(userNameField.getText()));
    data.entry.setPassword(Security.encrypt(passwordField.getText()));
  }
  @Override
  public void initControls(EditAccessEntryData data)
  {
    // With an entry, the stored user name and password are shown decrypted, and updateData
    // encrypts them again on save.
    if (data.entry != null)
    {
      titleLabel.setText(Messages.get("EditAccessEntryPanel.title.edit"));
      displayNameField.setText(data.entry.getDisplayName());
      //
      // decrypt stored data for display
      //
      userNameField.setText(Security.decrypt(data.entry.getUserName()));
      passwordField.setText(Security.decrypt(data.entry.getPassword()));
    }
    else
    {
      // Without an entry all fields are blanked, so a reused panel does not keep values from an
      // earlier entry.
      titleLabel.setText(Messages.get("EditAccessEntryPanel.title.new"));
      displayNameField.setText("");
      userNameField.setText("");
      passwordField.setText("");
    }
  }
}
