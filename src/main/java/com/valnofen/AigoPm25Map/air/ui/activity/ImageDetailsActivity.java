/*
 * Builds a vertical layout in code, with an image over a description text. It then shows one
 * photo, and that photo's description, from the Parcelable list in the launching Intent.
 */
package com.valnofen.AigoPm25Map.air.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.air.R;
import com.valnofen.AigoPm25Map.air.business.obj.Photos;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 商户照片详情：显示 "PHOTO_LIST" 中第 "image_position" 张照片和它的描述
 */
public class ImageDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        TextView describe = new TextView(this);
        // A height of 0 with a weight of 1 lets the image fill whatever height the wrap-content
        // description leaves.
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(describe);
        setContentView(layout);
        // This is the list written by PhotoBean.writeToParcel; it is null when the extra is
        // absent.
        ArrayList<Photos.PhotoBean> photos = getIntent().getParcelableArrayListExtra("PHOTO_LIST");
        // The first photo is shown when no position is given.
        int position = getIntent().getIntExtra("image_position", 0);
        // The bounds check leaves the screen blank instead of throwing when the list is missing or
        // the position is out of range. For example, position 3 with 3 photos fails because
        // indexes run 0 to 2.
        if (photos != null && position >= 0 && position < photos.size()) {
            // Picasso shows empty_photo until the URL finishes loading.
            Picasso.with(this).load(photos.get(position).getUrl()).placeholder(R.drawable.empty_photo).into(image);
            describe.setText(photos.get(position).getDescribe());
        }
    }
}
