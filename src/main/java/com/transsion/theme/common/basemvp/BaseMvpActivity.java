package com.transsion.theme.common.basemvp;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.transsion.theme.common.SafeClickListener;

/**
 * A screen with a presenter: createPresenter() makes it in onCreate, the screen is its view until
 * onDestroy. Clicks on views it listens to arrive at onSingleClick, repeated taps dropped.
 */
public abstract class BaseMvpActivity extends AppCompatActivity implements View.OnClickListener {
    public BaseMvpPresenter presenter;
    private final SafeClickListener clickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View v) {
            onSingleClick(v);
        }
    };

    protected abstract BaseMvpPresenter createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void onClick(View v) {
        clickListener.onClick(v);
    }

    public void onSingleClick(View v) {
    }
}
