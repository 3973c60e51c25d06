/*
 * Fills the about dialog with an HTML label and a hyperlink below it. The label shows the
 * application version, OS name and architecture, Java version and vendor, and a localized
 * description. Clicking the link opens a fixed address in the system browser. If the desktop
 * cannot browse, or the call throws, an error message dialog appears instead.
 */
package de.welnerex.veloport.launcher.ui.about;

import de.welnerex.veloport.dialog.framework.AbstractVPPanel;
import de.welnerex.veloport.launcher.Launcher;
import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.swing.HyperlinkLabel;
import de.welnerex.veloport.launcher.util.SVGProvider;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel mit Hinweisen zur Applikation.
 *
 */
public class AboutPanel extends AbstractVPPanel {
	
	//%%%######################%%%##################%%%######################%%%############
	//%%%                      %%%  ÜBERSCHRIEBENE  %%%                      %%%
	//%%%######################%%%##################%%%######################%%%############

	/** {@inheritDoc} */
	@Override
	protected JComponent createCenterPanel() {
		// The label renders HTML, which ignores "\n", so line breaks in the description are turned
		// into "<br>".
		JLabel info = new JLabel(String.format("<html><body><b>%s: %s</b><br><br>%s: %s<br>%s: %s<br><br>%s</body></html>",
				Messages.get("AboutPanel.info.version"), Launcher.APP_VERSION,
				Messages.get("AboutPanel.info.osSystem"), String.format("%s, %s", System.getProperty("os.name"), System.getProperty("os.arch")),
				Messages.get("AboutPanel.info.javaVersion"), String.format("%s, %s", System.getProperty("java.version"), System.getProperty("java.vendor")),
				Messages.get("AboutPanel.info.description").replace("\n", "<br>")));
		// The link text comes from the messages, while the target address is fixed in the action
		// below.
		var hyperlink = new HyperlinkLabel(Messages.get("AboutPanel.label.veloportHome"));
		hyperlink.setActionTarget(e -> {
			// One flag collects both failure paths, the missing browse support and the thrown
			// exception, so the user sees a single error dialog either way.
			boolean error = false;
			try {
		        var uri = new URI("https://www.launcher-home.example/startseite.html");
		        // Both checks are needed: Desktop may be unavailable entirely, or it may lack the
		        // BROWSE action.
		        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
		            Desktop.getDesktop().browse(uri);
		        } else {
		        	error = true;
		        }
			} catch (Exception e1) {
				error = true;
				// The stack trace goes to standard error in addition to the dialog shown below.
				e1.printStackTrace(System.err);
			}
			if (error) {
				// The panel is passed as the parent, so the message dialog is placed relative to
				// the about dialog.
				JOptionPane.showMessageDialog(AboutPanel.this, Messages.get("error.noBrowserSupport"),
						Launcher.APP_NAME, JOptionPane.ERROR_MESSAGE);
			}
				
		});
		// The vertical gap of 15 separates the info text from the link, matching the 15-pixel
		// empty border on all sides.
		var panel = new JPanel(new BorderLayout(0, 15));
		panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		panel.add(info, BorderLayout.CENTER);
		panel.add(hyperlink, BorderLayout.SOUTH);
		return panel;
	}
	
	/** {@inheritDoc} */
	@Override
	protected JComponent createTitleLabel() {
		return new JLabel(Messages.get ("AboutPanel.title", Launcher.APP_NAME));
	}
	
	/** {@inheritDoc} */
	@Override
	protected JComponent createTitleIcon() {
		return new JLabel(SVGProvider.get("about", 32));
	}
	
}
