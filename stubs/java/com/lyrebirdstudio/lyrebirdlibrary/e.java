// Stand-in for the effects library: e is the effects row's adapter, one named tile per effect.
package com.lyrebirdstudio.lyrebirdlibrary;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class e extends RecyclerView.Adapter<e.Holder> {

    /** Told the position of the effect the user picks. */
    public interface a_2 {
        void a(int position);
    }

    /** Told a progress value. */
    public interface b {
        void a(int progress);
    }

    private final String[] names;
    private final a_2 listener;
    private final int textColorRes;
    private final int itemSizeDp;

    public e(String[] names, a_2 listener, int textColorRes, int backgroundColorRes, int itemSizeDp,
            boolean flag) {
        this.names = names;
        this.listener = listener;
        this.textColorRes = textColorRes;
        this.itemSizeDp = itemSizeDp;
    }

    /** The row has no strength slider, so there is no progress to report. */
    public void a(b progressListener) {
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (itemSizeDp * density),
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(parent.getContext().getColor(textColorRes));
        view.setBackgroundColor(0xff303030);
        final Holder holder = new Holder(view);
        view.setOnClickListener(v -> listener.a(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(names[position]);
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
