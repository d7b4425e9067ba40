/*
 * Shows a dialog with one file's details: an icon chosen by file type, its name, its parent
 * folder, its last-modified time and its size, each label filled from a translated template.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.DateUtils;
import com.jalnerel.mobilecare.util.FileUtils2;
import com.jalnerel.mobilecare.util.SizeFormatter;
import com.jalnerel.mobilecare.util.StringUtils;

import java.io.File;

public class FileInfoDialog extends MessageDialog {
    /**
     * The date label comes from lastModified, formatted as year-month-day with 24-hour time, and
     * the size is formatted to two decimal places.
     */
    public FileInfoDialog(Context context, File file) {
        super(context);
        // The custom layout is set into the dialog first, and every later view lookup searches the
        // view it returns.
        View infoView = setCustomView(R.layout.layout_file_info);

        ImageView icon = infoView.findViewById(R.id.icon);
        // Video is checked before image, and anything that is neither gets the document icon.
        if (FileUtils2.isVideoFile(file)) {
            icon.setImageResource(R.drawable.video_v);
        } else if (FileUtils2.isImageFile(file)) {
            icon.setImageResource(R.drawable.photo_v);
        } else {
            icon.setImageResource(R.drawable.document_v);
        }

        ((TextView)infoView.findViewById(R.id.file_name)).setText(file.getName());
        ((TextView)infoView.findViewById(R.id.path))
                .setText(StringUtils.format(translate("file_path"), file.getParent()));
        ((TextView)infoView.findViewById(R.id.create_time))
                .setText(StringUtils.format(translate("file_carete_date"),
                                            DateUtils.formatMillis(file.lastModified(),
                                                                   "yyyy-MM-dd HH:mm:ss")));
        ((TextView)infoView.findViewById(R.id.file_size))
                .setText(StringUtils.format(translate("file_size"),
                                            SizeFormatter.formatSizeWithPrecision(file.length(),2)));
    }
}
