/*
 * Shows a single horizontal row of recommended games that the user can drag sideways past its ends
 * to open more games. Entering or refreshing the card asks GameRecommendModel for data, and the
 * success callback feeds bindDataToUI. That method builds the adapter on the first non-empty data
 * and later refreshes it only when the response version changes. dispatchTouchEvent and
 * onTouchEvent share the start point captured on ACTION_DOWN and the ScrollDirectionUtil state.
 * Together they decide whether the parent may intercept, apply a capped rubber-band translation,
 * and on release trigger the more-games jump. Item exposure is reported once per position through
 * a shared flag array in Constants.
 */
package com.bravotix.zeroscreen.cards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.adpter.GameRecommendAdapter;
import com.bravotix.zeroscreen.bean.gamerecommend.GameRecommendResponse;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.callback.IZsViewTouchCallBack;
import com.bravotix.zeroscreen.util.Constants;
import com.bravotix.zeroscreen.util.GameCardViewShowCountUtils;
import com.bravotix.zeroscreen.util.ScrollDirectionUtil;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;

import zeroscreen.app.core.model.GameRecommendModel;

public class GameRecommendView extends BaseGameView implements ICardAction, IGameCardReportViewShows, IZsViewTouchCallBack{
    private static final String TAG = "GameRecommendView";

    public static final int GAME_LINE_COUNT =1;
    protected static final float FLIP_DISTANCE = 50;
    /**
     * Current recommendation data; its version string is compared with each new response to decide
     * whether the row must be refreshed.
     */
    public GameRecommendResponse.DataBean mGameRecommendBeans;
    private GameRecommendAdapter mGameRecommendAdapter;
    private GameRecommendModel mGameRecommendModel;
    private GameCardViewShowCountUtils mGameCardViewUtil;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and exposed through
     * IZsViewTouchCallBack so other code can tell that a touch on this card is in progress.
     */
    private boolean isZsViewTouch;
    private ScrollDirectionUtil mScrollDirectionUtil;
    /**
     * Start point of the current gesture, set on ACTION_DOWN and reused by both dispatchTouchEvent
     * and onTouchEvent for their direction checks.
     */
    private float startX;
    private float startY;
    /**
     * Fraction of the finger's horizontal travel applied as view translation while dragging, so
     * 100 px of travel moves the view 30 px.
     */
    private static float DRAG_LEFT_RATE = 0.3F;
    /**
     * Cap on the drag translation in pixels. ACTION_UP compares the translation against this value
     * minus 3, so at the 0.3 rate a drag must exceed 100 px (30 / 0.3) to trigger the jump.
     */
    private static float MAXTRANSSION = 33F;

    public GameRecommendView(Context context) {
        this(context,null);
    }

    public GameRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearItemAnimation();
        // Created in the constructor because dispatchTouchEvent uses it on every event without a
        // null check.
        mScrollDirectionUtil =new ScrollDirectionUtil();
    }

    public void loadRemoteDatas(){
        ZLog.d(TAG, "loadRemoteDatas() starts-->");
        if(mGameRecommendModel==null) mGameRecommendModel = new GameRecommendModel();
        // No callback is passed here, so this load does not reach bindDataToUI.
        mGameRecommendModel.loadData(getContext(),null);
    }

    @Override
    protected void initAdapter(Context context){
        // Builds the adapter only once; later calls from bindDataToUI do nothing here, and the
        // existing adapter is refreshed instead.
        if(mGameRecommendAdapter ==null){
            // A one-span grid set to horizontal orientation gives a single scrolling row.
            LinearLayoutManager layoutManager= new GridLayoutManager(context, 1);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            setLayoutManager(layoutManager);
            addItemDecoration(new GridRecommedItemDecoration(10,20,false));

            setAdapter(mGameRecommendAdapter = new GameRecommendAdapter(mGameRecommendBeans, context, 4));

            if (mGameCardViewUtil == null){
                mGameCardViewUtil = new GameCardViewShowCountUtils();
            }
            // Hooks exposure counting to this view, with this view also acting as the callback
            // that receives reportViewItemShow.
            mGameCardViewUtil.recordViewShowCount(this, this);
        }
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        if(mGameRecommendAdapter !=null ){
            // A list that already has an adapter is returned to its first item.
            scrollToPosition(0);

        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onEnter() {
        // Starts a fetch and then shows the card before any data arrives; the list is filled when
        // the callback binds the response.
        initDatas();
        setVisibility(VISIBLE);
    }

    @Override
    public void onExit() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRefresh() {
        initDatas();

    }

    @Override
    public void onDestroy() {
        if(mGameRecommendModel !=null){
            mGameRecommendModel.release();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onLoadSpChangeData(String domain) {

    }

    @Override
    public void onConfirmClick(String transportBundleKey) {

    }

    @Override
    public void onCancelClick(String transportBundleKey) {

    }

    @Override
    public void cancelDialog() {

    }

    @Override
    public void reportViewItemShow(RecyclerView recyclerView, int position) {
        ZLog.d(TAG, "reportViewItemShow() starts-position->"+position);
        if (mGameRecommendAdapter != null) {
            // Positions beyond the flag array are not reported. A true flag means the item has not
            // been reported yet, and clearing it afterwards makes each position report once until
            // the shared array is set again elsewhere.
            if (position < Constants.gameCardItemShows.length) {
                if (Constants.gameCardItemShows[position]) {
                    mGameRecommendAdapter.reportAthenaZSItemViewShows(position);
                    Constants.gameCardItemShows[position] = false;
                }
            }
        }
    }

    public void reportViewItemShowFirstIn() {
        if (mGameCardViewUtil == null){
            mGameCardViewUtil = new GameCardViewShowCountUtils();
        }
        // Reports the items already visible when the card first appears, through the same
        // reportViewItemShow path.
        mGameCardViewUtil.getVisibleViews(this, this);
    }

    /**
     * 绑定数据到UI
     */
    private void bindDataToUI(GameRecommendResponse mJsonData) {
        // With stored version A and response version B, the whole row is replaced and refreshed,
        // while equal versions leave it alone. When the stored data has an empty version, this
        // branch is skipped, and because the else branch needs no stored data, the response is
        // ignored.
        if(mGameRecommendBeans!=null && mJsonData!=null && !TextUtils.isEmpty(mGameRecommendBeans.getVersion())){
            if(!mGameRecommendBeans.getVersion().equals(mJsonData.getData().getVersion())){
                 /*这里直接刷新整行*/
                 mGameRecommendBeans = mJsonData.getData();
                initAdapter(getContext());
                mGameRecommendAdapter.updateDataAndRefresh(mGameRecommendBeans);
            }
        }else if(mGameRecommendBeans==null && mJsonData.getData()!=null && mJsonData.getData().getList()!=null && mJsonData.getData().getList().size()>0) {
            mGameRecommendBeans = mJsonData.getData();
            initAdapter(getContext());
        }
    }

    @Override
    public boolean isZsViewTouch(){
        return isZsViewTouch;
    }

    @Override
    public void setZsViewTouch(boolean zsViewTouch){
        isZsViewTouch = zsViewTouch;
    }

    private void initDatas(){
        ZLog.d(TAG, "initDatas() starts");
        if(mGameRecommendModel ==null) {
            mGameRecommendModel = new GameRecommendModel();
        }
        // Failures are only logged, so the card keeps whatever data it already shows.
        mGameRecommendModel.connectServer(getContext(), new IDataCallBack<GameRecommendResponse>() {
            @Override
            public void getDataSuccess(GameRecommendResponse data) {
                ZLog.d(TAG, "GameRecommendModel getDataSuccess");
                bindDataToUI(data);
            }

            @Override
            public void getDataFailed(String errorMsg) {
                ZLog.d(TAG, "GameRecommendModel getDataFailed errorMsg="+errorMsg);
            }

            @Override
            public void getDataFailed(int errorCode) {
                ZLog.d(TAG, "GameRecommendModel getDataFailed errorCode="+errorCode);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startX=event.getX();
                startY=event.getY();
                // Resets direction tracking so that each gesture decides its direction afresh.
                mScrollDirectionUtil.setInitialValue();
                // 禁止父控件拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                setZsViewTouch(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float endX=event.getX();
                float endY=event.getY();
                float distanceX = endX-startX;
                // A result of 0 keeps the parent out and 1 hands vertical scrolls to it. Any other
                // value leaves the earlier request in place.
                if (mScrollDirectionUtil.getScrollDirection(startX, startY, endX, endY) == 0) { //横向，父控件不能拦截
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (mScrollDirectionUtil.getScrollDirection(startX, startY, endX, endY) == 1) { //竖直方向 父控件拦截
                    getParent().requestDisallowInterceptTouchEvent(false);
                }

                if (ScrollDirectionUtil.isScrollRight(distanceX,this)) {
                    //向右拉
                    float translationX=distanceX * DRAG_LEFT_RATE;
                    // At the 0.3 rate, 80 px of travel gives 24 px; once the magnitude passes 33,
                    // this branch uses -33.
                    translationX = Math.abs(translationX) > MAXTRANSSION ? -MAXTRANSSION : translationX;
                    setTranslationX(translationX);

                } else if (ScrollDirectionUtil.isScrollLeft(distanceX,this)) {
                    // 向左拉
                    float translationX =  distanceX * DRAG_LEFT_RATE;
                    // Same rate as the other branch: 200 px of travel gives 60, which is capped to
                    // 33.
                    translationX = Math.abs(translationX) > MAXTRANSSION ? MAXTRANSSION : translationX;
                    setTranslationX(translationX);
                }
                break;
            case MotionEvent.ACTION_UP:
                setZsViewTouch(false);
                mScrollDirectionUtil.setInitialValue();
                getParent().requestDisallowInterceptTouchEvent(false);

                float distance = 0;
                // Reads the offset left by ACTION_MOVE before it is reset below. A 110 px drag
                // gives 33, above the threshold of 30, so more games open; a 90 px drag gives 27
                // and does not.
                distance = getTranslationX();

                // 拖动距离足够时跳转到更多游戏
                if (mGameRecommendAdapter != null && (ScrollDirectionUtil.isScrollRight(distance, this) || ScrollDirectionUtil.isScrollLeft(distance, this)) && (Math.abs(distance) > MAXTRANSSION - 3)) {
                    mGameRecommendAdapter.jumpMoreGame();
                }
                // Snaps back at once on release, without animation.
                setTranslationX(0F);
                break;
            case MotionEvent.ACTION_CANCEL:
                // 重置滑动方向状态，并允许父控件拦截事件
                mScrollDirectionUtil.setInitialValue();
                getParent().requestDisallowInterceptTouchEvent(false);
                // Must run before setTranslationX(0F) because it reads the current offset as the
                // animation's start value.
                resetRecycleView();
                setTranslationX(0F);
                isZsViewTouch = false;
                break;
        }

        // Every event still goes through RecyclerView's own dispatch, so the list can scroll while
        // the card translates.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 重置recycleview translationX 为 0
     */
    private void resetRecycleView(){
        float offsetX = getTranslationX();
        // Animates only negative offsets in left-to-right layouts and positive offsets in
        // right-to-left layouts; any other offset is not animated.
        if ((!Utils.isRtl() && offsetX < 0) || (Utils.isRtl() && offsetX > 0)) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationX", offsetX, 0F);
            objectAnimator.setDuration(350);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    ZLog.d("GameRecommendView", "onAnimationEnd : ".concat(String.valueOf(offsetX)));
                }
            });
            objectAnimator.start();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float endX;
        float endY;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                endX = event.getX();
                endY = event.getY();
                int initialDirection = mScrollDirectionUtil.getScrollDirection(startX, startY, endX, endY);
                // 横向滑动时由自身消费事件
                if (initialDirection == 0) {
                    // super still runs first so the list scrolls, and returning true regardless
                    // keeps later events of the gesture coming to this view.
                    super.onTouchEvent(event);
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }
}
