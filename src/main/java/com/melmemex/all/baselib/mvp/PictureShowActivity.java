/*
 * Full-screen image viewer. Both start methods pass a list of URLs under the extra "url", and the
 * second also passes a starting index. onCreate hides the status bar, reads the extras and calls
 * initView. initView inflates one page per URL up front, loads each image through GlideUtils and
 * serves those prebuilt views from a PagerAdapter. Tapping any image or pressing back finishes the
 * activity, and a counter shows the current page as "n/total".
 */
package com.melmemex.all.baselib.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmemex.all.baselib.R;
import com.melmemex.all.baselib.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureShowActivity extends AppCompatActivity {
    private ViewPager vp;
    private List<String> urls = new ArrayList<>();
    private List<View> views = new ArrayList<>();
    private int position = 0;
    private TextView tvNum;

    /**
     * The single URL is wrapped in a one-item list. No position extra is sent, so the viewer opens
     * at index 0.
     */
    public static void start(Context ctx, String url) {
        Intent intent = new Intent(ctx, PictureShowActivity.class);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(url);
        intent.putStringArrayListExtra("url", arrayList);
        ctx.startActivity(intent);
    }

    public static void start(Context ctx, ArrayList<String> urls, int position) {
        Intent intent = new Intent(ctx, PictureShowActivity.class);
        intent.putStringArrayListExtra("url", urls);
        intent.putExtra("position", position);
        ctx.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        setContentView(R.layout.activity_picture_show);
        urls = getIntent().getStringArrayListExtra("url");
        // When no position extra was passed, this falls back to the field's current value, 0.
        position = getIntent().getIntExtra("position", position);
        initView();
    }

    private void initView() {
        vp = ( ViewPager) findViewById(R.id.vp);
        tvNum = ( TextView) findViewById(R.id.tv_num);
        // Every page is inflated and its image requested here. The adapter below therefore only
        // attaches and detaches the prebuilt view for each index and never creates views itself.
        for (int i = 0; i < urls.size(); i++) {
            View inflate = getLayoutInflater().inflate(R.layout.item_vp_picture, null);
            ImageView imageView = ( ImageView) inflate.findViewById(R.id.img);
            GlideUtils.setImage(this, urls.get(i), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            views.add(inflate);
        }
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The view at each index is returned as its own key, which is what
                // isViewFromObject compares against.
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        // The counter starts at "1/". For a non-zero start, setCurrentItem fires onPageSelected,
        // which rewrites it; for example, position 2 of 5 shows "3/5".
        tvNum.setText("1/" + urls.size());
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tvNum.setText((position + 1) + "/" + urls.size());
            }
        });
        vp.setCurrentItem(position);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes, the same as tapping an image.
        finish();
    }
}
