/*
 * Builds the rows of the search results list. Each row shows the title at its position, and its
 * thumbnail is fetched from the address at the same position, so the title and address arrays must
 * line up index for index.
 */
package com.obnera.glee;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The search results list: one row a title, with its thumbnail. The video ids stay with the
 * caller, which plays the tapped row's.
 */
public class CustomListAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] itemname;
    private final String[] imgid;

    /**
     * The adapter's count comes from itemname, which is passed to super. imgid must therefore hold
     * at least as many entries, or getView fails for the later rows.
     */
    public CustomListAdapter(Activity context, String[] itemname, String[] imgid, String[] ytVideo) {
        super(context, R.layout.search_result_row, itemname);
        this.context = context;
        this.itemname = itemname;
        this.imgid = imgid;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call. attachToRoot is false because the list attaches the
        // returned view itself.
        View rowView = context.getLayoutInflater().inflate(R.layout.search_result_row, parent, false);
        TextView title = (TextView) rowView.findViewById(R.id.resultTitle);
        ImageView thumb = (ImageView) rowView.findViewById(R.id.resultThumb);
        title.setText(itemname[position]);
        // The shared ImageLoader fetches the image from the address at this position and sets it
        // on the row's ImageView once it has loaded.
        ImageLoader.getInstance().displayImage(imgid[position], thumb);
        return rowView;
    }
}
