package oms.mmc.util;

/**
 * A screen with toolbars that can be hidden.
 */
public interface IToolbarsContainer {

	void hideToolbars();
}
