/*
 * Provides an endless run of identical cells, each showing img_loading scaled to the screen width.
 * The constructor decodes the drawable once to get the target height that keeps its aspect ratio.
 * getView loads the image only when it inflates a new view, and returns recycled views untouched.
 */
package com.selbelia.armlet.pages.newpage.view2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selbelia.armlet.R;
import com.squareup.picasso.Picasso;

public class ArmletImageAdapter extends BaseAdapter {
    private Context context;

    /**
     * Computed as screenWidth * bitmapHeight / bitmapWidth with integer division. For example, a
     * 1080px screen and a 540x300 bitmap give 1080*300/540 = 600.
     */
    private int height;
    private int bitmapWidth;
    private int bitmapHeight;
    private int screenWidth;

    public ArmletImageAdapter(Context context)
    {
        this.context = context;
        // save the screen width
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        // get the bitmap info
        Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.img_loading);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        // calculate the true height in ImageView
        height = (screenWidth * bitmapHeight) / bitmapWidth;
    }
    @Override
    public int getCount()
    {
        // An Integer.MAX_VALUE count makes the list look unbounded. getView ignores the position,
        // so every index shows the same image.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // the image is loaded only once, when the view is first created
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.image_adapter, null);
            convertView.setTag(viewHolder);

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_single);

            // Picasso resizes the image to the full screen width and the derived height, so the
            // ImageView receives a bitmap already at its display size.
            Picasso.with(context).load(R.drawable.img_loading).resize(screenWidth, height).into(viewHolder.imageView);
        }

        return convertView;
    }

    public class ViewHolder
    {
        ImageView imageView;
    }
}
