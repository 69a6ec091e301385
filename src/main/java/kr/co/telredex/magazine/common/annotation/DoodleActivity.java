/*
 * Shows an image decoded from a file path passed in the launching intent, lets the user draw over
 * it in a DrawingView, and shares the merged result as a JPEG through a send chooser. Drawing
 * events and button clicks drive 200 ms fades that show or hide the title bar, the toolbar and its
 * pen-colour and pen-width panels. Boolean fields hold the state each of these is meant to be in,
 * and they change before the fade runs, so later clicks read the intended state rather than the
 * visible one. The window runs fullscreen and immersive.
 */
package kr.co.telredex.magazine.common.annotation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.telredex.magazine.common.R;
import kr.co.telredex.magazine.common.util.Directory;
import kr.co.telredex.magazine.common.util.Utils;
import kr.co.telredex.magazine.common.widget.BTTabButtonGroup;
import kr.co.telredex.magazine.common.widget.DrawingView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoodleActivity extends FragmentActivity implements DrawingView.OnDrawingEventCallbacks,  View.OnClickListener, BTTabButtonGroup.OnCheckedChangeListener {

	/**
	 * Equals the seek bar's starting progress (PEN_MAX_WIDTH / 10 = 40) times the 0.1 scale in
	 * onProgressChanged.
	 */
	private final float PEN_WIDTH = 4.0f;
	/**
	 * Seek bar maximum in tenths of a width unit, so the widest pen is 400 * 0.1 = 40.
	 */
	private final int PEN_MAX_WIDTH = 400;

	private ImageView mIvContent;
	private DrawingView mDvDoodle;
	private ViewAnimator mVaTitlebar;
	private ViewAnimator mVaToolbar;
	private ViewAnimator mVaToolbarPenColor;
	private ViewAnimator mVaToolbarPenWidth;
	private BTTabButtonGroup mTabBtnGroupPenColor;
	private ToggleButton mTBtnPenColor;
	private ToggleButton mTBtnPenWidth;
	private ToggleButton mTBtnEraser;
	private SeekBar mSbPenWidth;

	private boolean isShowingTitlebar;
	private boolean isShowingToolbar;
	/**
	 * True while edit mode is on via btn_edit; only then does a state-0 drawing event toggle the
	 * toolbar.
	 */
	private boolean isOnToolbar;
	private boolean isShowingToolbarPenColor;
	private boolean isShowingToolbarPenWidth;


	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init returns false when the intent, its extras or the decoded bitmap is missing, and the
		// activity closes.
		if (!init()) {
			finish();
		}
	}

	private boolean init() {
		setContentView(R.layout.activity_doodle);

		// Hides the status and navigation bars and lays content out behind them; with
		// IMMERSIVE_STICKY a swipe reveals the bars only for a moment.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		);

		mIvContent = findViewById(R.id.iv_content);
		mDvDoodle = findViewById(R.id.dv_doodle);
		mVaTitlebar = findViewById(R.id.va_titlebar);
		mVaToolbar = findViewById(R.id.va_toolbar);
		mVaToolbarPenColor = findViewById(R.id.va_toolbar_pen_color);
		mVaToolbarPenWidth = findViewById(R.id.va_toolbar_pen_width);
		mTabBtnGroupPenColor = findViewById(R.id.btngroup_pen_color);
		mTBtnPenColor = findViewById(R.id.btn_pen_color);
		mTBtnPenWidth = findViewById(R.id.btn_pen_width);
		mTBtnEraser = findViewById(R.id.btn_eraser);
		mSbPenWidth = findViewById(R.id.sb_pen_width);

		// Must agree with the seek bar's initial progress set below, or the first stroke would not
		// match the slider.
		mDvDoodle.setPaintStrokeWidth(PEN_WIDTH);
		mDvDoodle.setOnDrawingEventCallbacks(this);
		mTabBtnGroupPenColor.setOnCheckedChangeListener(this);

		// Only the title bar starts visible; the toolbar and both panels stay GONE until a helper
		// fades them in.
		mVaToolbar.setVisibility(View.GONE);
		mVaToolbarPenColor.setVisibility(View.GONE);
		mVaToolbarPenWidth.setVisibility(View.GONE);
		mSbPenWidth.setMax(PEN_MAX_WIDTH);
		mSbPenWidth.setProgress(PEN_MAX_WIDTH / 10);
		mSbPenWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (mDvDoodle != null) {
					// Maps progress 0–400 to a width of 0–40 in steps of 0.1; e.g. progress 40
					// gives 4.0.
					mDvDoodle.setPaintStrokeWidth( ((float) progress) * 0.1f);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// Matches the title bar's starting visibility, so the first state-0 event hides it.
		isShowingTitlebar = true;

		Intent intent = getIntent();
		if (intent != null) {

			Bundle extras = intent.getExtras();
			if (extras != null) {
				// A missing key gives a null path; any path that does not decode to a bitmap makes
				// init fail.
				String filePath =
					extras.getString("kr.co.telredex.magazine.common.intent.extra.FILE_PATH");
				Bitmap bm = BitmapFactory.decodeFile(filePath);

				if (bm != null) {
					mIvContent.setImageBitmap(bm);
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}

		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplies init's flags each time the window regains focus.
		if (hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDrawingEvent(int state) {
		// State 0 toggles the title bar and, in edit mode only, the toolbar; state 1 hides
		// whichever of the two is showing; other values do nothing.
		switch(state) {
			case 0: {
				if (isShowingTitlebar) {
					hideTitlebar();
				}
				else {
					showTitlebar();
				}

				if (isOnToolbar) {
					if (isShowingToolbar) {
						hideToolbar();
					}
					else {
						showToolbar();
					}
				}
			}
			break;
			case 1: {
				if (isShowingTitlebar) {
					hideTitlebar();
				}

				if (isShowingToolbar) {
					hideToolbar();
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_undo) {
			mDvDoodle.undo();
		}
		else if (id == R.id.btn_redo) {
			mDvDoodle.redo();
		}
		else if (id == R.id.btn_pen_color) {
			// The click has already flipped the toggle, so its checked state decides whether the
			// colour panel shows.
			if (mTBtnPenColor.isChecked()) {
				showToolbarPenColor();
			}
			else {
				hideToolbarPenColor();
			}

			if (mTBtnPenWidth.isChecked()) {
				hideToolbarPenWidth();
			}

			// Choosing colours leaves eraser mode and unchecks the width and eraser toggles.
			if (mDvDoodle.isEraserMode()) {
				mDvDoodle.setEraserMode(false);
			}
			mTBtnPenWidth.setChecked(false);
			mTBtnEraser.setChecked(false);
		}
		else if (id == R.id.btn_pen_width) {
			// Reads the tracked flag rather than the toggle, then closes the colour panel if its
			// toggle was checked.
			if (isShowingToolbarPenWidth) {
				hideToolbarPenWidth();
			}
			else {
				showToolbarPenWidth();
			}

			if (mTBtnPenColor.isChecked()) {
				hideToolbarPenColor();
				mTBtnPenColor.setChecked(false);
			}
		}
		else if (id == R.id.btn_eraser) {
			// Flips eraser mode without reading the eraser toggle's checked state.
			if (mDvDoodle.isEraserMode()) {
				mDvDoodle.setEraserMode(false);
			}
			else {
				mDvDoodle.setEraserMode(true);
			}

			if (isShowingToolbarPenColor) {
				hideToolbarPenColor();
			}
			mTBtnPenColor.setChecked(false);
		}
		else if (id == R.id.btn_clear) {
			mDvDoodle.clear();
		}
		else if (id == R.id.btn_back) {
			finish();
		}
		else if (id == R.id.btn_edit) {
			// The icon changes only when the view is an ImageButton; the toolbar toggles either
			// way.
			ImageButton imgBtnEdit = null;
			if (v instanceof ImageButton) {
				imgBtnEdit = (ImageButton) v;
			}

			// isOnToolbar follows the toolbar here so later drawing events know whether edit mode
			// is on.
			if (isShowingToolbar) {
				hideToolbar();
				isOnToolbar = false;
				if (imgBtnEdit != null) {
					imgBtnEdit.setImageResource(R.drawable.ic_edit);
				}
			}
			else {
				showToolbar();
				isOnToolbar = true;
				if (imgBtnEdit != null) {
					imgBtnEdit.setImageResource(R.drawable.ic_edit_on);
				}
			}
		}
		else if (id == R.id.btn_done) {
			// If either cache comes back null, nothing is saved or shared, and the caches are
			// still destroyed at the end.
			mIvContent.buildDrawingCache();
			mDvDoodle.buildDrawingCache();

			Bitmap bmContent = mIvContent.getDrawingCache();
			Bitmap bmDoodle = mDvDoodle.getDrawingCache();

			if (bmContent != null && bmDoodle != null) {
				// Takes the content view's size and config; the content is drawn first and the
				// doodle second at the same origin so strokes sit on top, and doodle pixels beyond
				// the content's bounds are cut off.
				Bitmap bmMerge = Bitmap.createBitmap(bmContent.getWidth(), bmContent.getHeight(), bmContent.getConfig());
				Canvas canvas = new Canvas(bmMerge);

				canvas.drawBitmap(bmContent, 0, 0, null);
				canvas.drawBitmap(bmDoodle, 0, 0, null);

				File dir = new File(Directory.getTempDirPath());
				if (!dir.exists()) {
					dir.mkdirs();
				}

				// A fixed name means each share overwrites the previous file.
				File file = new File(Directory.getTempDirPath() + "/share.jpeg");
				if (file.exists()) {
					file.delete();
				}

				FileOutputStream out = null;

				try {
					file.createNewFile();
					out = new FileOutputStream(file);

					// Quality 100 is the highest JPEG setting; the merged bitmap is recycled only
					// after compression succeeds.
					if (bmMerge.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("image/*");
						share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));

						bmMerge.recycle();
					}
					else {
						Utils.showToast("공유 실패");
					}
				} catch (IOException e) {
					log.error("failed", e);
					Utils.showToast("공유 실패");
				} finally {
					// Closes the stream whether compression and the chooser succeeded or failed.
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			mIvContent.destroyDrawingCache();
			mDvDoodle.destroyDrawingCache();
		}
	}

	@Override
	public void onCheckedChanged(BTTabButtonGroup group, int checkedId) {

		// Black is the result for any id not matched below.
		int color = Color.BLACK;
		if (checkedId == R.id.btn_pen_color_red) {
			color = Color.RED;
		}
		else if (checkedId == R.id.btn_pen_color_yellow) {
			color = Color.YELLOW;
		}
		else if (checkedId == R.id.btn_pen_color_magenta) {
			color = Color.MAGENTA;
		}
		else if (checkedId == R.id.btn_pen_color_green) {
			color = Color.GREEN;
		}
		else if (checkedId == R.id.btn_pen_color_cyan) {
			color = Color.CYAN;
		}
		else if (checkedId == R.id.btn_pen_color_black) {
			color = Color.BLACK;
		}

		// A colour pick also leaves eraser mode, so the next stroke uses the new colour.
		if (mDvDoodle != null) {
			mDvDoodle.setPaintColor(color);

			if (mDvDoodle.isEraserMode()) {
				mDvDoodle.setEraserMode(false);
			}
		}
	}

	/**
	 * The flag flips at once, but the bar is set GONE only when the fade ends, so it keeps its
	 * layout while fading.
	 */
	private void hideTitlebar() {
		if (mVaTitlebar == null) {
			return;
		}

		isShowingTitlebar = false;

		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(200L);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mVaTitlebar.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		mVaTitlebar.startAnimation(anim);
	}

	/**
	 * Sets the bar VISIBLE as the fade-in starts so the animation shows from full transparency.
	 */
	private void showTitlebar() {
		if (mVaTitlebar == null) {
			return;
		}

		isShowingTitlebar = true;

		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(200L);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mVaTitlebar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		mVaTitlebar.startAnimation(anim);
	}

	/**
	 * Clears its flag even when the view is missing. It also hides whichever pen panels are
	 * showing but leaves their toggles checked.
	 */
	private void hideToolbar() {

		isShowingToolbar = false;

		if (mVaToolbar == null) {
			return;
		}

		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(200L);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mVaToolbar.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		mVaToolbar.startAnimation(anim);

		if (isShowingToolbarPenWidth) {
			hideToolbarPenWidth();
		}

		if (isShowingToolbarPenColor) {
			hideToolbarPenColor();
		}
	}

	/**
	 * After fading in, it reopens each pen panel whose toggle is still checked, restoring what
	 * hideToolbar closed.
	 */
	private void showToolbar() {

		isShowingToolbar = true;

		if (mVaToolbar == null) {
			return;
		}

		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(200L);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mVaToolbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		mVaToolbar.startAnimation(anim);

		if (mTBtnPenWidth.isChecked()) {
			showToolbarPenWidth();
		}

		if (mTBtnPenColor.isChecked()) {
			showToolbarPenColor();
		}
	}

	/**
	 * The flag changes only when the panel exists; the panel is set GONE when the fade-out ends.
	 */
	private void hideToolbarPenColor() {

		if (mVaToolbarPenColor == null) {
			return;
		}

		isShowingToolbarPenColor = false;

		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(200L);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mVaToolbarPenColor.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		mVaToolbarPenColor.startAnimation(anim);
	}

	/**
	 * Sets the flag before fading, and makes the panel VISIBLE when the fade starts.
	 */
	private void showToolbarPenColor() {
		if (mVaToolbarPenColor == null) {
			return;
		}

		isShowingToolbarPenColor = true;

		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(200L);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mVaToolbarPenColor.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		mVaToolbarPenColor.startAnimation(anim);
	}

	/**
	 * Same pattern as hideToolbarPenColor, applied to the width panel.
	 */
	private void hideToolbarPenWidth() {

		if (mVaToolbarPenWidth == null) {
			return;
		}

		isShowingToolbarPenWidth = false;

		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(200L);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mVaToolbarPenWidth.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		mVaToolbarPenWidth.startAnimation(anim);
	}

	/**
	 * Same pattern as showToolbarPenColor, applied to the width panel.
	 */
	private void showToolbarPenWidth() {
		if (mVaToolbarPenWidth == null) {
			return;
		}

		isShowingToolbarPenWidth = true;

		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(200L);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mVaToolbarPenWidth.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		mVaToolbarPenWidth.startAnimation(anim);
	}
}
