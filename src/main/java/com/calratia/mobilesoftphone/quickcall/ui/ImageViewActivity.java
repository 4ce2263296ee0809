/*
 * Full-screen viewer for a single image. The title comes from the IMAGE_NAME extra, and the image
 * is loaded asynchronously from the IMAGE_URI extra by an ImageLoader and shown when its callback
 * fires. The on-screen back button and the hardware back key both go through exit(), which clears
 * the loader's cache before finishing.
 */
package com.calratia.mobilesoftphone.quickcall.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.AndroidUtilities;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.file.ImageLoader;
import com.calratia.mobilesoftphone.quickcall.file.ImageSamples;
import com.calratia.mobilesoftphone.quickcall.file.StandardCallback;

public class ImageViewActivity extends AppCompatActivity {

    /**
     * Intent extra keys the caller uses to pass the image location and display name.
     */
    public static final String IMAGE_URI = "image_uri";
    public static final String IMAGE_NAME = "image_name";

    ImageView imgView;
    ImageButton ib;
    TextView avi_imageName;
    ImageLoader il;

    Activity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView for the no-title feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        act = this;

        setContentView(R.layout.activity_view_image);

        imgView = (ImageView) findViewById(R.id.iva_imageView);
        avi_imageName = (TextView) findViewById(R.id.avi_imageName);

        // Falls back to "Image" when no name is passed.
        setTitle("Image");
        String strName = getIntent().getStringExtra(IMAGE_NAME);
        if (strName != null) {
            setTitle(strName);
            avi_imageName.setText(strName);
        }
        String strUrl = getIntent().getStringExtra(IMAGE_URI);
        // Without a URI the loader is never created, so il stays null and exit() skips clearing
        // the cache.
        if (strUrl != null) {
            il = new ImageLoader(getResources().getDisplayMetrics(), getCacheDir(), AndroidUtilities.getFilesDirFixed(this));
            il.loadImage(new ImageSamples(strUrl, 0, 0, new StandardCallback() {
                @Override
                public void progress(int total, int offcet) {
                }

                @Override
                public void fire(Object data) {
                    // The loader delivers a Bitmap as the callback's data, which is shown
                    // directly.
                    Bitmap b = (Bitmap) data;
                    imgView.setImageBitmap(b);
                }

                @Override
                public void error(int error) {
                }
            }, null));
        }

        ib = (ImageButton) findViewById(R.id.avi_ib_back);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        // A white tinted arrow is installed as the up indicator, but the action bar is hidden
        // right after, so the custom back button is the visible control.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_left);
        upArrow = DrawableCompat.wrap(upArrow);
        DrawableCompat.setTint(upArrow, Color.WHITE);
        DrawableCompat.setTintMode(upArrow, PorterDuff.Mode.SRC_IN);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(upArrow);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.hide();
        }


        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled only on key down and consumed, so the default back handling does not run
        // and the cache is cleared first.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    exit();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the loader's cache, when a loader was created, before closing the activity.
     */
    void exit() {
        if (il != null)
            il.clearCache();
        finish();
    }
}
