/*
 * Shows a non-resizable dialog with an AboutPanel in the center. It uses the launcher's title and
 * icons and is centered over the given owner window.
 */
package de.welnerex.veloport.launcher.ui.about;

import de.welnerex.veloport.core.util.AppIcons;
import de.welnerex.veloport.dialog.framework.AbstractVPDialog;
import de.welnerex.veloport.launcher.Launcher;

import java.awt.Window;

import javax.swing.JPanel;

/**
 * Dialog mit Hinweisen zur Applikation.
 *
 */
public class AboutDialog extends AbstractVPDialog {

	//%%%######################%%%############%%%######################%%%############
	//%%%                      %%%  KONSTRUKTOR  %%%                      %%%
	//%%%######################%%%############%%%######################%%%############
	
	/** Erzeugt ein {@code AboutDialog}. */
	public AboutDialog(Window owner) {
		super(owner);
		setTitle(Launcher.APP_NAME);
		setResizable(false);
		this.setIconImages(AppIcons.getApplicationIcons(AppIcons.Type.LAUNCHER));
		// Packing must come before setLocationRelativeTo, because centering needs the final dialog
		// size.
		pack();
		// getParent() here is the owner passed to the constructor, so the dialog opens centered
		// over that window.
		setLocationRelativeTo(getParent());
	}
	
	//%%%######################%%%##################%%%######################%%%############
	//%%%                      %%%  ÜBERSCHRIEBENE  %%%                      %%%
	//%%%######################%%%##################%%%######################%%%############

	/** {@inheritDoc} */
	@Override
	protected JPanel createCenterPanel() {
		return new AboutPanel();
	}

}
