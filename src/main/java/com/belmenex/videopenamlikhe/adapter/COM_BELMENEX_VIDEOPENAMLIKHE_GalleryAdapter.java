/*
 * Pages through image files in a ViewPager, with one page per path in galleryUri. instantiateItem
 * inflates a page, decodes the file into a bitmap with no scaling options, adds the page to the
 * container and returns that view as the page key. destroyItem later removes the same view.
 * removeView drops a path and rebuilds the pager so the pages follow the shorter list.
 */
package com.belmenex.videopenamlikhe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belmenex.videopenamlikhe.R;

import java.io.File;
import java.util.ArrayList;

public class COM_BELMENEX_VIDEOPENAMLIKHE_GalleryAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<String> galleryUri;

        public COM_BELMENEX_VIDEOPENAMLIKHE_GalleryAdapter(Context context, ArrayList<String> galleryUri) {
            this.mContext = context;
            this.galleryUri = galleryUri;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return galleryUri.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // When the key is not found in the list, this returns POSITION_NONE, which tells
            // ViewPager to discard and recreate that page on its next data refresh.
            int index = galleryUri.indexOf(object);
            if (index == -1)
                return POSITION_NONE;
            else
                return index;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.com_belmenex_videopenamlikhe_pager_image, container, false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            Bitmap bmp = BitmapFactory.decodeFile(new File(galleryUri.get(position)).getAbsolutePath());
            imageView.setImageBitmap(bmp);

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        public int removeView(ViewPager pager, int position) {
            // Detaching and then reattaching the adapter makes the pager drop every page and build
            // them again from the updated list. The returned value is the same index that was
            // passed in.
            pager.setAdapter(null);
            this.galleryUri.remove(position);
            pager.setAdapter(this);
            return position;
        }
    }
