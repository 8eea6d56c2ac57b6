/*
 * Feeds a ViewPager with one page per TopSlider entry, each page showing an image and two sets of
 * title, second title and description. instantiateItem builds and attaches the page view and
 * returns that same view as the page key, which isViewFromObject and destroyItem rely on.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.pojo.TopSlider;

import java.util.List;

public class SliderAdapter extends PagerAdapter {
    private List<TopSlider> sliders;
    private LayoutInflater inflater;
    private Context context;

    public SliderAdapter(List<TopSlider> sliders, Context context) {
        this.sliders = sliders;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The key passed in is the page view returned by instantiateItem, so it can be removed
        // from the container directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return sliders.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Since the key is the view itself, a page matches only its own view.
        return view.equals(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        inflater = (LayoutInflater) LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.card_top_slider,container,false);
       ImageView sliderImageView = v.findViewById(R.id.slider_image);
       TextView titleTextView = v.findViewById(R.id.title1);
       TextView title2TextView = v.findViewById(R.id.title2);
       TextView desTextView = v.findViewById(R.id.description);
       TextView titleLeftTextView = v.findViewById(R.id.titleLeft1);
       TextView title2LeftTextView = v.findViewById(R.id.titleLeft2);
       TextView desLeftTextView = v.findViewById(R.id.descriptionLeft);
        sliderImageView.setImageResource(sliders.get(position).getImage());
        titleTextView.setText(sliders.get(position).getTitle1());
        title2TextView.setText(sliders.get(position).getTitle2());
        desTextView.setText(sliders.get(position).getDescription());
        titleLeftTextView.setText(sliders.get(position).getTitleLeft1());
        title2LeftTextView.setText(sliders.get(position).getTitleLeft2());
        desLeftTextView.setText(sliders.get(position).getDescriptionLeft());
        // A PagerAdapter page is attached by the adapter, not by the ViewPager, so the view must
        // be added to the container here before it is returned.
        container.addView(v,0);
        return v;
    }
}
