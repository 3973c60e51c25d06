/*
 * Builds the launcher's main window from a LauncherPanel in the center and a row of window
 * buttons. The overridden factory methods supply those parts, and the constructor then sets title
 * and icons and packs the frame. Selection changes in the panel reach updateMenus, which enables
 * the edit and delete items of a popup menu only while an entry is selected. The popup opens from
 * a More button, and each of its items calls a static Navigator action. Window settings are stored
 * and restored under the class's simple name.
 */
package de.welnerex.veloport.launcher.ui;

import de.ganzer.swing.util.UISettings;
import de.welnerex.veloport.core.util.AppIcons;
import de.welnerex.veloport.dialog.framework.AbstractVPFrame;
import de.welnerex.veloport.launcher.Launcher;
import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.framework.UISettingsSupport;
import de.welnerex.veloport.launcher.ui.navigation.Navigator;

import java.awt.HeadlessException;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Das Hauptfenster der Anwendung.
 *
 */
public class LauncherFrame extends AbstractVPFrame implements UISettingsSupport {
	
	/**
	 * Kept so that updateMenus and the menu actions can ask it for the currently selected entry.
	 */
	private LauncherPanel	launcherPanel;
	/**
	 * Assigned in createMoreMenu and toggled by updateMenus, since whether it can act depends on
	 * the selection.
	 */
	private JMenuItem		editMenuItem;
	private JMenuItem		deleteMenuItem;

	//%%%######################%%%############%%%######################%%%############
	//%%%                      %%%  KONSTRUKTOREN  %%%                      %%%
	//%%%######################%%%############%%%######################%%%############

	/**
	 * Erzeugt ein LauncherFrame.
	 */
	public LauncherFrame() throws HeadlessException {
		super();
		// Title and icons are set after super() has run, so they apply to the frame the base class
		// has already built.
		this.setTitle(Launcher.APP_NAME);
		this.setIconImages(AppIcons.getApplicationIcons(AppIcons.Type.LAUNCHER));
		// Packing last sizes the frame to the preferred sizes of the parts built during
		// construction.
		this.pack();
	}
	
	//%%%######################%%%##################%%%######################%%%############
	//%%%                      %%%  ÜBERSCHRIEBENE  %%%                      %%%
	//%%%######################%%%##################%%%######################%%%############
	
	/** {@inheritDoc} */
	@Override
	protected JPanel createCenterPanel() {
		launcherPanel = new LauncherPanel();
		// Listening only to SELECTED_ENTRY_PROPERTY keeps the menu state in step with the table
		// selection and ignores other property changes.
		launcherPanel.addPropertyChangeListener(LauncherPanel.SELECTED_ENTRY_PROPERTY, this::updateMenus);
		return launcherPanel;
	}
	
	/** Aktualisiert den Menu-Status. */
	private void updateMenus(PropertyChangeEvent e) {
		// The event's own values are not used; the panel is asked again. Any selection gives true,
		// and a cleared selection gives false.
		var enable = launcherPanel.getSelectedEntry() != null;
		editMenuItem.setEnabled(enable);
		deleteMenuItem.setEnabled(enable);
	}
	
	/** {@inheritDoc} */
	@Override
	protected AbstractButton[] createWindowButtons() {
		// Den "More"-Button selbst einbauen
		JPopupMenu popupMenu = createMoreMenu();
		// Clicking the button opens the popup at x 0 and y equal to the button height, which is
		// directly below the button's lower-left corner.
		JButton moreButton = new JButton(Messages.get("button.more"));
		moreButton.addActionListener(e -> popupMenu.show(moreButton, 0, moreButton.getHeight()));
		// Only the first button of the base class's array is kept, and it is placed after the More
		// button.
		return new AbstractButton[] {
				moreButton, super.createWindowButtons()[0]
		};
	}
	
	/** {@inheritDoc} */
	@Override
	protected boolean shouldCenterButtons() {
		// Returning false leaves the button row uncentered.
		return false;
	}
	
	/** {@inheritDoc} */
	@Override
	public void restoreSettings(UISettings settings) {
		// Uses the same key as saveSettings, so values written on save are found again on restore.
		settings.apply(LauncherFrame.class.getSimpleName(), this);
	}
	
	
	/** {@inheritDoc} */
	@Override
	public void saveSettings(UISettings settings) {
		settings.write(LauncherFrame.class.getSimpleName(), this);
	}

	//%%%######################%%%########%%%######################%%%############
	//%%%                      %%%  BUILDER  %%%                      %%%
	//%%%######################%%%########%%%######################%%%############
	
	private JPopupMenu createMoreMenu() {
		var newMenuItem = new JMenuItem(Messages.get("menu.new.entry"));
		newMenuItem.addActionListener(e -> Navigator.createAccessEntry());
		editMenuItem = new JMenuItem(Messages.get("menu.edit.entry"));
		// Starts disabled because no row is selected when the menu is built; updateMenus enables
		// it later.
		editMenuItem.setEnabled(false);
		editMenuItem.addActionListener(e -> Navigator.editAccessEntry(launcherPanel.getSelectedEntry()));
		deleteMenuItem = new JMenuItem(Messages.get("menu.delete.entry"));
		deleteMenuItem.setEnabled(false);
		// The selected entry is fetched when the item is clicked, not when the menu is built. The
		// frame is passed along with true.
		deleteMenuItem.addActionListener(e -> Navigator.removeAccessEntry(launcherPanel.getSelectedEntry(), true, this));
		var changePasswordMenuItem = new JMenuItem(Messages.get("menu.edit.password"));
		// The password and PIN items do not depend on the selection and stay enabled.
		changePasswordMenuItem.addActionListener(e -> Navigator.changePasswort());
		var changePinMenuItem = new JMenuItem(Messages.get("menu.edit.pin"));
		changePinMenuItem.addActionListener(e -> Navigator.changePin());
		var aboutMenuItem = new JMenuItem(Messages.get("menu.help.about", Launcher.APP_NAME));
		aboutMenuItem.addActionListener(e -> Navigator.showAboutInfo());
		var popupMenu = new JPopupMenu();
		popupMenu.add(newMenuItem);
		popupMenu.add(editMenuItem);
		popupMenu.add(deleteMenuItem);
		popupMenu.addSeparator();
		popupMenu.add(changePasswordMenuItem);
		popupMenu.add(changePinMenuItem);
		popupMenu.addSeparator();
		popupMenu.add(aboutMenuItem);
		return popupMenu;
	}
	
}
