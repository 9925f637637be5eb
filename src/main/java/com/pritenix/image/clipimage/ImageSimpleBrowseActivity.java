package com.pritenix.image.clipimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritenix.imageselectorbrowser.R;

public class ImageSimpleBrowseActivity extends Activity {
	/**
	 * Image bytes: filled by the caller before launch, or taken from the "bitmap" extra (getBundle).
	 */
	public static byte[] bis;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_clip_main);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getByteArray("bitmap") != null) {
			bis = bundle.getByteArray("bitmap");
		}
		// With no bytes the view is left as the layout defines it, and the buttons still work.
		if (bis!=null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
			ImageView iv = (ImageView) findViewById(R.id.image_clip_main_pic_iv);
			iv.setImageBitmap(bitmap);
		}

		findViewById(R.id.image_clip_main_submit_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});

		((TextView) findViewById(R.id.image_clip_main_exit_iv)).setText("返回");
		findViewById(R.id.image_clip_main_exit_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * The extras that hand the image bytes to this screen (under "bitmap").
	 */
	public static Bundle getBundle(byte[] datas) {
		Bundle bundle = new Bundle();
		bundle.putByteArray("bitmap",datas);
		return bundle;
	}

	@Override
	protected void onDestroy() {
		// Drops the static reference so the bytes are not held after the screen closes
		// (kept when the screen is only recreated, as on rotation).
		if (bis!=null && isFinishing()) {
			bis = null;
		}
		super.onDestroy();
	}
}
