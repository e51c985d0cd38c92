/*
 * Compound vertical view that inflates the accident_video layout into itself and switches between
 * a gray placeholder with caption text and a stretched bitmap. The placeholderShown flag and
 * currentBitmap change together: each image setter stores the bitmap, hides the caption and clears
 * the flag, while resetToPlaceholder reverses all three.
 */
package com.zallafen.insurance.android.agentapp.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emory.hubuddy.R;

public class AccidentVideoView extends LinearLayout {

	private Bitmap currentBitmap;
	private ImageView imageView;
	private TextView textView;
	/**
	 * Starts true, so resetToPlaceholder does nothing until an image has been set at least once.
	 */
	private boolean placeholderShown = true;
	
	public AccidentVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.v("AccidentImageView", "accident image view constructor called.");
		inflateLayout(context);
		bindViews();
		setClipChildren(true);
	}

	private void inflateLayout(Context context) {		
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater linflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linflater.inflate(R.layout.accident_video, this);		
	}
	
	private void bindViews() {
		imageView = (ImageView)findViewById(R.id.accident_video_image);
		textView = (TextView)findViewById(R.id.accident_video_text);
	}
	
	public void resetToPlaceholder() {
		if (!placeholderShown) {
			currentBitmap = null;
			imageView.setImageResource(R.drawable.video_placeholder_gray);
			textView.setVisibility(View.VISIBLE);
			placeholderShown = true;
		}
	}
	
	public boolean isPlaceholderShown() {
		return placeholderShown;
	}

	public Bitmap getBitmap() {
		return currentBitmap;
	}
	
	public void setImageBitmap(Bitmap bitmap) {
		currentBitmap = bitmap;
		imageView.setImageBitmap(currentBitmap);
		// FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);	
		placeholderShown = false;
		textView.setVisibility(View.GONE);
	}

	public void setImageFromString(String path) {
		// BitmapFactory.decodeFile returns null for a path it cannot decode. The view still leaves
		// placeholder mode in that case, and getBitmap then returns null.
		currentBitmap = BitmapFactory.decodeFile(path);
		imageView.setImageBitmap(currentBitmap);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);	
		placeholderShown = false;
		textView.setVisibility(View.GONE);
	}
	
}
