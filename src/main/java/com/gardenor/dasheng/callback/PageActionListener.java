/*
 * Callback offering three argument-free page actions, ranked primary, secondary and tertiary.
 */
package com.gardenor.dasheng.callback;

public interface PageActionListener {
    public void onPrimaryAction();

    public void onSecondaryAction();

    public void onTertiaryAction();
}
