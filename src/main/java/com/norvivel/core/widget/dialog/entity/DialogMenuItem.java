package com.norvivel.core.widget.dialog.entity;

/**
 * One row of a choice list: its text, and the icons for chosen and not chosen.
 */
public class DialogMenuItem {
    public final String operName;
    public final int selectedIcon;
    public final int unselectedIcon;

    public DialogMenuItem(String operName, int selectedIcon, int unselectedIcon) {
        this.operName = operName;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }
}
