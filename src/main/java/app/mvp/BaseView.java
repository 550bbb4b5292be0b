package app.mvp;

import android.content.Context;

/** A screen that a presenter drives; the presenter reaches its context through it. */
public interface BaseView {

    Context getContext();
}
