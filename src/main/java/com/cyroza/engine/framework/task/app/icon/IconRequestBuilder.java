package com.cyroza.engine.framework.task.app.icon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class IconRequestBuilder {
    private final IconRequest request = new IconRequest();

    public IconRequestBuilder setIconView(ImageView view) {
        request.iconView = view;
        return this;
    }

    public IconRequestBuilder setItemView(View view) {
        request.itemView = view;
        return this;
    }

    public IconRequestBuilder setNameView(TextView view) {
        request.nameView = view;
        return this;
    }

    public IconRequest build() {
        return request;
    }
}
