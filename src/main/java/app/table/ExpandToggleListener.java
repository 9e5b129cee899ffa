/*
 * A short click on a month row toggles its day table between GONE and VISIBLE. It also swaps the
 * arrow icon to expand_less when the table opens and to expand_more when it closes. The adapter
 * argument is not kept, and position is only logged.
 */
package app.table;

import android.util.Log;
import android.view.View;

import cz.cyvovan.dochazka.R;

public class ExpandToggleListener implements View.OnClickListener {
    public final int position;
    public final MonthTableAdapter.ViewHolder holder;

    public ExpandToggleListener(MonthTableAdapter adapter, int position, MonthTableAdapter.ViewHolder holder) {
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Log.d("myTAG-RecyclerAdapter", "4. onBindViewHolder Short clicked at " + position);

        if (holder.tableLayout.getVisibility() == View.GONE) {
            holder.tableLayout.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_baseline_expand_less_24px);
        } else {
            holder.tableLayout.setVisibility(View.GONE);
            holder.iconView.setImageResource(R.drawable.ic_baseline_expand_more_24px);
        }
    }
}
