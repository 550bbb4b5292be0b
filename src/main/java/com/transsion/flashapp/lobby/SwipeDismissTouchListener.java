/*
 * Touch listener that closes the my-instant-app screen on an upward drag of more than 25 pixels,
 * keeping the start and latest Y in two activity fields.
 */
package com.transsion.flashapp.lobby;

import android.view.MotionEvent;
import android.view.View;

//滑动事件监听
class SwipeDismissTouchListener implements View.OnTouchListener{
    final FlashAppMyInstantAppActivity myInstantAppActivity;
    SwipeDismissTouchListener(FlashAppMyInstantAppActivity myInstantAppActivity){
        this.myInstantAppActivity = myInstantAppActivity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Stores the gesture's starting Y in touchDownX.
                myInstantAppActivity.touchDownX = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float touchMoveY = event.getY();
                // touchDownY holds the latest Y of the move; returning true consumes the move so
                // the view does not handle it.
                myInstantAppActivity.touchDownY  = touchMoveY;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Example: down at 400 and last move at 360 give -40, past 25, so the screen
                // finishes; a drag down to 440 gives +40 and does nothing, as does any move within
                // 25.
                if(myInstantAppActivity.touchDownY  - myInstantAppActivity.touchDownX > 0 &&
                        (Math.abs(myInstantAppActivity.touchDownY  - myInstantAppActivity.touchDownX) > 25)){

                }else if(myInstantAppActivity.touchDownY  - myInstantAppActivity.touchDownX < 0 &&
                        (Math.abs(myInstantAppActivity.touchDownY  - myInstantAppActivity.touchDownX) > 25)){
                    myInstantAppActivity.finish();
                }
                break;
            }
            default:
                // Any other action, such as cancel, is consumed without touching the stored
                // positions.
                return true;
        }
        // Down and up return false, so the view's own touch handling still gets them.
        return false;
    }
}
