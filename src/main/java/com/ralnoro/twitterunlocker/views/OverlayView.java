/*
 * Floats a tweet card over other apps in a system window, built by inflating view_overlay into a
 * FrameLayout that the constructor adds to the WindowManager. The card is sized from the screen
 * width, follows the finger when dragged, hides when its close icon is tapped, and opens the
 * tweet's URL when its link icon is tapped. updateOverlayInformation fills in the name, text, icon
 * and URL, showOverlayView toggles visibility, and destroy removes the window; nothing in the
 * class adds it back.
 */
package com.ralnoro.twitterunlocker.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoro.twitterunlocker.R;
import com.ralnoro.twitterunlocker.model.TwitterItem;
import com.sasnee.scribo.DebugHelper;

public class OverlayView extends View {
	private static final String			TAG					= "OverlayView";
	private static final boolean		showADBLogs			= false;

	private Context						mContext			= null;
	private FrameLayout					mFrameLayout		= null;
	private WindowManager				mWindowManager		= null;
	private RelativeLayout				parentLayout		= null;
	private TextView					txt_user_name		= null;
	private TextView					txt_user_tweet		= null;
	private ImageView					img_user_icon		= null;
	private ImageView					img_close_icon		= null;
	private ImageView					img_browser_link_icon	= null;

	private String						userTweetUrl		= null;

	public OverlayView(Context context) {
		super(context);
		mContext = context;
		// The frame must exist before addToWindowManager, which attaches it as the window and
		// inflates the layout into it.
		mFrameLayout = new FrameLayout(mContext);
		DebugHelper.logRequest(TAG, "OverlayView: Init Overlay View",
				showADBLogs, 8);
		addToWindowManager();
	}

	@SuppressWarnings("deprecation")
	private void addToWindowManager() {
		// TYPE_PHONE places the window above other apps, and FLAG_NOT_FOCUSABLE with
		// FLAG_NOT_TOUCH_MODAL lets keys and touches outside the card reach the app beneath. The
		// touch listener captures and mutates these same params to move the window.
		final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_PHONE,
				LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT;
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		mWindowManager.addView(mFrameLayout, params);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The findViewById lookups below work only after this inflate has filled mFrameLayout.
		inflater.inflate(R.layout.view_overlay, mFrameLayout);

		parentLayout = (RelativeLayout) mFrameLayout
				.findViewById(R.id.parentLayout);
		txt_user_name = (TextView) mFrameLayout
				.findViewById(R.id.txt_user_name);
		txt_user_tweet = (TextView) mFrameLayout
				.findViewById(R.id.txt_user_tweet);
		img_user_icon = (ImageView) mFrameLayout
				.findViewById(R.id.img_user_icon);
		img_close_icon = (ImageView) mFrameLayout.findViewById(R.id.closeIcon);
		img_browser_link_icon = (ImageView) mFrameLayout
				.findViewById(R.id.linkIcon);

		// Runs after parentLayout is looked up, because it writes parentLayout's layout params.
		initDisplayAttributes();

		// Lets the user drag the overlay window around the screen
		parentLayout.setOnTouchListener(new View.OnTouchListener() {
			// Window offset and raw touch point recorded at ACTION_DOWN. Each move is measured
			// from them, so the card tracks the finger without accumulating drift.
			private int	initX;
			private int	initY;
			private int	initTouchX;
			private int	initTouchY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					initX = params.x;
					initY = params.y;
					initTouchX = x;
					initTouchY = y;
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					// For example, a window at x=0 with the finger pressed at rawX=200 and moved
					// to 260 gives params.x=60.
					params.x = initX + (x - initTouchX);
					params.y = initY + (y - initTouchY);
					mWindowManager.updateViewLayout(mFrameLayout, params);
					break;
				default:
					// Any other action is left unconsumed.
					return false;
				}
				return true;
			}
		});

		img_close_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the window rather than removing it, so showOverlayView(true) can bring it
				// back.
				showOverlayView(false);
			}
		});

		img_browser_link_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Uses the URL stored by the latest updateOverlayInformation call.
				intent.setData(Uri.parse(userTweetUrl));
				// NEW_TASK is needed to start an activity from a context that need not be an
				// activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initDisplayAttributes() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		DebugHelper.logRequest(TAG, "initDisplayAttributes: Screen Height is "
				+ screenHeight + " and Width is " + screenWidth, showADBLogs,
				8);

		// 15/16 of the screen width, truncated. For example, 1080 px gives 1012. The same value is
		// used for the height, so the card is square.
		int layoutWidth = (int) (screenWidth * 0.9375);
		parentLayout.getLayoutParams().width = layoutWidth;
		parentLayout.getLayoutParams().height = layoutWidth;
	}

	public void updateOverlayInformation(TwitterItem twitterItem) {
		String userName = twitterItem.getUserName();
		String userTweet = twitterItem.getTweet();
		byte[] userIcon = twitterItem.getIconData();
		userTweetUrl = twitterItem.getTweetUrl();

		txt_user_name.setText(userName);
		txt_user_tweet.setText(userTweet);

		// A null or empty icon clears the image so the previous tweet's icon does not remain.
		if (userIcon != null && userIcon.length > 0) {
			Bitmap img = BitmapFactory.decodeByteArray(userIcon, 0,
					userIcon.length);
			img_user_icon.setImageBitmap(img);
		} else {
			img_user_icon.setImageDrawable(null);
		}
	}

	public void destroy() {
		DebugHelper.logRequest(TAG, "destroy: Destroying Overlay View",
				showADBLogs, 8);
		mWindowManager.removeView(mFrameLayout);
	}

	public void showOverlayView(boolean showOverlay) {
		if (showOverlay) {
			mFrameLayout.setVisibility(View.VISIBLE);
		} else {
			mFrameLayout.setVisibility(View.GONE);
		}
		// Re-applies the frame's own window params so the window manager lays the window out again
		// after the visibility change.
		mWindowManager.updateViewLayout(mFrameLayout, mFrameLayout.getLayoutParams());
	}
}
