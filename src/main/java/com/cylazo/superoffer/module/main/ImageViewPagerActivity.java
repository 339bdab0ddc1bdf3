package com.cylazo.superoffer.module.main;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.utils.ImageLoader;
import com.cylazo.superoffer.utils.SimplePageChangeListener;
import com.cylazo.superoffer.view.photo.PhotoView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Full-screen pager over the "values" extra; the "index" extra picks the starting page and the
 * optional "contents" extra gives a caption per page, matched by position.
 */
@ContentView(R.layout.offer_activity_imageviewpager)
public class ImageViewPagerActivity extends BaseActivity {

    private String[] urls;
    private String[] contents;

    @ViewInject(R.id.pager)
    private ViewPager viewPager;

    @ViewInject(R.id.size)
    private TextView sizeText;

    @ViewInject(R.id.index)
    private TextView indexText;


    @ViewInject(R.id.imageviewpager_content)
    private TextView contentText;

    private int index;

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

            urls = getIntent().getStringArrayExtra("values");
            if (urls != null && urls.length > 0) {
                for (int i = 0; i < urls.length; i++) {
                    try {
                        // Everything from the first "@" on is dropped, e.g. "a.jpg@200w" becomes
                        // "a.jpg", so the extension checks below see the real ending.
                        if (urls[i].contains("@")) {
                            urls[i] = urls[i].split("@")[0];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            contents = getIntent().getStringArrayExtra("contents");
            index = getIntent().getIntExtra("index", 0);
            // The page number is shown counting from 1, while index counts from 0.
            indexText.setText(String.valueOf(index + 1));
            sizeText.setText(urls.length + "");
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Each page's view is the key object returned by instantiateItem, so it can be
                    // removed directly.
                    container.removeView((View) object);
                }

                @Override
                public int getCount() {
                    return urls == null ? 0 : urls.length;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    PhotoView img = new PhotoView(ImageViewPagerActivity.this);
                    img.enable();
                    String item = urls[position];
                    // Only files ending .png, .jpg or .jpeg are loaded as images. Known document
                    // types get a fixed icon, and any other ending leaves the page blank.
                    if (item.endsWith(".png") || item.endsWith(".jpg") || item.endsWith(".jpeg")) {
                        ImageLoader.getInstance().displayImage(ImageViewPagerActivity.this, item, img);
                    } else if (item.endsWith(".doc") || item.endsWith(".docx")) {
                        img.setImageResource(R.mipmap.file_doc);
                    } else if (item.endsWith(".xls") || item.endsWith(".xlsx")) {
                        img.setImageResource(R.mipmap.file_xls);
                    } else if (item.endsWith(".pdf")) {
                        img.setImageResource(R.mipmap.file_pdf);
                    } else if (item.endsWith(".txt")) {
                        img.setImageResource(R.mipmap.file_txt);
                    } else if (item.endsWith(".zip")) {
                        img.setImageResource(R.mipmap.file_zip);
                    }
                    container.addView(img);

                    return img;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // This identity check works only because instantiateItem returns the view
                    // itself.
                    return view == object;
                }
            });

            viewPager.addOnPageChangeListener(new SimplePageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    index = position;
                    indexText.setText(String.valueOf(position + 1));
                    showDescription(position);
                }
            });

            viewPager.setCurrentItem(index);
            // The first caption is set here directly, so it does not depend on the page listener
            // firing for the starting page.
            showDescription(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null contents array leaves the caption as it was. An empty entry clears it. A position
     * beyond the array is caught and only logged.
     */
    public void showDescription(int position) {
        try {
            if (contents != null) {
                String content = contents[position];
                if (!TextUtils.isEmpty(content)) {
                    contentText.setText(content);
                } else {
                    contentText.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
