/*
 * Binds AdsItem entries to grid cells, each showing a network-loaded icon and an app name, and
 * reuses inflated cells through a view holder stored in each cell's tag.
 */
package bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bma.apps.studio.wonders.R;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class AdsGridAdapter extends ArrayAdapter<AdsItem>
{

    private int layoutResId;
    /**
     * Must be an Activity, because getView casts it to get the layout inflater; any other Context
     * throws ClassCastException.
     */
    Context context;
    ArrayList<AdsItem> items = new ArrayList<>();


    public AdsGridAdapter(Context context, int layoutResId, ArrayList<AdsItem> items)
    {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        this.context = context;
        // This is the same list passed to super, so items.get(position) agrees with the count the
        // ArrayAdapter reports.
        this.items = items;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        ViewHolder holder;
        // Only a fresh cell is inflated and has its views looked up; a recycled cell reuses the
        // holder saved in its tag.
        if (row == null)
        {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.icon = (NetworkImageView) row.findViewById(R.id.appicon);
            holder.name = (TextView) row.findViewById(R.id.txt_grid_appname);
            holder.name.setSelected(true);
            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) row.getTag();
        }
        AdsItem item = items.get(position);
        // The shared loader from AppController caches icons across cells. This needs
        // AppController.onCreate to have run, otherwise getInstance returns null. Setting a URL on
        // a recycled view replaces that view's earlier icon request.
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        holder.icon.setImageUrl(item.getIconUrl(), imageLoader);
        holder.name.setText(item.getAppName());
        return row;
    }


    private class ViewHolder
    {

        NetworkImageView icon;
        TextView name;
    }
}
