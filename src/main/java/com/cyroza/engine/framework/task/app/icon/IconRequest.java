package com.cyroza.engine.framework.task.app.icon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Where an app's icon and name go: its icon view, its name view and the row that shows them.
 */
public class IconRequest {
    ImageView iconView;
    View itemView;
    TextView nameView;
}
