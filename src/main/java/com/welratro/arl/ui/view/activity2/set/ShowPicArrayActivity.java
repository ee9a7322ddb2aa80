/*
 * Shows the image URLs from the "img" extra as ViewPager pages, one SimpleDraweeView per URL, all
 * built up front. llAdd returns checkedPosition under "checkId" with RESULT_OK; llBack closes
 * without setting a result.
 */
package com.welratro.arl.ui.view.activity2.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welratro.arl.R;
import com.welratro.arl.ui.view.activity2.base.Base2Activity;

public class ShowPicArrayActivity extends Base2Activity implements  ViewPager.OnPageChangeListener {

    @BindView(com.elrerel.app.R.id.viewPager)
    ViewPager viewPager;

    private String[] imageUrls;
    private SimpleDraweeView[] imageViews;
    /**
     * Static, so every instance of this activity shares it; onCreate resets it to 0.
     */
    public  static int  checkedPosition;

    @OnClick({R.id.llBack,R.id.llAdd})
    public void onClick(View view){
        switch (view.getId())
        {
            case R.id.llBack:
                this.finish();
                break;

            case R.id.llAdd:
                // The launching intent is reused as the result data, with "checkId" added to it.
                Intent intent= this.getIntent();
                intent.putExtra("checkId",checkedPosition);
                this.setResult(Activity.RESULT_OK,intent);
                this.finish();
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic_array);
        ButterKnife.bind(this);
        checkedPosition=0;
        imageUrls = getIntent().getStringArrayExtra("img");
        // A null or empty array finishes at once; the return skips pager setup, which would
        // otherwise index into an empty array.
        if (null==imageUrls||imageUrls.length == 0) {
            this.finish();
            return;
        }
        int len = imageUrls.length;
        imageViews = new SimpleDraweeView[imageUrls.length];
        // Every view is created and given its URL before the adapter exists; for example, three
        // URLs give three views.
        for (int i = 0; i < imageViews.length; i++) {
            SimpleDraweeView imageView = new SimpleDraweeView(this);
            imageViews[i] = imageView;
            imageView.setImageURI(imageUrls[i]);
        }
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(this);
        // Opens on the last page, which is index 2 for three images.
        viewPager.setCurrentItem(imageViews.length - 1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
        checkedPosition=position;
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    public class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count equals the URL count, so positions stay within 0 to length-1.
            return imageViews.length;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public Object instantiateItem(View container, int position) {
            // Because getCount bounds position, the modulo leaves it unchanged; for example, 2 % 3
            // gives 2.
            int index = position % imageViews.length;
            // Any exception from addView is ignored, and the same view is still returned.
            try {
                ((ViewPager) container).addView(imageViews[index], 0);
            } catch (Exception e) {
            }
            return imageViews[index];
        }
        @Override
        public void destroyItem(View container, int position, Object object) {

        }
    }
}
