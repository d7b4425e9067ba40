package com.cyroza.engine.ui.widget;

/**
 * Whether a NumberProgressBar draws its percentage text.
 */
public enum TextVisibility {
    Visible, Invisible
}
