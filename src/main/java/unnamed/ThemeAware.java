/*
 * applyTheme takes no arguments, so each screen looks up the current theme itself.
 */
package unnamed;

/**
 * A screen that redraws itself when the app theme changes.
 */
public interface ThemeAware {
	void applyTheme();
}
