/*
 * Scrolls the country list so the selected row comes into view, aiming a few rows past it.
 */
package account.login.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.xuanniao.account.login.view.CountrySelectActivity;

public class CountryScrollRunnable implements Runnable {
    public final CountrySelectActivity activity;
    public final RecyclerView recyclerView;

    public CountryScrollRunnable(CountrySelectActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        int index = 0;
        CountryAdapter adapter = activity.adapter;
        // With no selected row, index stays 0, so the list scrolls to position 8 or to the last
        // row.
        for(int i = 0; i < adapter.countries.size(); i++) {
            if(adapter.countries.get(i).isSelected) {
                index = i;
                break;
            }
        }
        if(index >= 0) {
            // Scroll a few rows past the selection so it is not at the bottom edge
            recyclerView.scrollToPosition(Math.min(index + 8, activity.adapter.getItemCount() - 1));
        }
    }
}
