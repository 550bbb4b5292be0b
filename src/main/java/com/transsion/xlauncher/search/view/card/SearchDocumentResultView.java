/*
 * Supplies the shared list search card with document results: the live data read through
 * createLiveData(6), rows from the document item layout, the documents title and its icon.
 * bindItem and onItemBound both act only on DocumentSearchItem objects and pass every other item
 * through untouched.
 */
package com.transsion.xlauncher.search.view.card;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.search.bean.DocumentSearchItem;
import com.transsion.xlauncher.search.view.base.BaseListSearchCardView;

import app.ui.adapter.ItemViewHolder;
import app.livedata.ModelLiveData;

import java.io.File;
import java.util.Objects;

public class SearchDocumentResultView extends BaseListSearchCardView {

    public SearchDocumentResultView(@NonNull Context context) {
        this(context, null);
    }

    public SearchDocumentResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ModelLiveData getLiveData() {
        return searchViewModel.createLiveData(6);
    }

    @Override
    protected int getItemType() {
        return R.layout.x_result_document_card_item;
    }

    // Binding a document item always throws.
    @Override
    protected void bindItem(Object item, ItemViewHolder holder, int position) {
        // Other item types return before any view is looked up.
        if (!(item instanceof DocumentSearchItem)) {
            return;
        }

        DocumentSearchItem docInfo = (DocumentSearchItem) item;
        ImageView imageView = (ImageView) holder.findView(R.id.x_iv_search_img);
        Objects.requireNonNull(docInfo);
        throw null;
    }

    // Opening a document always throws, whichever path is taken.
    @Override
    protected void onItemBound(Object item, int position) {
        // Items of any other type pass through without effect.
        if (item instanceof DocumentSearchItem) {
            DocumentSearchItem info = (DocumentSearchItem) item;
            Context context = getContext();
            Objects.requireNonNull(info);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is added so the start can come from the view's context even when it is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // From Nougat on, the FileProvider branch runs with the app's provider authority
                // and adds FLAG_GRANT_READ_URI_PERMISSION for the receiving app. Earlier versions
                // take the Uri.parse branch instead.
                if (Utilities.ATLEAST_NOUGAT) {
                    FileProvider.getUriForFile(context, "com.transsion.xlauncher.library.itel.fileprovider",
                            new File((String) null));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    Uri.parse(null);
                }
                throw null;
            } catch (Exception e) {
                new StringBuilder().append("SaDocumentInfo--jump(), info=");
                info.toString();
                throw null;
            }
        }
    }

    @Override
    protected int getTitleIconRes() {
        // The icon and the title below are the two values the shared card uses for its header.
        return R.drawable.launcher_ic_documents;
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.zs_search_title_document);
    }
}
