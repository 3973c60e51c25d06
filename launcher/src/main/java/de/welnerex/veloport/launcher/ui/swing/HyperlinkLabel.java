/*
 * Shows a label as coloured HTML text that turns into a link with a shaded background while the
 * mouse is over it, and calls an ActionListener when it is pressed. The plain text is kept in a
 * field, and every render wraps it anew in HTML: either a font tag in the enabled or disabled
 * colour (createLabelText) or an anchor (createLinkLabel). Hovering, setText and setEnabled decide
 * which of the two is shown. When prepareText is set, the text is first cut to the label's current
 * width and given an ellipsis.
 */
package de.welnerex.veloport.launcher.ui.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;

public class HyperlinkLabel extends JLabel {

    /**
     * Raw text without HTML; getUnformattedText returns it, and each render wraps it again.
     */
    private String text;

    /**
     * HTML colour values placed directly into the font tag; the disabled one is used after
     * setEnabled(false).
     */
    private String enabledColor = "#0000FF";
    private String disabledColor = "#C0C0C0";
    /**
     * Background saved on mouse entry and restored on exit, so a hover returns to whatever colour
     * was set before it.
     */
    private Color oldColor = null;
    private Color newColor = new Color(224, 224, 224);
    private ActionListener actionTarget = null;
    private String actionCommand = null;
    /**
     * When true, leaving the label drops the link form and shows the coloured font text again;
     * when false the link form stays after the first hover.
     */
    private boolean disableLineByExit = true;
    private boolean prepareText = false;
    private boolean colorChange = true;
    private boolean forceDefaultForegroundColor;

    private class HLMouseListener extends MouseInputAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            // Presses are ignored while the label is disabled or has no target; the event carries
            // this label as source and the stored command, which may be null.
            if (actionTarget != null && isEnabled()) {
                actionTarget.actionPerformed(new ActionEvent(HyperlinkLabel.this, ActionEvent.ACTION_FIRST, actionCommand));
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            setActivated(true);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            setActivated(false);
        }
    }

    public HyperlinkLabel() {
        init();
    }

    public HyperlinkLabel(String text, int horizontalAlignment) {
        super("", horizontalAlignment);
        this.text = text;
        init();
    }

    public HyperlinkLabel(final String text) {
        super("");
        this.text = text;
        init();
    }

    public boolean isForceDefaultForegroundColor() {
        return forceDefaultForegroundColor;
    }

    public void setForceDefaultForegroundColor(final boolean forceDefaultForegroundColor) {
        this.forceDefaultForegroundColor = forceDefaultForegroundColor;
    }

    private void init() {
        setOpaque(true);
        setLabelActive(true);
        final HLMouseListener listener = new HLMouseListener();
        addMouseListener(listener);
        addMouseMotionListener(listener);
    }

    private void createLabelText(final String color) {
        String buf;
        // convert RGB value to hex
        if (forceDefaultForegroundColor) {
            // Alpha is dropped, so opaque blue formats as #0000ff.
            final String hex = String.format("#%06x", getForeground().getRGB() & 0xFFFFFF);
            buf = "<html><font color=" + hex + ">" + (prepareText ? createValidText(text) : text) + "</font></html>";
        } else {
            buf = "<html><font color=" + color + ">" + (prepareText ? createValidText(text) : text) + "</font></html>";
        }
        super.setText(buf);
    }

    public void setTextUndecorated(final String text) {
        super.setText(text);
    }

    /**
     * The anchor only makes the HTML renderer draw the text as a link; its href is never followed,
     * because clicks reach the action target through mousePressed. If link is false or the label
     * is disabled, it falls back to the font form through setEnabled, which picks the enabled or
     * disabled colour.
     */
    private void createLinkLabel(final boolean link) {
        if (link && isEnabled()) {
            String buf;
            // convert RGB value to hex
            if (forceDefaultForegroundColor) {
                buf = String.format("<html><a href='xy.com' style=\"color: #%06x;\">%s</a></html>",
                        getForeground().getRGB() & 0xFFFFFF, prepareText ? createValidText(text) : text);
            } else {
                buf = "<html><a href='xy.com'>" + (prepareText ? createValidText(text) : text) + "</a></html>";
            }
            super.setText(buf);
        } else {
            setEnabled(isEnabled());
        }
    }

    private void setLabelActive(final boolean active) {
        createLabelText(active ? enabledColor : disabledColor);
    }

    @Override
    public void setEnabled(final boolean enable) {
        setLabelActive(enable);
        super.setEnabled(enable);
    }

    public void setActionTarget(final ActionListener target, final String command) {
        actionTarget = target;
        actionCommand = command;
    }

    @Override
    public void setText(final String text) {
        this.text = text;
        createLinkLabel(true);
    }

    public boolean isDisableLineByExit() {
        return disableLineByExit;
    }

    public void setDisableLineByExit(boolean disableLineByExit) {
        this.disableLineByExit = disableLineByExit;
    }

    /**
     * Removes characters from the end until the text plus "..." fits the width. For example, with
     * width 50, text 70 px wide and "..." 10 px wide, characters go until the rest is at most 40
     * px, then "..." is appended. A width of 0, as before layout, or text that already fits leaves
     * it unchanged; at least one character is kept, so the result may still be too wide.
     */
    private String createValidText(String oldText) {
        if (getFont() == null) {
            return oldText;
        }
        final FontMetrics fm = getFontMetrics(getFont());

        if (getWidth() > 0 && fm.stringWidth(oldText) > getWidth()) {
            final int dotWidth = fm.stringWidth("...");

            while (oldText.length() > 1 && fm.stringWidth(oldText) + dotWidth > getWidth()) {
                oldText = oldText.substring(0, oldText.length() - 1);
            }
            oldText = oldText + "...";
        }
        return oldText;
    }

    public void setShowLink(final boolean show) {
        createLinkLabel(show);
    }

    public String getUnformattedText() {
        return text;
    }

    public boolean shouldPrepareText() {
        return prepareText;
    }

    public void setPrepareText(boolean prepareText) {
        this.prepareText = prepareText;
    }

    /**
     * Entry shows the link form on newColor with a hand cursor; exit restores oldColor and the
     * default cursor. With colorChange off, only the cursor changes.
     */
    public void setActivated(final boolean activated) {
        if (activated) {
            if (isColorChange()) {
                createLinkLabel(true);
                // Read after the link render and before the new background is set, so it holds the
                // background from before the hover.
                oldColor = getBackground();
                setBackground(newColor);
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else {
            if (isColorChange()) {
                if (disableLineByExit) {
                    createLinkLabel(false);
                }
                setBackground(oldColor);
            }
            setCursor(Cursor.getDefaultCursor());
        }
    }

    public Color getNewColor() {
        return newColor;
    }

    public void setNewColor(Color newColor) {
        this.newColor = newColor;
    }

    public ActionListener getActionTarget() {
        return actionTarget;
    }

    public void setActionTarget(ActionListener actionTarget) {
        this.actionTarget = actionTarget;
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public void setActionCommand(String actionCommand) {
        this.actionCommand = actionCommand;
    }

    public String getEnabledColor() {
        return enabledColor;
    }

    public void setEnabledColor(String enabledColor) {
        this.enabledColor = enabledColor;
    }

    public String getDisabledColor() {
        return disabledColor;
    }

    public void setDisabledColor(String disabledColor) {
        this.disabledColor = disabledColor;
    }

    public boolean isColorChange() {
        return colorChange;
    }

    public void setColorChange(boolean colorChange) {
        this.colorChange = colorChange;
    }
}
