package com.evvavio.center.sdk.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Parcel;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Property;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.http.Api;
import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.utils.ImageUtils;
import com.evvavio.center.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TextViewPrinter {
	/**
	 * The duration of the animation for reference
	 */
	private long duration = 5000;
	
	/**
	 * The property which is used in the ObjectAnimator to change the state of the spans in the group
	 */
	private static final Property<FireworksSpanGroup, Float> FIREWORKS_GROUP_PROGRESS_PROPERTY = new Property<FireworksSpanGroup, Float>(
			Float.class, "FIREWORKS_GROUP_PROGRESS_PROPERTY") {
		@Override
		public Float get(final FireworksSpanGroup span) {
			return span.getAlpha();
		}

		@Override
		public void set(final FireworksSpanGroup span, final Float value) {
			span.setAlpha(value);
		}
	};

	/**
	 * Reference to the TextView that we are printing the animated text into
	 */
	private TextView	textView; 
	/**
	 * Context
	 */
	private Context mContext ;
	/**
	 * The spans group that would be animated
	 */
	FireworksSpanGroup	spanGroup;
	/**
	 * The span that would finally be set into the text view
	 */
	SpannableString		spannableString;

	int tvColor ;
	
	/**
	 * The object animator
	 */
	private ObjectAnimator objAnimator;

	/**
	 * Set by {@link #startAnimationIndefinitely()}; the animator made in onPostExecute then repeats
	 */
	private boolean repeatIndefinitely = false;

	private int animationBeg = -1;
	private int animationEnd = -1;
	/**
	 * The text at the time of {@link #startAnimation()}
	 */
	CharSequence plainString = null;

	private ClickableSpan clickListener;
	private String strAdd = null;

	/**
	 * Ad data: "1" image URL, "2" target URL, "3" status
	 */
	final Map<String,Object> mapGetAD = new HashMap<String,Object>() ;

	ImageView imgShowAD;

	AsyncTask animationTask;

	public ClickableSpan getClickListener() {
		return clickListener;
	}

	/**
	 * Should be called before {@link #startAnimation()}
	 * @param startPosition
	 * @param endPosition
	 */
	public void setAnimationTextScope(int startPosition, int endPosition) {
		this.animationBeg 	= startPosition;
		this.animationEnd 	= endPosition;
	}

	/**
	 * Set the clickable span
	 * @param valueDefined
	 */
	public void setClickListener(ClickableSpan valueDefined) {
		this.clickListener = valueDefined;
	}
	
	/**
	 * Set the duration of the animation
	 * @param duration
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * Set your custom text to add to the end of the TextView
	 * @param charSequence the text to add
	 */
	public void setText(CharSequence charSequence) {
        // Without a view from the four-argument constructor this call does nothing.
        if(textView == null) 
        	return ;

		String currText = textView.getText().toString() ;
		strAdd = charSequence.toString();
		// append to your plain text string
		textView.setText(currText + "	" + strAdd);
	}

    public TextViewPrinter() {

    }

	public TextViewPrinter(Context context, TextView textView, ImageView imgShowAD, ClickableSpan span) {
		this.textView 	= textView;
		this.mContext 	= context ;
		clickListener = span;
		this.imgShowAD = imgShowAD ;
	}

	private void setUpAnimation() {
		// Like setText, this does nothing without a view from the four-argument constructor.
		if (textView == null)
			return;
		// The task's phases run on different threads: onPreExecute reads the TextView on the UI
		// thread, doInBackground builds the spans off it, and onPostExecute creates and starts the
		// animator back on the UI thread.
		animationTask = new AsyncTask<Integer, Integer, Object>() {
			/**
			 * Set animation param
			 */
			private void initAnimationParams() {
				spanGroup 		= new FireworksSpanGroup(255f);
				spannableString = new SpannableString(plainString);
				// A value of -1 means no scope was set through setAnimationTextScope; the scope
				// then covers the whole captured text, e.g. 0 to 12 for a 12-character string.
				if (animationBeg == -1) {
					animationBeg = 0;
				}
				if (animationEnd == -1) {
					animationEnd 	= plainString.length();
				}

				setTextOnEnd(spannableString);
				spanGroup.init();
			}

			/**
			 * 广告接口 （post）
			 */
			private Map<String,Object> requestPostAD() {
				HashMap<String, String> params = new HashMap<String, String>();
				// HttpUtils.post reports through the listener callbacks, so the map returned
				// below may still be empty when doInBackground logs and returns it.
				HttpUtils.post( Api.AD_SHOW , params, new HttpListener(){

					@Override
					public void onExcetion(String e) {
						super.onExcetion(e);
					}

					@Override
					public void onFailure(String error, String statesStr) {
						super.onFailure(error, statesStr);
					}

					@Override
					public void onSuccess(final JSONObject objData, String statesStr)
									throws JSONException {
						super.onSuccess(objData,statesStr);
						try{
							Logger.d("AsyncTask :" + objData);
							JSONObject data = objData.getJSONObject("data");
							int advStatus = data.getInt("advStatus");
							String advImage = data.getString("advImage") ;
							String advUrl  = data.getString("advUrl") ;
							Logger.i("AD advImage：" + advImage + " advUrl:" + advUrl);

							// Keys: "1" is the image URL, "2" the link opened on click, "3" the
							// status; refreshUI reads all three back by these keys.
							mapGetAD.put("2", advUrl);
							mapGetAD.put("1", advImage);
							mapGetAD.put("3", advStatus);

								// The image is fetched in doInBackground and applied in
								// onPostExecute, so ImageView calls happen on the UI thread.
								new AsyncTask<Integer,Integer,Bitmap>() {

									private void refreshUI(Bitmap bitmap) {
										Logger.i("mapGetAD:" + mapGetAD.size());

										Logger.i("mapGetAD.2toString():" + mapGetAD.get("2").toString());

										if(mapGetAD.size() > 0) {
											// The status is stored as an int and compared as the
											// string "1"; any other value hides the image view.
											if(mapGetAD.get("3").toString().trim().equals("1")) {
												imgShowAD.setVisibility(View.VISIBLE);
												imgShowAD.setImageBitmap(bitmap);

												imgShowAD.setOnClickListener(new View.OnClickListener(){
													@Override
													public void onClick(View v) {
														//跳转到广告页
														RoSDK.startHWebViewActivity(mapGetAD.get("2").toString(),"",9,"详情");
													}
												});
											} else {
												imgShowAD.setVisibility(View.GONE);
											}
										} else {
											Logger.i("data is null！");
										}
									}

									/**
									 * 下载广告图片
									 */
									@Override
									protected Bitmap doInBackground(Integer... params) {
										String imageUrl = mapGetAD.get("1").toString();
										Logger.i("Image URL is :" + imageUrl);
										return ImageUtils.getHttpBitmap(imageUrl);
									}

									@Override

									protected void onPostExecute(Bitmap result) {
										super.onPostExecute(result);
										refreshUI(result);
									}
								}.execute(1000);

						} catch(Exception e) {
							Logger.e("Exception :" + e.getMessage());
							e.printStackTrace();
						}
					}
				});

				return mapGetAD ;
			}

			@Override
			protected Object  doInBackground(Integer... params) {
				initAnimationParams();
				Map<String, Object> mapAD = requestPostAD();
				Logger.i("---------->" + mapAD );
				return mapAD  ;
			}

			@Override
			protected void onPostExecute(Object object) {
				super.onPostExecute(object);
				/**
				 * Initialize the objectAnimator and set up the update method for animation
				 */
				objAnimator = ObjectAnimator.ofFloat(spanGroup, FIREWORKS_GROUP_PROGRESS_PROPERTY, 0, 2f);
				objAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						// stopAnimation clears textView, so updates that arrive after it skip
						// setText.
						if(textView != null) {
							// The same SpannableString is set again on every frame so the TextView
							// redraws with the spans' current state.
							textView.setText(spannableString);
						}
					}
				});

				objAnimator.setDuration(duration);
				if (repeatIndefinitely) {
					objAnimator.setRepeatCount(ValueAnimator.INFINITE);
					objAnimator.setRepeatMode(ValueAnimator.RESTART);
				}
				objAnimator.start();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				if(textView != null) {
					// The text is captured here, before doInBackground runs, so the spannable is
					// built from what the view showed when the task started.
					plainString = textView.getText();
					tvColor = textView.getTextColors().getDefaultColor();
					// The view's own default color is read and then replaced, so tvColor is always
					// the fixed gray while a view is attached.
					tvColor = Color.parseColor("#666666");
				}
			}
		}.execute();
	}

	public void setTextOnEnd(SpannableString span) {
	}

	/**
	 * Starts the animation which repeats indefinitely
	 */
    public void startAnimationIndefinitely() {
        repeatIndefinitely = true;
        setUpAnimation();
    }

	/**
	 * Starts the animation
	 */
	public void startAnimation() {
		setUpAnimation();
	}

	/**
	 * Stops the already running animation
	 */
	public void stopAnimation() {
		if (animationTask != null) {
			animationTask.cancel(false); // a task not yet done makes no animator
		}
		if (objAnimator != null) {
			objAnimator.end(); // finishes the animation
		}
		// After this the printer no longer touches the view, and setText becomes a no-op.
		textView = null; // releases the view reference
	}

	/**
	 * A subclass of {@link ForegroundColorSpan} which supports a changeable alpha. Since the superclass' part is immutable,
	 * the foreground color is set just once.
	 */
	private static class MutableForegroundColorSpan extends ForegroundColorSpan {
		private int mAlpha = 255;
		private int mForegroundColor;

		public MutableForegroundColorSpan(int alpha, int argb) {
			super(argb);
			mAlpha = alpha;
			mForegroundColor = argb;
		}

		/**
		 * Fields are read in the order writeToParcel writes them: superclass data first, then
		 * color, then alpha.
		 */
		public MutableForegroundColorSpan(Parcel src) {
			super(src);
			mForegroundColor = src.readInt();
			mAlpha = src.readInt();
		}

        @Override
        public int getForegroundColor() {
            // Always reports the fixed gray, whatever color was passed to the constructor or
            // setForegroundColor.
            return Color.parseColor("#666666");
        }

        /**
         * Empty, so this span leaves the paint unchanged when text is drawn.
         */
        @Override
		public void updateDrawState(TextPaint tp) {

		}

		public float getAlpha() {
			return mAlpha;
		}

		public void setAlpha(int alpha) {
			mAlpha = alpha;
		}
		public void setForegroundColor(int color) {
			mForegroundColor = color;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(mForegroundColor);
			dest.writeInt(mAlpha);
		}
	}

	/**
	 * A group of {@link MutableForegroundColorSpan}s and a certain alpha value associated with it. This group shares the same
	 * alpha changing animation behavior
	 */
	private static final class FireworksSpanGroup {
		private final ArrayList<MutableForegroundColorSpan>	mSpans;
		private final float									mAlpha;

		private FireworksSpanGroup(float byteAlpha) {
			this.mAlpha = byteAlpha;
			mSpans = new ArrayList<MutableForegroundColorSpan>();
		}

		public void addSpan(MutableForegroundColorSpan colorSpan) {
			// The span's alpha is scaled by the group's alpha; a group alpha of 1 gives 255.
			colorSpan.setAlpha((int) (255 * mAlpha));
			mSpans.add(colorSpan);
		}

		public float getAlpha() {
			return mAlpha;
		}

		public void init() {
			// Shuffles the spans into a random order.
			Collections.shuffle(mSpans);
		}

		public void setAlpha(float alpha) {
			int len = mSpans.size();

			for (int i = 0; i < len; i++) {
				mSpans.get(i).setAlpha(255);
			}
		}
	}
}
