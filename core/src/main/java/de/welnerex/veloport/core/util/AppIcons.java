package de.welnerex.veloport.core.util;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;

/**
 * LoaderUtil for loading application icons.
 */
public final class AppIcons {
	
	/**
	 * Enumeration that defines the application type
	 */	
	public enum Type {
		
		/**
		 * Adding a constant needs a matching case in getApplicationIcons, or that type throws
		 * IllegalArgumentException.
		 */
		VELO_PORT, INSTALLER, LOGGING, CONFIG, LAUNCHER
	}
	
	/**
	 * Retrieves a list of application icons matching the specified application type.
	 *
	 * <p>The icons represent different resolutions and are loaded from the application's
	 * classpath. The type determines which icon set is returned:</p>
	 * <ul>
	 *   <li><strong>VELO_PORT, INSTALLER</strong>: Minimal and standard icons (16x16 to 256x256).</li>
	 *   <li><strong>LOGGING</strong>: Logging-specific icons (16x16 to 512x512).</li>
	 *   <li><strong>CONFIG</strong>: Configuration icons (16x16 to 512x512).</li>
	 *   <li><strong>LAUNCHER</strong>: Launcher icons (16x16 to 512x512).</li>
	 * </ul>
	 *
	 * @param type the application type (must not be {@code null})
	 * @return a list of {@link Image} objects representing the application icons
	 * @throws NullPointerException if {@code type} is {@code null}
	 */
	public static List<Image> getApplicationIcons(Type type) {

		// This throws with a named message before the switch is reached.
		Objects.requireNonNull(type, "type must not be null.");

		List<Image> images = new ArrayList<>();

		switch (type) {

			case LOGGING -> {
				
				// The leading slash resolves the path from the classpath root, not from this
				// class's package. getResource returns null for a missing file, and that null goes
				// straight into ImageIcon.
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vpkonsole-logo_16.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vpkonsole-logo_24.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vpkonsole-logo_32.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vpkonsole-logo_48.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vpkonsole-logo_64.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vpkonsole-logo_128.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vpkonsole-logo_256.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vpkonsole-logo_512.png")).getImage());
			}

			case VELO_PORT, INSTALLER -> {

				// VELO_PORT and INSTALLER share one set. Sizes 16 and 24 use the minimal artwork,
				// and sizes 32 to 256 use the standard artwork.
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vp_icon_minimal_16.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vp_icon_minimal_24.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vp_icon_32.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vp_icon_48.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vp_icon_64.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vp_icon_128.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vp_icon_256.png")).getImage());
			}
			case CONFIG -> {

				// This set has no 24 or 48 size, so it yields six images where LOGGING and
				// LAUNCHER yield eight.
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vp_config_icon_16.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vp_config_icon_32.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vp_config_icon_64.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vp_config_icon_128.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vp_config_icon_256.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vp_config_icon_512.png")).getImage());
			}
			
			case LAUNCHER -> {
				
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vplauncher_16.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vplauncher_24.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vplauncher_32.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vplauncher_48.png")).getImage());				
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vplauncher_64.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vplauncher_128.png")).getImage());
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vplauncher_256.png")).getImage());				
				images.add(new ImageIcon(AppIcons.class.getResource("/de/welnerex/veloport/core/icons/vplauncher_512.png")).getImage());
			}

			// Every current constant has its own case, so this is reached only if a constant is
			// added to Type without a matching case here.
			default -> throw new IllegalArgumentException("Invalid type");
		}

		// Each call returns a new list ordered from smallest to largest size. The list is never
		// empty for a non-null type.
		return images;
	}
}
