/*
 * Shows the access entries as a two-column table: the display name and a start icon. The model
 * reads its rows straight from AccessEntries and returns none while no user is logged in. It
 * refreshes itself through login-state and entry-change listeners. An entry is launched through
 * Navigator in three ways: a single left click on the icon column, a double left click on the name
 * column, or ENTER. Each selection change is republished as the SELECTED_ENTRY_PROPERTY property
 * for listeners such as the frame's menus.
 */
package de.welnerex.veloport.launcher.ui;

import de.welnerex.veloport.dialog.framework.AbstractVPPanel;
import de.welnerex.veloport.launcher.data.AccessEntries;
import de.welnerex.veloport.launcher.data.AccessEntry;
import de.welnerex.veloport.launcher.data.EntryChangedAdapter;
import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.navigation.Navigator;
import de.welnerex.veloport.launcher.util.LoginInfo;
import de.welnerex.veloport.launcher.util.SVGProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Hauptpanel des Launchers, das auf dem {@link LauncherFrame} gezeigt wird.
 *
 */
public class LauncherPanel extends AbstractVPPanel {
	
	/** Name der Eigenschaft, die sich beim Wechsel des in der Tabelle gewählten Eintrags ändert. */
	public static final String SELECTED_ENTRY_PROPERTY = "selectedEntry";
	
	private JTable entryTable;

	//%%%######################%%%##########%%%######################%%%############
	//%%%                      %%%  GETTER  %%%                      %%%
	//%%%######################%%%##########%%%######################%%%############
	
	/**
	 * Gibt den gerade in der Tabelle ausgewählten Eintrag zurück, sonst {@code null}
	 * wenn nichts aktiv ist.
	 * 
	 * @return {@link AccessEntry} oder {@code null}
	 */
	public AccessEntry getSelectedEntry() {
		// The view row is used directly as an index into AccessEntries, so row 2 maps to the third
		// entry. A row index of -1 means nothing is selected and gives null.
		return entryTable.getSelectedRow() >= 0 ?
			AccessEntries.getEntries().get(entryTable.getSelectedRow()) :
			null;
	}

	//%%%######################%%%##################%%%######################%%%############
	//%%%                      %%%  ÜBERSCHRIEBENE  %%%                      %%%
	//%%%######################%%%##################%%%######################%%%############
	
	/** {@inheritDoc} */
	@Override
	protected JComponent createCenterPanel() {
		var panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 8, 10));
		entryTable = new JTable();
		// The model must be set before the column setup below, because column 1 only exists once
		// the model reports two columns.
		entryTable.setModel(new AccessEntryTableModel());
		entryTable.setShowGrid(true);
		entryTable.setShowHorizontalLines(true);
		entryTable.setShowVerticalLines(true);
		entryTable.setCellSelectionEnabled(false);
		entryTable.setRowSelectionAllowed(true);
		entryTable.setColumnSelectionAllowed(false);
		// With the header set to null, the table shows no column titles.
		entryTable.setTableHeader(null);
		// Setting preferred, minimum and maximum width all to 20 pins the icon column at 20
		// pixels, and the name column takes the rest.
		entryTable.getColumnModel().getColumn(1).setPreferredWidth(20);
		entryTable.getColumnModel().getColumn(1).setMinWidth(20);
		entryTable.getColumnModel().getColumn(1).setMaxWidth(20);
		entryTable.addMouseListener(new EntryTableMouseListener());
		// The old value is passed as null. Component.firePropertyChange skips an event only when
		// both values are non-null and equal, so this event fires on every selection change,
		// including when the selection is cleared.
		entryTable.getSelectionModel().addListSelectionListener(
				(ListSelectionEvent e) -> firePropertyChange(SELECTED_ENTRY_PROPERTY, null, getSelectedEntry()));
		
		// Reaktion auf ENTER-Taste
		entryTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "startVpAction");
		entryTable.getActionMap().put("startVpAction", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				var row = entryTable.getSelectedRow();
				// Checks both bounds, so ENTER with no selection (row -1) or with a row index past
				// the end of the list does nothing.
				if (row >= 0 && row < AccessEntries.getEntries().size()) {
					Navigator.launchVeloport(AccessEntries.getEntries().get(row)); 
				}
			}
		});
		
		var scroller = new JScrollPane(entryTable);
		// The preferred size of 250 by 105 pixels sets the initial size of the visible table area,
		// whatever the number of entries.
		scroller.setPreferredSize(new Dimension(250, 105));
		panel.add(scroller, BorderLayout.CENTER);
		return panel;
	}
	
	/** {@inheritDoc} */
	@Override
	protected JComponent createTitleLabel() {
		return new JLabel(Messages.get ("LauncherPanel.title"));
	}
	
	/** {@inheritDoc} */
	@Override
	protected JComponent createTitleIcon() {
		return new JLabel(SVGProvider.get("rocket", 32));
	}

	//%%%######################%%%##########################%%%######################%%%############
	//%%%                      %%%  INTERNE HILFS-KLASSEN  %%%                      %%%
	//%%%######################%%%##########################%%%######################%%%############
	
	private static class AccessEntryTableModel extends AbstractTableModel {
		
		/**
		 * Shared by every row and every model instance, because the icon column shows the same
		 * 18-pixel image in each row.
		 */
		private static final ImageIcon startIcon = SVGProvider.get("media_play", 18);
		
		/** Erzeugt ein {@code AccessEntryTableModel}. */
		public AccessEntryTableModel() {
			super();
			// A change in login state changes getRowCount between 0 and the list size, so the
			// whole table is refreshed.
			LoginInfo.addPropertyChangeListener(LoginInfo.USER_LOGGED_IN_PROPERTY, (e) -> fireTableDataChanged());
			// The model itself is passed as the first argument along with the adapter. Each insert
			// or remove event refreshes exactly one row at the given index.
			AccessEntries.addChangeListener(this, new EntryChangedAdapter<>() {
				@Override
				public void entryInserted(AccessEntry entry, int index) {
					fireTableRowsInserted(index, index);
				}
				@Override
				public void entryRemoved(AccessEntry entry, int index) {
					fireTableRowsDeleted(index, index);
				}
				@Override
				public void entryChanged(AccessEntry entry, int index, String property) {
					// A null property is treated as an unknown change. Only the name cell is
					// refreshed, because the icon column never changes.
					if (property == null || property.equals("displayName")) {
						fireTableCellUpdated(index, 0);
					}
				}
			});
		}

		/** {@inheritDoc} */
		@Override
		public int getRowCount() {
			// Returning 0 while logged out hides all entries without emptying the list.
			return LoginInfo.isUserLoggedIn() ? AccessEntries.getEntries().size() : 0;
		}

		/** {@inheritDoc} */
		@Override
		public int getColumnCount() {
			return 2;
		}
		
		/** {@inheritDoc} */
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// ImageIcon as the column class lets JTable's built-in icon renderer draw the icon
			// instead of its string form.
			return columnIndex == 0 ? String.class : ImageIcon.class;
		}

		/** {@inheritDoc} */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return columnIndex == 0 ? AccessEntries.getEntries().get(rowIndex).getDisplayName() : startIcon;
		}
	}
	
	/** Maus-Klick-Behandlung für die Tabelle der Zugänge. */
	private class EntryTableMouseListener extends MouseAdapter {

		/** {@inheritDoc} */
		@Override
		public void mouseClicked(MouseEvent e) {
			var row = entryTable.rowAtPoint(e.getPoint());
			var col = entryTable.columnAtPoint(e.getPoint());
			// Clicks below the last row or outside any column give -1 and are ignored.
			if (row >= 0 && col >= 0 && shouldStartVP(col, e)) {
				Navigator.launchVeloport(AccessEntries.getEntries().get(row));
			}
		}
		
		/** Funktions-Startkriterium. */
		private boolean shouldStartVP(int col, MouseEvent e) {
			// The click count must be below 2 on the icon column, so a double click there launches
			// once, on its first click. For example, counts 1 then 2 on column 1 launch only at
			// count 1, while on column 0 only count 2 launches.
			return e.getButton() == MouseEvent.BUTTON1 &&
				( (col == 1 && e.getClickCount() < 2) || 
						(col == 0 && e.getClickCount() == 2) );
		}
	}
	
}
