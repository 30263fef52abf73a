/*
 * Shows one ad as a center-cropped image. newInstance stores the title, image URL and link in the
 * arguments bundle, and onCreateView reads them back to build a single ImageView. A placeholder
 * drawable shows until ImageLoader loads the image URL, and a tap opens the link through
 * ACTION_VIEW.
 */
package com.valnofen.AigoPm25Map.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnofen.AigoPm25Map.R;

/**
 * 实景页顶部的一条广告：显示广告图，点击打开广告链接
 */
public class AdFragment extends Fragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_IMAGE_URL = "imageUrl";
    private static final String ARG_LINK_URL = "linkUrl";

    /**
     * The values go through setArguments rather than fields so they survive when the system
     * recreates the fragment.
     */
    public static AdFragment newInstance(String title, String imageUrl, String linkUrl) {
        AdFragment fragment = new AdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_IMAGE_URL, imageUrl);
        args.putString(ARG_LINK_URL, linkUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Set before displayImage so that something shows while the image loads.
        imageView.setImageResource(R.drawable.place_holder_scenery);
        imageView.setContentDescription(getArguments().getString(ARG_TITLE));
        ImageLoader.getInstance().displayImage(getArguments().getString(ARG_IMAGE_URL), imageView);
        // Read once when the view is built; a null or empty link makes a tap do nothing.
        final String link = getArguments().getString(ARG_LINK_URL);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (link != null && !link.isEmpty()) {
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            }
        });
        return imageView;
    }
}
