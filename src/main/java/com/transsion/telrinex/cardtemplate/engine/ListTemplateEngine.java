/*
 * Turns list-family packs into a card view holding a RecyclerView and keeps that list filled.
 * render inflates the card layout, through the source package's context when the pack names one
 * and otherwise through the caller's context, then tries to set up the list. It returns an
 * EngineModel that pairs the view with a ListTemplateViewModel built from this engine and the
 * contentId. The three onBindListTemplateViews overloads take a full pack, data only or layout
 * only. Each runs the common binding, makes sure the adapter exists, then hands content to the
 * adapter or to a selectable-text view group. The one mutable field, mAdapter, is shared by every
 * call, and once it is set its type stays fixed.
 */
package com.transsion.telrinex.cardtemplate.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.bean.pack.ListTemplateData;
import com.transsion.telrinex.cardtemplate.engine.template.SpacingItemDecoration;
import com.transsion.telrinex.cardtemplate.engine.template.viewmodel.ListTemplateViewModel;
import com.transsion.telrinex.cardtemplate.engine.view.list.ImageTextListAdapter;
import com.transsion.telrinex.cardtemplate.engine.view.list.MixListAdapter;
import com.transsion.telrinex.cardtemplate.engine.view.list.SelectableTextListAdapter;
import com.transsion.telrinex.cardtemplate.engine.view.list.TextListAdapter;
import com.transsion.telrinex.cardtemplate.engine.view.selectabletext.SelectableTextListViewGroup;
import com.transsion.telrinex.cardtemplate.engine.view.selectabletext.SelectableTextListViewGroup2x2;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.BasicTextContentLyt;
import com.transsion.telrinex.cardtemplate.layout.content.image.BasicImageContentLyt;
import com.transsion.telrinex.cardtemplate.layout.content.mix.BasicMixContentLyt;
import com.transsion.telrinex.cardtemplate.layout.content.selectabletext.SelectableTextLyt;
import com.transsion.telrinex.cardtemplate.layout.pack.ListTemplateLyt;
import com.transsion.telrinex.cardtemplate.state.SpecialState;
import com.transsion.telrinex.cardtemplate.stylist.CardStyleResHelper;
import com.transsion.telrinex.cardtemplate.stylist.DisplayAdaptConfigHelper;
import com.transsion.telrinex.cardtemplate.transport.pack.ListTemplatePack;
import com.transsion.telrinex.cardtemplate.transport.pack.Pack;

/**
 * Renders list-family packs (family type 1003 in RenderEngineManager) into a RecyclerView. The
 * module id is packId plus contentId, e.g. 1003 + 10000 = 11003.
 */
public class ListTemplateEngine extends RenderEngine {

    private static final String TAG = "ListTemplateEngine";

    /**
     * Created at most once per engine. Its concrete class is fixed by the contentId at creation,
     * and every cast in the bind methods assumes later binds use the same contentId.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * Once an adapter exists this returns true without touching the view, so adapter and
     * decoration are set up only once per engine. A null root gives false.
     */
    private boolean setupRecyclerView(View rootView, int contentId) {
        if (rootView != null) {
            if (mAdapter == null) {
                Log.i(TAG, "setupRecyclerView");
                // A false result leaves mAdapter null, so the next bind call tries the whole setup
                // again instead of reusing a missing adapter.
                return initRecyclerView(rootView, contentId);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * contentId picks both the RecyclerView (80000 uses the 2x2 id) and the adapter. Unknown ids
     * return false and leave mAdapter null. Spacing is 20dp with padding for 10000 to 30000, 10dp
     * for 70000 and 0 for 80000.
     */
    private boolean initRecyclerView(View rootView, int contentId) {
        final Context context = rootView.getContext();

        // This is the spacing for text, image-text and mix lists. The two selectable cases
        // overwrite it before the decoration is built.
        int pixelOffset = (int) context.getResources().getDimension(R.dimen.dp_20);

        boolean padding = false;
        final RecyclerView recyclerView;
        // the 2x2 selectable text list uses its own recycler view
        if (contentId == CardTemplateId.CONTENT_ID_SELECTABLE_TEXT_2X2) {
            recyclerView = rootView.findViewById(R.id.sdk_koluncard_2x2_selectable_recycler_view);
        } else {
            recyclerView = rootView.findViewById(R.id.sdk_koluncard_content_area);
        }
        // If the chosen id is absent from the inflated layout, the method returns false and no
        // adapter is created.
        if (recyclerView != null) {
            switch (contentId) {
                case CardTemplateId.CONTENT_ID_TEXT:
                    mAdapter = new TextListAdapter();
                    padding = true;
                    break;
                case CardTemplateId.CONTENT_ID_IMAGE_TEXT:
                    mAdapter = new ImageTextListAdapter();
                    padding = true;
                    break;
                case CardTemplateId.CONTENT_ID_MIX:
                    mAdapter = new MixListAdapter();
                    padding = true;
                    break;
                case CardTemplateId.CONTENT_ID_SELECTABLE_TEXT:
                    mAdapter = new SelectableTextListAdapter(context);
                    pixelOffset = (int) context.getResources().getDimension(R.dimen.dp_10);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    break;
                case CardTemplateId.CONTENT_ID_SELECTABLE_TEXT_2X2:
                    mAdapter = new SelectableTextListAdapter(context, 2, 2);
                    pixelOffset = 0;
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    break;
                default:
                    Log.d(TAG, "initRecyclerView no contentId matched -> " + contentId);
                    return false;
            }

            // This is reached only for a matched contentId, so mAdapter is non-null here.
            recyclerView.setAdapter(mAdapter);
            // Every call adds another decoration, so this must run only once per RecyclerView.
            recyclerView.addItemDecoration(new SpacingItemDecoration(context, pixelOffset, padding));
            // Set last, so it replaces the animator the selectable cases set inside the switch.
            recyclerView.setItemAnimator(getConfiguredAnimator());
            return true;
        }
        return false;
    }

    private DefaultItemAnimator getConfiguredAnimator() {
        // A new animator is built on each call, so no animator instance is shared between
        // RecyclerViews.
        final DefaultItemAnimator defaultAnimator = new DefaultItemAnimator();
        // Removals appear instantly; changes animate over 300 ms.
        defaultAnimator.setRemoveDuration(0);
        defaultAnimator.setChangeDuration(300);
        return defaultAnimator;
    }

    /**
     * Full bind from a pack: common binding first, then adapter setup, then content chosen by
     * module id.
     */
    @SuppressLint("WrongConstant")
    public void onBindListTemplateViews(View rootView, ListTemplatePack pack) {
        // Both casts assume a ListTemplatePack always carries ListTemplateData and a
        // ListTemplateLyt. Any other type throws ClassCastException here.
        final ListTemplateData data = (ListTemplateData) pack.getData();
        final ListTemplateLyt lyt = (ListTemplateLyt) pack.getLayout();
        //bind common templateView items
        final int contentId = pack.getContentId();
        // For example, packId 1003 with contentId 70000 gives module 71003.
        final int module = pack.getPackId() + contentId;
        // Skipping the common binding for the 2x2 module matches the contentId check in the other
        // two overloads.
        if (module != CardTemplateId.TEMPLATE_ID_SELECTABLE_TEXT_LIST_2X2) {
            onBindCommon(rootView, data, lyt,
                    pack.getSpecialState(),
                    pack.getViewHeight());
        }
        // If setup fails, the common binding above has already been applied and the list stays
        // empty.
        if (!setupRecyclerView(rootView, contentId)) {
            Log.e(TAG, "onBindListTemplateViews setupRecyclerViewAdapter Failed");
            return;
        }
        // These casts throw ClassCastException if mAdapter was created for a different contentId.
        switch (module) {
            // Dispatch uses the combined module id while setup used the bare contentId. A module
            // id with no case here only logs, after setup has already run.
            case CardTemplateId.TEMPLATE_ID_TEXT_LIST:
                ((TextListAdapter) mAdapter).setCardContents(data.getCardContent(),
                        (BasicTextContentLyt) lyt.getCardContentLyt());
                break;
            case CardTemplateId.TEMPLATE_ID_IMAGE_TEXT_LIST:
                ((ImageTextListAdapter) mAdapter).setCardContents(data.getCardContent(),
                        (BasicImageContentLyt) lyt.getCardContentLyt());
                break;
            case CardTemplateId.TEMPLATE_ID_MIX_LIST:
                ((MixListAdapter) mAdapter).setCardContents(data.getCardContent(),
                        (BasicMixContentLyt) lyt.getCardContentLyt());
                break;
            case CardTemplateId.TEMPLATE_ID_SELECTABLE_TEXT_LIST:
                final SelectableTextLyt selectableTextLyt = (SelectableTextLyt) lyt.getCardContentLyt();
                // When the empty-state view is not invisible, only the layout is bound and the
                // list data is not set.
                if (!selectableTextLyt.isEmptyStateViewInvisible()) {
                    // Goes through the layout-only overload, which runs the common layout binding
                    // again and passes only the layout to a new view group.
                    onBindListTemplateViews(rootView, contentId, lyt, pack.getSpecialState(), pack.getViewHeight());
                } else {
                    // A new view group is built around the shared adapter on every bind. The data
                    // and the layout are passed together.
                    new SelectableTextListViewGroup(rootView, (SelectableTextListAdapter) mAdapter)
                            .onBindViews(data.getCardContent(), selectableTextLyt);
                }
                break;
            case CardTemplateId.TEMPLATE_ID_SELECTABLE_TEXT_LIST_2X2:
                final SelectableTextLyt selectableTextLyt2 = (SelectableTextLyt) lyt.getCardContentLyt();
                if (!selectableTextLyt2.isEmptyStateViewInvisible()) {
                    onBindListTemplateViews(rootView, contentId, lyt, pack.getSpecialState(), pack.getViewHeight());
                } else {
                    // The 2x2 group gets the data twice, in its constructor and in onBindViews.
                    new SelectableTextListViewGroup2x2(rootView, (SelectableTextListAdapter) mAdapter, data)
                            .onBindViews(data.getCardContent(), selectableTextLyt2);
                }
                break;
            default:
                Log.d(TAG, "onBindListTemplateViews, no templateId matched -> "
                        + pack.getContentId());
        }
    }

    /**
     * Data-only update. The 2x2 content id skips the common binding.
     */
    public void onBindListTemplateViews(View rootView, int contentId,
                                        ListTemplateData data, SpecialState specialState, int specialViewHeight) {
        // Unlike the pack overload, this checks the bare contentId, so it needs no packId.
        if (contentId != CardTemplateId.CONTENT_ID_SELECTABLE_TEXT_2X2) {
            onBindCommon(rootView, data, specialState, specialViewHeight);
        }
        if (!setupRecyclerView(rootView, contentId)) {
            Log.e(TAG, "onBindListTemplateViews setupRecyclerViewAdapter Failed");
            return;
        }
        // No cast needs the layout here. Adapters get only the card content and keep whatever
        // layout they were last given.
        switch (contentId) {
            case CardTemplateId.CONTENT_ID_TEXT:
                ((TextListAdapter) mAdapter).setCardContents(data.getCardContent());
                break;
            case CardTemplateId.CONTENT_ID_IMAGE_TEXT:
                ((ImageTextListAdapter) mAdapter).setCardContents(data.getCardContent());
                break;
            case CardTemplateId.CONTENT_ID_MIX:
                ((MixListAdapter) mAdapter).setCardContents(data.getCardContent());
                break;
            case CardTemplateId.CONTENT_ID_SELECTABLE_TEXT:
                // A new view group is built for each data update and receives the whole
                // ListTemplateData, not just the card content.
                new SelectableTextListViewGroup(rootView, (SelectableTextListAdapter) mAdapter)
                        .onBindViews(data);
                break;
            case CardTemplateId.CONTENT_ID_SELECTABLE_TEXT_2X2:
                new SelectableTextListViewGroup2x2(rootView, (SelectableTextListAdapter) mAdapter, data)
                        .onBindViews(data);
                break;
            default:
                Log.d(TAG, "onBindListTemplateViews data, no contentId matched -> " + contentId);
        }
    }

    /**
     * Layout-only update. The 2x2 view group receives null data here.
     */
    public void onBindListTemplateViews(View rootView, int contentId,
                                        ListTemplateLyt lyt, SpecialState specialState, int specialViewHeight) {
        // This overload is also reached from the pack overload when the selectable empty-state
        // view is not invisible.
        if (contentId != CardTemplateId.CONTENT_ID_SELECTABLE_TEXT_2X2) {
            onBindCommon(rootView, lyt, specialState, specialViewHeight);
        }
        if (!setupRecyclerView(rootView, contentId)) {
            Log.e(TAG, "onBindListTemplateViews setupRecyclerViewAdapter Failed");
            return;
        }
        switch (contentId) {
            case CardTemplateId.CONTENT_ID_TEXT:
                ((TextListAdapter) mAdapter).setCardContents((BasicTextContentLyt) lyt.getCardContentLyt());
                break;
            case CardTemplateId.CONTENT_ID_IMAGE_TEXT:
                ((ImageTextListAdapter) mAdapter).setCardContents((BasicImageContentLyt) lyt.getCardContentLyt());
                break;
            case CardTemplateId.CONTENT_ID_MIX:
                ((MixListAdapter) mAdapter).setCardContents((BasicMixContentLyt) lyt.getCardContentLyt());
                break;
            case CardTemplateId.CONTENT_ID_SELECTABLE_TEXT:
                new SelectableTextListViewGroup(rootView, (SelectableTextListAdapter) mAdapter)
                        .onBindViews((SelectableTextLyt) lyt.getCardContentLyt());
                break;
            case CardTemplateId.CONTENT_ID_SELECTABLE_TEXT_2X2:
                new SelectableTextListViewGroup2x2(rootView, (SelectableTextListAdapter) mAdapter, null)
                        .onBindViews((SelectableTextLyt) lyt.getCardContentLyt());
                break;
            default:
                Log.d(TAG, "onBindListTemplateViews layout, no contentId matched -> " + contentId);
        }
    }

    @Override
    public EngineModel render(final Context context, final String layoutType, final Pack pack) {
        // Default pixel dimensions are set on each render, before any inflation.
        setDefaultPixelDimensions(context);
        final ListTemplatePack listTemplatePack = (ListTemplatePack) pack;
        // An empty package name means the card's layout comes from the caller's own context.
        final String packageName = listTemplatePack.getTemplateSourceInApk().getPackageName();
        try {
            final Context packageContext = TextUtils.isEmpty(packageName) ? context
                    : context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE);
            final LayoutInflater layoutInflater = LayoutInflater.from(packageContext);
            // With a null root the layout params of the inflated top view are not applied, and the
            // view is not attached to anything.
            final View content = layoutInflater.inflate(getCardLayoutId(packageContext, layoutType), null,
                    false);

            final int contentId = listTemplatePack.getContentId();
            // The result is ignored. If setup fails here, setupRecyclerView retries it on the
            // first bind.
            initRecyclerView(content, contentId);
            // The view model gets this engine and the contentId, which the bind overloads use to
            // choose their adapter branch.
            return new RenderEngine.EngineModel<>(new ListTemplateViewModel(this, contentId), content);
        } catch (PackageManager.NameNotFoundException | SecurityException e) {
            Log.d(TAG, packageName + " not find " + e);
            // Callers get null instead of an EngineModel when the source package cannot be loaded.
            return null;
        }
    }

    @Override
    public void onDisplayConfigUpdate(View view, int templateId) {
        super.onDisplayConfigUpdate(view, templateId);
        // A templateId of 80000 only restyles the card background with false. Any other id adapts
        // the whole view to the display config with true.
        if (80000 == templateId) {
            CardStyleResHelper.styleTemplateCardBackground(view, false);
        } else {
            DisplayAdaptConfigHelper.adaptDisplayConfig(view.getContext(), view, true);
        }
    }
}
