/*
 * Search result for a document file, where the stored type chooses both the icon in a result row
 * and the MIME type used to open the file. bindIcon maps the Word, PowerPoint, Excel and PDF types
 * to their drawables. open launches a viewer the same way the audio result does, through a
 * file-provider URI or the raw path, and shows a toast on failure.
 */
package com.transsion.xlauncher.search.bean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.push.bean.MessageInfo;

import app.systembar.ToastUtils;

import java.io.File;

public class DocumentSearchInfo extends MessageInfo {
    private int documentId;
    private String name;
    private SaDocumentType type;
    /**
     * Kilobytes, going by the unit toString appends after it.
     */
    private float size;
    private String path;

    public void bindIcon(ImageView icon) {
        int res;
        // Switching on an enum throws NullPointerException when type is null, so type must be set
        // before icons are bound.
        switch (type) {
            case WORD_DOC:
            case WORD_DOCX:
                res = R.drawable.launcher_sa_document_doc;
                break;
            case POWERPOINT_PPT:
            case POWERPOINT_PPTX:
                res = R.drawable.launcher_sa_document_pptx;
                break;
            case EXCEL_XLS:
            case EXCEL_XLSX:
                res = R.drawable.launcher_sa_document_xlsx;
                break;
            case PDF:
                res = R.drawable.launcher_sa_document_pdf;
                break;
            // Any type not listed above gets the text-document icon.
            default:
                res = R.drawable.launcher_sa_document_txt;
        }
        icon.setImageResource(res);
    }

    public void open(Context context, String keyWord) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            if(Utilities.USE_FILE_PROVIDER) {
                uri = FileProvider.getUriForFile(context, "com.transsion.xlauncher.library.itel.fileprovider", new File(path));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.parse(path);
            }
            // The MIME type comes from the enum constant, not from the file itself.
            intent.setDataAndType(uri, type.mime);
            context.startActivity(intent);
        } catch (Exception t) {
            LauncherLog.d("SaDocumentInfo--jump(), info=" + toString() + ", e=" + t);
            ToastUtils.showShortToastRes(context, R.string.file_format_no_support_tip);
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "[id=" + documentId
                + ", name=" + name
                + ", type=" + type
                + ", mimeType=" + type.mime
                + ", path = " + path
                + ", size=" + size
                + "kb"
                + "]";
    }
}
