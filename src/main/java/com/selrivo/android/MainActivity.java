/*
 * Hosts the magazine reader's main screen: a main content fragment and a navigation drawer
 * fragment, plus a bound download service that does the downloading. Progress callbacks from the
 * service arrive on a binder thread. They are repacked into Messages for mHandler, which passes
 * them to the main fragment on the UI thread. The service methods and the drawer-backed getters
 * depend on state set up in onCreate: init() finds the fragments, and the binding fills mService
 * once it connects. A blocking progress dialog stays up from onCreate until the service connects.
 * The back key needs two presses within two seconds to exit.
 */
package com.selrivo.android;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.artifex.mupdf.AsyncTask;
import com.artifex.mupdf.PDFActivity;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.selrivo.android.api.MagazineApiWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

import kr.co.telredex.magazine.common.database.MagazineProviderUtils;
import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.model.MagazineDownloadData;
import kr.co.telredex.magazine.common.service.IMagazineDownloadNotificationService;
import kr.co.telredex.magazine.common.service.IMagazineDownloadNotificationServiceCallback;
import kr.co.telredex.magazine.common.service.MagazineDownloadNotificationService;
import kr.co.telredex.magazine.common.util.Directory;
import kr.co.telredex.magazine.common.util.DownloadUtils;
import kr.co.telredex.magazine.common.util.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainActivity extends FragmentActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks, View.OnClickListener {
	private final String TAG = MainActivity.class.getSimpleName();
	private Logger log = LoggerFactory.getLogger(getClass()); 

	public static final int REQ_CODE_SETTINGS = 4567;
	public NavigationDrawerFragment mNavigationDrawerFragment;
	ViewGroup mRootLayout;
	
	public static final int RESULT_CODE_SETTINGS_CHANGE_TEST_MODE = 99;
	MainFragment mMainFragment;
	ProgressDialog mProgressDialog;
	
	
    IMagazineDownloadNotificationService mService;
    boolean mIsServiceConnected;
    
    /**
     * Runs on a binder thread, so it touches no views; the data is put in a Bundle under "data"
     * and posted to mHandler, which reads the same key back.
     */
    IMagazineDownloadNotificationServiceCallback mCallback = new IMagazineDownloadNotificationServiceCallback.Stub() {
		
		@Override
		public void onMessage(int msg, MagazineDownloadData data) throws RemoteException {
			log.debug("msg: " + msg + ", percentage:" + data.getPercentage() + ", data: " + data);
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", data);
			Message message = new Message();
			message.what = msg;
			message.setData(bundle);
			mHandler.sendMessage(message);
			
		}
	};
	/**
	 * mService and mIsServiceConnected track the binding; the download methods below skip their
	 * calls while mService is null.
	 */
	ServiceConnection mConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			log.debug("onServiceDisconnected. componentName={}", componentName);
			try {
				mService.unregisterCallback(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mService = null;
			mIsServiceConnected = false;
		}
		
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder binder) {
			log.debug("onServiceConnected. componentName={}", componentName);
			mService = IMagazineDownloadNotificationService.Stub.asInterface(binder);
			try {
				// The callback is registered before the connected flag and message are set, so
				// progress events can reach mHandler as soon as the activity sees the service.
				mService.registerCallback(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mIsServiceConnected = true;
			// Lets the handler close the "please wait" dialog shown in onCreate.
			mHandler.sendEmptyMessage(MSG_SERVICE_CONNECTED);
		}
	};
	
	private boolean mBackPressed = false;
	public static final int DELAY_FOR_RELEASE_BACK_KEY = 2000;
	public static final int MSG_EXIT = 20;
	public static final int MSG_RELEASE_BACK_KEY = 21;
	
	public static final int MSG_SERVICE_CONNECTED = 10;
	
	/**
	 * Built during activity construction on the main thread, so every case here runs on the UI
	 * thread.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SERVICE_CONNECTED:
				log.debug("MSG_SERVICE_CONNECTED");
				if(mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				
				log.debug(" dismiss dialog... service connected");
				break;
			// download progress messages forwarded from the download service
			case MagazineDownloadNotificationService.MSG_DOWNLOAD_START:
			case MagazineDownloadNotificationService.MSG_DOWNLOADING:
			case MagazineDownloadNotificationService.MSG_DOWNLOAD_DONE:
			case MagazineDownloadNotificationService.MSG_DOWNLOAD_CANCEL:
			case MagazineDownloadNotificationService.MSG_DOWNLOAD_FAIL:
			case MagazineDownloadNotificationService.MSG_UNZIP_START:
			case MagazineDownloadNotificationService.MSG_UNZIP_DONE:
			case MagazineDownloadNotificationService.MSG_UNZIP_CANCEL:
				Bundle bundle = msg.getData();
				if(bundle != null) {
					MagazineDownloadData data = bundle.getParcelable("data");
					if(data != null) {
						mMainFragment.updateProgress(msg.what, data);	
					}
				}
				break;
			// First press sets mBackPressed, schedules its reset after DELAY_FOR_RELEASE_BACK_KEY
			// and shows a toast; a second press before the reset finishes the activity. Example:
			// presses at 0 ms and 1500 ms exit. With presses at 0 ms and 2500 ms, the flag was
			// cleared at 2000 ms, so the second press counts as a new first press.
			case MSG_EXIT:
				if(mBackPressed == true) {
					// 한번더 클릭하여 내려왔다. 종료한다.
					removeMessages(MSG_RELEASE_BACK_KEY);
					finish();
				} else {
					mBackPressed  = true;
					// Drops any pending reset so the two-second window always starts from the
					// latest first press.
					removeMessages(MSG_RELEASE_BACK_KEY);
					sendEmptyMessageDelayed(MSG_RELEASE_BACK_KEY, DELAY_FOR_RELEASE_BACK_KEY);
					Utils.showToast(R.string.tab_the_back_button, DELAY_FOR_RELEASE_BACK_KEY);
				}
				break;
			case MSG_RELEASE_BACK_KEY:
				mBackPressed = false;
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Binding is asynchronous; the result only says whether the bind was started, and mService
		// stays null until onServiceConnected.
		boolean bind = bindService(new Intent(this, MagazineDownloadNotificationService.class), mConnection, BIND_AUTO_CREATE);
		log.info("bind service. result={}", bind);
		
		init();
		mProgressDialog= new ProgressDialog(MainActivity.this);
		mProgressDialog.setMessage(getString(R.string.please_wait));
		mProgressDialog.setCancelable(false);
		// Not cancelable, so the user waits until MSG_SERVICE_CONNECTED dismisses it.
		mProgressDialog.show();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		    try{
		        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
		        m.invoke(null);
		    }catch(Exception e){
		        e.printStackTrace();
		    }
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Releases the binding, unregisters the callback if a service is still held, then nulls
		// the references.
		unbindService(mConnection);
		try {
			if(mService != null) {
				mService.unregisterCallback(mCallback);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		mConnection = null;
		mService = null;
		mCallback = null;
		super.onDestroy();
	}
	@Override
	public void onNavigationDrawerItemSelected(int position) {}
	
	@Override
	public void onBackPressed() {
		// An open drawer takes the back press first, so closing the drawer never counts toward the
		// double-press exit.
		if(mNavigationDrawerFragment != null && mNavigationDrawerFragment.isDrawerOpen()) {
			mNavigationDrawerFragment.closeDrawer();
			return;
		}
		mHandler.sendEmptyMessage(MSG_EXIT);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_CODE_SETTINGS:
			switch (resultCode) {
			// After a test-mode change in settings, the list is fetched again when online;
			// otherwise the drawer reloads its list without a fetch.
			case RESULT_CODE_SETTINGS_CHANGE_TEST_MODE:
				if(Utils.isOnline()) {
					mNavigationDrawerFragment.requestMagazineList();
				} else {
					mNavigationDrawerFragment.reloadMagazineList();
				}
				break;
			}
			break;
		default:
			// Results for any other request code go to the main fragment; the super call below
			// still runs in every case.
			if(mMainFragment != null)
				mMainFragment.onActivityResult(requestCode, resultCode, data);
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btn_preference:
			startActivityForResult(
					new Intent(this, SettingsActivity.class), REQ_CODE_SETTINGS);
			break;
		case R.id.btn_share:
			// Sharing needs a selected magazine; with none, the click does nothing.
			MagazineDataModel item = getLatestMagazineDataModel();
			if(item == null) {
				return;
			}
			// The cover is always shared from this one temp file, which is replaced on each share.
			String shareFileName = Directory.getTempDirPath() + "/cover.jpg";
			
			File sourceFile = new File(Utils.getLocalCoverFilePath(item));
			if(sourceFile.exists()){
				FileInputStream fis = null;
				FileOutputStream fos = null;
				try{
					File shareFile = new File(shareFileName);
					// Removes the previous cover so an older image is never sent.
					if(shareFile.exists())	shareFile.delete();
					shareFile.createNewFile();
					fos = new FileOutputStream(shareFile);
					fis = new FileInputStream(sourceFile);
					int readBytes=0;
					byte[] buffer = new byte[1024];
					while((readBytes = fis.read(buffer)) != -1){
						fos.write(buffer, 0, readBytes);
					}
				}catch(Exception e){
					log.error("failed to process cover file", e);
					// On a failed copy the partial file is deleted, so share() below finds no file
					// and shows its failure toast.
					new File(shareFileName).delete();
				}finally{
					if(fos != null)	try{ fos.close(); }catch(IOException e){}
					if(fis != null)	try{ fis.close(); }catch(IOException e){}
				}
				share(shareFileName);
			}else{
				// With no local cover, the image is downloaded into the temp file in the
				// background behind a modal dialog, and sharing happens only if the download
				// reports success.
				String shareUrl = MagazineApiWrapper.getImageDownloadUrl(item.getMagazineIdx(), item.getMagazineJpgfile());
				File shareFile = new File(shareFileName);
				// Deleted first so a stale file from an earlier share cannot be sent.
				if(shareFile.exists())	shareFile.delete();
				new AsyncTask<Void, Void, Boolean>(){
					ProgressDialog mDialog;
					
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						mDialog = new ProgressDialog(MainActivity.this);
						mDialog.setMessage(Utils.getString(R.string.please_wait));
						mDialog.setCancelable(false);
						mDialog.show();
					}
					
					@Override
					protected Boolean doInBackground(Void... params) {
						return DownloadUtils.downloadFromUrl(shareFileName, shareUrl);
					}
					
					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						dismissDialog();
						if(result)
							share(shareFileName);
					}
					
					@Override
					protected void onCancelled(Boolean result) {
						super.onCancelled(result);
						dismissDialog();
					}
					@Override
					protected void onCancelled() {
						super.onCancelled();
						dismissDialog();
					}
					
					// Shared by the success and cancel paths so the dialog is closed however the
					// task ends.
					void dismissDialog() {
						if(mDialog == null) return;
						if(mDialog.isShowing()) {
							mDialog.dismiss();
						}
						log.debug(" dismiss dialog ... share");
					}
				}.execute();
			}
			break;
		}
	}
	@Override
	public void onNavigationDrawerDataSetChanged() {
		queryInventory();
	}
	
	private void init() {
		log.debug("init");
		mRootLayout = (ViewGroup)findViewById(R.id.ll_root);
		
		mMainFragment = (MainFragment)getFragmentManager().findFragmentById(R.id.fragment_main);
		mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,R.id.btn_contents_list,(DrawerLayout) findViewById(R.id.drawer_layout));
	}
	
	public void share(String path) {
		File file = new File(path);
		if(file.exists()) {
			Intent sharingIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			sharingIntent.setType("image/*");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			sharingIntent.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.magazine_link));
			startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
		} else {
			Utils.showToast("공유 실패");
		}
	}
	/**
	 * The MD5 and purchase flag travel as extras under fixed key names that the PDF viewer reads;
	 * the path becomes the VIEW intent's data Uri.
	 */
	public void startPdfViewer(String path, String md5, boolean is_puchased) {
		final Uri uri = Uri.parse(path);
		final Intent intent = new Intent(MainActivity.this, PDFActivity.class);
		intent.putExtra("kr.co.telredex.magazine.common.intent.extra.NAME", md5);
		intent.putExtra("kr.co.telredex.magazine.common.intent.extra.ISPUCHARSED", is_puchased);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}
	public boolean isServiceConnected() {
		return mIsServiceConnected;
	}
	
	/**
	 * The old bitmap is detached from the root layout before it is recycled, so no drawable is
	 * left pointing at a recycled bitmap. Only BitmapDrawable backgrounds are recycled.
	 */
	public void setBackground(Bitmap background) {
		if(mRootLayout != null && background != null) {
			Drawable drawable = mRootLayout.getBackground();
			if(drawable != null && drawable instanceof BitmapDrawable){
				Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
				mRootLayout.setBackground(null);
				bitmap.recycle();
			}
			drawable = new BitmapDrawable(getResources(), background);
			mRootLayout.setBackground(drawable);
			// The container is made transparent so the new root background shows through; if the
			// root layout or bitmap is null, the container is painted dark instead.
			findViewById(R.id.main_container).setBackgroundColor(getResources().getColor(android.R.color.transparent));
		} else {
			findViewById(R.id.main_container).setBackgroundColor(getResources().getColor(android.R.color.background_dark));
		}
	}
	
	/**
	 * These getters read fields of the drawer fragment, so they need init() to have run.
	 */
	public MagazineProviderUtils getProviderUtils() {
		return mNavigationDrawerFragment.mMagazineProviderUtils;
	}
	public ImageFetcher getImageFetcher() {
		return mNavigationDrawerFragment.mImageFetcher;
	}
	public MagazineDataModel getLatestMagazineDataModel() {
		return mNavigationDrawerFragment.mLatestSelectedMagazine;
	}
	public void updateMagazine() {
		updateMagazine(getLatestMagazineDataModel());
	}
	public void updateMagazine(MagazineDataModel item) {
		mMainFragment.updateMagazine(item);
	}
	public void queryInventory() {
		mMainFragment.queryInventory();
	}
	public void addMagazineDownloadList() {
		addMagazineDownloadList(getLatestMagazineDataModel());
	}
	/**
	 * Does nothing while the service is unbound; a RemoteException is logged and swallowed.
	 */
	public void addMagazineDownloadList(MagazineDataModel item) {
		if(mService != null) {
			try {
				log.info("add magazine {}", item);
				mService.addMagazineDownloadList(item);
			} catch (RemoteException e) {
				log.error("failed to call add magazine",e);
			}
		}
	}
	public void removeMagazineDownloadList() {
		removeMagazineDownloadList(getLatestMagazineDataModel());
	}
	public void removeMagazineDownloadList(MagazineDataModel item) {
		if(mService != null) {
			try {
				mService.removeMagazineDownloadList(item);
			} catch (RemoteException e) {
				log.error("failed to call removeMagazineDownloadList",e);
			}
		}
	}
	public boolean isDownloading() {
		return isDownloading(getLatestMagazineDataModel());
	}
	/**
	 * Returns false both when the service is not connected and when the remote call fails, so a
	 * false result does not mean the service was consulted.
	 */
	public boolean isDownloading(MagazineDataModel item) {
		if(mService != null) {
			try {
				return mService.isDownloading(item);
			} catch (RemoteException e) {
				log.error("failed to call isDownloading",e);
			}
		}
		return false;
	}
}
