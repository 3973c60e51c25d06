package de.welnerex.veloport.launcher.ui.validation;

import com.formdev.flatlaf.FlatClientProperties;

import de.ganzer.swing.validaton.ValidationHint;

import javax.swing.JComponent;

/**
 * Marks an invalid field with FlatLaf's error outline and clears it when the field is valid again.
 */
public class FlatLaFBorderValidationHint implements ValidationHint {

    @Override
    public void update(JComponent component, boolean valid) {
        component.putClientProperty(FlatClientProperties.OUTLINE, valid ? null : FlatClientProperties.OUTLINE_ERROR);
    }
}
